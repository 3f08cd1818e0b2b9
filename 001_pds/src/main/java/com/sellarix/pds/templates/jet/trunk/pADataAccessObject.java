/*
 * Builds the text of an ABL data access object source file from a map of wizard settings and
 * returns it as a single string. The static factory sets a shared line separator for the length of
 * one construction, so every text block an instance builds in its field initializers uses that
 * separator. generate reads the settings and appends the fixed blocks in order, with the settings'
 * values placed between them. Which UIB blocks appear depends on the file extension. The dataset
 * include and the fillDataset/storeDataset overrides appear only when the customization-dataset
 * flag is set.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Holds no mutable instance state: all instance fields are final strings fixed at construction, so
 * one instance can serve repeated generate calls.
 */
public class pADataAccessObject implements IpaTemplateGenerator {
	/**
	 * Shared between create and the field initializers, and non-null only while create is
	 * constructing an instance; every other construction sees null and falls back to the system
	 * property.
	 */
	protected static String nl;
	/**
	 * Synchronized because nl is static: without it, two threads passing different separators
	 * could each build an instance with the other's separator. nl is cleared right after
	 * construction so a later plain new pADataAccessObject() does not inherit a stale separator.
	 */
	public static synchronized pADataAccessObject create(String lineSeparator)
	{
		nl = lineSeparator;
		pADataAccessObject result = new pADataAccessObject();
		nl = null;
		return result;
	}
	
	/**
	 * Java runs field initializers in textual order, so NL is fixed before any of the blocks
	 * below, which all concatenate it; moving a block above this line would embed "null" instead
	 * of a separator. Example: create("\n") gives "\n" throughout, while a direct constructor call
	 * uses the line.separator system property.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	/**
	 * Written first by generate, for any file that does not end in ".cls".
	 */
	protected final String UIB_HEADER = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
	protected final String UIB_DECLARATIONS_BLOCK = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " 
														+ NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
	protected final String UIB_DEFINITIONS_BLOCK = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
			+ "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL 
			+ "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
	
	/**
	 * Ends without a line separator; generate appends LINE_END before each name, product and
	 * module line that follows it.
	 */
	protected final String COPYRIGHT_HEADER = "/******************************************************************************/" + NL
											+ "/* @COPYRIGHT@                                                                */" + NL
											+ "/* Project: sellaRix                                                          */" + NL
											+ "/*                                                                            */";
	protected final String LINE_END = NL;
	protected final String PROJECT_FOOTER = NL + "/*                                                                            */";
	protected final String DESCRIPTION_SECTION = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
											   + "/*                                                                            */" + NL
											   + "/*----------------------------------------------------------------------------*/" + NL
											   + "/* DESCRIPTION                                                                */" + NL
											   + "/*----------------------------------------------------------------------------*/" + NL
											   + "/*                                                                            */";
	protected final String PARAMETERS_HISTORY_SECTION = NL + "/*                                                                            */" + NL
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
		   									          + "/******************************************************************************/";
	/**
	 * Ends right after the pa-Autor define, so the author string appended next completes that
	 * line.
	 */
	protected final String PROCEDURE_INFO_START = NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL
												+ NL + "&GLOBAL-DEFINE pa-Autor            ";
	/**
	 * Ends at the pa-XBasisName define, which generate completes with the file name with its dots
	 * turned into underscores.
	 */
	protected final String PROCEDURE_DEFINES = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
											 + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
											 + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL
											 + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
											 + "&GLOBAL-DEFINE pa-ProgrammTyp      DataAccessObject" + NL
											 + "&GLOBAL-DEFINE pa-Template         padataaccessobject.pjet" + NL
											 + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL
											 + "&GLOBAL-DEFINE pa-XBasisName       ";	// plus xbasename of DO
		
	/**
	 * The trailing "{" opens an include reference; generate appends the dataset file name, and the
	 * final "}" of PREPROCESSOR_AND_WINDOW_SECTION closes it.
	 */
	protected final String DEFINITIONS_SECTION = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL + NL
											   + "/*----------------------------------------------------------------------------*/" + NL
											   + "/* Definitions                                                                */" + NL
											   + "/*----------------------------------------------------------------------------*/" + NL
											   + NL + "/* Parameters ----------------------------------------------------------------*/" + NL + NL
											   + "/* Globals -------------------------------------------------------------------*/" + NL + NL
											   + "{adm/template/incl/dt_dao00.df}" + NL + NL
											   + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL
											   + "/* Variables -----------------------------------------------------------------*/" + NL
											   + "/*----------------------------------------------------------------------------*/" + NL + NL
											   + "/* Buffers -------------------------------------------------------------------*/" + NL + NL
											   + "/* Datasets ------------------------------------------------------------------*/" + NL + NL
											   + "{";
	// followed by the qualified dataset filename, or "...pds" if none is given
	protected final String PREPROCESSOR_AND_WINDOW_SECTION = " {&*}}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL
															+ "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL
															+ "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL
															+ "&Scoped-define PROCEDURE-TYPE Procedure" + NL
															+ "&Scoped-define DB-AWARE no" + NL + NL + NL + NL
															+ "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL
															+ "&ANALYZE-RESUME" + NL + NL + NL + NL
															+ "/* *********************** Procedure Settings ************************ */" + NL + NL
															+ "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL
															+ "/* Settings for THIS-PROCEDURE" + NL
															+ "   Type: Procedure " + NL
															+ "   Allow:" + NL
															+ "   Frames: 0" + NL
															+ "   Add Fields to: Neither" + NL
															+ "   Other Settings: CODE-ONLY" + NL
															+ " */" + NL
															+ "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL
															+ "/* *************************  Create Window  ************************** */" + NL + NL
															+ "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL
															+ "/* DESIGN Window definition (used by the UIB)" + NL
															+ "  CREATE WINDOW Procedure ASSIGN" + NL
															+ "         HEIGHT             = 6.95" + NL
															+ "         WIDTH              = 50.4." + NL
															+ "/* END WINDOW DEFINITION */" + NL
															+ "                                                                        */" + NL
															+ "&ANALYZE-RESUME" + NL + NL
															+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL
															+ "/* ************************* Included-Libraries *********************** */" + NL + NL
															+ "{adm/method/incl/dm_dao00.lib}" + NL + NL
															+ "/* _UIB-CODE-BLOCK-END */" + NL
															+ "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL
															+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL
															+ "/* ***************************  Main Block  *************************** */" + NL;
	/**
	 * Opens a brace and a quote that stay open until DATASET_INCLUDE_END is appended after the
	 * dataset name.
	 */
	protected final String DATASET_INCLUDE_START = NL + "{adm/method/incl/dm_dao00.if" + NL
													+ "  &ippDatasetName = \"";
	// followed by the name of the dataset, provided by customer
	protected final String DATASET_INCLUDE_END = "\"}";
	/**
	 * Always emitted, whether or not the dataset procedures follow it.
	 */
	protected final String PROCESSING_SECTION = NL + NL
												+ "/*----------------------------------------------------------------------------*/" + NL
												+ "/* Processing                                                                 */" + NL
												+ "/*----------------------------------------------------------------------------*/" + NL;
	
	// Code for customization dataset:
 /* fillDataset procedure -------------------------------------------------------------------*/
	protected final String FILL_DATASET_PROCEDURE_HEADER = NL + "procedure fillDataset :" + NL
															+ "/* Description ---------------------------------------------------------------*/" + NL
															+ "/*                                                                            */" + NL
															+ "/* fill procedure super override                                              */" + NL
															+ "/*                                                                            */" + NL
															+ "/* Notes ---------------------------------------------------------------------*/" + NL
															+ "/*                                                                            */" + NL
															+ "/*                                                                            */" + NL
															+ "/*                                                                            */" + NL
															+ "/* Parameters ----------------------------------------------------------------*/" + NL
															+ "/*                                                                            */";
	/**
	 * Ends inside a define statement; RUN_SUPER_START begins with "." so that the dataset name
	 * appended between them ends the statement.
	 */
	protected final String FILL_DATASET_PARAMETER_START = NL + "/*                                                                            */" + NL
															+ "/*----------------------------------------------------------------------------*/" + NL + NL
															+ "define input-output parameter dataset for ";
	// followed by the name of the dataset, provided by customer
	protected final String RUN_SUPER_START = "." + NL + NL
											 + "run super (input-output dataset ";
	// followed by the name of the dataset, provided by customer
	protected final String FILL_DATASET_END_AND_STORE_HEADER = " by-reference)." + NL + NL
													+ "end procedure.   " + NL + NL
													+ "procedure storeDataset :" + NL + 
													"/* Description ---------------------------------------------------------------*/" + NL
													+ "/*                                                                            */" + NL
													+ "/* Save dataset changes override                                              */" + NL
													+ "/*                                                                            */" + NL
													+ "/* Notes ---------------------------------------------------------------------*/" + NL
													+ "/*                                                                            */" + NL
													+ "/*                                                                            */" + NL
													+ "/*                                                                            */" + NL
													+ "/* Parameters ----------------------------------------------------------------*/" + NL
													+ "/*                                                                            */";
	/**
	 * Follows the same pattern as the fill procedure: dataset name, RUN_SUPER_START, dataset name
	 * again, then STORE_DATASET_END closes the call and the procedure.
	 */
	protected final String STORE_DATASET_PARAMETER_START = NL + "/*                                                                            */" + NL
															+ "/* Examples ------------------------------------------------------------------*/" + NL
															+ "/*                                                                            */" + NL
															+ "/*                                                                            */" + NL
															+ "/*                                                                            */" + NL
															+ "/*----------------------------------------------------------------------------*/" + NL + NL
															+ "define input-output parameter dataset for ";
	// followed by the name of the dataset, provided by customer
	
	protected final String STORE_DATASET_END = " by-reference)." + NL + NL
												+ "end procedure.";
 /* end of customization dataset code -------------------------------------------------------*/
	protected final String FOOTER = NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";
	
	/**
	 * Builds the file in one linear pass over a StringBuffer. The document's order is fixed by the
	 * append order, so reordering calls reorders the generated source. A setting of the wrong type
	 * throws ClassCastException at its cast.
	 */
	@SuppressWarnings("unchecked")
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		// The result goes here
		StringBuffer stringBuffer = new StringBuffer();

		// A missing setting read here yields null, which string concatenation and
		// StringBuffer.append both render as the text "null" instead of failing.
		String author = (String) wizardSettings.get("Author");
		String description = (String) wizardSettings.get("Description");

		String fileName = (String) wizardSettings.get("FileName");
		String product = (String) wizardSettings.get("Product");
		String productDesc = (String) wizardSettings.get("ProductDescription");
		String module = (String) wizardSettings.get("Module");
		String moduleDesc = (String) wizardSettings.get("ModuleDescription");
				
		// Used only through string concatenation in the Created line, so its toString result is
		// what appears.
		PaVersion version = (PaVersion) wizardSettings.get("Version");
		// FileName is the one setting that must be present: a null value makes replace throw
		// NullPointerException before any output is built. Example: "custdao.p" becomes
		// "custdao_p".
		String xbasename = fileName.replace(".", "_");

		Date date = new Date();
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		// The pattern gives a two-digit day and month and a four-digit year separated by dots,
		// formatted from the single Date taken above.
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
		
		// ".cls" files get no UIB text at all. Any other name gets the header and the definitions
		// block, and only ".p" or ".w" also get the declarations block; for example, "x.i" gets
		// two of the three blocks.
		if (!fileName.endsWith(".cls")) // class files get no UIB blocks
		{
			stringBuffer.append(UIB_HEADER);
	
			if (fileName.endsWith(".p") || fileName.endsWith(".w"))
				stringBuffer.append(UIB_DECLARATIONS_BLOCK);
			stringBuffer.append(UIB_DEFINITIONS_BLOCK);
		}

		stringBuffer.append(COPYRIGHT_HEADER);
		
		// LINE_END is needed before each formatted header line because the preceding block ends
		// without a separator.
		stringBuffer.append(LINE_END);
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
		stringBuffer.append(LINE_END);
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
		stringBuffer.append(LINE_END);
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
		stringBuffer.append(PROJECT_FOOTER);
		stringBuffer.append(LINE_END);
		// Records the creation version, today's date and the author; unlike DESCRIPTION_SECTION,
		// this line carries real values, not markers.
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));

		stringBuffer.append(DESCRIPTION_SECTION);
		stringBuffer.append(LINE_END);
		// The free-text description is placed between the DESCRIPTION heading and the
		// parameters/history block.
		stringBuffer.append(CodeFormatter.MultiLineComment(description));
		
		stringBuffer.append(PARAMETERS_HISTORY_SECTION);

		// containsKey makes an absent flag count as false. A key that is present but mapped to
		// null still passes containsKey and then fails when the cast Boolean is unboxed.
		boolean isCustomizationDatasetObject = wizardSettings.containsKey("IsCustomizationDatasetObject") 
												&& (Boolean) wizardSettings.get("IsCustomizationDatasetObject");
		// Read unconditionally but used only when the flag is true; in that case a missing name is
		// written as "null" six times.
		String datasetName = (String) wizardSettings.get("DatasetName");
		String qualifiedDatasetFilename = (String) wizardSettings.get("DatasetFilename");
		
		// An absent or empty filename is replaced by the "...pds" placeholder, so the include
		// opened at the end of DEFINITIONS_SECTION always has a name before it is closed.
		if ((qualifiedDatasetFilename ==null) || qualifiedDatasetFilename.isEmpty())
			qualifiedDatasetFilename = "...pds";

		// Author and xbasename are each appended directly after the block whose trailing define
		// they complete, so these four appends must stay in this order.
		stringBuffer.append(PROCEDURE_INFO_START);
		stringBuffer.append(author);
		stringBuffer.append(PROCEDURE_DEFINES);
		stringBuffer.append(xbasename);

		// The dataset filename must sit between these two blocks to form the complete
		// brace-delimited include.
		stringBuffer.append(DEFINITIONS_SECTION);
		stringBuffer.append(qualifiedDatasetFilename);
		stringBuffer.append(PREPROCESSOR_AND_WINDOW_SECTION);	

		// Adds the quoted dataset-name include to the main block only for customization dataset
		// objects.
		if (isCustomizationDatasetObject)
		{
			stringBuffer.append(DATASET_INCLUDE_START);
			stringBuffer.append(datasetName);
			stringBuffer.append(DATASET_INCLUDE_END);
		}
		
		stringBuffer.append(PROCESSING_SECTION);	
		
		// Emits a fillDataset and then a storeDataset procedure. Each declares an input-output
		// dataset parameter and passes it by reference to the super procedure, and each is
		// preceded by a formatted parameter comment naming the dataset.
		if (isCustomizationDatasetObject)
		{
			stringBuffer.append(FILL_DATASET_PROCEDURE_HEADER);
			// The procedure header ends on an open comment line, so a separator is needed before
			// the parameter comment.
			stringBuffer.append(LINE_END);
			stringBuffer.append(CodeFormatter.SingleLineComment(datasetName + "     dataset", 1));

			stringBuffer.append(FILL_DATASET_PARAMETER_START);
			stringBuffer.append(datasetName);
			stringBuffer.append(RUN_SUPER_START);
			stringBuffer.append(datasetName);
			// This one block both closes fillDataset and opens the storeDataset header, which is
			// why no separate store header constant exists.
			stringBuffer.append(FILL_DATASET_END_AND_STORE_HEADER);

			// Separates the store header from its formatted parameter comment, in the same way as
			// LINE_END before the fill comment.
			stringBuffer.append(LINE_END);
			stringBuffer.append(CodeFormatter.SingleLineComment(datasetName + "     dataset", 1));
			stringBuffer.append(STORE_DATASET_PARAMETER_START);
			stringBuffer.append(datasetName);
			stringBuffer.append(RUN_SUPER_START);
			stringBuffer.append(datasetName);
			stringBuffer.append(STORE_DATASET_END);
		}
		
		// Closes the main block that PREPROCESSOR_AND_WINDOW_SECTION opened and ends the file with
		// a line separator.
		stringBuffer.append(FOOTER);	
		stringBuffer.append(LINE_END);
		
		// Returns the whole generated file as one string; the caller decides where it is written.
		return stringBuffer.toString();
	}

}
