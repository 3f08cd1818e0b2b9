/*
 * Builds the text of a new structured include source file from a map of wizard settings. generate
 * reads the settings and picks the opening blocks by file extension. It then appends fixed
 * template blocks, interleaved with per-file header lines from CodeFormatter, and ends with a
 * definitions block whose main block refers to names derived from the file's base name. Every
 * fixed block is an instance field built once at construction from NL, so the line separator
 * chosen through create is fixed in every block of that instance.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAStructuredIncludeFile implements IpaTemplateGenerator {

	/**
	 * Static slot read only while an instance's field initializers run; it is non-null only inside
	 * create, between the assignment and the reset.
	 */
	protected static String sharedLineSeparator;

	/**
	 * Synchronized so two concurrent calls cannot overwrite each other's separator before their
	 * constructors have read it. Passing null gives the same result as a plain constructor: NL
	 * falls back to the system line separator.
	 */
	public static synchronized pAStructuredIncludeFile create(String lineSeparator) {
		// the separator is handed to the instance initializers through the static field
		sharedLineSeparator = lineSeparator;
		pAStructuredIncludeFile result = new pAStructuredIncludeFile();
		// Resetting to null makes later direct constructions use the system separator instead of
		// inheriting the last separator passed here.
		sharedLineSeparator = null;
		return result;
	}

	/**
	 * Must stay declared before the other string fields. Instance initializers run in textual
	 * order, so a block declared above NL would concatenate a null and contain the text "null"
	 * where line breaks belong.
	 */
	public final String NL = (sharedLineSeparator == null ? System.getProperties().getProperty("line.separator")
			: sharedLineSeparator);

	/**
	 * Emitted first for every non-class file. Each block below begins or ends with NL, so adjacent
	 * blocks join on line boundaries.
	 */
	protected final String versionHeader = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME"
			+ NL;

	protected final String declarationsBlock = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS "
			+ "V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL
			+ NL;

	/**
	 * Ends by opening a definitions code block that stays open here; its end marker and resume
	 * line come later inside includeDefinitions, so the two texts have to be changed together.
	 */
	protected final String updateInfoBlock = NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"
			+ NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;

	protected final String copyrightHeader = "/******************************************************************************/"
			+ NL
			+ "/* @COPYRIGHT@                                                                */"
			+ NL
			+ "/* Project: sellaRix                                                          */" + NL
			+ "/*                                                                            */";

	protected final String lineBreak = NL;

	protected final String blankCommentLine = NL
			+ "/*                                                                            */";

	/**
	 * The @...@ tokens are written verbatim; generate performs no substitution on them.
	 */
	protected final String descriptionHeader = NL
			+ "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
			+ "/*                                                                            */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* DESCRIPTION                                                                */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/*                                                                            */";

	/**
	 * Ends without a line break: generate appends the base name directly after it so that it
	 * becomes the value of this define, and includeDefinitions then starts with NL to close that
	 * line.
	 */
	protected final String parametersHeader = NL
			+ "/*                                                                            */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* PARAMETERS                                                                 */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* Name                      Description                                      */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/*                                                                            */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* HISTORY                                                                    */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* @FILEHISTORY@                                                              */" + NL
			+ "/******************************************************************************/" + NL + NL
			+ "/* Procedure Information -----------------------------------------------------*/"
			+ NL + NL + "&SCOPED-DEFINE pa-XInclBasisName    ";

	/**
	 * Covers everything after the base-name define through the end of the main block. The two
	 * conditional blocks emit preprocessor checks that stop compilation with a message when the
	 * placeholder parameter is not defined. The main block then references five names built from
	 * the base-name define written just before this text.
	 */
	protected final String includeDefinitions =

			NL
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

					+ "/* Check mandatory include parameters here                                    */"
					+ NL

					+ NL

					+ "&IF DEFINED(ipp...) <> 2 &THEN"
					+ NL

					+ NL

					+ "  &MESSAGE Include Parameter ipp... undefined when using include %%ProgramName"
					+ NL + "  forced_compile_error" + NL

					+ NL

					+ "&ENDIF" + NL

					+ NL

					+ "&IF DEFINED(ipp...) <> 2 &THEN"
					+ NL

					+ NL

					+ "  &MESSAGE Include Parameter ipp... undefined when using include %%ProgramName"
					+ NL + "  forced_compile_error" + NL

					+ NL

					+ "&ENDIF"
					+ NL

					+ NL

					+ "/* Globals -------------------------------------------------------------------*/"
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

					+ NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME"
					+ NL

					+ NL

					+ NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL

					+ NL

					+ "/* ********************  Preprocessor Definitions  ******************** */"
					+ NL

					+ NL

					+ NL

					+ NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL
					+ "&ANALYZE-RESUME" + NL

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
					+ "   Type: Include"
					+ NL
					+ "   Allow:"
					+ NL
					+ "   Frames: 0"
					+ NL
					+ "   Add Fields to: Neither"
					+ NL
					+ "   Other Settings: INCLUDE-ONLY"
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
					+ "  CREATE WINDOW Include ASSIGN"
					+ NL
					+ "         HEIGHT             = 8.1"
					+ NL
					+ "         WIDTH              = 55.2."
					+ NL
					+ "/* END WINDOW DEFINITION */"
					+ NL
					+ "                                                                        */"
					+ NL + "&ANALYZE-RESUME" + NL

					+ NL

					+ NL

					+ NL

					+ NL

					+ NL

					+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" + NL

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

					+ "{&{&PA-XINCLBASISNAME}_CX}"
					+ NL

					+ "{&{&PA-XINCLBASISNAME}_UX}"
					+ NL

					+ "{&{&PA-XINCLBASISNAME}_QX}"
					+ NL

					+ "{&{&PA-XINCLBASISNAME}_XX}"
					+ NL

					+ "{&{&PA-XINCLBASISNAME}_YX}"
					+ NL

					+ NL

					+ NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		StringBuffer stringBuffer = new StringBuffer();
		// Each value is cast without a check, so a value of another type throws
		// ClassCastException. A missing key yields null, which string concatenation and append
		// render as the text "null".
		String author = (String) wizardSettings.get("Author");
		String description = (String) wizardSettings.get("Description");
		String fileName = (String) wizardSettings.get("FileName");
		String product = (String) wizardSettings.get("Product");
		String productDesc = (String) wizardSettings.get("ProductDescription");
		String module = (String) wizardSettings.get("Module");
		String moduleDesc = (String) wizardSettings.get("ModuleDescription");
		PaVersion version = (PaVersion) wizardSettings.get("Version");
		// fileName must be non-null here. Every dot is replaced, not only the last: "util.calc.i"
		// becomes "util_calc_i", which is later written as the value of the base-name define.
		String xbasename = fileName.replace(".", "_");
		Date date = new Date();
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		// Pattern is day.month.four-digit year, formatted from the current time in the default
		// time zone.
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

		if (fileName.endsWith(".cls")) {
			// dont place the opening blocs for a class File
		} else {
			stringBuffer.append(versionHeader);
			if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
				stringBuffer.append(declarationsBlock);
			}
			stringBuffer.append(updateInfoBlock);
		}
		stringBuffer.append(copyrightHeader);
		stringBuffer.append(lineBreak);
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
		stringBuffer.append(lineBreak);
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
		stringBuffer.append(lineBreak);
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
		// blankCommentLine begins with NL, so it ends the module line before adding the empty
		// comment row.
		stringBuffer.append(blankCommentLine);
		stringBuffer.append(lineBreak);
		// version is rendered through its toString, followed by the formatted current date and the
		// author.
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/"
				+ author));
		stringBuffer.append(descriptionHeader);
		stringBuffer.append(lineBreak);

		// The description is passed through CodeFormatter.MultiLineComment and lands in the
		// DESCRIPTION section opened by descriptionHeader.
		stringBuffer.append(CodeFormatter.MultiLineComment(description));

		stringBuffer.append(parametersHeader);

		// Must come immediately after parametersHeader and before includeDefinitions: it completes
		// the open define line, and includeDefinitions' leading NL terminates it.
		stringBuffer.append(xbasename);
		stringBuffer.append(includeDefinitions);
		// Final separator ends the output after the last resume line.
		stringBuffer.append(lineBreak);
		return stringBuffer.toString();
	}
}
