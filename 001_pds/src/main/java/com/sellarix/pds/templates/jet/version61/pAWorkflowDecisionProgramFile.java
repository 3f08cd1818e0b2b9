/*
 * Generates the text of a new workflow decision procedure source file from wizard settings. Most
 * of the output is fixed text held in instance fields, each built once per instance from the line
 * separator chosen at construction. generate interleaves these blocks with values read from the
 * settings map: name, product, module, author, version, description, and a base name derived from
 * the file name. Use create when a specific separator is needed, because the static nl field is
 * set only for the duration of that call. Placeholder tokens such as @PAVERSION@ inside the fixed
 * text are emitted unchanged by generate.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAWorkflowDecisionProgramFile implements IpaTemplateGenerator {

  /**
   * Hands the separator from create to the initializer of NL. It is non-null only while create is
   * constructing an instance; at any other time NL falls back to the system separator.
   */
  protected static String nl;

  /**
   * Sets nl, constructs the instance, then clears nl so that a later plain constructor call does
   * not inherit this separator. Because the method is synchronized, two concurrent create calls
   * cannot swap separators. Passing null gives the system separator.
   */
  public synchronized static pAWorkflowDecisionProgramFile create(String lineSeparator) {
    nl = lineSeparator;
    pAWorkflowDecisionProgramFile result = new pAWorkflowDecisionProgramFile();
    nl = null;
    return result;
  }

  /**
   * This must stay the first instance field. Initializers run in declaration order, and every
   * block below reads this.NL while it is being built, so moving this field down would leave them
   * reading null.
   */
  public final String NL = pAWorkflowDecisionProgramFile.nl == null ? (System.getProperties().getProperty(
      "line.separator")) : (pAWorkflowDecisionProgramFile.nl);
  /**
   * Opening lines of the emitted source, always the first block that generate writes.
   */
  protected final String HEADER_SUSPEND = new StringBuilder(
      "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI").append(this.NL).append("&ANALYZE-RESUME")
      .append(this.NL).toString();
  /**
   * Declaration section that turns on routine-level undo-throw error handling. generate emits it
   * only for file names ending in .p, .w or .cls.
   */
  protected final String HEADER_CODE_BLOCK = new StringBuilder(this.NL)
      .append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ")
      .append(this.NL).append("routine-level on error undo, throw.").append(this.NL)
      .append(this.NL).append("/* _UIB-CODE-BLOCK-END */ ").append(this.NL)
      .append("&ANALYZE-RESUME").append(this.NL).append(this.NL).toString();
  /**
   * Starts with a line break and ends without one, on the last blank row of the project box.
   * generate therefore follows it with LINE_BREAK before writing the Name comment line.
   */
  protected final String HEADER_UPDATE_INFO = new StringBuilder(this.NL)
      .append(
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE")
      .append(this.NL).append(
          "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */").append(this.NL)
      .append(this.NL).append("/* _UIB-CODE-BLOCK-END */").append(this.NL)
      .append("&ANALYZE-RESUME").append(this.NL).append(this.NL).append(
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure")
      .append(this.NL).append(
          "/******************************************************************************/")
      .append(this.NL).append("/* @COPYRIGHT@ */").append(this.NL).append(
          "/* Project: Acmesoft                                                          */")
      .append(this.NL).append(
          "/*                                                                            */")
      .toString();
  protected final String LINE_BREAK = NL;
  /**
   * Closes the Name, Product and Module rows with a blank box row. Its leading separator ends the
   * Module line written just before it.
   */
  protected final String PROJECT_BLOCK_END = new StringBuilder(this.NL).append(
      "/*                                                                            */")
      .toString();
  /**
   * Follows the Created line, and its leading separator ends that line. It ends on an open row
   * inside the DESCRIPTION box, where generate places the description.
   */
  protected final String VERSION_BLOCK = new StringBuilder(this.NL)
      .append(
          "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */")
      .append(this.NL).append(
          "/*                                                                            */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/* DESCRIPTION                                                                */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/*                                                                            */")
      .toString();
  /**
   * Ends mid-line after the pa-Autor define and its padding, so the author string that generate
   * appends next lands on the same line as the define's value.
   */
  protected final String PARAMETERS_BLOCK = new StringBuilder(this.NL).append(
      "/*                                                                            */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/* PARAMETERS                                                                 */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/* Name                      Description                                      */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/*                                                                            */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/* HISTORY                                                                    */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append("/*@FILEHISTORY@*/").append(this.NL).append(
          "/******************************************************************************/")
      .append(this.NL).append(this.NL).append(
          "/* Procedure Information -----------------------------------------------------*/")
      .append(this.NL).append(this.NL).append("&GLOBAL-DEFINE pa-Autor            ")
      .toString();

  /**
   * Uses the same trailing pattern, ending with pa-XBasisName and its padding, so generate appends
   * the derived base name as that define's value.
   */
  protected final String GLOBAL_DEFINES_FIRST = new StringBuilder(this.NL)
      .append("&GLOBAL-DEFINE pa-Version          @PAVERSION@").append(this.NL)
      .append("&GLOBAL-DEFINE pa-Datum            @PADATE@").append(this.NL)
      .append("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@").append(this.NL)
      .append(this.NL).append("&GLOBAL-DEFINE pa-GenVersion       OEA").append(this.NL)
      .append("&GLOBAL-DEFINE pa-ProgrammTyp      Procedure").append(this.NL)
      .append("&GLOBAL-DEFINE pa-Template         paworkflowdecisionprogram.pjet").append(this.NL)
      .append("&GLOBAL-DEFINE pa-TemplateVersion  3.00").append(this.NL)
      .append("&GLOBAL-DEFINE pa-XBasisName       ").toString();

  /**
   * The rest of the emitted procedure: two workflow buffer parameters, a logical output
   * goplDecision, include directives, preprocessor and settings sections, and a main block whose
   * only body is a commented-out sample that sets goplDecision. Its leading separator ends the
   * XBasisName line.
   */
  protected final String GLOBAL_DEFINES_REST = new StringBuilder(this.NL).append(
      "&GLOBAL-DEFINE pa-NameSpace        2.00").append(this.NL).append(this.NL).append(
      "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/* Definitions                                                                */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(this.NL).append(
          "define              parameter buffer gpbBBT_WflBPInstHead     for BBT_WflBPInstHead.").append(this.NL)
          .append(
          "define              parameter buffer gpbBBT_WflBPInstActivity for BBT_WflBPInstActivity. /* code checked by Doe 30.05.2011 */").append(
          this.NL).append("define       output parameter goplDecision as logical       no-undo.").append(
          this.NL).append(this.NL).append(
          "/* Parameters ----------------------------------------------------------------*/")
      .append(this.NL).append(this.NL).append(
          "/* Globals -------------------------------------------------------------------*/")
      .append(this.NL).append(this.NL).append("{adm/template/incl/dt_pro00.df}").append(this.NL)
      .append(this.NL).append(
          "/* SCOPEDs -------------------------------------------------------------------*/")
      .append(this.NL).append(this.NL).append(
          "/* Variables -----------------------------------------------------------------*/")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(this.NL).append(
          "/* Buffers -------------------------------------------------------------------*/")
      .append(this.NL).append(this.NL).append("/* _UIB-CODE-BLOCK-END */").append(this.NL)
      .append("&ANALYZE-RESUME").append(this.NL).append(this.NL).append(this.NL).append(
          "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK").append(this.NL).append(this.NL).append(
          "/* ********************  Preprocessor Definitions  ******************** */")
      .append(this.NL).append(this.NL).append("&Scoped-define PROCEDURE-TYPE Procedure")
      .append(this.NL).append("&Scoped-define DB-AWARE no").append(this.NL).append(this.NL)
      .append(this.NL).append(this.NL).append("/* _UIB-PREPROCESSOR-BLOCK-END */").append(this.NL)
      .append("&ANALYZE-RESUME").append(this.NL).append(this.NL).append(this.NL).append(this.NL)
      .append("/* *********************** Procedure Settings ************************ */")
      .append(this.NL).append(this.NL).append("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS")
      .append(this.NL).append("/* Settings for THIS-PROCEDURE").append(this.NL)
      .append("   Type: Procedure ").append(this.NL).append("   Allow:").append(this.NL)
      .append("   Frames: 0").append(this.NL).append("   Add Fields to: Neither").append(this.NL)
      .append("   Other Settings: CODE-ONLY").append(this.NL).append(" */").append(this.NL)
      .append("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS").append(this.NL).append(this.NL)
      .append(
          "/* *************************  Create Window  ************************** */")
      .append(this.NL).append(this.NL).append("&ANALYZE-SUSPEND _CREATE-WINDOW").append(
          this.NL).append("/* DESIGN Window definition (used by the UIB)").append(this.NL)
      .append("  CREATE WINDOW Procedure ASSIGN").append(this.NL).append(
          "         HEIGHT             = 6.95").append(this.NL).append(
          "         WIDTH              = 50.4.").append(this.NL).append(
          "/* END WINDOW DEFINITION */").append(this.NL).append(
          "                                                                        */").append(
          this.NL).append("&ANALYZE-RESUME").append(this.NL).append(this.NL).append(
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure").append(this.NL)
      .append(
          "/* ************************* Included-Libraries *********************** */")
      .append(this.NL).append(this.NL).append("{adm/method/incl/dm_pro00.lib}").append(this.NL)
      .append(this.NL).append("/* _UIB-CODE-BLOCK-END */").append(this.NL)
      .append("&ANALYZE-RESUME").append(this.NL).append(this.NL).append(this.NL)
      .append(this.NL).append(this.NL).append(this.NL).append(
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure").append(this.NL)
      .append(this.NL).append(this.NL).append(
          "/* ***************************  Main Block  *************************** */")
      .append(this.NL).append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(
          "/* Processing                                                                 */")
      .append(this.NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(this.NL).append(this.NL).append("/* sample code... ").append(this.NL).append(
          this.NL).append("find <table>").append(this.NL).append(
          "  where <table>.<table>_Obj = gpbBBT_WflBPInstHead.LockStatusRecord_Owning_Obj")
      .append(this.NL).append("  no-lock.").append(this.NL).append(this.NL).append(
          "goplDecision = ...").append(this.NL).append(this.NL).append("*/")
      .append(this.NL).append(this.NL).append("/* _UIB-CODE-BLOCK-END */").append(this.NL)
      .append("&ANALYZE-RESUME").toString();

  /**
   * Builds the file top to bottom in one buffer. The order of appends is the layout of the output,
   * because several blocks end mid-line and rely on the next appended value to complete the line.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings)
      throws TemplateGenerationException {
    final StringBuffer stringBuffer = new StringBuffer();
    // Values are cast without checks, so a setting of another type throws ClassCastException. A
    // missing Author, Product or Module value is written as the text null, through append or
    // string concatenation.
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    // FileName is required: a null value fails with NullPointerException at the replace and
    // endsWith calls below.
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    // Used only through string concatenation, so the Created line shows whatever this object's
    // toString returns.
    PaVersion version = (PaVersion) wizardSettings.get("Version");

    // Replaces every dot with an underscore; for example "decide.p" becomes "decide_p" and
    // "a.b.cls" becomes "a_b_cls". The result becomes the pa-XBasisName value.
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Produces a zero-padded day, month and four-digit year in the default time zone. It is used
    // only in the Created line.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

    stringBuffer.append(HEADER_SUSPEND);
    // The suffix test is case-sensitive: "x.p" gets the declaration block, while "x.P" and "x.i"
    // do not.
    if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {
      stringBuffer.append(HEADER_CODE_BLOCK);
    }
    stringBuffer.append(HEADER_UPDATE_INFO);
    // Each LINE_BREAK ends the previous block's last line before the next comment row, since
    // CodeFormatter output is appended here without any added separator.
    stringBuffer.append(LINE_BREAK);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(LINE_BREAK);
    stringBuffer
        .append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(LINE_BREAK);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));

    stringBuffer.append(PROJECT_BLOCK_END);
    stringBuffer.append(LINE_BREAK);
    // Example: a version whose toString is 6.1 and author A produce "Created: 6.1 as of " followed
    // by the formatted day and "/A".
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of "
        + today.format(date) + "/" + author));
    stringBuffer.append(VERSION_BLOCK);
    stringBuffer.append(LINE_BREAK);
    // The description goes into the DESCRIPTION box opened by VERSION_BLOCK.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(PARAMETERS_BLOCK);
    // Completes the pa-Autor define that PARAMETERS_BLOCK left open.
    stringBuffer.append(author);
    stringBuffer.append(GLOBAL_DEFINES_FIRST);
    // Completes the pa-XBasisName define that GLOBAL_DEFINES_FIRST left open.
    stringBuffer.append(xbasename);
    stringBuffer.append(GLOBAL_DEFINES_REST);
    // Adds the final separator after the last ANALYZE-RESUME, so the generated file ends with a
    // line break.
    stringBuffer.append(LINE_BREAK);
    return stringBuffer.toString();
  }

}
