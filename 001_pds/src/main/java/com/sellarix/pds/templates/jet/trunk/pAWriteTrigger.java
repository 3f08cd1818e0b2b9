/*
 * Builds the source text of an OpenEdge ABL WRITE trigger procedure from wizard settings by
 * concatenating fixed text constants with values read from the settings map. The static create
 * factory fixes the line separator that every instance text constant embeds. generate then appends
 * those constants in a fixed order, inserting file name, product, module, author, description and
 * table name between them. Optional sections depend on the file extension and on the string flags
 * "hasCompany", "ChangeLogGerman", "ChangeLogEnglish" and "ChangeLogDateTime", each compared with
 * "true". The @...@ tokens are written out literally and nothing here replaces them.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAWriteTrigger implements IpaTemplateGenerator {

  /**
   * Hand-off slot read only by the NL initializer during construction; create sets it just before
   * calling new and clears it right after, so it is non-null only while create runs.
   */
  protected static String nl;

  /**
   * Synchronized because the separator travels through the shared static nl, and without the lock
   * two concurrent calls could each build an instance with the other's separator. Passing null, or
   * constructing with new directly, yields the platform line.separator.
   */
  public static synchronized pAWriteTrigger create(String lineSeparator) {
    nl = lineSeparator;
    pAWriteTrigger result = new pAWriteTrigger();
    nl = null;
    return result;
  }

  /**
   * Declared before every TEXT_ field, whose initializers read it; Java runs instance initializers
   * in textual order, so each constant embeds the separator chosen here.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  /**
   * Opening UIB version marker, emitted only for file names not ending in ".cls".
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL
      + "&ANALYZE-RESUME" + NL;
  /**
   * Custom-declarations code block, added only for ".p" and ".w" files.
   */
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
      + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL
      + NL;
  /**
   * Update-information block and the opener of the definitions block, also skipped for ".cls"
   * files.
   */
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"
      + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL
      + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL
      + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure"
      + NL;
  /**
   * Start of the boxed header comment; generate follows it with the Name, Product and Module
   * lines.
   */
  protected final String TEXT_4 = "/******************************************************************************/"
      + NL
      + "/* @COPYRIGHT@                                                                */"
      + NL
      + "/* Project: sellaRix                                                          */"
      + NL
      + "/*                                                                            */";
  /**
   * Bare line break written before each formatted header line and once more at the very end of the
   * output.
   */
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* DESCRIPTION                                                                */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */";
  protected final String TEXT_8 = NL + "/*                                                                            */"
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
      + "/******************************************************************************/";
  /**
   * TEXT_9, the table name, TEXT_10, the table name again and TEXT_11 form the trigger header;
   * with table "Customer" it reads "trigger procedure for write of Customer old buffer
   * old_Customer." followed by the pa-Autor define.
   */
  protected final String TEXT_9 = NL + NL + "trigger procedure for write of ";
  protected final String TEXT_10 = " old buffer old_";
  protected final String TEXT_11 = "." + NL + NL
      + "/* Procedure information                                                      */" + NL
      + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Written after the author value; it ends with the pa-XBasisName define, whose value xbasename
   * is appended next.
   */
  protected final String TEXT_12 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
      + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
      + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
      + "&GLOBAL-DEFINE pa-ProgrammTyp      Trigger" + NL
      + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Ends with the pa-TriggerTabelle define, which the table name completes.
   */
  protected final String TEXT_13 = NL
      + NL
      + "/* Type specific global definitions (prior to parameter definition!) ---------*/"
      + NL + NL + "&GLOBAL-DEFINE pa-TriggerFunktion  WRITE" + NL
      + "&GLOBAL-DEFINE pa-TriggerTabelle   ";
  /**
   * Fixed body running from the globals include through procedure settings, window definition and
   * included library to the integrity-check heading of the main block.
   */
  protected final String TEXT_14 = NL + NL
      + "/* Globals -------------------------------------------------------------------*/"
      + NL + NL + "{adm/template/incl/dt_trg10.df}" + NL + NL
      + "/* SCOPEDs  ------------------------------------------------------------------*/"
      + NL + NL
      + "/* Variables -----------------------------------------------------------------*/" + NL
      + "/*----------------------------------------------------------------------------*/" + NL + NL
      + "/* Buffers -------------------------------------------------------------------*/" + NL
      + NL + NL
      + "/* _UIB-CODE-BLOCK-END */" + NL
      + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL
      + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL
      + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME" + NL + NL + NL
      + "/* *********************** Procedure Settings ************************ */" + NL + NL
      + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL
      + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure" + NL + "   Allow:" + NL
      + "   Frames: 0" + NL
      + "   Add Fields to: Neither"
      + NL
      + "   Other Settings: CODE-ONLY"
      + NL
      + " */"
      + NL
      + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS"
      + NL
      + NL
      + "/* *************************  Create Window  ************************** */" + NL + NL
      + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL
      + "/* DESIGN Window definition (used by the UIB)" + NL
      + "  CREATE WINDOW Procedure ASSIGN" + NL
      + "         HEIGHT             = 10" + NL
      + "         WIDTH              = 50."
      + NL
      + "/* END WINDOW DEFINITION */"
      + NL
      + "                                                                        */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure"
      + NL
      + "/* ************************* Included-Libraries *********************** */"
      + NL
      + NL
      + "{adm/method/incl/dm_trg00.lib}"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure"
      + NL
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* Processing                                                                 */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Common pre-processing                                                      */"
      + NL
      + NL + "{adm/template/incl/dt_trg10.if}" + NL + NL
      + "/* Check integrity                                                            */"
      + NL;
  /**
   * Company-check loop prefix; generate appends the table name, TEXT_16, the "CompanyInclude"
   * value, the company comparison and TEXT_18 to complete the for each statement.
   */
  protected final String TEXT_15 = NL + "/* checks covering other companies                                            */"
      + NL
      + NL
      + "for each S_Firma"
      + NL
      + "  fields (Firma)"
      + NL
      + "  where S_Firma.Firma begins ";
  /**
   * Closes the begins operand with ".Firma" and opens the curly-brace include reference whose name
   * comes from "CompanyInclude".
   */
  protected final String TEXT_16 = ".Firma" + NL + "    and {firma/";
  protected final String TEXT_17 = " S_Firma.Firma} = ";
  /**
   * Final ".Firma" comparison operand, the no-lock option and an empty loop body closed by end.
   */
  protected final String TEXT_18 = ".Firma" + NL + "  no-lock" + NL
      + "  on error undo, throw:" + NL + NL + "end."
      + NL;
  protected final String TEXT_19 = NL + NL
      + "/* Processing                                                                 */"
      + NL;
  /**
   * Same loop prefix as TEXT_15 under a different heading; generate completes it with the same
   * pieces.
   */
  protected final String TEXT_20 = NL + NL + "/* Processing covering other companies                                        */"
      + NL
      + NL
      + "for each S_Firma"
      + NL
      + "  fields (Firma)"
      + NL
      + "  where S_Firma.Firma begins ";
  protected final String TEXT_21 = NL + NL + "/* address usage within other modules                                         */"
      + NL;
  /**
   * German change-log include call with no arguments.
   */
  protected final String TEXT_22 = NL + NL + "/* set creation/update information                                            */"
      + NL
      + NL
      + "{adm/template/incl/dt_trg01.if"
      + NL + "}"
      + NL;
  /**
   * English change-log include with the DATETIMEFIELDS argument, chosen when "ChangeLogDateTime"
   * is "true".
   */
  protected final String TEXT_23 = NL + "/* set creation/update information                                            */"
      + NL
      + NL
      + "{adm/template/incl/dt_trg01.if"
      + NL
      + "  &DATETIMEFIELDS = \"yes\""
      + NL
      + "}";
  /**
   * English change-log include with the ENGLISHFIELDNAMES argument, the alternative to TEXT_23.
   */
  protected final String TEXT_24 = NL + NL + "{adm/template/incl/dt_trg01.if"
      + NL
      + "  &ENGLISHFIELDNAMES = \"yes\""
      + NL
      + "}";
  /**
   * Closing part of the main block with the post-processing include; generate appends one more
   * line break after it.
   */
  protected final String TEXT_25 = NL
      + "/* Common post-processing                                                     */"
      + NL
      + NL
      + "{adm/template/incl/dt_trg20.if}"
      + NL
      + NL
      + "/* Cleanup with optional \"finally\"-Block                                      */"
      + NL
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL + "&ANALYZE-RESUME";

  /**
   * Returns the whole trigger source as one string. The map must hold "FileName" and the four flag
   * keys, because those values are dereferenced; other string values are appended as given, and a
   * missing one shows up as the text "null".
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
    StringBuffer stringBuffer = new StringBuffer();

    final String author = (String) wizardSettings.get("Author");
    final String description = (String) wizardSettings.get("Description");
    final String fileName = (String) wizardSettings.get("FileName");
    final String product = (String) wizardSettings.get("Product");
    final String productDesc = (String) wizardSettings.get("ProductDescription");
    final String module = (String) wizardSettings.get("Module");
    final String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    final PaVersion version = (PaVersion) wizardSettings.get("Version");
    // Each dot becomes an underscore, so "wr_cust.p" yields "wr_cust_p", which becomes the
    // pa-XBasisName value.
    final String xbasename = fileName.replace(".", "_");

    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Only this formatter is applied, on the Created line, giving day, month and four-digit year
    // separated by dots.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");


    // UIB header blocks are only written for non-class files
    if (!fileName.endsWith(".cls")) {
      stringBuffer.append(TEXT_1);
      // Inside the non-class branch, ".p" and ".w" files also get TEXT_2. For example "a.p" gets
      // TEXT_1, TEXT_2 and TEXT_3, "a.i" gets TEXT_1 and TEXT_3, and "a.cls" gets none of them.
      if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
        stringBuffer.append(TEXT_2);
      }
      stringBuffer.append(TEXT_3);
    }

    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    // Each header entry is built by CodeFormatter.SingleLineComment and preceded by a TEXT_5 line
    // break, filling the box opened by TEXT_4.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - "
        + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - "
        + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // The version enters through its string form, followed by the formatted current date and the
    // author.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of "
        + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The free-text description goes through CodeFormatter.MultiLineComment, unlike the
    // single-line header entries.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);

    String TableName = (String) wizardSettings.get("TableName");

    stringBuffer.append(TEXT_9);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_14);

    // The company loop is emitted only when "hasCompany" equals "true"; the comparison text that
    // TEXT_17 also holds is appended here as a literal.
    if (wizardSettings.get("hasCompany").equals("true")) {
      stringBuffer.append(TEXT_15);
      stringBuffer.append(TableName);
      stringBuffer.append(TEXT_16);
      stringBuffer.append(wizardSettings.get("CompanyInclude"));
      stringBuffer.append(" S_Firma.Firma} = ");
      stringBuffer.append(TableName);
      stringBuffer.append(TEXT_18);
    }
    stringBuffer.append(TEXT_19);

    // The same flag is checked again so the processing section gets its own company loop after the
    // TEXT_19 heading; both loops appear or neither does.
    if (wizardSettings.get("hasCompany").equals("true")) {
      stringBuffer.append(TEXT_20);
      stringBuffer.append(TableName);
      stringBuffer.append(TEXT_16);
      stringBuffer.append(wizardSettings.get("CompanyInclude"));
      stringBuffer.append(" S_Firma.Firma} = ");
      stringBuffer.append(TableName);
      stringBuffer.append(TEXT_18);
    }
    stringBuffer.append(TEXT_21);

    // The German and English change-log settings are independent, so both include calls can
    // appear, German first.
    if (wizardSettings.get("ChangeLogGerman").equals("true")) {
      stringBuffer.append(TEXT_22);
    }

    if (wizardSettings.get("ChangeLogEnglish").equals("true")) {
      // Consulted only when "ChangeLogEnglish" is "true"; it selects TEXT_23 over TEXT_24.
      if (wizardSettings.get("ChangeLogDateTime").equals("true")) {
        stringBuffer.append(TEXT_23);
      } else {
        stringBuffer.append(TEXT_24);
      }
    }

    stringBuffer.append(TEXT_25);
    stringBuffer.append(TEXT_5);

    return stringBuffer.toString();
  }
}
