/*
 * Builds the source text of a new ABL job procedure from wizard settings, as a single string.
 * Every fixed fragment is an instance field built in the initializer from NL, so the line
 * separator is fixed when the object is created. generate reads values from the settings map and
 * picks the opening blocks by file extension. It then appends the fragments in a fixed order, with
 * formatted header lines, the author and a base name filling the gaps between them. Placeholders
 * such as @PAVERSION@ and @FILEHISTORY@ are written out unchanged, because generate never replaces
 * them.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAJobProgramFile implements IpaTemplateGenerator {

	// The line separator is handed to the instance initializer through the static field nl.
	public static synchronized pAJobProgramFile create(String lineSeparator) {
		// The static nl is set before the constructor runs so that the NL initializer picks it up.
		// It is set back to null afterwards, so a later plain new falls back to the system
		// separator. The method is synchronized on the class so that two concurrent create calls
		// cannot swap each other's separator.
		nl = lineSeparator;
		pAJobProgramFile result = new pAJobProgramFile();
		nl = null;
		return result;
	}

	/**
	 * NL has to be declared above the fragment fields, because instance initializers run in
	 * textual order and every fragment below concatenates NL. With no separator passed in, it uses
	 * the JVM's line.separator property.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	protected static String nl;

	/**
	 * Only written for files that do not end in .cls.
	 */
	protected final String suspendVersionBlock = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME"
			+ NL;
	/**
	 * Added only for .p and .w files, and only after suspendVersionBlock.
	 */
	protected final String declarationsBlock = NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
			+ NL
			+ NL
			+ "/* _UIB-CODE-BLOCK-END */ "
			+ NL
			+ "&ANALYZE-RESUME"
			+ NL + NL;
	/**
	 * Ends by opening the _DEFINITIONS code block. The matching "_UIB-CODE-BLOCK-END" and
	 * "&ANALYZE-RESUME" for it come later, near the middle of bodyBlock.
	 */
	protected final String updateInfoBlock = NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"
			+ NL
			+ "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */"
			+ NL
			+ NL
			+ "/* _UIB-CODE-BLOCK-END */"
			+ NL
			+ "&ANALYZE-RESUME"
			+ NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure"
			+ NL;
	/**
	 * Has no trailing separator, so generate appends lineBreak before the Name line.
	 */
	protected final String copyrightBlock = "/******************************************************************************/"
			+ NL
			+ "/* @COPYRIGHT@                                                                */"
			+ NL
			+ "/* Project: sellaRix                                                          */"
			+ NL + "/*                                                                            */";
	protected final String lineBreak = NL;
	/**
	 * Starts with NL, so it finishes the Module line rather than adding a blank line.
	 */
	protected final String separatorLine = NL
			+ "/*                                                                            */";
	/**
	 * Starts with NL to end the Created line and ends on an open comment line. generate then
	 * appends lineBreak and the formatted description after it.
	 */
	protected final String currentBlock = NL
			+ "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/* DESCRIPTION                                                                */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL + "/*                                                                            */";
	/**
	 * Closes the header comment, writes create widget-pool, and stops right after "pa-Autor" plus
	 * padding with no separator. This lets generate put the author on that same line.
	 */
	protected final String parametersBlock = NL
			+ "/*                                                                            */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/* PARAMETERS                                                                 */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/* Name                      Description                                      */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/* HISTORY                                                                    */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/* @FILEHISTORY@                                                              */"
			+ NL
			+ "/******************************************************************************/"
			+ NL
			+ NL
			+ "create widget-pool."
			+ NL
			+ NL
			+ "/* Procedure Information -----------------------------------------------------*/"
			+ NL
			+ NL
			+ "&GLOBAL-DEFINE pa-Autor            ";
	/**
	 * Its leading NL ends the author line, and it stops after "pa-XBasisName" plus padding, so the
	 * derived base name lands on that line.
	 */
	protected final String definesBlock = NL
			+ "&GLOBAL-DEFINE pa-Version          @PAVERSION@"
			+ NL
			+ "&GLOBAL-DEFINE pa-Datum            @PADATE@"
			+ NL
			+ "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@"
			+ NL
			+ NL
			+ "&GLOBAL-DEFINE pa-GenVersion       OEA"
			+ NL
			+ "&GLOBAL-DEFINE pa-ProgrammTyp      JobProcedure"
			+ NL
			+ "&GLOBAL-DEFINE pa-Template         pajobprogram.pjet"
			+ NL
			+ "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
	/**
	 * Its leading NL ends the base name line. Everything after that is fixed text, ending in the
	 * main block skeleton, whose "..." markers are left for the developer to fill in.
	 */
	protected final String bodyBlock = NL
			+ "&GLOBAL-DEFINE pa-NameSpace        2.00"
			+ NL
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
			+ "/* Globals -------------------------------------------------------------------*/"
			+ NL
			+ NL
			+ "{adm/template/incl/dt_job10.df}"
			+ NL
			+ NL
			+ "/* SCOPEDs -------------------------------------------------------------------*/"
			+ NL
			+ NL
			+ "/* Variables -----------------------------------------------------------------*/"
			+ NL + "/*----------------------------------------------------------------------------*/" + NL
			+ NL
			+ "/* Buffers -------------------------------------------------------------------*/"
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
			+ "&Scoped-define DB-AWARE no"
			+ NL
			+ NL
			+ NL
			+ NL
			+ "/* _UIB-PREPROCESSOR-BLOCK-END */"
			+ NL
			+ "&ANALYZE-RESUME"
			+ NL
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
			+ "   Type: Procedure "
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
			+ "         HEIGHT             = 6.95"
			+ NL
			+ "         WIDTH              = 50.4."
			+ NL
			+ "/* END WINDOW DEFINITION */"
			+ NL
			+ "                                                                        */"
			+ NL
			+ "&ANALYZE-RESUME"
			+ NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure"
			+ NL
			+ "/* ************************* Included-Libraries *********************** */"
			+ NL
			+ NL
			+ "{basis/job/incl/bj_job10.lib}"
			+ NL
			+ NL
			+ "/* _UIB-CODE-BLOCK-END */"
			+ NL
			+ "&ANALYZE-RESUME"
			+ NL
			+ NL
			+ NL
			+ NL
			+ NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure"
			+ NL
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
			+ "/* Common pre-processing                                                      */                                                            "
			+ NL
			+ NL
			+ "{adm/template/incl/dt_job20.if}"
			+ NL
			+ NL
			+ "/* Extract parameters                                                         */"
			+ NL
			+ NL
			+ "{adm/incl/d__par01.if"
			+ NL
			+ "   &ParameterListe = \"gpcParamString\""
			+ NL
			+ "   &Parameter      = \"...\""
			+ NL
			+ "   &Variable1      = \"...\""
			+ NL
			+ "}"
			+ NL
			+ NL
			+ "/* Start processing                                                           */"
			+ NL
			+ NL
			+ "Processing:"
			+ NL
			+ "for each ..."
			+ NL
			+ "  on error undo, throw:"
			+ NL
			+ "    "
			+ NL
			+ "  /* Show status and check for job canceling                                  */"
			+ NL
			+ "  "
			+ NL
			+ "  {adm/template/incl/dt_job22.if"
			+ NL
			+ "    &ippCurrentAction     = \"...\""
			+ NL
			+ "    &ippJobCancelHandling = \"leave Processing.\""
			+ NL
			+ "    &ippErrorHandling     = \"next Processing.\""
			+ NL
			+ "  }"
			+ NL
			+ NL
			+ "end."
			+ NL
			+ "    "
			+ NL
			+ "/* Common post-processing                                                     */                                                            "
			+ NL + NL + "{adm/template/incl/dt_job21.if}" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL
			+ "&ANALYZE-RESUME";

	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
	
        StringBuffer stringBuffer = new StringBuffer(); 
        // Each lookup is cast directly. A value of another type throws ClassCastException, and a
        // missing key gives null, which string concatenation then prints as "null" in the header.
        String author = (String)wizardSettings.get("Author");
        String description = (String)wizardSettings.get("Description");
        String fileName = (String)wizardSettings.get("FileName");
        String product = (String)wizardSettings.get("Product");
        String productDesc = (String)wizardSettings.get("ProductDescription");
        String module = (String)wizardSettings.get("Module");
        String moduleDesc = (String)wizardSettings.get("ModuleDescription");
        // The version goes into the Created line through string concatenation, so its toString
        // decides what is printed there.
        PaVersion version = (PaVersion) wizardSettings.get("Version");
        // Every literal dot becomes an underscore, so "bj_demo.p" gives "bj_demo_p" and "a.b.w"
        // gives "a_b_w". A missing FileName fails here with a NullPointerException, before
        // anything is appended.
        String xbasename = fileName.replace(".","_");

        // The date is read once, so the Created line uses the moment generate runs. The today
        // pattern gives a two-digit day and month followed by a four-digit year, separated by
        // dots.
        Date date = new Date();
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

        // For example, "x.cls" gets none of the three opening blocks, "x.p" and "x.w" get all
        // three, and "x.i" gets the version and update blocks but not the declarations block.
        if(!fileName.endsWith(".cls")){
         stringBuffer.append(this.suspendVersionBlock);
         if( (fileName.endsWith(".p")) || (fileName.endsWith(".w") ) ){
          stringBuffer.append(this.declarationsBlock);
         }
         stringBuffer.append(this.updateInfoBlock);
        }
        stringBuffer.append(this.copyrightBlock);
        stringBuffer.append(this.lineBreak);
      	// The header lines go in the order Name, Product, Module, separator, Created. Each one is
      	// built by CodeFormatter from a fixed label plus the values read above.
      	stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
      	stringBuffer.append(this.lineBreak);
      	// Product and Module are each printed as code, then " - ", then description. For example,
      	// product "PDS" with description "Tools" gives "Product: PDS - Tools".
      	stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
        stringBuffer.append(this.lineBreak);
      	stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
      	stringBuffer.append(this.separatorLine);
        stringBuffer.append(this.lineBreak);
      	// Joins the version, the formatted date and the author as "version as of date/author".
      	stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
      	
		stringBuffer.append(this.currentBlock);
      	stringBuffer.append(this.lineBreak);
      	// The free-text description is handed to MultiLineComment whole, and it sits under the
      	// DESCRIPTION heading that currentBlock ends with.
      	stringBuffer.append(CodeFormatter.MultiLineComment(description));
      	
      	stringBuffer.append(this.parametersBlock);      
        // The author is appended raw, not through CodeFormatter, because it is the value of the
        // pa-Autor define and not part of a comment.
        stringBuffer.append(author);
		stringBuffer.append(this.definesBlock);
		stringBuffer.append(xbasename);
       	stringBuffer.append(this.bodyBlock);
	   	// Adds a final separator after the closing &ANALYZE-RESUME.
	   	stringBuffer.append(this.lineBreak);
        return stringBuffer.toString();
	
	}

}
