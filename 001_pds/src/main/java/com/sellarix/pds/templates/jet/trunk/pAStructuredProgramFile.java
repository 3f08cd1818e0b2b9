/*
 * Produces the source text of a new structured procedure file from wizard settings. It uses the
 * same header layout as the include-file generator but ends in procedure definitions. generate
 * chooses the opening blocks by extension and writes header comment lines through CodeFormatter.
 * It then splices the author and the dot-free base name into two open-ended global define lines
 * before appending the fixed definitions, included library and empty main block. Each fixed block
 * is an instance field built at construction from NL, so create fixes the separator for the
 * instance's lifetime.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAStructuredProgramFile implements IpaTemplateGenerator {

	/**
	 * Non-null only within create; read once by the NL initializer of the instance being built.
	 */
	protected static String sharedLineSeparator;
	/**
	 * Synchronized so a concurrent create cannot replace the separator before this constructor
	 * reads it. The reset afterwards keeps a plain new on the system separator. A null argument
	 * behaves like a plain new.
	 */
	public static synchronized pAStructuredProgramFile create(String lineSeparator) {
		// the separator is handed to the instance initializers through the static field
		sharedLineSeparator = lineSeparator;
		pAStructuredProgramFile result = new pAStructuredProgramFile();
		sharedLineSeparator = null;
		return result;
	}

	/**
	 * Has to precede every block field: initializers run top to bottom, and a block declared
	 * earlier would see NL as null and contain "null" instead of line breaks.
	 */
	public final String NL = (sharedLineSeparator == null ? System.getProperties().getProperty("line.separator")
			: sharedLineSeparator);
	
	protected final String versionHeader = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME"
			+ NL;

	protected final String declarationsBlock = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS "
			+ "V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL
			+ NL;

	/**
	 * Leaves a definitions code block open; the end marker and resume line that close it sit
	 * inside programDefinitions, appended near the end of generate.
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

	protected final String descriptionHeader = NL
			+ "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
			+ "/*                                                                            */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/* DESCRIPTION                                                                */" + NL
			+ "/*----------------------------------------------------------------------------*/" + NL
			+ "/*                                                                            */";

	/**
	 * Stops mid-line after the author define's name, with no NL, and generate appends the author
	 * there. globalDefines then starts with NL and likewise stops mid-line at the base-name
	 * define. programDefinitions starts with NL to close that line.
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
	+ "/* Procedure Information -----------------------------------------------------*/" + NL + NL
	+ "&GLOBAL-DEFINE pa-Autor            ";
	//author

	protected final String globalDefines = NL +
		"&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL+
		"&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL+
		"&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL+
		
		NL+

		"&GLOBAL-DEFINE pa-GenVersion       OEA"+ NL+
		"&GLOBAL-DEFINE pa-ProgrammTyp      Procedure"+ NL+

		"&GLOBAL-DEFINE pa-Template         pastructuredprogram.pjet"+ NL+
		"&GLOBAL-DEFINE pa-TemplateVersion  3.00"+ NL+

		"&GLOBAL-DEFINE pa-XBasisName       ";
		//xbasename

	protected final String programDefinitions = NL+

		"&GLOBAL-DEFINE pa-NameSpace        2.00"+ NL+
		NL+

		"/*----------------------------------------------------------------------------*/"+ NL+
		"/* Definitions                                                                */"+ NL+
		"/*----------------------------------------------------------------------------*/"+NL+

		NL+

		"/* Parameters ----------------------------------------------------------------*/"+ NL+
		NL+

		"/* Globals -------------------------------------------------------------------*/"+ NL+
		NL+

		"{adm/template/incl/dt_pro00.df}"+ NL+
		NL+

		"/* SCOPEDs -------------------------------------------------------------------*/"+ NL+
		NL+

		"/* Variables -----------------------------------------------------------------*/"+ NL+
		"/*----------------------------------------------------------------------------*/"+ NL+
		NL+

		"/* Buffers -------------------------------------------------------------------*/"+ NL+
		NL+

		"/* _UIB-CODE-BLOCK-END */"+ NL+
		"&ANALYZE-RESUME"+ NL+
		NL+

		NL+

		"&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK"+ NL+
		NL+

		"/* ********************  Preprocessor Definitions  ******************** */"+ NL+ 
		NL+

		"&Scoped-define PROCEDURE-TYPE Procedure"+ NL+ 
		"&Scoped-define DB-AWARE no"+ NL+ 
		NL+

		NL+

		NL+
		"/* _UIB-PREPROCESSOR-BLOCK-END */"+ NL+ 
		"&ANALYZE-RESUME"+ NL+ 
		NL+

		NL+

		NL+ 
		"/* *********************** Procedure Settings ************************ */"+ NL+ 
		NL+

		"&ANALYZE-SUSPEND _PROCEDURE-SETTINGS"+ NL+ 
		"/* Settings for THIS-PROCEDURE"+ NL+ 
		"   Type: Procedure "+ NL+ 
		"   Allow:"+ NL+ 
		"   Frames: 0"+ NL+ 
		"   Add Fields to: Neither"+ NL+ 
		"   Other Settings: CODE-ONLY"+ NL+ 
		" */"+ NL+ 
		"&ANALYZE-RESUME _END-PROCEDURE-SETTINGS"+ NL+ 
		NL+

		"/* *************************  Create Window  ************************** */"+ NL+ 
		NL+

		"&ANALYZE-SUSPEND _CREATE-WINDOW"+ NL+ 
		"/* DESIGN Window definition (used by the UIB)"+ NL+ 
		"  CREATE WINDOW Procedure ASSIGN"+ NL+ 
		"         HEIGHT             = 6.95"+ NL+ 
		"         WIDTH              = 50.4."+ NL+ 
		"/* END WINDOW DEFINITION */"+ NL+ 
		"                                                                        */"+ NL+ 
		"&ANALYZE-RESUME"+ NL+ 
		NL+

		"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure"+ NL+ 
		"/* ************************* Included-Libraries *********************** */"+ NL+ 
		NL+

		"{adm/method/incl/dm_pro00.lib}"+ NL+ 
		NL+

		"/* _UIB-CODE-BLOCK-END */"+ NL+ 
		"&ANALYZE-RESUME"+ NL+ 
		NL+

		NL+

		NL+

		NL+

		NL+

		"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure"+ NL+ 
		NL+

		NL+

		"/* ***************************  Main Block  *************************** */"+ NL+ 
		NL+

		"/*----------------------------------------------------------------------------*/"+ NL+ 
		"/* Processing                                                                 */"+ NL+ 
		"/*----------------------------------------------------------------------------*/"+ NL+ 
		NL+

		"/* _UIB-CODE-BLOCK-END */"+ NL+ 
		"&ANALYZE-RESUME";
		
	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		StringBuffer stringBuffer = new StringBuffer();
		// Values are cast unchecked, so a wrong type throws ClassCastException. A missing key
		// gives null, which appears as "null" in the output; a null author therefore becomes the
		// literal value of the author define.
		String author = (String) wizardSettings.get("Author");
		String description = (String) wizardSettings.get("Description");
		String fileName = (String) wizardSettings.get("FileName");
		String product = (String) wizardSettings.get("Product");
		String productDesc = (String) wizardSettings.get("ProductDescription");
		String module = (String) wizardSettings.get("Module");
		String moduleDesc = (String) wizardSettings.get("ModuleDescription");
		PaVersion version = (PaVersion) wizardSettings.get("Version");
		// fileName must be non-null. All dots are replaced, for example "order.p" becomes
		// "order_p" and "a.b.w" becomes "a_b_w".
		String xbasename = fileName.replace(".", "_");
		Date date = new Date();
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		// Output is day.month.four-digit year in the default time zone.
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

		// "x.cls" gets no opening blocks. "x.p" and "x.w" get the version header, the declarations
		// block and the update block. Other names, e.g. "x.i", get the version header and the
		// update block without declarations.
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
		// Starts with NL, so it closes the module line before the empty comment row.
		stringBuffer.append(blankCommentLine);
		stringBuffer.append(lineBreak);
		// version contributes its toString text.
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/"
				+ author));
		stringBuffer.append(descriptionHeader);
		stringBuffer.append(lineBreak);

		// CodeFormatter.MultiLineComment turns the description into the comment rows under the
		// DESCRIPTION heading.
		stringBuffer.append(CodeFormatter.MultiLineComment(description));

		stringBuffer.append(parametersHeader);

		// These four appends must stay in this order. The author completes the open author define;
		// globalDefines closes that line and opens the base-name define. xbasename completes it,
		// and programDefinitions closes it. Swapping any two would put a value on the wrong
		// define.
		stringBuffer.append(author);
		stringBuffer.append(globalDefines);
		stringBuffer.append(xbasename);
		stringBuffer.append(programDefinitions);
		// Trailing separator after the final resume line of the main block.
		stringBuffer.append(lineBreak);
		return stringBuffer.toString();
	}
}
