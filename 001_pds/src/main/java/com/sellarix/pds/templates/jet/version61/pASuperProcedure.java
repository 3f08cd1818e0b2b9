/*
 * Builds the text of a new ABL super-procedure source file from a map of wizard settings. An
 * instance is meant to be made through create, which passes a chosen line separator through the
 * static nl to the instance's field initializers, so the constant blocks TEXT_1 to TEXT_9 are
 * fixed with that separator for the instance's lifetime. generate reads the settings, derives an
 * underscore base name and the current day, and interleaves the constant blocks with banner lines
 * from CodeFormatter and the raw author and base name. Tokens such as @PAVERSION@, @PADATE@ and
 * @FILEHISTORY@ are written as literal text and are not filled in here.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pASuperProcedure implements IpaTemplateGenerator
{
  /**
   * Carries the separator from create into the NL initializer; create sets it just before
   * constructing and resets it to null right after.
   */
  protected static String nl;
  /**
   * Synchronized because nl is shared static state: without the lock, two threads passing
   * different separators could each build an instance holding the other's separator. Passing null
   * gives the system default, as with plain new.
   */
  public static synchronized pASuperProcedure create(String lineSeparator)
  {
    nl = lineSeparator;
    pASuperProcedure result = new pASuperProcedure();
    // Resetting nl means an instance built later with new, outside create, falls back to the
    // system separator instead of inheriting the last one passed here.
    nl = null;
    return result;
  }

  /**
   * The TEXT_ fields read NL while they are initialized, and instance field initializers run in
   * textual order, so NL has to stay declared above them.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  /**
   * The declarations block with routine-level on error undo, throw; generate adds it only for
   * names ending in .p, .w or .cls.
   */
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL ;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */" ;
  /**
   * A bare line separator, appended before each banner line so every entry starts on its own line.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */" ;
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" ;
  /**
   * Ends right after the pa-Autor define and its padding with no line break, so the author
   * appended next completes that line.
   */
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            " ;
  /**
   * Likewise ends open after pa-XBasisName, which generate completes with the underscore base
   * name.
   */
  protected final String TEXT_8 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      SuperProcedure" + NL + "&GLOBAL-DEFINE pa-Template         pasuperprocedure.pjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       " ;
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Parameters ----------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_sup00.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + "&Scoped-define DB-AWARE no" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure " + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: CODE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Procedure ASSIGN" + NL + "         HEIGHT             = 6.95" + NL + "         WIDTH              = 50.4." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL + "/* ************************* Included-Libraries *********************** */" + NL + NL + "{adm/method/incl/dm_sup00.lib}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";
  
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Each lookup casts the stored value, so a value of another type throws ClassCastException,
    // while a missing key just yields null.
    String author = (String)wizardSettings.get("Author");
    String description = (String)wizardSettings.get("Description");
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    // Used only inside string concatenation, which takes its toString, or the text null when the
    // key is absent.
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    
    // Replaces every dot, not just the last: a FileName of my.util.p becomes my_util_p. FileName
    // is required, since a null value throws NullPointerException here.
    String xbasename = fileName.replace(".", "_");
    // Taken once per call, so the Created line carries the day of generation in the default time
    // zone.
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Gives two-digit day, two-digit month and four-digit year joined by dots.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    
    stringBuffer.append(TEXT_1);
    // endsWith is case sensitive, so test.P or test.CLS gets no declarations block, and any other
    // extension, such as .i, skips it too.
    if(fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // The append order fixes the banner order: Name, Product and Module, a blank banner line, then
    // Created.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    // A null Product or ProductDescription shows up as the text null, because string concatenation
    // never fails on null.
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // With a version whose toString is 1.0 and author abc, the line reads Created: 1.0 as of
    // dd.MM.yyyy/abc with the day filled in.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // The description is the only banner entry passed through MultiLineComment instead of
    // SingleLineComment.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // Appended raw, completing the pa-Autor define opened by TEXT_7; a null author is written as
    // the text null.
    stringBuffer.append(author);
    stringBuffer.append(TEXT_8);
    // Completes the pa-XBasisName define with the underscored name from above.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_9);
    // TEXT_9 ends at &ANALYZE-RESUME with no line break, so this final separator ends the file
    // with a newline.
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
