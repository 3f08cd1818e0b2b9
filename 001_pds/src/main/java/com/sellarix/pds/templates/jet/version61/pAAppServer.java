/*
 * Builds the source text of a new OpenEdge ABL AppServer procedure from the wizard's settings map.
 * `create` sets the static `nl` just long enough for the constructor to copy it into `NL`, so
 * every `TEXT_n` constant is assembled with the chosen line separator. `generate` then appends
 * those fixed blocks in a set order, splicing formatted header lines, the author and a derived
 * base name between them. Tokens such as `@PAVERSION@`, `@PADATE@`, `@PALASTAUTHOR@` and
 * `@FILEHISTORY@` are written out literally; this class does not replace them. All fields are
 * final and `generate` works on a local buffer, so calls share no mutable state.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAAppServer implements IpaTemplateGenerator
{
  /**
   * Hand-off slot read only by the `NL` initializer during construction; it is non-null only
   * inside `create`, so an instance built directly with `new` falls back to the system line
   * separator.
   */
  protected static String nl;
  /**
   * Synchronized because `nl` is a shared static: two threads calling `create` with different
   * separators could otherwise each build an instance with the other's separator. Resetting `nl`
   * to null afterwards keeps later instances from inheriting this separator, and a null
   * `lineSeparator` gives the system default.
   */
  public static synchronized pAAppServer create(String lineSeparator)
  {
    nl = lineSeparator;
    pAAppServer result = new pAAppServer();
    nl = null;
    return result;
  }

  /**
   * Resolved once per instance in the field initializer; it must stay declared above the `TEXT_n`
   * fields, because they concatenate `NL` by simple name and a forward reference in an instance
   * initializer does not compile.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  /**
   * Opening header, appended unconditionally as the first block.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI"
      + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Declarations block, emitted only for file names ending in `.p`, `.w` or `.cls`; any other
   * extension goes straight from `TEXT_1` to `TEXT_3`.
   */
  protected final String TEXT_2 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
      + NL + "routine-level on error undo, throw." + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */ "
      + NL
      + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Ends mid-banner with no trailing line break; `generate` follows it with `TEXT_4` and the Name,
   * Product and Module lines, so each formatted line starts on its own row.
   */
  protected final String TEXT_3 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"
      + NL
      + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure"
      + NL
      + "/******************************************************************************/"
      + NL + "/* @COPYRIGHT@ */" + NL
      + "/* Project: sellaRix                                                          */"
      + NL + "/*                                                                            */";
  /**
   * A bare line separator, used by `generate` as the break placed before each formatted comment
   * line and before the body.
   */
  protected final String TEXT_4 = NL;
  /**
   * Blank banner row that closes the Name/Product/Module group before the Created line.
   */
  protected final String TEXT_5 = NL
      + "/*                                                                            */";
  /**
   * Follows the Created line; the Current line keeps its @-tokens verbatim.
   */
  protected final String TEXT_6 = NL
      + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* DESCRIPTION                                                                */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL + "/*                                                                            */";
  /**
   * Ends on the `pa-Autor` define and its padding but with no value or line break, so `generate`
   * must append the author directly after it.
   */
  protected final String TEXT_7 = NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* PARAMETERS                                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Name                      Description                                      */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* HISTORY                                                                    */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/*@FILEHISTORY@*/"
      + NL
      + "/******************************************************************************/"
      + NL + NL + "create widget-pool." + NL + NL
      + "/* Procedure Information -----------------------------------------------------*/"
      + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Likewise ends on `pa-XBasisName` with no value, which `generate` fills with the derived base
   * name.
   */
  protected final String TEXT_8 = NL
      + "&GLOBAL-DEFINE pa-Version          @PAVERSION@"
      + NL
      + "&GLOBAL-DEFINE pa-Datum            @PADATE@"
      + NL
      + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@"
      + NL
      + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA"
      + NL
      + "&GLOBAL-DEFINE pa-ProgrammTyp      AppServerProgram"
      + NL
      + "&GLOBAL-DEFINE pa-Template         paappserver.pjet"
      + NL
      + "&GLOBAL-DEFINE pa-TemplateVersion  1.00"
      + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Rest of the procedure, from `pa-NameSpace` through the closing main block, including the
   * include-file references; it has no insertion points.
   */
  protected final String TEXT_9 = NL
      + "&GLOBAL-DEFINE pa-NameSpace        2.00"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Definitions                                                                */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Parameters ----------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Globals -------------------------------------------------------------------*/"
      + NL
      + NL
      + "{adm/template/incl/dt_asp00.df}"
      + NL
      + NL
      + "/* SCOPEDs -------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Variables -----------------------------------------------------------------*/"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Buffers -------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK"
      + NL
      + NL
      + "/* ********************  Preprocessor Definitions  ******************** */"
      + NL
      + NL
      + "&Scoped-define PROCEDURE-TYPE Procedure"
      + NL
      + "&Scoped-define DB-AWARE no"
      + NL
      + NL
      + NL
      + NL
      + "/* _UIB-PREPROCESSOR-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + NL
      + "/* *********************** Procedure Settings ************************ */"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS"
      + NL
      + "/* Settings for THIS-PROCEDURE"
      + NL
      + "   Type: Procedure "
      + NL
      + "   Allow:"
      + NL
      + "   Frames: 0"
      + NL
      + "   Add Fields to: Neither"
      + NL
      + "   Other Settings: CODE-ONLY"
      + NL
      + " */"
      + NL
      + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS"
      + NL
      + NL
      + "/* *************************  Create Window  ************************** */"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _CREATE-WINDOW"
      + NL
      + "/* DESIGN Window definition (used by the UIB)"
      + NL
      + "  CREATE WINDOW Procedure ASSIGN"
      + NL
      + "         HEIGHT             = 6.95"
      + NL
      + "         WIDTH              = 50.4."
      + NL
      + "/* END WINDOW DEFINITION */"
      + NL
      + "                                                                        */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure"
      + NL
      + "/* ************************* Included-Libraries *********************** */"
      + NL
      + NL
      + "{adm/method/incl/dm_asp00.lib}"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + NL
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure"
      + NL
      + NL
      + NL
      + "/* ***************************  Main Block  *************************** */"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Processing                                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Common pre-processing                                                      */                                                            "
      + NL + NL + "{adm/template/incl/dt_asp00.if}" + NL + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* insert your code here -->                                                  */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* <-- end of individual code                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Common post-processing                                                     */                                                            "
      + NL + NL + "{adm/template/incl/dt_asp01.if}" + NL + NL + NL
      + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  /**
   * Appends `TEXT_1`, the optional `TEXT_2`, the header banner with its formatted lines, the
   * description, the author, the base name and the body, ending with one line separator. Each
   * value is cast from the map, so a value of another type throws `ClassCastException`. `FileName`
   * must be present because `replace` and `endsWith` are called on it, while a missing `Author`,
   * `Product`, `Module`, their descriptions or `Version` is concatenated as the text null.
   */
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    /**
     * create a local copy for all values from the generator call
     */
    String author = ((String)wizardSettings.get("Author"));
    String description = ((String)wizardSettings.get("Description"));
    String fileName = ((String)wizardSettings.get("FileName"));
    String product = ((String)wizardSettings.get("Product"));
    String productDesc = ((String)wizardSettings.get("ProductDescription"));
    String module = ((String)wizardSettings.get("Module"));
    String moduleDesc = ((String)wizardSettings.get("ModuleDescription"));
    PaVersion version = ((PaVersion)wizardSettings.get("Version"));

    // define additional locals
    String xbasename = fileName.replace(".", "_");
    
    // A single `Date` is taken, so every date printed in this call is the same instant.
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Renders the Created date as day, month and four-digit year separated by dots, in the JVM's
    // default time zone.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    stringBuffer.append(TEXT_1);
    // `endsWith` is case-sensitive, so a name such as ORDER.P does not get the declarations block.
    if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {
      stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // Each header line goes through `CodeFormatter.SingleLineComment` and is preceded by `TEXT_4`,
    // so it begins a new row after the previous banner line.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // `version` is joined through string concatenation, so the Created line shows whatever
    // `PaVersion`'s `toString` renders, followed by the formatted date and the author.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // Only the description goes through `MultiLineComment` instead of `SingleLineComment`, after a
    // line break from `TEXT_4`.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // Fills the `pa-Autor` define that `TEXT_7` left open; the author is appended raw, not through
    // a formatter.
    stringBuffer.append(author);
    stringBuffer.append(TEXT_8);
    // `xbasename` is the file name with every dot turned into an underscore, so order.p becomes
    // order_p and a.b.p becomes a_b_p.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_9);
    // Trailing separator, so the generated text ends with a line break after the final
    // `&ANALYZE-RESUME`.
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
