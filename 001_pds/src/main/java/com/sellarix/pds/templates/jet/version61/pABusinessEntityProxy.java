/*
 * Builds the source text of a new business entity proxy procedure from wizard settings, assembled
 * the same way as pABusinessEntityObject. An instance from create takes its line separator from
 * the factory argument, and a plain constructor call uses the system separator. generate writes
 * the version header, an optional declarations block, a header comment filled with the wizard
 * values, and a fixed skeleton. The skeleton differs from the object template in its include
 * files, in having no &IF guard around the procedure information defines, and in an include line
 * in its main block.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pABusinessEntityProxy implements IpaTemplateGenerator
{
  
  /**
   * Holds the requested separator only while create constructs its instance; create clears it
   * immediately afterwards.
   */
  protected static String nl;
  /**
   * The synchronized set, construct and reset sequence lets the NL initializer read the argument
   * without another create call replacing it in between. For example, create("\r\n") makes every
   * constant of that instance use "\r\n".
   */
  public static synchronized pABusinessEntityProxy create(String lineSeparator)
  {
    nl = lineSeparator;
    pABusinessEntityProxy result = new pABusinessEntityProxy();
    // Without this reset, later plain constructor calls would use this separator instead of the
    // system one.
    nl = null;
    return result;
  }

  /**
   * Must come first among the constants, because the instance initializers run top to bottom and
   * each later constant is built from NL.
   */
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  protected final String VERSION_HEADER = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Emitted only when the file name ends with .p, .w or .cls.
   */
  protected final String DECLARATIONS_BLOCK = 
    NL +
    "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " +
    NL +
    "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Has no trailing separator; generate adds LINE before each header comment line that follows.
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
   * Same value as NL; appended to break output lines between pieces.
   */
  protected final String LINE = NL;
  protected final String EMPTY_COMMENT_LINE = NL +
                                              "/*                                                                            */";
  /**
   * The @...@ tokens are left as they are in the output; generate does not replace them.
   */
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
   * Ends on an unfinished pa-Autor define that generate completes with the author. There is no &IF
   * guard here, so DEFINITIONS_BLOCK contains no &ENDIF.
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
    "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Its leading separator ends the pa-Autor line, and its last define, pa-XBasisName, is completed
   * by the base name appended next.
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
    "&GLOBAL-DEFINE pa-ProgrammTyp      BusinessEntityProxy" +
    NL +
    "&GLOBAL-DEFINE pa-Template         pabusinessentityproxy.pjet" +
    NL +
    "&GLOBAL-DEFINE pa-TemplateVersion  3.00" +
    NL +
    "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Its leading separator ends the pa-XBasisName line. Besides the bep include files, it ends the
   * main block with an include that passes ippNoReferenceOnlySwitch as "YES", and it stops at
   * &ANALYZE-RESUME with no trailing separator.
   */
  protected final String DEFINITIONS_BLOCK = 
    NL +
    "&GLOBAL-DEFINE pa-NameSpace        2.00" +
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
    "{adm/template/incl/dt_bep00.df}" +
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
    "{adm/method/incl/dm_bep00.lib}" +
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
    "{....p &ippNoReferenceOnlySwitch = \"YES\"}" +
    NL +
    NL +
    "/* _UIB-CODE-BLOCK-END */" +
    NL +
    "&ANALYZE-RESUME";


  public pABusinessEntityProxy()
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
    // Created per call, so separate generate calls never share output.
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Use the following values:
    String author = (String)wizardSettings.get("Author");
    // The values are cast from the map, so a value of the wrong type throws ClassCastException. A
    // missing key yields null, which concatenation and append write as the text null.
    String description = (String)wizardSettings.get("Description");
    // A null file name throws NullPointerException at the replace call below, before anything is
    // appended.
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    // Written into the Created line through string concatenation, which uses its toString.
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    //the base name is the fileName with every . replaced by _
    String xbasename = fileName.replace(".", "_");
    

    //get the current date, and format
    Date date = new Date();
    SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
    // Pattern for the creation day: two-digit day and month, then a four-digit year, separated by
    // dots.
    SimpleDateFormat dd = new SimpleDateFormat("dd.MM.yyyy");
    
    stringBuffer.append(VERSION_HEADER);
    // The suffix test is case-sensitive: "x.w" and "x.cls" get the declarations block, but "x.W"
    // and "x.i" do not.
    if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
      stringBuffer.append(DECLARATIONS_BLOCK);
    stringBuffer.append(FILE_HEADER_BLOCK);
    // The LINE before each formatted comment starts it on a fresh line, after the unterminated
    // text that precedes it.
    stringBuffer.append(LINE);
      stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(LINE);
      stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(LINE);
      stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(EMPTY_COMMENT_LINE);
    stringBuffer.append(LINE);
      // With Author "abc", this reads Created: followed by the version text, " as of ", the
      // formatted day and "/abc".
      stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + dd.format(date) + "/" + author));
    stringBuffer.append(DESCRIPTION_HEADER);
    stringBuffer.append(LINE);
      // The description is placed between the DESCRIPTION banner and the PARAMETERS banner.
      stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(PARAMETERS_HEADER);
      // Finishes the pa-Autor define left open by PARAMETERS_HEADER.
      stringBuffer.append(author);
      stringBuffer.append(GLOBAL_DEFINES);
      // Finishes the pa-XBasisName define; for example, FileName "bep.cust.p" gives "bep_cust_p".
      stringBuffer.append(xbasename);
      stringBuffer.append(DEFINITIONS_BLOCK);
    // The returned text ends with one line separator after the final &ANALYZE-RESUME.
    stringBuffer.append(LINE);
    
    return stringBuffer.toString();
  }
}
