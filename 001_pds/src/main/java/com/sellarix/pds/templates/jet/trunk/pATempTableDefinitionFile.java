/*
 * Builds the text of a new include file that defines one temp-table and returns it as a single
 * string. The static nl carries the chosen line separator into the instance initializers that
 * build the TEXT_* blocks, as in pASuperProcedure. generate first turns four wizard flags into
 * optional clauses, then appends the header, an inclusion guard, the temp-table definition with
 * those clauses and the fixed UIB trailer, always in that order. The guard name and the table name
 * both end in {&ippSuffix}, so each suffix value gets its own definition and its own guard.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pATempTableDefinitionFile implements IpaTemplateGenerator {
	
	/**
	 * Static hand-off for the line separator. It is non-null only inside create, so instances made
	 * with new use the line.separator system property.
	 */
	protected static String nl;
	/**
	 * Synchronized because nl is shared: a concurrent call could otherwise replace the separator
	 * before this constructor's initializers read it.
	 */
	public static synchronized pATempTableDefinitionFile create(
			String lineSeparator) {
		nl = lineSeparator;
		pATempTableDefinitionFile result = new pATempTableDefinitionFile();
		nl = null;
		return result;
	}
	
	/**
	 * Must precede every TEXT_* field, whose initializers run in declaration order and concatenate
	 * NL.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty(
			"line.separator")) : nl;
	/**
	 * Emitted unconditionally and already contains the start of the banner, so each generated file
	 * begins with the UIB version marker.
	 */
	protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2" + NL + "&ANALYZE-RESUME" + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/" + "* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
	protected final String TEXT_2 = NL;
	protected final String TEXT_3 = NL + "/*                                                                            */";
	protected final String TEXT_4 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
	protected final String TEXT_5 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/"+NL+"/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* &ippModifier              Temp-Table modifier  (used in Classes and        */" + NL + "/*                           Interfaces only). Valid values are private or    */" + NL + "/*                           protected.                                       */" + NL + "/* &ippStatic                YES, if Temp-Table is defined STATIC (used in    */" + NL + "/*                           Classes and Interfaces only).                    */" + NL + "/* &ippSuffix                Optional, Differentiation of schematically       */" + NL + "/*                           identical Temp Tables                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&SCOPED-DEFINE pa-XInclBasisName    ";
	/**
	 * Ends mid-expression at "&IF DEFINED(". The appended xbasename and TEXT_7 complete it into
	 * the inclusion guard, so for tt_order.i it reads &IF DEFINED(tt_order_i{&ippSuffix}) = 0
	 * &THEN.
	 */
	protected final String TEXT_6 = NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "/* User-Exits  (must be included here for compatibility reasons)              */" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Temp-Tables ---------------------------------------------------------------*/" + NL + NL + "&IF DEFINED(";
	/**
	 * ppTempTableName becomes the wizard's table name followed by {&ippSuffix}, and the
	 * before-table clause later builds on it.
	 */
	protected final String TEXT_7 = "{&ippSuffix}) = 0 &THEN" + NL + NL + "  &SCOPED-DEFINE ppTempTableName ";
	/**
	 * The modifier and the static keyword are left to the including code through ippModifier and
	 * ippStatic. The block stops at "temp-table ", where the name is appended.
	 */
	protected final String TEXT_8 = "{&ippSuffix}" + NL + NL + "  define " + NL + "    {&ippModifier} " + NL + "    &IF \"{&ippStatic}\" = \"yes\" &THEN " + NL + "      static " + NL + "    &ENDIF" + NL + "        temp-table ";
	protected final String TEXT_9 = "{&ippSuffix} ";
	protected final String TEXT_10 = NL + "    field ..." + NL + "    ";
	/**
	 * A fixed clob field, emitted only when the version and name test in generate passes.
	 */
	protected final String TEXT_11 = NL + "    /* Do not delete the pACustomData field! It is required for Additional TT */" + NL + "    /* Fields support.                                                        */" + NL + "    field pACustomData as clob" + NL + "    ";
	/**
	 * Ends with "&GLOBAL-DEFINE ", which xbasename and TEXT_13 complete into the very name the
	 * guard tests. A second inclusion with the same suffix therefore skips the definition.
	 */
	protected final String TEXT_12 = NL + "    index Main is primary" + NL + "    ..." + NL + "    ." + NL + NL + "  &GLOBAL-DEFINE ";
	protected final String TEXT_13 = "{&ippSuffix} YES" + NL + NL + "&ENDIF" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Include " + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: INCLUDE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL +"&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Include ASSIGN" + NL + "         HEIGHT             = 8.1" + NL + "         WIDTH              = 55.2." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL +"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";
	
	/**
	 * Throws NullPointerException when FileName or any of the four flag keys is missing, since
	 * those values are dereferenced. Flags are compared with equals("true"), so only an exactly
	 * lowercase true enables a clause, while TRUE or yes leaves it off.
	 */
	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		
		StringBuffer stringBuffer = new StringBuffer();
		

			String author = (String) wizardSettings.get("Author");
			String description = (String) wizardSettings.get("Description");
			String fileName = (String) wizardSettings.get("FileName");
			String product = (String) wizardSettings.get("Product");
			String productDesc = (String) wizardSettings.get("ProductDescription");
			String module = (String) wizardSettings.get("Module");
			String moduleDesc = (String) wizardSettings.get("ModuleDescription");
			PaVersion version = (PaVersion) wizardSettings.get("Version");

			// Dots become underscores, so tt_order.i gives tt_order_i. This one value names both
			// the pa-XInclBasisName define and the guard.
			String xbasename = fileName.replace(".", "_");
			Date date = new Date();
			SimpleDateFormat year = new SimpleDateFormat("yyyy");
			SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
			
		// begin from here wizard specific entries
		
		String tempTableName = (String) wizardSettings.get("TempTableName");
		
		// Each optional clause starts as empty text, so a flag that is not "true" adds nothing
		// between the table name and the field list.
		String noUndoString = "";
		if(((String) wizardSettings.get("isNoUndo")).equals("true")){
			noUndoString = "no-undo";
		}
		
		// Wrapped in an ippNoReferenceOnlySwitch test, so an including file can suppress
		// reference-only by defining that switch as YES.
		String referenceOnlyString = "";
		if(((String) wizardSettings.get("isReferenceOnly")).equals("true")){
			referenceOnlyString = NL + "    &IF \"{&ippNoReferenceOnlySwitch}\" <> \"YES\" &THEN" + NL + "      reference-only" + NL + "    &ENDIF";
		}
		
		String likeString = "";
		// LikeDBTableName is not checked, so a missing entry produces "like null".
		if(((String) wizardSettings.get("isLikeDB")).equals("true")){
			likeString = NL + "    like " + (String) wizardSettings.get("LikeDBTableName");
		}
		
		// The before-table name is ppTempTableName plus _Old, so ttOrder with suffix A gives
		// ttOrderA_Old. The clause is dropped when ppReadOnly is YES.
		String beforeString = "";
		if(((String) wizardSettings.get("hasBeforeTable")).equals("true")){
			beforeString = NL + "    &IF NOT \"{&ppReadOnly}\" = \"YES\" &THEN" + NL + "      before-table {&ppTempTableName}_Old" + NL + "    &ENDIF";
		}

		
		// start by writing out the text segments

		stringBuffer.append(TEXT_1);
		// TEXT_2 is a bare line break placed before each generated header line.
		stringBuffer.append(TEXT_2);
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : "
				+ fileName));
		stringBuffer.append(TEXT_2);
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: "
				+ product + " - " + productDesc));
		stringBuffer.append(TEXT_2);
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : "
				+ module + " - " + moduleDesc));
		stringBuffer.append(TEXT_3);
		stringBuffer.append(TEXT_2);
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: "
				+ version + " as of " + today.format(date) + "/" + author));
		stringBuffer.append(TEXT_4);
		stringBuffer.append(TEXT_2);
		stringBuffer.append(CodeFormatter.MultiLineComment(description));
		stringBuffer.append(TEXT_5);
		// xbasename completes the pa-XInclBasisName define here and, two appends later, the guard.
		stringBuffer.append(xbasename);
		stringBuffer.append(TEXT_6);
		stringBuffer.append(xbasename);
		stringBuffer.append(TEXT_7);
		// The table name is written twice, into ppTempTableName and after "temp-table ", and each
		// time the next block adds {&ippSuffix}.
		stringBuffer.append(tempTableName);
		stringBuffer.append(TEXT_8);
		stringBuffer.append(tempTableName);
		stringBuffer.append(TEXT_9);
		// The clauses follow the table name in the order no-undo, reference-only, like,
		// before-table. Only no-undo has no leading line break, so it stays on the temp-table line
		// after the trailing space of TEXT_9.
		stringBuffer.append(noUndoString);
		stringBuffer.append(referenceOnlyString);
		stringBuffer.append(likeString);
		stringBuffer.append(beforeString);
		stringBuffer.append(TEXT_10);
		// add the field pACustomData only from version 9.3 on and not for TTD's
		if(!version.isHigherOrEqualThan(new PaVersion(9,3)) || tempTableName.toLowerCase().startsWith("ttd"))
		{
			// nothing - don't use the supplied text block
		}else{
			// Reached only when version.isHigherOrEqualThan(new PaVersion(9,3)) is true and the
			// lower-cased table name does not start with ttd. With a passing version, ttOrder gets
			// the field while TTDOrder does not. A null version throws at the test, and a null
			// table name throws only after the version test passes.
			stringBuffer.append(TEXT_11);
		}
		// Closes the definition with the Main index and the terminating period whether or not the
		// custom field was added.
		stringBuffer.append(TEXT_12);
		stringBuffer.append(xbasename);
		stringBuffer.append(TEXT_13);
		// TEXT_13 ends at &ANALYZE-RESUME, so this final break makes the output end with a line
		// separator.
		stringBuffer.append(TEXT_2);
				
	

		
		return stringBuffer.toString();
	}

}
