/*
 * Builds the source text of a structured include file for the ABL (Progress OpenEdge) editor from
 * the wizard settings map. Fixed blocks of template text are kept in final instance fields.
 * generate() interleaves them with header lines formatted by CodeFormatter and with a basis name
 * derived from the file name. Instances come from create(), which routes a chosen line separator
 * into the fields through a static hand-off, or from the plain constructor, which uses the
 * platform separator. Each call returns a fresh string and changes no field.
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
 * sellaRix structured include file
 */

public class pAStructuredIncludeFile implements IpaTemplateGenerator {

	/**
	 * Static hand-off slot that is read only while an instance's field initializers run; create()
	 * sets it just before construction and clears it right after.
	 */
	protected static String nl;
	/**
	 * Synchronized because nl is shared static state: without the lock, two concurrent calls could
	 * build an instance with the other caller's separator. Resetting nl to null afterwards makes a
	 * later plain new fall back to the system separator.
	 */
	public static synchronized pAStructuredIncludeFile create(String lineSeparator)
	{
		nl = lineSeparator;
		pAStructuredIncludeFile result = new pAStructuredIncludeFile();
		nl = null;
		return result;
	}

	/**
	 * Must stay declared before every TEXT_ field, because field initializers run in declaration
	 * order and all the templates concatenate NL. With a null nl this takes the JVM line.separator
	 * property, for example "\n" on Unix-like systems.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected final String TEXT_1 = 
				"&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
	/**
	 * Emitted only for file names ending in .p, .w or .cls (see generate), so include-style names
	 * get no declarations block.
	 */
	protected final String TEXT_2 = 
			NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + 
			"routine-level on error undo, throw." + NL + NL + 
			"/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL + 
			"";
	/**
	 * Ends inside the open header comment box; generate continues it with TEXT_4 and the Name,
	 * Product and Module lines.
	 */
	protected final String TEXT_3 = 
			NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + 
			"/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + 
			NL + 
			"/* _UIB-CODE-BLOCK-END */" + NL + 
			"&ANALYZE-RESUME" + NL + 
			NL + 
			"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + 
			"/******************************************************************************/" + NL + 
			"/* @COPYRIGHT@ */" + NL + 
			"/* Project: sellaRix                                                          */" + NL + 
			"/*                                                                            */";
	/**
	 * A single line break, used between the generated header lines so that each formatted comment
	 * starts on its own line.
	 */
	protected final String TEXT_4 = NL;
	protected final String TEXT_5 = 
			NL + "/*                                                                            */";
	protected final String TEXT_6 = 
			NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + 
			"/*                                                                            */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* DESCRIPTION                                                                */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/*                                                                            */";
	/**
	 * Deliberately ends mid-line after the define keyword and padding, so the basis name appended
	 * next completes the directive.
	 */
	protected final String TEXT_7 = 
			NL + "/*                                                                            */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* PARAMETERS                                                                 */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* Name                      Description                                      */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/*                                                                            */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* HISTORY                                                                    */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/*@FILEHISTORY@*/" + NL + 
			"/******************************************************************************/" + NL + 
			NL + 
			"/* Procedure Information -----------------------------------------------------*/" + NL + 
			NL + 
			"&SCOPED-DEFINE pa-XInclBasisName    ";
	/**
	 * The main block builds each include reference from the basis name defined earlier plus a
	 * fixed suffix, so that directive's value decides which references expand.
	 */
	protected final String TEXT_8 = 
			NL + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* Definitions                                                                */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			NL + 
			"/* Parameters ----------------------------------------------------------------*/" + NL + 
			NL + 
			"/* Check mandatory include parameters here                                    */" + NL + 
			NL + 
			"&IF DEFINED(ipp...) <> 2 &THEN" + NL + 
			NL + 
			"  &MESSAGE Include Parameter ipp... undefined when using include %%ProgramName" + NL + 
			"  forced_compile_error" + NL + 
			NL + 
			"&ENDIF" + NL + 
			NL + 
			"&IF DEFINED(ipp...) <> 2 &THEN" + NL + 
			NL + 
			"  &MESSAGE Include Parameter ipp... undefined when using include %%ProgramName" + NL + 
			"  forced_compile_error" + NL + 
			NL + 
			"&ENDIF" + NL + 
			NL + 
			"/* Globals -------------------------------------------------------------------*/" + NL + 
			NL + 
			"/* SCOPEDs -------------------------------------------------------------------*/" + NL + 
			NL + 
			"/* Variables -----------------------------------------------------------------*/" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			NL + 
			"/* Buffers -------------------------------------------------------------------*/" + NL + 
			NL + 
			NL + 
			"/* _UIB-CODE-BLOCK-END */" + NL + 
			"&ANALYZE-RESUME" + NL + 
			NL + NL + 
			"&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + 
			NL + 
			"/* ********************  Preprocessor Definitions  ******************** */" + NL + 
			NL + NL + NL + 
			"/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + 
			"&ANALYZE-RESUME" + NL + NL + NL + NL + 
			"/* *********************** Procedure Settings ************************ */" + NL + 
			NL + 
			"&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + 
			"/* Settings for THIS-PROCEDURE" + NL + 
			"   Type: Include" + NL + 
			"   Allow:" + NL + 
			"   Frames: 0" + NL + 
			"   Add Fields to: Neither" + NL + 
			"   Other Settings: INCLUDE-ONLY" + NL + 
			" */" + NL + 
			"&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + 
			NL + 
			"/* *************************  Create Window  ************************** */" + NL + 
			NL + 
			"&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + 
			"/* DESIGN Window definition (used by the UIB)" + NL + 
			"  CREATE WINDOW Include ASSIGN" + NL + 
			"         HEIGHT             = 8.1" + NL + 
			"         WIDTH              = 55.2." + NL + 
			"/* END WINDOW DEFINITION */" + NL + 
			"                                                                        */" + NL + 
			"&ANALYZE-RESUME" + NL + 
			NL + NL + NL + NL + NL + 
			"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" + NL + 
			NL + NL + 
			"/* ***************************  Main Block  *************************** */" + NL + 
			NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			"/* Processing                                                                 */" + NL + 
			"/*----------------------------------------------------------------------------*/" + NL + 
			NL + 
			"{&{&PA-XINCLBASISNAME}_CX}" + NL + 
			"{&{&PA-XINCLBASISNAME}_UX}" + NL + 
			"{&{&PA-XINCLBASISNAME}_QX}" + NL + 
			"{&{&PA-XINCLBASISNAME}_XX}" + NL + 
			"{&{&PA-XINCLBASISNAME}_YX}" + NL + 
			NL + NL + 
			"/* _UIB-CODE-BLOCK-END */" + NL + 
			"&ANALYZE-RESUME";

	/**
	 * Appends in a fixed order: version header, optional declarations, header box, the formatted
	 * Name, Product, Module, Created and description lines, then the rest of the template with the
	 * basis name inserted. Changing the order breaks the comment box and the define line.
	 */
	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
	    final StringBuffer stringBuffer = new StringBuffer();
	    // Each value is cast straight from the map, so a value of another type throws
	    // ClassCastException. Missing string values become the text "null" in concatenations, but
	    // a missing FileName throws NullPointerException at the replace call below.
	    final String author = (String)wizardSettings.get("Author");
	    final String description = (String)wizardSettings.get("Description");
	    final String fileName = (String)wizardSettings.get("FileName");
	    final String product = (String)wizardSettings.get("Product");
	    final String productDesc = (String)wizardSettings.get("ProductDescription");
	    final String module = (String)wizardSettings.get("Module");
	    final String moduleDesc = (String)wizardSettings.get("ModuleDescription");
	    final PaVersion version = (PaVersion)wizardSettings.get("Version");
	    // Every dot becomes an underscore, so "customer.i" yields "customer_i" and "a.b.i" yields
	    // "a_b_i".
	    final String xbasename = fileName.replace(".", "_");

	   // One timestamp is taken per call, so every date written in the same output is identical.
	   Date date = new Date();
	   SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	   // Day and month are zero-padded to two digits and the year is four digits, separated by
	   // dots.
	   SimpleDateFormat todayFormat = new SimpleDateFormat("dd.MM.yyyy");

	
	    stringBuffer.append(TEXT_1);
	    
		// Suffix test on the full name: "order.p" matches, while "order.i" and "order.pi" do not,
		// so only the first emits TEXT_2. The check is case-sensitive.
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
	    // The version is concatenated through its toString result; a null version prints as
	    // "null".
	    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + todayFormat.format(date) + "/" + author));
	    stringBuffer.append(TEXT_6);
	    stringBuffer.append(TEXT_4);
	    // The description goes through the multi-line formatter rather than SingleLineComment,
	    // unlike the other header values.
	    stringBuffer.append(CodeFormatter.MultiLineComment(description));
	    stringBuffer.append(TEXT_7);
	    // Completes the &SCOPED-DEFINE line left open at the end of TEXT_7.
	    stringBuffer.append(xbasename);
	    stringBuffer.append(TEXT_8);
	    // Closes the output with a final line break after the last ANALYZE-RESUME.
	    stringBuffer.append(TEXT_4);
	    return stringBuffer.toString();
	}
	
}
