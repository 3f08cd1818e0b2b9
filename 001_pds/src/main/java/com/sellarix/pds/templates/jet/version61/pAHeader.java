/*
 * Generates only the banner header of an ABL source file from wizard settings: UIB version
 * markers, an optional declarations block, and the definitions-section banner with name, product,
 * module, creation and description lines. It uses the same construction pattern as the
 * delete-trigger generator, with create fixing the line separator into every TEXT_ fragment. The
 * header part of generate matches that generator step for step. The output stops after the history
 * banner, leaving the definitions section opened by TEXT_3 unclosed and with no trailing line
 * break.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAHeader implements IpaTemplateGenerator {

	/**
	 * Create an instance of the generator. The newline character sequence is passed as parameter. If null, the default one is taken
	 * from the system's line.separator property
	 * 
	 * @param lineSeparator
	 *            The newline character sequence used in the generated contents. Use \n for project settings driven styles.
	 * @return the new generator instance
	 */
	public static synchronized pAHeader create(String lineSeparator) {
		// The static nl hand-off works only because create is synchronized and clears the field
		// after construction; the public constructor sees null and uses line.separator.
		nl = lineSeparator;
		pAHeader result = new pAHeader();
		nl = null;
		return result;
	}

	protected static String nl;

	public pAHeader() {
	}

	/**
	 * NL must precede the TEXT_ fields, which are built from it in declaration order when the
	 * instance is constructed.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
	protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw."
			+ NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
	protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
			+ "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL
			+ "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL
			+ "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
	protected final String TEXT_4 = NL;
	protected final String TEXT_5 = NL + "/*                                                                            */";
	/**
	 * The @ tokens in these fragments are emitted literally; nothing in generate substitutes them.
	 */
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
	 * Settings are cast by key, and FileName must be present since replace and endsWith are called
	 * on it. Other absent strings concatenated into the banner show up as null.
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
		String xbasename = fileName.replace(".", "_");
		Date date = new Date();
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		// Applied to the single Date taken per call, giving day, month and four-digit year
		// separated by dots.
		SimpleDateFormat todayFormat = new SimpleDateFormat("dd.MM.yyyy");

		stringBuffer.append(TEXT_1);
		// declarations block only for procedures, windows and classes
		if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {
			// For example, "orders.i" skips the declarations block and "orders.w" includes it.
			stringBuffer.append(TEXT_2);
		}
		stringBuffer.append(TEXT_3);
		// TEXT_3 ends mid-banner without a line break, so TEXT_4 starts each generated comment
		// line.
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
		stringBuffer.append(TEXT_5);
		// TEXT_5 also ends without a line break, hence the extra TEXT_4 before the Created line.
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + todayFormat.format(date) + "/" + author));
		stringBuffer.append(TEXT_6);
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CodeFormatter.MultiLineComment(description));
		stringBuffer.append(TEXT_7);
		// Unlike the delete-trigger generator, no final TEXT_4 is appended, so the result ends
		// directly after the closing banner line.
		return stringBuffer.toString();
	}
}
