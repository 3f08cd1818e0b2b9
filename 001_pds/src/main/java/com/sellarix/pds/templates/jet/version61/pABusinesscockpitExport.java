/*
 * Builds the source text of a business-cockpit export procedure skeleton by joining fixed text
 * fragments with values read from a wizard settings map. Each instance fixes its line separator
 * when it is constructed, taking it from create or from the system property, and every fragment is
 * built with it. generate appends the fragments in a fixed order and inserts formatted comment
 * lines, the author and a base name derived from the file name between them. Several fragments
 * stop mid-line and depend on the value appended right after them, so the append order must stay
 * as it is.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pABusinesscockpitExport implements IpaTemplateGenerator
{

	/**
	 * Static hand-off slot for the separator. create sets it, the NL initializer reads it while
	 * the constructor runs, and create then clears it, so a later plain constructor call falls
	 * back to the system separator.
	 */
	protected static String nl;

	/**
	 * Synchronized because the static slot is shared: without the lock, two concurrent calls could
	 * swap separators between setting nl and constructing. Passing null gives the same result as
	 * calling the constructor directly.
	 */
	public static synchronized pABusinesscockpitExport create(String lineSeparator)
	{
		nl = lineSeparator;
		pABusinesscockpitExport result = new pABusinesscockpitExport();
		nl = null;
		return result;
	}

	/**
	 * Must stay above the TEXT fields, because field initializers run in textual order and using a
	 * field by its simple name before its declaration is rejected as an illegal forward reference.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
			: nl;
	protected final String TEXT_1 = ("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI") + NL
			+ ("&ANALYZE-RESUME") + NL;
	protected final String TEXT_2 = (NL) + ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ")
			+ NL + ("routine-level on error undo, throw.") + NL + (NL)
			+ ("/* _UIB-CODE-BLOCK-END */ ") + NL + ("&ANALYZE-RESUME") + NL + (NL);
	protected final String TEXT_3 = (NL)
			+ ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE") + NL
			+ ("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */") + NL + (NL)
			+ ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + (NL)
			+ ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure") + NL
			+ ("/******************************************************************************/") + NL
			+ ("/* @COPYRIGHT@ */") + NL
			+ ("/* Project: sellaRix                                                          */") + NL
			+ ("/*                                                                            */");
	/**
	 * Only the separator. It is appended before each wizard-derived comment line so that the line
	 * starts fresh after the previous fragment.
	 */
	protected final String TEXT_4 = NL;
	protected final String TEXT_5 = (NL)
			+ ("/*                                                                            */");
	protected final String TEXT_6 = (NL)
			+ ("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */") + NL
			+ ("/*                                                                            */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/* DESCRIPTION                                                                */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/*                                                                            */");
	/**
	 * Ends on the padded pa-Autor define with no line break, so the author appended next completes
	 * that directive line.
	 */
	protected final String TEXT_7 = (NL)
			+ ("/*                                                                            */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/* PARAMETERS                                                                 */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/* Name                      Description                                      */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/*                                                                            */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/* HISTORY                                                                    */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/*@FILEHISTORY@*/") + NL
			+ ("/******************************************************************************/") + NL
			+ ("        ") + NL
			+ ("/* Procedure Information -----------------------------------------------------*/")
			+ NL + (NL) + ("&GLOBAL-DEFINE pa-Autor            ");
	protected final String TEXT_8 = (NL)
			+ ("&GLOBAL-DEFINE pa-Version          @PAVERSION@") + NL
			+ ("&GLOBAL-DEFINE pa-Datum            @PADATE@") + NL
			+ ("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@") + NL + (NL)
			+ ("&GLOBAL-DEFINE pa-GenVersion       OEA") + NL
			+ ("&GLOBAL-DEFINE pa-ProgrammTyp      BusinessCockpitExport") + NL
			+ ("&GLOBAL-DEFINE pa-Template         pabusinesscockpitexport.pjet") + NL
			+ ("&GLOBAL-DEFINE pa-TemplateVersion  1.00") + NL
			+ ("&GLOBAL-DEFINE pa-XBasisName       ");
	/**
	 * Static remainder of the procedure: definitions, preprocessor and settings blocks, include
	 * directives and a main block. Angle-bracket markers such as <TableName> and
	 * <gbTableName.Field1_ID> stay in the output as plain text, because generate does not fill
	 * them in.
	 */
	protected final String TEXT_9 = (NL)
			+ ("&GLOBAL-DEFINE pa-NameSpace        2.00") + NL + (NL)
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ ("/* Definitions                                                                */") + NL
			+ ("/*----------------------------------------------------------------------------*/") + NL
			+ (NL) + ("/* Parameters ----------------------------------------------------------------*/")
			+ NL + (NL) + ("/* Globals -------------------------------------------------------------------*/")
			+ NL + (NL) + ("{adm/template/incl/dt_job10.df}") + NL
			+ ("{info/bc/incl/ic_exp00.df}") + NL + (NL)
			+ ("/* SCOPEDs -------------------------------------------------------------------*/")
			+ NL + (NL) + ("/* Streams -------------------------------------------------------------------*/")
			+ NL + (NL) + ("/* Variables -----------------------------------------------------------------*/")
			+ NL + (NL) + ("/* Buffers -------------------------------------------------------------------*/")
			+ NL + (NL) + ("define buffer <gbTableName> for <TableName>.") + NL + (NL)
			+ ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + (NL) + (NL)
			+ ("&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK") + NL + (NL)
			+ ("/* ********************  Preprocessor Definitions  ******************** */") + NL
			+ (NL) + ("&SCOPED-DEFINE PROCEDURE-TYPE Procedure") + NL
			+ ("&SCOPED-DEFINE DB-AWARE no") + NL + (NL) + (NL) + (NL) + (NL)
			+ ("/* _UIB-PREPROCESSOR-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + (NL) + (NL)
			+ (NL) + ("/* *********************** Procedure Settings ************************ */") + NL
			+ (NL) + ("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS") + NL
			+ ("/* Settings for THIS-PROCEDURE") + NL + ("   Type: Procedure") + NL
			+ ("   Allow:") + NL + ("   Frames: 0") + NL
			+ ("   Add Fields to: Neither") + NL + ("   Other Settings: CODE-ONLY") + NL + (" */")
			+ NL + ("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS") + NL + (NL)
			+ ("/* *************************  Create Window  ************************** */") + NL
			+ (NL) + ("&ANALYZE-SUSPEND _CREATE-WINDOW") + NL
			+ ("/* DESIGN Window definition (used by the UIB)") + NL
			+ ("  CREATE WINDOW Procedure ASSIGN") + NL
			+ ("         HEIGHT             = 6.95") + NL
			+ ("         WIDTH              = 50.4.") + NL
			+ ("/* END WINDOW DEFINITION */") + NL
			+ ("                                                                        */") + NL
			+ ("&ANALYZE-RESUME") + NL + (NL)
			+ ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure") + NL
			+ ("/* ************************* Included-Libraries *********************** */") + NL
			+ (NL) + ("{basis/job/incl/bj_job10.lib}") + NL + (NL)
			+ ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + (NL) + (NL)
			+ (NL) + (NL) + (NL) + ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure") + NL
			+ (NL) + (NL) + ("/* ***************************  Main Block  *************************** */")
			+ NL + (NL)
			+ ("/*----------------------------------------------------------------------------*/")
			+ NL + ("/* Processing                                                                 */")
			+ NL + ("/*----------------------------------------------------------------------------*/")
			+ NL + (NL) + ("/* Common pre-processing                                                      */")
			+ NL + (NL) + ("{info/bc/incl/ic_exp01.if}") + NL
			+ ("{adm/template/incl/dt_job20.if}") + NL + (NL)
			+ ("/* Start processing                                                           */")
			+ NL + (NL) + ("put stream strBCExport unformatted") + NL
			+ ("  goExport:cColumnLabel(<'TableName.Field1_ID'>:U,'<Field1_ID>':U)") + NL
			+ ("  ';':U") + NL
			+ ("  goExport:cColumnLabel(<'TableName.Field2_ID>':U,'<Field2_ID>':U)") + NL
			+ ("  ';':U") + NL + (NL) + ("  ... /* Further Fields */") + NL + ("  ") + NL
			+ ("  skip.") + NL + (NL) + ("Processing:") + NL
			+ ("for each <gb...>   /* Table Name*/") + NL + ("  no-lock") + NL
			+ ("  on error undo, throw:") + NL + (NL)
			+ ("    put stream strBCExport unformatted") + NL
			+ ("      <gbTableName.Field1_ID>") + NL + ("      {&PA_IS_ExpDelimiter}") + NL
			+ ("      <gbTableName.Field2_ID>") + NL + ("      {&PA_IS_ExpDelimiter}") + NL
			+ ("      ... /* Further Fields */") + NL + ("      skip.") + NL
			+ ("      ") + NL + ("end. /* end for each */") + NL + (NL)
			+ ("/* Common post-processing                                                     */")
			+ NL + (NL) + (NL) + ("{adm/template/incl/dt_job21.if}") + NL
			+ ("{info/bc/incl/ic_exp02.if}") + NL + (NL)
			+ ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME");

	/**
	 * The map must hold String values for the text keys and a PaVersion under Version; a value of
	 * any other type fails the cast with ClassCastException. A missing FileName stops generation
	 * with a NullPointerException, while other missing strings are written as "null" through
	 * string concatenation.
	 */
	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
	{
		StringBuffer stringBuffer = new StringBuffer();

		String author = (String) wizardSettings.get("Author");
		String description = (String) wizardSettings.get("Description");
		String fileName = (String) wizardSettings.get("FileName");
		String product = (String) wizardSettings.get("Product");
		String productDesc = (String) wizardSettings.get("ProductDescription");
		String module = (String) wizardSettings.get("Module");
		String moduleDesc = (String) wizardSettings.get("ModuleDescription");
		PaVersion version = (PaVersion) wizardSettings.get("Version");
		// Replaces every dot, not just the last one, so "order.export.p" becomes "order_export_p".
		String xbasename = fileName.replace(".", "_");

		Date date = new Date();
		new SimpleDateFormat("yyyy");
		// Zero-padded day and month with a four-digit year. It is applied to the moment of
		// generation captured just above.
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

		//
		// Preprocessor Directives
		//
		stringBuffer.append(TEXT_1);
		// Case-sensitive suffix test: "job.P" or a name with any other extension skips the
		// declarations block, while TEXT_1 and TEXT_3 are always written.
		if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
		{
			stringBuffer.append(TEXT_2);
		}
		stringBuffer.append(TEXT_3);

		//
		// Copyright
		//
		stringBuffer.append(TEXT_4);
		// Each SingleLineComment result follows a TEXT_4, so it begins on its own line inside the
		// header box opened by TEXT_3.
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
		stringBuffer.append(TEXT_4);
		// Product and description are joined with " - "; for example "PDS" and "Sales" give
		// "Product: PDS - Sales".
		stringBuffer.append(
				CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
		stringBuffer.append(TEXT_4);
		stringBuffer
				.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
		stringBuffer.append(TEXT_5);
		stringBuffer.append(TEXT_4);
		// The version appears through its string conversion, and the date uses the dd.MM.yyyy
		// pattern, so the Created line records when the file was generated.
		stringBuffer.append(CodeFormatter
				.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/"
						+ author));
		stringBuffer.append(TEXT_6);
		stringBuffer.append(TEXT_4);
		// The description is passed through as given; how it is split or laid out is left to
		// CodeFormatter.
		stringBuffer.append(CodeFormatter.MultiLineComment(description));
		stringBuffer.append(TEXT_7);
		// Appended right after the open pa-Autor define. A null author appends the text "null",
		// because StringBuffer writes null strings that way.
		stringBuffer.append(author);
		stringBuffer.append(TEXT_8);
		stringBuffer.append(xbasename);
		// TEXT_9 ends on the closing &ANALYZE-RESUME, and the TEXT_4 after it gives the output a
		// trailing line break.
		stringBuffer.append(TEXT_9);
		stringBuffer.append(TEXT_4);
		return stringBuffer.toString();
	}
}
