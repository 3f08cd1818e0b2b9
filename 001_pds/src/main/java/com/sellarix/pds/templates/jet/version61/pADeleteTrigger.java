/*
 * Generates the source text of an ABL delete trigger for one table from a map of wizard settings.
 * A generator is obtained through create, which fixes the line separator that every TEXT_ fragment
 * is built from when the instance is constructed. generate then appends those fixed fragments in
 * order, splicing setting values in between them. The output runs from the UIB section markers,
 * through a banner header with name, product, module, creation and description lines, to the
 * trigger statement with its global defines. It ends with a main block whose company loops and
 * language-record deletion appear only when the matching settings hold the string "true".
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
 * Each instance holds only its immutable text fragments, and generate works on a local buffer, so
 * one instance can produce any number of files.
 */
public class pADeleteTrigger implements IpaTemplateGenerator {

	/**
	 * Create an instance of the generator. The newline character sequence is passed as parameter. If null, the default one is taken
	 * from the system's line.separator property
	 * 
	 * @param lineSeparator
	 *            The newline character sequence used in the generated contents. Use \n for project settings driven styles.
	 * @return the new generator instance
	 */
	public static synchronized pADeleteTrigger create(String lineSeparator) {
		// The separator reaches the NL initializer through the static nl field, which is set, read
		// during construction and cleared again. Synchronizing keeps concurrent create calls from
		// seeing each other's value, and clearing it lets instances built with the public
		// constructor fall back to line.separator.
		nl = lineSeparator;
		pADeleteTrigger result = new pADeleteTrigger();
		nl = null;
		return result;
	}

	protected static String nl;

	/**
	 * Called directly, nl is normally null here, so NL becomes the system line separator.
	 */
	public pADeleteTrigger() {
	}

	/**
	 * NL is declared ahead of every TEXT_ field because instance initializers run in textual
	 * order. Each fragment therefore embeds the separator chosen at construction: create("\n")
	 * yields fragments with bare line feeds on every platform.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
	/**
	 * The declarations block is emitted only for .p, .w and .cls file names, and it sets
	 * routine-level error handling to undo, throw.
	 */
	protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw."
			+ NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
	/**
	 * This fragment ends inside the banner with no trailing line break, so generate must append
	 * TEXT_4 before each banner line it adds.
	 */
	protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
			+ "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL
			+ "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL
			+ "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
	/**
	 * TEXT_4 is the bare separator, used as the line break between generated banner lines and at
	 * the very end of the output.
	 */
	protected final String TEXT_4 = NL;
	protected final String TEXT_5 = NL + "/*                                                                            */";
	protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
			+ "/*                                                                            */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* DESCRIPTION                                                                */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/*                                                                            */";
	protected final String TEXT_7 = NL + "/*                                                                            */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* PARAMETERS                                                                 */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* Name                      Description                                      */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/*                                                                            */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* HISTORY                                                                    */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/";
	/**
	 * TEXT_8 to TEXT_11 surround values. The table name follows TEXT_8, the author follows TEXT_9,
	 * the underscored file name follows TEXT_10, and the table name follows TEXT_11 again as
	 * pa-TriggerTabelle.
	 */
	protected final String TEXT_8 = NL + NL + "trigger procedure for delete of ";
	protected final String TEXT_9 = "." + NL + NL + "/* Procedure information                                                      */" + NL + NL
			+ "&GLOBAL-DEFINE pa-Autor            ";
	protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
			+ "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
			+ "&GLOBAL-DEFINE pa-ProgrammTyp      Trigger" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
	protected final String TEXT_11 = NL
			+ NL
			+ "/* Type specific global definitions (prior to parameter definition!) ---------*/"
			+ NL
			+ NL
			+ "&GLOBAL-DEFINE pa-TriggerFunktion  DELETE"
			+ NL
			+ "&GLOBAL-DEFINE pa-TriggerTabelle   ";
	/**
	 * This fragment closes the definitions section and emits the fixed preprocessor, settings,
	 * window and library sections. It then opens the main block up to the common pre-processing
	 * include, so everything generate appends afterwards lands inside that main block.
	 */
	protected final String TEXT_12 = NL
			+ NL
			+ "/* Globals -------------------------------------------------------------------*/"
			+ NL
			+ NL
			+ "{adm/template/incl/dt_trg10.df}"
			+ NL
			+ NL
			+ "/* SCOPEDs  ------------------------------------------------------------------*/"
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
			+ NL
			+ "/* _UIB-PREPROCESSOR-BLOCK-END */"
			+ NL
			+ "&ANALYZE-RESUME"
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
			+ "   Type: Procedure"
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
			+ "         HEIGHT             = 10"
			+ NL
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
			+ NL + NL + "{adm/template/incl/dt_trg10.if}" + NL;
	/**
	 * TEXT_13 to TEXT_16 form a company loop around the table name and company include. The second
	 * loop swaps TEXT_18 in for TEXT_13 and reuses TEXT_14 to TEXT_16 unchanged.
	 */
	protected final String TEXT_13 = NL
			+ "/* checks covering other companies                                            */"
			+ NL + NL + "for each S_Firma fields (Firma)" + NL + "  where S_Firma.Firma begins ";
	protected final String TEXT_14 = ".Firma" + NL + "    and {firma/";
	protected final String TEXT_15 = " S_Firma.Firma} = ";
	protected final String TEXT_16 = ".Firma"
			+ NL
			+ "  no-lock"
			+ NL
			+ "  on error undo, throw:"
			+ NL
			+ NL + "end.";
	protected final String TEXT_17 = NL
			+ NL
			+ "/* Deletions                                                                  */"
			+ NL;
	protected final String TEXT_18 = NL
			+ "/* Processing covering other companies                                        */"
			+ NL + NL + "for each S_Firma fields (Firma)" + NL + "  where S_Firma.Firma begins ";
	protected final String TEXT_19 = NL
			+ NL
			+ "/* address usage within other modules                                         */"
			+ NL + NL + "/* Internal deletions                                                         */" + NL;
	protected final String TEXT_20 = NL + "/* delete language records                                                    */" + NL + NL + "for each ";
	protected final String TEXT_21 = "Spr of ";
	protected final String TEXT_22 = NL + "  exclusive-lock" + NL + "  on error undo, throw:" + NL + "  delete ";
	protected final String TEXT_23 = "Spr." + NL + "end.";
	/**
	 * This fragment closes the main block opened by TEXT_12 after the common post-processing
	 * include.
	 */
	protected final String TEXT_24 = NL + NL + "/* Common post-processing                                                     */" + NL + NL
			+ "{adm/template/incl/dt_trg20.if}" + NL + NL + "/* Cleanup with optional \"finally\"-Block                                      */" + NL + NL
			+ NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

	/**
	 * Every setting is read by key and cast, so a value of another type throws ClassCastException.
	 * A missing FileName makes the replace and endsWith calls throw NullPointerException, while
	 * other missing strings that are concatenated or appended show up as the text null.
	 */
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		final StringBuffer stringBuffer = new StringBuffer();
		String author = (String) wizardSettings.get("Author");
		String description = (String) wizardSettings.get("Description");
		String fileName = (String) wizardSettings.get("FileName");
		String product = (String) wizardSettings.get("Product");
		String productDesc = (String) wizardSettings.get("ProductDescription");
		String module = (String) wizardSettings.get("Module");
		String moduleDesc = (String) wizardSettings.get("ModuleDescription");
		PaVersion version = (PaVersion) wizardSettings.get("Version");

		// Every dot is replaced, so "cust.del.t" becomes "cust_del_t", which is written as
		// pa-XBasisName.
		String xbasename = fileName.replace(".", "_");
		// Only one timestamp is taken per call. todayFormat renders it as day, month and
		// four-digit year separated by dots for the Created line.
		Date date = new Date();
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat todayFormat = new SimpleDateFormat("dd.MM.yyyy");

		stringBuffer.append(TEXT_1);
		// declarations block only for procedures, windows and classes
		if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {
			// A name such as "cust.t" skips this block while "cust.p" gets it. endsWith is
			// case-sensitive, so "CUST.P" skips it too.
			stringBuffer.append(TEXT_2);
		}
		stringBuffer.append(TEXT_3);
		// TEXT_3 ends without a line break, so TEXT_4 starts each added comment line. TEXT_5 also
		// ends without one, which is why another TEXT_4 precedes the Created line.
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
		stringBuffer.append(TEXT_5);
		stringBuffer.append(TEXT_4);
		// version is concatenated through its toString, so a missing Version appears as null.
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + todayFormat.format(date) + "/" + author));
		stringBuffer.append(TEXT_6);
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.MultiLineComment(description));
		stringBuffer.append(TEXT_7);

		// TableName is read only here. If absent, append writes null into the trigger statement,
		// the defines and every loop below.
		String TableName = (String) wizardSettings.get("TableName");

		stringBuffer.append(TEXT_8);
		stringBuffer.append(TableName);
		stringBuffer.append(TEXT_9);
		stringBuffer.append(author);
		stringBuffer.append(TEXT_10);
		stringBuffer.append(xbasename);
		stringBuffer.append(TEXT_11);
		stringBuffer.append(TableName);
		stringBuffer.append(TEXT_12);

		// The hasCompany key must be present, because a missing key throws NullPointerException
		// here. Only the String "true" matches, so a Boolean.TRUE value leaves both company loops
		// out.
		if (wizardSettings.get("hasCompany").equals("true")) {
			// With TableName Kunde and CompanyInclude inc, this emits: for each S_Firma fields
			// (Firma) where S_Firma.Firma begins Kunde.Firma and {firma/inc S_Firma.Firma} =
			// Kunde.Firma no-lock on error undo, throw: end.
			stringBuffer.append(TEXT_13);
			stringBuffer.append(TableName);
			stringBuffer.append(TEXT_14);
			stringBuffer.append(wizardSettings.get("CompanyInclude"));
			stringBuffer.append(TEXT_15);
			stringBuffer.append(TableName);
			stringBuffer.append(TEXT_16);
		}

		stringBuffer.append(TEXT_17);

		// Same test and same loop as above, placed after the Deletions heading and differing only
		// in the heading comment.
		if (wizardSettings.get("hasCompany").equals("true")) {
			stringBuffer.append(TEXT_18);
			stringBuffer.append(TableName);
			stringBuffer.append(TEXT_14);
			stringBuffer.append(wizardSettings.get("CompanyInclude"));
			stringBuffer.append(TEXT_15);
			stringBuffer.append(TableName);
			stringBuffer.append(TEXT_16);
		}

		stringBuffer.append(TEXT_19);

		// hasClassicLngTable follows the same presence and "true" rule. For TableName Kunde, it
		// emits for each KundeSpr of Kunde exclusive-lock, deleting each KundeSpr record inside
		// the loop.
		if (wizardSettings.get("hasClassicLngTable").equals("true")) {
			stringBuffer.append(TEXT_20);
			stringBuffer.append(TableName);
			stringBuffer.append(TEXT_21);
			stringBuffer.append(TableName);
			stringBuffer.append(TEXT_22);
			stringBuffer.append(TableName);
			stringBuffer.append(TEXT_23);
		}

		stringBuffer.append(TEXT_24);
		// This final separator makes the output end with a line break after the closing
		// &ANALYZE-RESUME.
		stringBuffer.append(TEXT_4);
		return stringBuffer.toString();
	}
}
