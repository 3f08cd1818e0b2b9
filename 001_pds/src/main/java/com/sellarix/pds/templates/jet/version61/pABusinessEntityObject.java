/*
 * Builds the source text of a new business entity object procedure from wizard settings and
 * returns it as one string. The create factory fixes the line separator an instance uses, and the
 * instance's string constants are built from that separator when the instance is constructed.
 * generate then joins those constants with the wizard values in a fixed order. Several constants
 * stop partway through a preprocessor line so that the value appended next completes it, which
 * ties the constant text to the append sequence. Tokens written as @...@ are emitted unchanged.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pABusinessEntityObject implements IpaTemplateGenerator
{

  /**
   * Set by create just before it constructs its instance and cleared right after, so the NL
   * initializer sees the requested separator only during that construction.
   */
  protected static String nl;
  /**
   * Field initializers cannot take arguments, so the separator reaches the new instance through
   * the static field. The method is synchronized so two create calls cannot overwrite each other's
   * separator between the set and the reset. For example, create("\n") gives an instance whose
   * constants all use "\n", even where line.separator is "\r\n".
   */
  public static synchronized pABusinessEntityObject create(String lineSeparator)
  {
    nl = lineSeparator;
    pABusinessEntityObject result = new pABusinessEntityObject();
    // Resetting to null means a later plain constructor call falls back to the system separator
    // rather than reusing this one.
    nl = null;
    return result;
  }

  /**
   * Declared before the other constants because instance fields initialize in textual order and
   * every later constant concatenates NL.
   */
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  protected final String VERSION_HEADER = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Appended only for file names ending in .p, .w or .cls; the check is in generate.
   */
  protected final String DECLARATIONS_BLOCK = 
    NL +
    "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " +
    NL +
    "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Ends with an empty comment line and no trailing separator, so generate appends LINE before
   * each header comment to start it on a new line.
   */
  protected final String FILE_HEADER_BLOCK = 
    NL +
    "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" +
    NL +
    "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" +
    NL +
    "&ANALYZE-RESUME" + NL + NL +
    "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" +
    NL +
    "/******************************************************************************/" +
    NL +
    "/* @COPYRIGHT@ */" +
    NL +
    "/* Project: sellaRix                                                          */" +
    NL +
    "/*                                                                            */";
  /**
   * Same value as NL; used between appended pieces to start a new output line.
   */
  protected final String LINE = NL;
  protected final String EMPTY_COMMENT_LINE = NL +
                                              "/*                                                                            */";
  protected final String DESCRIPTION_HEADER = 
    NL +
    "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" +
    NL +
    "/*                                                                            */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/* DESCRIPTION                                                                */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/*                                                                            */";
  /**
   * Opens an &IF DEFINED(pa-Autor) = 0 &THEN block and ends on an unfinished pa-Autor define.
   * generate appends the author right after this constant, and the matching &ENDIF is in
   * DEFINITIONS_BLOCK, so these pieces must keep this order.
   */
  protected final String PARAMETERS_HEADER = 
    NL +
    "/*                                                                            */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/* PARAMETERS                                                                 */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/* Name                      Description                                      */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/*                                                                            */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/* HISTORY                                                                    */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/*@FILEHISTORY@*/" +
    NL +
    "/******************************************************************************/" +
    NL +
    NL +
    "/* Procedure Information -----------------------------------------------------*/" +
    NL +
    NL +
    "&IF DEFINED(pa-Autor) = 0 &THEN" +
    NL +
    NL +
    "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Its leading separator ends the pa-Autor line. It ends on an unfinished pa-XBasisName define
   * that generate completes with the base name.
   */
  protected final String GLOBAL_DEFINES = 
    NL +
    "&GLOBAL-DEFINE pa-Version          @PAVERSION@" +
    NL +
    "&GLOBAL-DEFINE pa-Datum            @PADATE@" +
    NL +
    "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" +
    NL +
    NL +
    "&GLOBAL-DEFINE pa-GenVersion       OEA" +
    NL +
    "&GLOBAL-DEFINE pa-ProgrammTyp      BusinessEntityObject" +
    NL +
    "&GLOBAL-DEFINE pa-Template         pabusinessentityobject.pjet" +
    NL +
    "&GLOBAL-DEFINE pa-TemplateVersion  3.00" +
    NL +
    "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Its leading separator ends the pa-XBasisName line. It then closes the &IF opened in
   * PARAMETERS_HEADER and carries the rest of the procedure skeleton, stopping after the last
   * &ANALYZE-RESUME with no separator.
   */
  protected final String DEFINITIONS_BLOCK = 
    NL +
    "&GLOBAL-DEFINE pa-NameSpace        2.00" +
    NL +
    NL +
    "&ENDIF" +
    NL +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/* Definitions                                                                */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    NL +
    "/* Parameters ----------------------------------------------------------------*/" +
    NL +
    NL +
    "/* Globals -------------------------------------------------------------------*/" +
    NL +
    NL +
    "{adm/template/incl/dt_beo00.df}" +
    NL +
    NL +
    "/* SCOPEDs -------------------------------------------------------------------*/" +
    NL +
    NL +
    "/* Variables -----------------------------------------------------------------*/" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    NL +
    "/* Buffers -------------------------------------------------------------------*/" +
    NL +
    NL +
    "/* Datasets ------------------------------------------------------------------*/" +
    NL +
    NL +
    "{...pds  {&*}}" +
    NL +
    NL +
    "/* _UIB-CODE-BLOCK-END */" +
    NL +
    "&ANALYZE-RESUME" +
    NL +
    NL +
    NL +
    "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" +
    NL +
    NL +
    "/* ********************  Preprocessor Definitions  ******************** */" +
    NL +
    NL +
    "&Scoped-define PROCEDURE-TYPE Procedure" +
    NL +
    "&Scoped-define DB-AWARE no" +
    NL +
    NL +
    NL +
    NL +
    "/* _UIB-PREPROCESSOR-BLOCK-END */" +
    NL +
    "&ANALYZE-RESUME" +
    NL +
    NL +
    NL +
    NL +
    "/* *********************** Procedure Settings ************************ */" +
    NL +
    NL +
    "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" +
    NL +
    "/* Settings for THIS-PROCEDURE" +
    NL +
    "   Type: Procedure " +
    NL +
    "   Allow:" +
    NL +
    "   Frames: 0" +
    NL +
    "   Add Fields to: Neither" +
    NL +
    "   Other Settings: CODE-ONLY" +
    NL +
    " */" +
    NL +
    "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" +
    NL +
    NL +
    "/* *************************  Create Window  ************************** */" +
    NL +
    NL +
    "&ANALYZE-SUSPEND _CREATE-WINDOW" +
    NL +
    "/* DESIGN Window definition (used by the UIB)" +
    NL +
    "  CREATE WINDOW Procedure ASSIGN" +
    NL +
    "         HEIGHT             = 6.95" +
    NL +
    "         WIDTH              = 50.4." +
    NL +
    "/* END WINDOW DEFINITION */" +
    NL +
    "                                                                        */" +
    NL +
    "&ANALYZE-RESUME" +
    NL +
    NL +
    "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" +
    NL +
    "/* ************************* Included-Libraries *********************** */" +
    NL +
    NL +
    "{adm/method/incl/dm_beo00.lib}" +
    NL +
    NL +
    "/* _UIB-CODE-BLOCK-END */" +
    NL +
    "&ANALYZE-RESUME" +
    NL +
    NL +
    NL +
    NL +
    NL +
    NL +
    "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" +
    NL +
    NL +
    NL +
    "/* ***************************  Main Block  *************************** */" +
    NL +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    "/* Processing                                                                 */" +
    NL +
    "/*----------------------------------------------------------------------------*/" +
    NL +
    NL +
    "/* _UIB-CODE-BLOCK-END */" +
    NL +
    "&ANALYZE-RESUME";


  public pABusinessEntityObject()
  {
  }

  /**
   * Create a string representation of this template.
   * @param wizardSettings the values entered in the wizard
   * @throws TemplateGenerationException
   * To indicate that the given settings cannot be processed by this generator.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    // A local buffer, so each call builds its output independently; apart from the map, the only
    // state read is the instance's final constants.
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Use the following values:
    String author = (String)wizardSettings.get("Author");
    // Each value is cast from the map, and a value of another type throws ClassCastException. A
    // missing key gives null, which string concatenation and StringBuffer.append write as the text
    // null.
    String description = (String)wizardSettings.get("Description");
    // FileName must be present: if it is null, the replace call below throws NullPointerException
    // before any output is built.
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    // Written into the Created line through its toString during string concatenation.
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    //the base name is the fileName with every . replaced by _
    String xbasename = fileName.replace(".", "_");
    

    //get the current date, and format
    Date date = new Date();
    SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
    // Formats the current day as two-digit day, two-digit month and four-digit year, separated by
    // dots, in the default time zone.
    SimpleDateFormat dd = new SimpleDateFormat("dd.MM.yyyy");
    
    stringBuffer.append(VERSION_HEADER);
    // endsWith is case-sensitive, so "a.p" gets the declarations block, but "a.P" and "a.i" do
    // not.
    if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
      stringBuffer.append(DECLARATIONS_BLOCK);
    stringBuffer.append(FILE_HEADER_BLOCK);
    // Each LINE ends the previous piece, so every header field below starts on its own line.
    stringBuffer.append(LINE);
      stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(LINE);
      stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(LINE);
      stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(EMPTY_COMMENT_LINE);
    stringBuffer.append(LINE);
      // If Author is "abc", this line reads Created: followed by the version text, " as of ", the
      // formatted day and "/abc".
      stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + dd.format(date) + "/" + author));
    stringBuffer.append(DESCRIPTION_HEADER);
    stringBuffer.append(LINE);
      // The description goes between the DESCRIPTION banner and the PARAMETERS banner.
      stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(PARAMETERS_HEADER);
      // Completes the pa-Autor define that PARAMETERS_HEADER leaves open.
      stringBuffer.append(author);
      stringBuffer.append(GLOBAL_DEFINES);
      // Completes the pa-XBasisName define; every dot in the file name becomes an underscore, so
      // "beo.cust.p" gives "beo_cust_p".
      stringBuffer.append(xbasename);
      stringBuffer.append(DEFINITIONS_BLOCK);
    // Ends the output with a line separator after the final &ANALYZE-RESUME.
    stringBuffer.append(LINE);
    
    return stringBuffer.toString();
  }
}
