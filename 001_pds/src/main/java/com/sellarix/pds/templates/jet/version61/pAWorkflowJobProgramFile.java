/*
 * Builds the source text of a Progress ABL workflow job procedure skeleton from a map of wizard
 * settings. At construction, every fixed fragment of that skeleton is assembled once from literal
 * lines joined by the instance's line separator. generate() then appends these fragments in a
 * fixed order, interleaving setting values and header lines formatted by CodeFormatter. The static
 * create method sets the separator that the field initializers read, so instances should come from
 * it when a separator other than the system one is wanted. Placeholders such as @PAVERSION@,
 * @PADATE@ and @FILEHISTORY@ are copied into the output as they stand, because generate() never
 * replaces them.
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
 * The Class pAWorkflowJobProgramFile.
 */
public class pAWorkflowJobProgramFile implements IpaTemplateGenerator {

	/** The line separator passed to {@link #create(String)}, only set during construction. */
	protected static String nl; 
	
	/**
	 * Creates a generator using the given line separator.
	 *
	 * @param argumentNewLine the line separator to use
	 * @return the workflow job program file generator
	 */
	public static synchronized pAWorkflowJobProgramFile create(String argumentNewLine) {
		// The static field is set before construction because the NL initializer reads it while
		// the instance fields are being initialised. The method is synchronized so that two
		// concurrent callers cannot see each other's separator.
		nl = argumentNewLine;
		// Instance field initializers run in textual order, and NL is declared before every
		// fragment field, so each fragment is built with the chosen separator. If NL were declared
		// below a fragment, that fragment would read a null NL, and StringBuilder would append the
		// text "null" in place of each line break.
		pAWorkflowJobProgramFile result = new pAWorkflowJobProgramFile();
		// The static field is cleared so that a later instance built directly with new, without
		// going through create, falls back to the system line.separator property.
		nl = null;
	    // The instance keeps its own copy in the final NL field, so clearing the static field does
	    // not affect it.
	    return result;
	}
	
	/** The line separator used in the generated text. */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	
	/** The version header. */
	protected final String versionHeader = new StringBuilder("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI").append(NL).append(
			"&ANALYZE-RESUME").append(NL).toString();
	
	/** The declarations block. */
	protected final String declarationsBlock = new StringBuilder().append(NL).append(
			"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ").append(NL).append(
			"routine-level on error undo, throw.").append(NL).append(NL).append(
			"/* _UIB-CODE-BLOCK-END */ ").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).toString();
	
	/** The definitions block. */
	protected final String definitionsBlock = new StringBuilder().append(NL).append(
			"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE")
			.append(NL).append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */").append(NL).append(NL).append(
					"/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(
					"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure").append(NL).append(
					"/******************************************************************************/").append(NL).append(
					"/* @COPYRIGHT@ */").append(NL).append("/* Project: sellaRix                                                          */").append(
					NL).append("/*                                                                            */")
			.toString();

	/**
	 * The new line.
	 */
	protected final String newLine = new StringBuilder().append(NL).toString();
	
	/** The blank comment line. */
	protected final String blankCommentLine = new StringBuilder().append(NL).append(
			"/*                                                                            */").toString();
	
	/** The description section. */
	protected final String descriptionSection = new StringBuilder()
			.append(NL).append("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */")
			.append(NL).append("/*                                                                            */").append(NL).append(
					"/*----------------------------------------------------------------------------*/").append(NL)
			.append("/* DESCRIPTION                                                                */").append(NL).append(
					"/*----------------------------------------------------------------------------*/").append(NL)
			.append("/*                                                                            */").toString();
	
	/** The parameters section. */
	protected final String parametersSection = new StringBuilder().append(NL).append(
			"/*                                                                            */").append(NL).append(
			"/*----------------------------------------------------------------------------*/").append(NL).append(
			"/* PARAMETERS                                                                 */").append(NL).append(
			"/*----------------------------------------------------------------------------*/").append(NL).append(
			"/* Name                      Description                                      */").append(NL).append(
			"/*----------------------------------------------------------------------------*/").append(NL).append(
			"/*                                                                            */").append(NL).append(
			"/*----------------------------------------------------------------------------*/").append(NL).append(
			"/* HISTORY                                                                    */").append(NL).append(
			"/*----------------------------------------------------------------------------*/").append(NL).append(
			"/*@FILEHISTORY@*/").append(NL).append(
			"/******************************************************************************/").append(NL).append(
			NL).append("create widget-pool.").append(NL).append(NL).append(
			"/* Procedure Information -----------------------------------------------------*/").append(NL).append(
			NL).append("&GLOBAL-DEFINE pa-Autor            ").toString();

	
	/** The global defines. */
	protected final String globalDefines = new StringBuilder().append(NL).append(
			"&GLOBAL-DEFINE pa-Version          @PAVERSION@").append(NL).append(
			"&GLOBAL-DEFINE pa-Datum            @PADATE@").append(NL).append(
			"&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@").append(NL).append(NL).append(
			"&GLOBAL-DEFINE pa-GenVersion       OEA").append(NL).append(
			"&GLOBAL-DEFINE pa-ProgrammTyp      WorkflowProcedure").append(NL).append(
			"&GLOBAL-DEFINE pa-Template         paworkflowjobprogram.pjet").append(NL).append(
			"&GLOBAL-DEFINE pa-TemplateVersion  4.00").append(NL).append(
			"&GLOBAL-DEFINE pa-XBasisName       ").toString();
	
	/** The definitions and procedures. */
	protected final String definitionsAndProcedures = new StringBuilder().append(NL).append(
			"&GLOBAL-DEFINE pa-NameSpace        2.00").append(NL).append(NL).append(
			"/*----------------------------------------------------------------------------*/").append(NL).append(
			"/* Definitions                                                                */").append(NL).append(
			"/*----------------------------------------------------------------------------*/").append(NL).append(
			NL).append("/* Parameters ----------------------------------------------------------------*/")
			.append(NL).append(NL).append("/* Globals -------------------------------------------------------------------*/").append(
					NL).append(NL).append("{adm/template/incl/dt_wfl00.df}").append(NL).append(NL).append(
					"/* SCOPEDs -------------------------------------------------------------------*/").append(NL)
			.append(NL).append("/* Variables -----------------------------------------------------------------*/").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL).append(
					NL).append("/* Buffers -------------------------------------------------------------------*/").append(
					NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(
					NL).append(NL).append(NL).append(
					"&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK").append(NL).append(NL).append(
					"/* ********************  Preprocessor Definitions  ******************** */").append(NL).append(
					NL).append("&Scoped-define PROCEDURE-TYPE Procedure").append(NL).append(
					"&Scoped-define DB-AWARE no").append(NL).append(NL).append(NL).append(NL).append(
					"/* _UIB-PREPROCESSOR-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(
					NL).append(NL).append(NL).append(
					"/* *********************** Procedure Settings ************************ */").append(NL).append(
					NL).append("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS").append(NL).append(
					"/* Settings for THIS-PROCEDURE").append(NL).append("   Type: Procedure ").append(NL).append(
					"   Allow:").append(NL).append("   Frames: 0").append(NL).append(
					"   Add Fields to: Neither").append(NL).append("   Other Settings: CODE-ONLY").append(NL).append(
					" */").append(NL).append("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS").append(NL).append(NL)
			.append(
					"/* *************************  Create Window  ************************** */").append(NL).append(
					NL).append("&ANALYZE-SUSPEND _CREATE-WINDOW").append(NL).append(
					"/* DESIGN Window definition (used by the UIB)").append(NL).append(
					"  CREATE WINDOW Procedure ASSIGN").append(NL).append("         HEIGHT             = 6.95")
			.append(NL).append("         WIDTH              = 50.4.").append(NL).append(
					"/* END WINDOW DEFINITION */").append(NL).append(
					"                                                                        */").append(NL).append(
					"&ANALYZE-RESUME").append(NL).append(NL).append(
					"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure").append(NL).append(
					"/* ************************* Included-Libraries *********************** */").append(NL).append(NL).append(
			"{basis/job/incl/bj_job00.lib}").append(NL).append(NL).append(
					"/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(
					NL).append(NL).append(NL).append(NL).append(NL).append(
					"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure").append(NL).append(
					NL).append(NL).append(
					"/*----------------------------------------------------------------------------*/").append(NL)
			.append("/* Processing                                                                 */").append(NL).append(
					"/*----------------------------------------------------------------------------*/").append(NL)
			.append(NL).append("{basis/buro/incl/bb_wfl16.if}").append(NL).append(NL).append(NL).append(
					"/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(
					NL).append(
					"/* **********************  Internal Procedures  *********************** */").append(NL).append(
					NL).append("&IF DEFINED(EXCLUDE-ProcessWorkflowRecord) = 0 &THEN").append(NL).append(NL).append(
					"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ProcessWorkflowRecord Procedure").append(NL).append(
					"procedure ProcessWorkflowRecord private :").append(NL).append(
					"/* Description ---------------------------------------------------------------*/").append(NL).append(
					"/*                                                                            */").append(NL).append(
					"/* Process activity                                                           */").append(NL).append(
					"/*                                                                            */").append(NL).append(
					"/* Notes ---------------------------------------------------------------------*/").append(NL).append(
					"/*                                                                            */").append(NL).append(
					"/* Activity (BBT_WflBPInstActivity) and activity head (BBT_WflBPInstHead)     */").append(NL).append(
					"/* is loaded and can be used to fetch record to be processed                  */").append(NL).append(
					"/*                                                                            */").append(NL).append(
					"/* Parameters ----------------------------------------------------------------*/").append(NL).append(
					"/*                                                                            */").append(NL).append(
					"/* <none>                                                                     */").append(NL).append(
					"/*                                                                            */").append(NL).append(
					"/*----------------------------------------------------------------------------*/").append(NL).append(
					NL).append("/* Variables -----------------------------------------------------------------*/").append(
					NL).append("/*----------------------------------------------------------------------------*/").append(
					NL).append(NL).append("/* Buffers -------------------------------------------------------------------*/").append(
					NL).append(NL).append("/*----------------------------------------------------------------------------*/").append(
					NL).append("/* Processing                                                                 */").append(
					NL).append("/*----------------------------------------------------------------------------*/").append(
					NL).append(NL).append("Main:").append(NL).append("do transaction").append(NL).append(
					"  on error undo, throw:").append(NL).append("    ").append(NL).append("  find ...").append(
					NL).append("    where ..._obj = BBT_WflBPInstHead.LockStatusRecord_Owning_Obj").append(NL)
			.append("    exclusive-lock.").append(NL).append(NL).append(NL).append(
					"end. /* Main */").append(NL).append(NL).append("return.").append(NL).append(NL).append(
					"end procedure. /* ProcessWorkflowRecord */").append(NL).append(NL).append(
					"/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL)
			.append("&ENDIF").append(NL).toString();

	/* (non-Javadoc)
	 * @see com.sellarix.pds.templates.jet.IpaTemplateGenerator#generate(java.util.Map)
	 */
	@Override
	@SuppressWarnings("unused")
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		// Collects the output in order; each fragment and value is appended exactly once, in the
		// sequence of the steps below.
		StringBuffer stringBuffer = new StringBuffer();

		// Each lookup casts the map value. A value of the wrong type throws ClassCastException,
		// and a missing key yields null, which StringBuilder and StringBuffer append as the text
		// "null".
		String author = (String) wizardSettings.get("Author");
		String description = (String) wizardSettings.get("Description");
		// The file name is the only setting that is dereferenced directly, by replace here and by
		// endsWith below, so a missing FileName makes generate throw NullPointerException.
		String fileName = (String) wizardSettings.get("FileName");
		String product = (String) wizardSettings.get("Product");
		String productDesc = (String) wizardSettings.get("ProductDescription");
		String module = (String) wizardSettings.get("Module");
		String moduleDesc = (String) wizardSettings.get("ModuleDescription");
		// The PaVersion object is not converted here; it is appended later through String.valueOf,
		// so its toString output is what appears in the header.
		PaVersion version = (PaVersion) wizardSettings.get("Version");
		// Every dot is replaced, not only the extension dot. For example, "ab.cd.p" becomes
		// "ab_cd_p", which later completes the pa-XBasisName define line.
		String xbasename = fileName.replace(".", "_");

		// A single Date is captured so that the creation stamp reflects one moment; it is
		// formatted with the default time zone and locale.
		Date date = new Date();
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		// The pattern gives two-digit day and month and a four-digit year, separated by dots.
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");

		// The version header always comes first and ends with a separator, so the next block
		// starts on a fresh line.
		stringBuffer.append(versionHeader);
		// The extension test is case-sensitive. A name ending in ".P" or ".i", for example, gets
		// no declarations block, and with it no "routine-level on error undo, throw" statement.
		if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {
			stringBuffer.append(declarationsBlock);
		}
		// The definitions block ends on a comment line without a trailing separator. Each header
		// line below is therefore preceded by newLine, rather than followed by one.
		stringBuffer.append(definitionsBlock);

		stringBuffer.append(newLine);
		// "Name   : " is padded so that its colon lines up with those of "Product: " and "Module :
		// " in the generated header.
		stringBuffer.append(CodeFormatter
				.SingleLineComment(new StringBuilder("Name   : ").append(fileName).toString()));
		stringBuffer.append(newLine);
		// Code and description are joined by " - ". For example, product "X1" with description
		// "Sales" gives "Product: X1 - Sales", and an absent description shows as "X1 - null".
		stringBuffer.append(CodeFormatter.SingleLineComment(new StringBuilder("Product: ")
				.append(product)
				.append(" - ")
				.append(productDesc).toString()));
		// Same pattern as the product line: a separator first, then the formatted module line.
		stringBuffer.append(newLine);
		stringBuffer.append(CodeFormatter.SingleLineComment(new StringBuilder("Module : ")
				.append(module)
				.append(" - ")
				.append(moduleDesc).toString()));
		// blankCommentLine already starts with its own separator, so no newLine call is placed
		// before it.
		stringBuffer.append(blankCommentLine);
		// Starts the line that carries the creation stamp.
		stringBuffer.append(newLine);
		// Produces "Created: <version> as of <dd.MM.yyyy>/<author>", which fills in the same slots
		// that the descriptionSection fragment leaves as placeholders.
		stringBuffer.append(CodeFormatter
				.SingleLineComment(new StringBuilder("Created: ")
						.append(version)
						.append(" as of ")
						.append(sdfDate.format(date))
						.append("/").append(author).toString()));
		// The description heading begins with a separator. Its "Current:" line keeps the
		// @PAVERSION@, @PADATE@ and @PALASTAUTHOR@ placeholders unreplaced.
		stringBuffer.append(descriptionSection);
		// Moves to a new line so that the formatted description starts below the DESCRIPTION
		// heading.
		stringBuffer.append(newLine);
		// Unlike the header lines, the free-text description goes through MultiLineComment, since
		// it may span several lines.
		stringBuffer.append(CodeFormatter
				.MultiLineComment(description));
		// This fragment ends in the middle of the "&GLOBAL-DEFINE pa-Autor" line, with padding and
		// no separator, so the next append completes that line.
		stringBuffer.append(parametersSection);
		// The raw author value, without any comment formatting, becomes the value of the pa-Autor
		// define.
		stringBuffer.append(author);
		// Like parametersSection, this fragment ends partway through a line, the pa-XBasisName
		// define, and waits for the value appended next.
		stringBuffer.append(globalDefines);
		// Completes the pa-XBasisName line with the dot-free file name computed above.
		stringBuffer.append(xbasename);
		// Begins with a separator, which ends the XBasisName line, and then emits the definitions,
		// settings, include libraries and ProcessWorkflowRecord stub. It finishes with "&ENDIF"
		// followed by a separator.
		stringBuffer.append(definitionsAndProcedures);

		// The rest fragment already ends with a separator, so this extra one leaves the generated
		// text ending in an empty line.
		stringBuffer.append(newLine);

		// The fixed fragments are fields built once per instance, so repeated calls on the same
		// generator differ only in the settings passed and the date.
		return stringBuffer.toString();
	}
}
