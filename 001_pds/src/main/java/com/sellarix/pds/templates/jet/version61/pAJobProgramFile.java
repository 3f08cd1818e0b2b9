/*
 * Builds the full source text of an OpenEdge ABL job procedure from wizard settings, as fixed UIB
 * section strings joined with header lines computed on each call. The static create method puts
 * the line separator in a shared static field just long enough for the constructor's field
 * initializers to read it, so every text block of one instance uses the same separator. generate
 * then reads the settings map and appends the blocks and formatted comment lines in a fixed order.
 * Tokens such as @PAVERSION@, @PADATE@ and @FILEHISTORY@ are written out as literal text.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAJobProgramFile implements IpaTemplateGenerator
{
  /**
   * Create an instance of the generator.
   * 
   * @param lineSeparator
   *          the line separator to use instead of the system default.
   */
  public static synchronized pAJobProgramFile create(final String lineSeparator)
  {
    // The instance field initializers read nl while the constructor runs, so it must be set before
    // new. The method is synchronized so that two concurrent calls cannot see each other's
    // separator.
    nl = lineSeparator;
    final pAJobProgramFile result = new pAJobProgramFile();
    // Resetting to null means an instance made later with the default constructor falls back to
    // the system line.separator.
    nl = null;
    return result;
  }

  /**
   * Shared by all instances, but it only matters while create is constructing. Outside that window
   * it is null.
   */
  protected static String nl;

  /**
   * Evaluated once per instance at construction. For example, create("\n") gives "\n", while
   * create(null) or a plain new gives the system property value.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;

  /**
   * Every text block below uses NL, and Java runs instance initializers in textual order. That is
   * why NL is declared above them. If a block were declared before it, NL would still be null
   * there and would be written as the text "null".
   */
  protected final String ANALYZE_VERSION_HEADER = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;

  /**
   * generate appends this block only for file names ending in .p, .w or .cls.
   */
  protected final String ROUTINE_DECLARATIONS = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;

  /**
   * Ends inside the open comment box without a trailing separator. generate continues it with
   * NEWLINE and the Name, Product and Module lines.
   */
  protected final String DEFINITIONS_HEADER = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";

  protected final String NEWLINE = NL;

  /**
   * Starts with its own separator, so generate appends it straight after the Module line with no
   * NEWLINE in between.
   */
  protected final String BLANK_COMMENT_LINE = NL + "/*                                                                            */";

  protected final String DESCRIPTION_SECTION =
      NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";

  /**
   * Ends with the "pa-Autor" define and no separator, so the author name that generate appends
   * next lands on the same line.
   */
  protected final String PARAMETERS_SECTION =
      NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL
          + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "create widget-pool." + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";

  /**
   * Likewise ends at "pa-XBasisName" so the derived base name is appended on that line. The
   * template name and version are fixed here.
   */
  protected final String GLOBAL_DEFINES = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      JobProcedure" + NL + "&GLOBAL-DEFINE pa-Template         pajobprogram.pjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL
      + "&GLOBAL-DEFINE pa-XBasisName       ";

  /**
   * Opens with the separator that ends the XBasisName line. The main block's "..." parameters and
   * loop are fixed skeleton text for the user to fill in, not values from the settings.
   */
  protected final String DEFINITIONS_BODY = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Parameters ----------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_job10.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL
      + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + "&Scoped-define DB-AWARE no" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure " + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: CODE-ONLY" + NL + " */" + NL
      + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Procedure ASSIGN" + NL + "         HEIGHT             = 6.95" + NL + "         WIDTH              = 50.4." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL + "/* ************************* Included-Libraries *********************** */" + NL + NL
      + "{basis/job/incl/bj_job10.lib}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Common pre-processing                                                      */                                                            "
          + NL + NL + "{adm/template/incl/dt_job20.if}" + NL + NL + "/* Extract parameters                                                         */" + NL + NL + "{adm/incl/d__par01.if" + NL + "   &ParameterListe = \"gpcParamString\"" + NL + "   &Parameter      = \"...\"" + NL + "   &Variable1      = \"...\"" + NL + "}" + NL + NL + "/* Start processing                                                           */" + NL + NL + "Processing:" + NL + "for each ..." + NL + "  on error undo, throw:" + NL + "    " + NL + "  /* Show status and check for job canceling                                  */" + NL + "  " + NL + "  {adm/template/incl/dt_job22.if" + NL + "    &ippCurrentAction     = \"...\"" + NL + "    &ippJobCancelHandling = \"leave Processing.\"" + NL + "    &ippErrorHandling     = \"next Processing.\"" + NL
          + "  }" + NL + NL + "end." + NL + "    " + NL + "/* Common post-processing                                                     */                                                            " + NL + NL + "{adm/template/incl/dt_job21.if}" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  @Override
  @SuppressWarnings("nls")
  public String generate(final Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Each value is cast from the map. A missing key yields null, which string concatenation and
    // StringBuffer.append both write as "null". A value of the wrong type throws
    // ClassCastException.
    final String author = (String) wizardSettings.get("Author");
    final String description = (String) wizardSettings.get("Description");
    // fileName must not be null, because the replace and endsWith calls below dereference it.
    final String fileName = (String) wizardSettings.get("FileName");
    final String product = (String) wizardSettings.get("Product");
    final String product_desc = (String) wizardSettings.get("ProductDescription");
    final String module = (String) wizardSettings.get("Module");
    final String module_desc = (String) wizardSettings.get("ModuleDescription");
    // The version is written through its toString in the Created line. Its placeholder form
    // appears elsewhere.
    final PaVersion version = (PaVersion) wizardSettings.get("Version");
    // Every dot becomes an underscore. For example, "myjob.p" gives "myjob_p", which is used as
    // the pa-XBasisName value.
    final String xbasename = fileName.replace(".", "_");
    // A single timestamp taken here is used for the Created date.
    final Date date = new Date();
    new SimpleDateFormat("yyyy");
    // Produces a zero-padded day.month.four-digit-year string, such as "07.01" followed by the
    // year.
    final SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

    stringBuffer.append(ANALYZE_VERSION_HEADER);
    // The check is case-sensitive. "job.P" or "job.i" gets no declarations block.
    if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
    {
      stringBuffer.append(ROUTINE_DECLARATIONS);
    }
    stringBuffer.append(DEFINITIONS_HEADER);
    // The constant blocks do not end with a separator, so each header line needs NEWLINE first to
    // start on a new line.
    stringBuffer.append(NEWLINE);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(NEWLINE);
    // Product and module are joined to their descriptions with " - ". For example, product "X"
    // with description "Y" gives "Product: X - Y".
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + product_desc));
    stringBuffer.append(NEWLINE);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + module_desc));
    stringBuffer.append(BLANK_COMMENT_LINE);
    stringBuffer.append(NEWLINE);
    // The only header line holding actual creation data: the version, today's formatted date and
    // the author, separated as "as of date/author".
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(DESCRIPTION_SECTION);
    stringBuffer.append(NEWLINE);
    // The description goes in as a multi-line comment directly under the DESCRIPTION heading.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(PARAMETERS_SECTION);
    // Fills the open "pa-Autor" define left by PARAMETERS_SECTION.
    stringBuffer.append(author);
    stringBuffer.append(GLOBAL_DEFINES);
    // Fills the open "pa-XBasisName" define left by GLOBAL_DEFINES.
    stringBuffer.append(xbasename);
    stringBuffer.append(DEFINITIONS_BODY);
    // Adds a final separator after the last &ANALYZE-RESUME so the generated file ends with a line
    // break.
    stringBuffer.append(NEWLINE);
    return stringBuffer.toString();
  }
}
