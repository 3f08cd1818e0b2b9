/*
 * Builds the source text of an OpenEdge ABL DataAccessObject procedure from wizard settings. The
 * text includes UIB section markers, a header comment banner, `&GLOBAL-DEFINE` metadata and a
 * skeleton `fillDataset` procedure. The fixed text lives in the `TEXT_n` fields, which are
 * assembled from `NL` when an instance is constructed. `generate` then appends them in order,
 * splicing values from the settings map between them. Use `create` to get an instance with a
 * chosen line separator; otherwise the system line separator is used. The file name's extension
 * decides which leading UIB blocks appear.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pADataAccessObjectListAndLabel
implements
IpaTemplateGenerator
{

  /**
   * Static hand-off slot that passes the requested separator from `create` into the `NL` field
   * initializer of the instance being built; it is null at all other times.
   */
  protected static String nl;

  /**
   * Synchronized because `nl` is shared static state: two concurrent calls could otherwise
   * overwrite each other's separator between the assignment and the construction.
   */
  public static synchronized pADataAccessObjectListAndLabel create(String lineSeparator)
  {
    nl = lineSeparator;
    pADataAccessObjectListAndLabel result = new pADataAccessObjectListAndLabel();
    // Reset after construction so a later plain `new` falls back to the system property instead of
    // reusing this caller's separator.
    nl = null;
    return result;
  }

  /**
   * Evaluated once per instance during construction, reading whatever `nl` holds at that moment.
   * It must stay declared above the `TEXT_n` fields, because instance initializers run in textual
   * order and every block concatenates `NL`.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty(
      "line.separator"))
      : nl;

  /**
   * UIB version header; `generate` emits it only when the file name does not end in `.cls`.
   */
  protected final String TEXT_1 = ("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI")
      + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Empty `_DECLARATIONS` code block, emitted only for names ending in `.p` or `.w`, and only
   * inside the non-`.cls` branch.
   */
  protected final String TEXT_2 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */ "
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL;
  /**
   * Ends by opening the `_DEFINITIONS` code block, whose matching `_UIB-CODE-BLOCK-END` and
   * `&ANALYZE-RESUME` sit in `TEXT_10`.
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
      + NL;
  protected final String TEXT_4 = ("/******************************************************************************/")
      + NL
      + "/* @COPYRIGHT@                                                                */"
      + NL + "/* Project: sellaRix                                                          */"
      + NL + "/*                                                                            */";
  /**
   * A bare line separator; `generate` appends it before each computed banner line so every
   * `CodeFormatter` line starts on a new row.
   */
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL
      + "/*                                                                            */";
  /**
   * Closes the version area and opens the DESCRIPTION section, into which `generate` writes the
   * wizard's description next.
   */
  protected final String TEXT_7 = NL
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
   * Deliberately ends with `pa-Autor` and padding but no line break, so the author string appended
   * right after lands on the same define line.
   */
  protected final String TEXT_8 = NL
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
      + "/* @FILEHISTORY@                                                              */"
      + NL
      + "/******************************************************************************/"
      + NL
      + NL
      + "/* Procedure Information -----------------------------------------------------*/"
      + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Like `TEXT_8`, ends mid-line after `pa-XBasisName` so the derived base name is appended on
   * that line. The other defines carry literal `@…@` tokens or fixed values.
   */
  protected final String TEXT_9 = NL
      + "&GLOBAL-DEFINE pa-Version          @PAVERSION@"
      + NL
      + "&GLOBAL-DEFINE pa-Datum            @PADATE@"
      + NL
      + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@"
      + NL
      + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA"
      + NL
      + "&GLOBAL-DEFINE pa-ProgrammTyp      DataAccessObject"
      + NL
      + "&GLOBAL-DEFINE pa-Template         padataaccessobject.pjet"
      + NL
      + "&GLOBAL-DEFINE pa-TemplateVersion  3.00"
      + NL
      + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Remainder of the generated file: the definitions tail, preprocessor and procedure settings,
   * included library, main block and the `fillDataset` skeleton. Angle-bracket names such as
   * `<DatasetName>` and `<TableName>`, and the `...` fragments, are emitted verbatim for the
   * developer to fill in. The block ends with `&ENDIF` without a trailing separator, which
   * `generate` supplies.
   */
  protected final String TEXT_10 = NL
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
      + "{adm/template/incl/dt_dao00.df}"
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
      + "/* Datasets ------------------------------------------------------------------*/"
      + NL
      + NL
      + "{...pds}"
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
      + "{adm/method/incl/dm_dao00.lib}"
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
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + NL
      + NL
      + "/* **********************  Internal Procedures  *********************** */"
      + NL
      + NL
      + "&IF DEFINED(EXCLUDE-fillDataset) = 0 &THEN"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE fillDataset Method-Library"
      + NL + "procedure fillDataset :"
      + NL
      + "/* Description ---------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */"
      + NL
      + "/* Fill dataset                                                               */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/* Notes ---------------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/* Parameters ----------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */"
      + NL
      + "/* <DatasetName>     dataset                                                  */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/* Examples ------------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "define input-output parameter dataset for <DatasetName>."
      + NL
      + NL
      + "/* Variables -----------------------------------------------------------------*/"
      + NL
      + "/* cContentLanguage     content language                                      */"
      + NL
      + "/* cPKS                 parameter string                                      */"
      + NL
      + "/* cCompany             company                                               */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "define variable cContentLanguage as character no-undo."
      + NL
      + "define variable cPKS             as character no-undo."
      + NL
      + "define variable cCompany         as character no-undo."
      + NL
      + NL
      + "/* Buffers -------------------------------------------------------------------*/"
      + NL
      + NL
      + "define buffer b<TableName>      for <TableName>."
      + NL
      + "define buffer b<Temp-TableName> for temp-table <Temp-TableName>."
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Processing                                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* create default data records when starting the List & Label designer        */"
      + NL
      + NL
      + "if adm.method.cls.DMCSessionSvc:cGetObjectProperty"
      + NL
      + "     (dataset <DatasetName>:handle,"
      + NL
      + "      'FillMode':U) = 'LLConfig':U then"
      + NL
      + NL
      + "  adm.repos.cls.DRCDataProviderSvc:prpoInstance:generateDummyRecords"
      + NL
      + "    (dataset <DatasetName>:get-top-buffer(1))."
      + NL
      + NL
      + "else"
      + NL
      + "do:"
      + NL
      + "  "
      + NL
      + "  assign"
      + NL
      + "    cContentLanguage = adm.method.cls.DMCSessionSvc:cGetObjectProperty"
      + NL
      + "                         (dataset <DatasetName>:handle,"
      + NL
      + "                          'ContentLanguage':U)"
      + NL
      + "    cPKS             = adm.method.cls.DMCSessionSvc:cGetObjectProperty"
      + NL
      + "                         (dataset <DatasetName>:handle,"
      + NL
      + "                          'Context':U,"
      + NL
      + "                          yes)"
      + NL
      + "    cCompany         = pACConnectionSvc:prpcCompany"
      + NL
      + "    ."
      + NL
      + "    "
      + NL
      + "  /* fill variables                                                           */"
      + NL
      + NL
      + "  find {&pa_DR_DataProviderVariablesTT}"
      + NL
      + "    where {&pa_DR_DataProviderVariablesTT}.VariableName = '...':U."
      + NL
      + NL
      + "  {&pa_DR_DataProviderVariablesTT}.<DataType> = ... ."
      + NL
      + "  "
      + NL
      + "  /* collect data                                                             */"
      + NL
      + "  "
      + NL
      + "  for each b<TableName>  "
      + NL
      + "    where b<TableName>.Company = {firma/...fir cCompany}"
      + NL
      + "    no-lock:"
      + NL + "    "
      + NL
      + "    create b<Temp-TableName>."
      + NL
      + "    buffer-copy b<TableName> to b<Temp-TableName>"
      + NL + "      assign"
      + NL
      + "        b<Temp-TableName>.Company = cCompany"
      + NL
      + "        ."
      + NL
      + "               "
      + NL + "  end. /* for each */"
      + NL
      + NL
      + "end. /* else (if adm.method.cls.DMCSessionSvc:cGetObjectProperty) */ "
      + NL
      + NL
      + "end procedure. /* fillDataset */"
      + NL
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + "&ENDIF";

  /**
   * Produces the whole file as one string in a single pass. Values are read from `wizardSettings`
   * by fixed keys and interleaved with the constant blocks in a fixed order that the blocks'
   * partial lines depend on.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings)
      throws TemplateGenerationException
  {
    // Local to the call, so concurrent `generate` calls on one instance share only the immutable
    // `TEXT_n` fields.
    final StringBuffer stringBuffer = new StringBuffer();

    /* Import Variables from Map */
    String author = (String) wizardSettings.get("Author");
    // Each lookup is cast directly, so a value of the wrong type throws `ClassCastException`. A
    // missing string key leaves null, which string concatenation later renders as the text `null`.
    String description = (String) wizardSettings.get("Description");
    // `FileName` must be present: the `replace` and `endsWith` calls below dereference it and
    // would throw `NullPointerException` on null.
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    // Used only through string concatenation in the `Created` line, so its own string conversion
    // decides what appears there.
    PaVersion version = (PaVersion) wizardSettings.get("Version");

    /* Compute additional variables */
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Formats the current date as day, month and four-digit year separated by dots for the
    // `Created` banner line.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

    // Selects the leading blocks by extension. For example, `x.cls` gets none of
    // `TEXT_1`–`TEXT_3`, `x.p` or `x.w` gets all three, and `x.i` gets `TEXT_1` and `TEXT_3` but
    // not the declarations block.
    if (!fileName.endsWith(".cls"))
    {
    stringBuffer.append(TEXT_1);
    if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    // Each banner line goes through `CodeFormatter.SingleLineComment`, which wraps the text as a
    // one-line comment in the banner's style. The `TEXT_5` before it supplies the preceding line
    // break.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_5);
    // Product and module lines join code and description with ` - `. A missing value shows up as
    // `null` on either side.
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // The `Created` line combines version, today's date and author. The `TEXT_7` that follows
    // carries the literal `@PAVERSION@` placeholders for the `Current` line.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The free-text description goes through `CodeFormatter.MultiLineComment` so it can span
    // several banner rows inside the DESCRIPTION section.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);
    // Appended right after `TEXT_8`'s trailing `pa-Autor` padding, completing that define.
    // `StringBuffer.append` writes a null author as `null`.
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    // The base name is the file name with every dot replaced by an underscore. For example,
    // `order.entry.p` becomes `order_entry_p`, which completes the `pa-XBasisName` define left
    // open by `TEXT_9`.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    // Adds the final line break after `TEXT_10`'s closing `&ENDIF`, so the generated file ends
    // with a newline.
    stringBuffer.append(TEXT_5);

    // The string uses the separator chosen at construction throughout the constant blocks. Lines
    // produced by `CodeFormatter` follow that helper's own conventions.
    return stringBuffer.toString();
  }
}
