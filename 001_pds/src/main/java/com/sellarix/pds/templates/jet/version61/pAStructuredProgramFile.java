/*
 * Builds the source text of a structured ABL procedure file from the wizard settings map. It
 * follows the same pattern as the structured include generator: final template fields are built
 * from a line separator chosen at construction, and generate() stitches them together with
 * formatted header lines. The procedure variant also writes a block of &GLOBAL-DEFINE directives
 * whose author and basis-name values come from the settings. It references fixed library and
 * definition includes. The header placeholders are left for later tooling.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * SellaRix structured program file (pastructuredprogram.pjet)
 */

public class pAStructuredProgramFile implements IpaTemplateGenerator {

  /**
   * Static hand-off read only during field initialization; create() sets and clears it around
   * construction.
   */
  protected static String nl;
  /**
   * The lock keeps concurrent callers from swapping separators through the shared static. Clearing
   * nl afterwards restores the default for instances made with plain new.
   */
  public static synchronized pAStructuredProgramFile create(String lineSeparator)
  {
    nl = lineSeparator;
    pAStructuredProgramFile result = new pAStructuredProgramFile();
    nl = null;
    return result;
  }

  /**
   * Has to come before the TEXT_ fields, since initializers run top to bottom and all templates
   * embed NL. A null nl selects the system line.separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Conditionally emitted by generate for .p, .w and .cls names only.
   */
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL + "";
  /**
   * Leaves the header comment box open for the generated Name, Product and Module lines.
   */
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  /**
   * A bare line break separating each generated header line from the preceding template text.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  /**
   * The @-delimited markers stay literal in the output; nothing here replaces them.
   */
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  /**
   * Ends right after the pa-Autor define and its padding, so the author value appended next
   * becomes that directive's value.
   */
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Ends after the pa-XBasisName define, which the derived basis name completes. The version, date
   * and last-author defines keep their @ markers.
   */
  protected final String TEXT_8 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Procedure" + NL + "&GLOBAL-DEFINE pa-Template         pastructuredprogram.pjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Includes fixed definition and method library files and marks the procedure as code-only in the
   * settings comment.
   */
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Parameters ----------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_pro00.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + "&Scoped-define DB-AWARE no" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure " + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: CODE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Procedure ASSIGN" + NL + "         HEIGHT             = 6.95" + NL + "         WIDTH              = 50.4." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL + "/* ************************* Included-Libraries *********************** */" + NL + NL + "{adm/method/incl/dm_pro00.lib}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "" + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

	/**
	 * Emits the same header sequence as the include variant, then inserts the raw author between
	 * TEXT_7 and TEXT_8 and the basis name between TEXT_8 and TEXT_9. Each insertion completes a
	 * define line that the preceding template left open.
	 */
	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		final StringBuffer stringBuffer = new StringBuffer();
		// Casts fail with ClassCastException on values of the wrong type. Null strings become
		// "null" when concatenated or appended, but a null FileName fails at replace.
		final String author = (String)wizardSettings.get("Author");
		final String description = (String)wizardSettings.get("Description");
		final String fileName = (String)wizardSettings.get("FileName");
		final String product = (String)wizardSettings.get("Product");
		final String productDesc = (String)wizardSettings.get("ProductDescription");
		final String module = (String)wizardSettings.get("Module");
		final String moduleDesc = (String)wizardSettings.get("ModuleDescription");
		final PaVersion version = (PaVersion)wizardSettings.get("Version");
		// Dots become underscores, so "report.p" gives "report_p" as the basis name.
		final String xbasename = fileName.replace(".","_");

	    // A single timestamp per call keeps the Created date consistent.
	    Date date = new Date();
	    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	    // Zero-padded day and month, four-digit year, dot-separated.
	    SimpleDateFormat todayFormat = new SimpleDateFormat("dd.MM.yyyy");

    stringBuffer.append(TEXT_1);
    
	// Case-sensitive suffix check: "main.w" and "Order.cls" get the declarations block, while
	// "util.i" does not.
	if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")){
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // The version is rendered through its toString result, with "null" when absent.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + todayFormat.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // The description uses the multi-line formatter, so it may span several comment lines.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // Written unformatted, unlike the header's Created line, so it becomes the literal value of
    // the pa-Autor define; a null author writes "null".
    stringBuffer.append(author);
    stringBuffer.append(TEXT_8);
    // Supplies the value of the pa-XBasisName define opened at the end of TEXT_8.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_9);
    // Adds the final line break after the closing ANALYZE-RESUME.
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }

}
