/*
 * Generates the text of a new workflow decision procedure source file from a map of wizard
 * settings. The fixed parts of the output are built once per instance as string fields, each
 * joined with the instance's line separator NL, which the static create factory lets the caller
 * choose. generate reads file name, author, description, product, module and version from the map
 * and picks the leading marker blocks by file extension. It then appends the fragments in a fixed
 * order, with the per-file values between them. Several fragments end mid-line or start with a
 * line break, so the value appended next completes a header line.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAWorkflowDecisionProgramFile implements IpaTemplateGenerator {
  
  // start of templete init code
  protected static String nl;
  /**
   * Works with the NL initializer below: the separator is placed in the static nl just for the
   * duration of the constructor call. It is synchronized so that two callers passing different
   * separators cannot see each other's value.
   */
  public static synchronized pAWorkflowDecisionProgramFile create(String lineSeparator)
  {
    nl = lineSeparator;
    pAWorkflowDecisionProgramFile result = new pAWorkflowDecisionProgramFile();
    // Resetting to null means a later plain constructor call falls back to the system separator
    // instead of reusing the last separator passed to create.
    nl = null;
    return result;
  }
  
  /**
   * Instance field initializers run in textual order, so NL is set before every fragment below
   * that appends it. With no separator from create it uses the JVM's line.separator property.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  
  /**
   * Opening version marker pair. generate emits it for every file name except those ending in
   * .cls.
   */
  protected final String versionBlock = 
      new StringBuilder("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI")
          .append(NL)
          .append("&ANALYZE-RESUME").append(NL)
          .toString();
  
  /**
   * Empty declarations section, wrapped in leading and trailing blank lines. generate adds it only
   * for names ending in .p or .w.
   */
  protected final String declarationsBlock = 
      new StringBuilder(String.valueOf(NL))
          .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ").append(NL)
          .append(NL)
          .append("/* _UIB-CODE-BLOCK-END */ ").append(NL)
          .append("&ANALYZE-RESUME").append(NL)
          .append(NL)
          .toString();
  
  /**
   * Ends by opening the definitions code block. That block is only closed by the marker line
   * inside definitionsBlock, so the two must be emitted as a pair for non-.cls files.
   */
  protected final String procedureInfoBlock = 
      new StringBuilder(String.valueOf(NL))
          .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE").append(NL)
          .append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */").append(NL)
          .append(NL)
          .append("/* _UIB-CODE-BLOCK-END */").append(NL)
          .append("&ANALYZE-RESUME").append(NL)
          .append(NL)
          .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure").append(NL)
          .toString();
  
  /**
   * Has no trailing separator; generate appends newLine right after it before the first
   * single-line comment.
   */
  protected final String copyrightHeader = 
      new StringBuilder("/******************************************************************************/").append(NL)
          .append("/* @COPYRIGHT@                                                                */").append(NL)
          .append("/* Project: sellaRix                                                          */").append(NL)
          .append("/*                                                                            */")
          .toString();
  
  protected final String newLine = NL;
  /**
   * Starts with the separator, so it can follow a comment line directly and still land on its own
   * line.
   */
  protected final String commentSeparator = NL + "/*                                                                            */";
  
  protected final String descriptionHeader = 
      new StringBuilder(String.valueOf(NL))
          .append("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */").append(NL)
          .append("/*                                                                            */").append(NL)
          .append("/*----------------------------------------------------------------------------*/").append(NL)
          .append("/* DESCRIPTION                                                                */").append(NL)
          .append("/*----------------------------------------------------------------------------*/").append(NL)
          .append("/*                                                                            */").toString();
  
  /**
   * Deliberately ends mid-line after the author define, so the author string appended next becomes
   * that define's value.
   */
  protected final String parametersHeader =   
      new StringBuilder(String.valueOf(NL))
          .append("/*                                                                            */").append(NL)
          .append("/*----------------------------------------------------------------------------*/").append(NL)
          .append("/* PARAMETERS                                                                 */").append(NL)
          .append("/*----------------------------------------------------------------------------*/").append(NL)
          .append("/* Name                      Description                                      */").append(NL)
          .append("/*----------------------------------------------------------------------------*/").append(NL)
          .append("/*                                                                            */").append(NL)
          .append("/*----------------------------------------------------------------------------*/").append(NL)
          .append("/* HISTORY                                                                    */").append(NL)
          .append("/*----------------------------------------------------------------------------*/").append(NL)
          .append("/* @FILEHISTORY@                                                              */").append(NL)
          .append("/******************************************************************************/").append(NL)
          .append(NL)
          .append("/* Procedure Information -----------------------------------------------------*/").append(NL)
          .append(NL)
          .append("&GLOBAL-DEFINE pa-Autor            ").toString();
  
   /**
    * Begins with a separator to end the author line and ends after the base-name define, whose
    * value generate appends next.
    */
   protected final String defineSettings = 
     new StringBuilder(String.valueOf(NL))
          .append("&GLOBAL-DEFINE pa-Version          @PAVERSION@").append(NL)
          .append("&GLOBAL-DEFINE pa-Datum            @PADATE@").append(NL)
          .append("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@").append(NL)
          .append(NL)
          .append("&GLOBAL-DEFINE pa-GenVersion       OEA").append(NL)
          .append("&GLOBAL-DEFINE pa-ProgrammTyp      Procedure").append(NL)
          .append("&GLOBAL-DEFINE pa-Template         paworkflowdecisionprogram.pjet").append(NL)
          .append("&GLOBAL-DEFINE pa-TemplateVersion  3.00").append(NL)
          .append("&GLOBAL-DEFINE pa-XBasisName       ").toString();

   /**
    * Begins with a separator to end the base-name line. It carries the fixed parameter
    * definitions: the two buffer parameters and the logical output parameter. It closes with a
    * commented-out sample main block that leaves the decision assignment for the user to fill in.
    */
   protected final String definitionsBlock = 
       new StringBuilder(String.valueOf(NL))
           .append("&GLOBAL-DEFINE pa-NameSpace        2.00").append(NL)
           .append(NL)
           .append("/*----------------------------------------------------------------------------*/").append(NL)
           .append("/* Definitions                                                                */").append(NL)
           .append("/*----------------------------------------------------------------------------*/").append(NL)
           .append(NL)
           .append("define              parameter buffer gpbBBT_WflBPInstHead     for BBT_WflBPInstHead.").append(NL)
           .append("define              parameter buffer gpbBBT_WflBPInstActivity for BBT_WflBPInstActivity. /* code checked by Miller 30.05.2011 */").append(NL)
           .append("define       output parameter goplDecision as logical       no-undo.").append(NL)
           .append(NL)
           .append("/* Parameters ----------------------------------------------------------------*/").append(NL)
           .append(NL)
           .append("/* Globals -------------------------------------------------------------------*/").append(NL)
           .append(NL)
           .append("{adm/template/incl/dt_pro00.df}").append(NL)
           .append(NL)
           .append("/* SCOPEDs -------------------------------------------------------------------*/").append(NL)
           .append(NL)
           .append("/* Variables -----------------------------------------------------------------*/").append(NL)
           .append("/*----------------------------------------------------------------------------*/").append(NL)
           .append(NL)
           .append("/* Buffers -------------------------------------------------------------------*/").append(NL)
           .append(NL)
           .append("/* _UIB-CODE-BLOCK-END */").append(NL)
           .append("&ANALYZE-RESUME").append(NL)
           .append(NL)
           .append(NL)
           .append("&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK").append(NL)
           .append(NL)
           .append("/* ********************  Preprocessor Definitions  ******************** */").append(NL)
           .append(NL)
           .append("&Scoped-define PROCEDURE-TYPE Procedure").append(NL)
           .append("&Scoped-define DB-AWARE no").append(NL)
           .append(NL)
           .append(NL)
           .append(NL)
           .append("/* _UIB-PREPROCESSOR-BLOCK-END */").append(NL)
           .append("&ANALYZE-RESUME").append(NL)
           .append(NL)
           .append(NL)
           .append(NL)
           .append("/* *********************** Procedure Settings ************************ */").append(NL)
           .append(NL)
           .append("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS").append(NL)
           .append("/* Settings for THIS-PROCEDURE").append(NL)
           .append("   Type: Procedure ").append(NL)
           .append("   Allow:").append(NL)
           .append("   Frames: 0").append(NL)
           .append("   Add Fields to: Neither").append(NL)
           .append("   Other Settings: CODE-ONLY").append(NL)
           .append(" */").append(NL)
           .append("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS").append(NL)
           .append(NL)
           .append("/* *************************  Create Window  ************************** */").append(NL)
           .append(NL)
           .append("&ANALYZE-SUSPEND _CREATE-WINDOW").append(NL)
           .append("/* DESIGN Window definition (used by the UIB)").append(NL)
           .append("  CREATE WINDOW Procedure ASSIGN").append(NL)
           .append("         HEIGHT             = 6.95").append(NL)
           .append("         WIDTH              = 50.4.").append(NL)
           .append("/* END WINDOW DEFINITION */").append(NL)
           .append("                                                                        */").append(NL)
           .append("&ANALYZE-RESUME").append(NL)
           .append(NL)
           .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure").append(NL)
           .append("/* ************************* Included-Libraries *********************** */").append(NL)
           .append(NL)
           .append("{adm/method/incl/dm_pro00.lib}").append(NL)
           .append(NL)
           .append("/* _UIB-CODE-BLOCK-END */").append(NL)
           .append("&ANALYZE-RESUME").append(NL)
           .append(NL)
           .append(NL)
           .append(NL)
           .append(NL)
           .append(NL)
           .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure").append(NL)
           .append(NL)
           .append(NL)
           .append("/* ***************************  Main Block  *************************** */").append(NL)
           .append(NL)
           .append("/*----------------------------------------------------------------------------*/").append(NL)
           .append("/* Processing                                                                 */").append(NL)
           .append("/*----------------------------------------------------------------------------*/").append(NL)
           .append(NL)
           .append("/* sample code... ").append(NL)
           .append(NL)
           .append("find <table>").append(NL)
           .append("  where <table>.<table>_Obj = gpbBBT_WflBPInstHead.LockStatusRecord_Owning_Obj").append(NL)
           .append("  no-lock.").append(NL)
           .append(NL)
           .append("goplDecision = ...").append(NL)
           .append(NL)
           .append("*/").append(NL)
           .append(NL)
           .append("/* _UIB-CODE-BLOCK-END */").append(NL)
           .append("&ANALYZE-RESUME").toString();
   
   // start of generate method
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
    
    // A local StringBuffer is used to build the whole file in emission order.
    StringBuffer stringBuffer = new StringBuffer();
    
    // assign settings and calculate values
    String author = (String) wizardSettings.get("Author");
    // Each value is cast from the map without checks. A missing key yields null, and a null is
    // written as the text "null" wherever it is string-concatenated or appended.
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    
    // fileName must be non-null, or this throws NullPointerException. Every dot becomes an
    // underscore, so "decide.p" gives "decide_p" and "a.b.w" gives "a_b_w".
    String xbasename = fileName.replace(".", "_");
    
    // for more detailed date formatting
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // A single Date instance supplies the creation stamp, formatted as two-digit day, two-digit
    // month and four-digit year joined by dots.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    // inserting the generated code into the file
    // no version block in obj file
    if (!fileName.endsWith(".cls")) {
      // Block selection by extension: a .cls name gets none of the three leading blocks. A .p or
      // .w name gets the version, declarations and procedure-info blocks. Any other name, such as
      // .i, gets version and procedure-info but not declarations.
      stringBuffer.append(versionBlock);
      
      if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
        stringBuffer.append(declarationsBlock);
      }
      // no procedure info block in obj file
      stringBuffer.append(procedureInfoBlock);
    }
    // Header lines follow in fixed order. Each single-line comment is preceded by a separator,
    // because the fragments around them do not end in one.
    stringBuffer.append(copyrightHeader);
    stringBuffer.append(newLine);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(newLine);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(newLine);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    // Inserts a blank boxed line between the module line and the Created line.
    stringBuffer.append(commentSeparator);
    stringBuffer.append(newLine);
    // The version object is rendered through string concatenation, so its string form goes into
    // the header next to the date and author.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date)
        + "/" + author));
    // descriptionHeader starts with its own separator, which ends the Created line. The newLine
    // after it places the description text on a fresh line.
    stringBuffer.append(descriptionHeader);
    stringBuffer.append(newLine);
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    // The description comment is followed directly by parametersHeader, whose leading separator
    // ends it.
    stringBuffer.append(parametersHeader);
    // Must come right after parametersHeader to complete the author define line.
    stringBuffer.append(author);
    stringBuffer.append(defineSettings);
    // Completes the base-name define line opened at the end of defineSettings, for example
    // "&GLOBAL-DEFINE pa-XBasisName       decide_p".
    stringBuffer.append(xbasename);
    stringBuffer.append(definitionsBlock);
    stringBuffer.append(newLine);
    // The final newLine gives the file a line break after the closing marker of definitionsBlock.
    return stringBuffer.toString();
  }
}
