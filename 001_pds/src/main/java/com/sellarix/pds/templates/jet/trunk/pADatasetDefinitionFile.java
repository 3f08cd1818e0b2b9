/*
 * Builds the text of an include file that defines a ProDataSet and returns it as one string from
 * generate. The static factory create puts a chosen line separator in a shared static field only
 * while it builds one instance. Every template field of that instance is joined with the resulting
 * NL when the instance is built, so the separator is fixed per instance. generate reads author,
 * product, module, version and dataset settings from the wizard map and turns three flag strings
 * into yes or no. It then appends fixed template blocks and these values in a set order, passing
 * only the header lines and the description through CodeFormatter.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pADatasetDefinitionFile implements IpaTemplateGenerator 
{	
	/**
	 * Line separator handed over by {@link #create(String)} while the new instance is built.
	 * When null, the system line separator is used.
	 */
	protected static String lineSeparator = null;

	/**
	 * Creates a generator that uses the given line separator. The separator is reset
	 * after the instance is created, so later instances fall back to the system default.
	 * 
	 * @param lineSeparator a String that will be used for the newLine replacement
	 */	
	public static synchronized pADatasetDefinitionFile create(String lineSeparator) {
		// The NL initializer reads this static field during the constructor call on the next line.
		// synchronized keeps a concurrent create from replacing the separator between this
		// assignment and that read.
		pADatasetDefinitionFile.lineSeparator = lineSeparator;
		pADatasetDefinitionFile pADatasetDefinitionFileInstance = new pADatasetDefinitionFile();
		// reset so that future instances use the default again
		pADatasetDefinitionFile.lineSeparator = null;
		return pADatasetDefinitionFileInstance;
	}
	
	/**
	 * Evaluated once per instance in field order, so it must stay declared before every template
	 * field that concatenates it. Those fields copy its value at construction and never see later
	 * changes to the static field.
	 */
	public final String NL = pADatasetDefinitionFile.lineSeparator == null ? 
			System.getProperties().getProperty("line.separator") // default
			: pADatasetDefinitionFile.lineSeparator 
	;	

	/**
	 * Ends without a trailing separator, so generate appends lineBreak before the first formatted
	 * comment line; the text itself is copied verbatim into every generated file.
	 */
	protected final String headerBlock = 
			"&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2" + NL + 
			"&ANALYZE-RESUME" + NL + 
			"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL +
			"/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL +
			"" + NL +
			"/* _UIB-CODE-BLOCK-END */" + NL + 
			"&ANALYZE-RESUME" + NL + NL + 
            "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + 
            "/******************************************************************************/" + NL + 
            "/* @COPYRIGHT@ */" + NL + 
            "/* Project: sellaRix                                                          */" + NL +
            "/*                                                                            */"
	;
	
	protected final String lineBreak = NL;
	
	/**
	 * Starts with NL, so the blank comment row lands below the module line without generate adding
	 * another break.
	 */
	protected final String separatorLine = NL + 
			"/*                                                                            */"
	;
	
	protected final String descriptionHeader = NL + 
			 "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL 
			+"/*                                                                            */" + NL 
			+"/*----------------------------------------------------------------------------*/" + NL 
			+"/* DESCRIPTION                                                                */" + NL 
			+"/*----------------------------------------------------------------------------*/" + NL
			+"/*                                                                            */"
	;	
	
	protected final String parametersSection = NL +
			"/*                                                                            */" + NL +
			"/*----------------------------------------------------------------------------*/" + NL +
			"/* PARAMETERS                                                                 */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* Name                      Description                                      */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL +
			"/* &ippModifier              Dataset modifier  (used in Classes and           */" + NL +
			"/*                           Interfaces only). Valid values are private or    */" + NL +
			"/*                           protected.                                       */" + NL +
			"/* &ippStatic                YES, if Dataset is defined STATIC (used in       */" + NL + 
			"/*                           Classes and Interfaces only).                    */" + NL +
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* HISTORY                                                                    */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL +
			"/*@FILEHISTORY@*/" + NL + 
			"/******************************************************************************/" + NL + NL + 
			"/* Procedure Information -----------------------------------------------------*/" + NL + NL +
			"&SCOPED-DEFINE pa-XInclBasisName    "
	;		
	
	/**
	 * Same pattern as the fragments below: the dataset name appended next becomes the value of
	 * ppDatasetName on this same line.
	 */
	protected final String globalsSection = NL + NL + 
			"/* Globals -------------------------------------------------------------------*/" + NL + NL +
			"/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL +
			"&SCOPED-DEFINE ppDatasetName            " //include dataset name
	;

	/**
	 * Each define fragment begins with NL and ends with padding, so the value generate appends
	 * straight after it finishes one aligned define line; reordering the appends would attach
	 * values to the wrong defines.
	 */
	protected final String businessEntityObjectDef = NL +
			"&SCOPED-DEFINE ppBusinessEntityObject   "
	;

	protected final String dataAccessObjectDef = NL +
			"&SCOPED-DEFINE ppDataAccessObject       "
	;

	protected final String masterDataValidationDef = NL +
			"&SCOPED-DEFINE ppMasterDataValidation   "
	;

	protected final String readOnlyDef = NL +
			"&SCOPED-DEFINE ppReadOnly               "
	;

	protected final String getChangesDef = NL +
			"&SCOPED-DEFINE ppGetChanges             "
	;

	/**
	 * Closes the define list with two fixed defines, then emits the definition and main blocks
	 * unchanged. Apart from NL, nothing in it depends on the wizard settings, and references such
	 * as {&ppDatasetName} resolve against the defines written just before it.
	 */
	protected final String trailer = NL +
			"&SCOPED-DEFINE ppExportProperties" + NL +
			"&SCOPED-DEFINE ppDatasetVersion         00001" + NL + NL +
			"/* Variables -----------------------------------------------------------------*/" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + NL + 
		    "&IF DEFINED(ippOOABL) = 0" + NL +
		    "  or \"{&ippOOABL}\" = \"Definitions\" &THEN" + NL + NL + 
		    "  /* Temp-Tables -------------------------------------------------------------*/" + NL + NL + 
		    "  {.../.../incl/.._......tdf {&*}}" + NL + 
		    "  {.../.../incl/.._......tdf {&*}}" + NL + 
		    "  {.../.../incl/.._......tdf {&*}}" + NL +NL + 
		    "  /* ProDataSet Definition ---------------------------------------------------*/" + NL + NL +
			"  define " + NL + 
			"    {&ippModifier} " + NL + 
			"    &IF \"{&ippStatic}\" = \"yes\" &THEN " + NL + 
			"      static " + NL + 
			"    &ENDIF" + NL + 
			"    dataset {&ppDatasetName}" + NL + 
			"    &IF \"{&ippNoReferenceOnlySwitch}\" <> \"YES\" &THEN" + NL + 
			"      reference-only" + NL + 
			"    &ENDIF" + NL + 
			"    for ..." + NL + 
			" " + NL + 
			"    data-relation dr... for <parent_buffer>,<child_buffer>" + NL +
			"       relation-fields (<parent_field>,<child_field>) nested" + NL +
			"    ." + NL +
			NL +
			"&ENDIF" +  NL + NL + 
			"&IF    \"{&ippNoReferenceOnlySwitch}\" = \"YES\"" + NL + 
			"   AND (   DEFINED(ippOOABL) = 0" + NL + 
			"        OR \"{&ippOOABL}\" = \"Constructor\") &THEN" + NL + 
			"  {setproperty" + NL + 		
			"    {&ppDatasetName}" + NL + 
			"    'CascadeDeletiondr...':U" + NL + 
			"    'yes/no':U}." + NL + 
			"&ENDIF" + NL + NL + 
			"/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" +
		    NL + NL + NL + 	
		    "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" +
		    NL + NL + 
		    "/* ********************  Preprocessor Definitions  ******************** */" +
		    NL + NL + NL + 
		    NL + 
		    "/* _UIB-PREPROCESSOR-BLOCK-END */" +
		    NL +
		    "&ANALYZE-RESUME" +
		    NL + NL + NL + NL +
		    "/* *********************** Procedure Settings ************************ */" +
		    NL + NL + 
		    "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" +
		    NL +
		    "/* Settings for THIS-PROCEDURE" + NL + 
		    "   Type: Include" + NL +
		    "   Allow:" + NL +
		    "   Frames: 0" + NL +
		    "   Add Fields to: Neither" + NL +
		    "   Other Settings: INCLUDE-ONLY" + NL +
		    " */" + NL +
		    "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL +
		    "/* *************************  Create Window  ************************** */" + NL + NL +                                
		    "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL +
		    "/* DESIGN Window definition (used by the UIB)" + NL + 
		    "  CREATE WINDOW Include ASSIGN" + NL +
		    "         HEIGHT             = 8.1" + NL +                                
		    "         WIDTH              = 55.2." + NL +
		    "/* END WINDOW DEFINITION */" + NL +
		    "                                                                        */" + NL +                                
		    "&ANALYZE-RESUME" + NL + NL +                                
		    NL + NL + 
		    NL + NL + 
		    "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" +
	        NL + NL + NL + 
	        "/* ***************************  Main Block  *************************** */" +
	        NL + NL +
	        "{adm/template/incl/dt_pds00.i {&*}}" +
	        NL + NL +
	        "/* _UIB-CODE-BLOCK-END */" + NL +
	        "&ANALYZE-RESUME"  
			
	;

	/**
	 *	
	 * pDatasetDefinition file generator.
	 * 
	 * @param wizardSettings Dataset specific parameters.
	 */
	@Override
	public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException {

		// Collects every chunk in the exact order of the output file. The appends add no
		// separators of their own beyond what the fields and lineBreak supply.
		StringBuffer stringBuffer = new StringBuffer();

		// Settings are cast without checks, so a value of another type throws ClassCastException.
		// A missing text setting yields null, which string concatenation prints as null.
		String author = (String) wizardSettings.get("Author"); 
		String description = (String) wizardSettings.get("Description");
		String fileName = (String) wizardSettings.get("FileName");
		String product = (String) wizardSettings.get("Product");
		String productDesc = (String) wizardSettings.get("ProductDescription");
		String module = (String) wizardSettings.get("Module");
		String moduleDesc = (String) wizardSettings.get("ModuleDescription");
		// Concatenated further down, so its string form is what appears on the Created line.
		PaVersion version = (PaVersion) wizardSettings.get("Version");


		// Replaces every dot, not just the first, so ds_order.i becomes ds_order_i. A missing
		// FileName throws NullPointerException here before any output is built.
		String xbasename = fileName.replace(".", "_");

		Date date  = new Date();
		SimpleDateFormat yearFormat = new SimpleDateFormat( "yyyy");
		// Day and month are always two digits with leading zeros, joined by dots before the
		// four-digit year.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "dd.MM.yyyy");

		// Prepare dataset specific values
		String datasetName 			 = (String) wizardSettings.get("DatasetName");
		String businessEntityObject  = (String) wizardSettings.get("BusinessEntityObject");
		String dataAccessObject      = (String) wizardSettings.get("DataAccessObject");
		// Only the exact string true gives yes; True, 1 or any other text gives no. A missing key
		// throws NullPointerException on the equals call, and the same holds for ReadOnly and
		// GetChanges below.
		String masterDataValidation  = ((String) wizardSettings.get("MasterDataValidation")).equals("true")?"yes":"no";
		String readOnly  			 = ((String) wizardSettings.get("ReadOnly")).equals("true")?"yes":"no";
		String getChanges  			 = ((String) wizardSettings.get("GetChanges")).equals("true")?"yes":"no";

		// Generate file content
		stringBuffer.append(headerBlock);
		// headerBlock ends mid-line, so a break is needed before each formatted comment line that
		// follows.
		stringBuffer.append(lineBreak);
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));	
		stringBuffer.append(lineBreak);
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
		stringBuffer.append(lineBreak);
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
		stringBuffer.append(separatorLine);
		stringBuffer.append(lineBreak);
		// Stamped with the current day at generation time and joined as version, then as of, then
		// date slash author.
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + dateFormat.format(date) + "/" + author));
		stringBuffer.append(descriptionHeader);
		stringBuffer.append(lineBreak);
		// The whole free-text description goes to the multi-line formatter directly after the
		// DESCRIPTION banner.
		stringBuffer.append(CodeFormatter.MultiLineComment(description));
		stringBuffer.append(parametersSection);
		// Fills the pa-XInclBasisName define left open at the end of parametersSection.
		stringBuffer.append(xbasename);
		stringBuffer.append(globalsSection);
		stringBuffer.append(datasetName);
		stringBuffer.append(businessEntityObjectDef);
		stringBuffer.append(businessEntityObject);
		stringBuffer.append(dataAccessObjectDef);
		stringBuffer.append(dataAccessObject);
		stringBuffer.append(masterDataValidationDef);
		// Flags appear as yes or no here, never as the raw wizard value.
		stringBuffer.append(masterDataValidation);
		stringBuffer.append(readOnlyDef);
		stringBuffer.append(readOnly);
		stringBuffer.append(getChangesDef);
		stringBuffer.append(getChanges);
		stringBuffer.append(trailer);
		// Final break, so the generated file ends with the instance's line separator.
		stringBuffer.append(lineBreak);			

		return stringBuffer.toString();
	}

	
}
