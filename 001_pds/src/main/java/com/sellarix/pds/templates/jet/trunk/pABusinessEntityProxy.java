package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Template for an OEA BusinessEntityProxy
 * 
 * 1. get the wizard settings 2. generate the code 3. return the generated code
 */
public class pABusinessEntityProxy implements IpaTemplateGenerator {
	
    /**
     * Create a new object of this template using the given lineSeparator.
     */
    public static synchronized pABusinessEntityProxy create(String lineSeparator) {
        // The override has to be set before construction, because the NL field initializer reads
        // it while the new object is built. The method is synchronized, so two calls to create
        // cannot overwrite each other's separator during that window.
        lineSeparatorOverride = lineSeparator;
        pABusinessEntityProxy result = new pABusinessEntityProxy();
        // The override is cleared so that instances built later without create fall back to the
        // system line.separator property.
        lineSeparatorOverride = null;
        return result;
    }

    /**
     * see {@link #create(String)}
     */
    protected static String lineSeparatorOverride = null;

    /**
     * Line separator used in the template. Taken from system properties unless set via {@link #create(String)}.
     */
    public final String NL = (lineSeparatorOverride == null ? System.getProperties().getProperty("line.separator")
            : lineSeparatorOverride);
    /**
     * Instance fields are initialized in declaration order, so NL already holds its value when
     * these builders run. generate emits versionBlock only for file names that do not end in
     * ".cls".
     */
    protected final String versionBlock = new StringBuilder().append("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI").append(
            NL).append("&ANALYZE-RESUME").append(NL).toString();
    
    /**
     * generate appends this block only when the file name ends in ".p" or ".w".
     */
    protected final String customDeclarationsBlock = new StringBuilder().append(NL).append(
            "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ").append(NL).append(NL).append(
            "/* _UIB-CODE-BLOCK-END */ ").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).toString();
    /**
     * The block ends by opening a _DEFINITIONS code block. The matching _UIB-CODE-BLOCK-END and
     * &ANALYZE-RESUME markers come later, inside definitionsBlock.
     */
    protected final String xftrBlock = new StringBuilder().append(NL).append(
            "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE").append(NL).append(
            "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */").append(NL).append(NL).append(
            "/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(
            "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure").append(NL).toString();

    /**
     * The header has no trailing line separator, so generate appends lineBreak right after it.
     */
    protected final String copyrightHeader = new StringBuilder().append("/******************************************************************************/").append(
            NL).append("/* @COPYRIGHT@                                                                */").append(NL).append(
            "/* Project: sellaRix                                                          */").append(NL).append(
            "/*                                                                            */").toString();
    protected final String lineBreak = NL;
    /**
     * The leading NL ends the Module line that generate wrote just before this block.
     */
    protected final String emptyCommentLine = new StringBuilder().append(NL).append(
            "/*                                                                            */").toString();
    protected final String descriptionHeader = new StringBuilder().append(NL).append(
            "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */").append(NL).append(
            "/*                                                                            */").append(NL).append(
            "/*----------------------------------------------------------------------------*/").append(NL).append(
            "/* DESCRIPTION                                                                */").append(NL).append(
            "/*----------------------------------------------------------------------------*/").append(NL).append(
            "/*                                                                            */").toString();

    /**
     * The block ends with "&GLOBAL-DEFINE pa-Autor" and no line separator. generate appends the
     * author value directly after it to complete that define.
     */
    protected final String parametersHeader = new StringBuilder().append(NL).append(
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
            "/* @FILEHISTORY@                                                              */").append(NL).append(
            "/******************************************************************************/").append(NL).append(
            NL).append("/* Procedure Information -----------------------------------------------------*/").append(NL).append(
            NL).append("&GLOBAL-DEFINE pa-Autor            ").toString();
    
    /**
     * The leading NL ends the pa-Autor line. The block stops after "pa-XBasisName" so that
     * generate can append the derived base name on the same line.
     */
    protected final String defineBlock = new StringBuilder().append(NL).append(
            "&GLOBAL-DEFINE pa-Version          @PAVERSION@").append(NL).append(
            "&GLOBAL-DEFINE pa-Datum            @PADATE@").append(NL).append(
            "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@").append(NL).append(NL).append(
            "&GLOBAL-DEFINE pa-GenVersion       OEA").append(NL).append(
            "&GLOBAL-DEFINE pa-ProgrammTyp      BusinessEntityProxy").append(NL).append(
            "&GLOBAL-DEFINE pa-Template         pabusinessentityproxy.pjet").append(NL).append(
            "&GLOBAL-DEFINE pa-TemplateVersion  3.00").append(NL).append(
            "&GLOBAL-DEFINE pa-XBasisName       ").toString();
    /**
     * The leading NL ends the pa-XBasisName line. This block holds the definitions, preprocessor,
     * settings, window, library and main-block sections, ending with &ANALYZE-RESUME and no line
     * separator.
     */
    protected final String definitionsBlock = new StringBuilder().append(NL).append(
            "&GLOBAL-DEFINE pa-NameSpace        2.00").append(NL).append(NL).append(
            "/*----------------------------------------------------------------------------*/").append(NL).append(
            "/* Definitions                                                                */").append(NL).append(
            "/*----------------------------------------------------------------------------*/").append(NL).append(
            NL).append("/* Parameters ----------------------------------------------------------------*/").append(NL).append(
            NL).append("/* Globals -------------------------------------------------------------------*/").append(NL).append(
            NL).append("{adm/template/incl/dt_bep00.df}").append(NL).append(NL).append(
            "/* SCOPEDs -------------------------------------------------------------------*/").append(NL).append(
            NL).append("/* Variables -----------------------------------------------------------------*/").append(NL).append(
            "/*----------------------------------------------------------------------------*/").append(NL).append(
            NL).append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(
            NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(
            NL).append(NL).append("&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK").append(NL).append(
            NL).append("/* ********************  Preprocessor Definitions  ******************** */").append(NL).append(
            NL).append("&Scoped-define PROCEDURE-TYPE Procedure").append(NL).append("&Scoped-define DB-AWARE no").append(
            NL).append(NL).append(NL).append(NL).append("/* _UIB-PREPROCESSOR-BLOCK-END */").append(NL).append(
            "&ANALYZE-RESUME").append(NL).append(NL).append(NL).append(NL).append(
            "/* *********************** Procedure Settings ************************ */").append(NL).append(
            NL).append("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS").append(NL).append(
            "/* Settings for THIS-PROCEDURE").append(NL).append("   Type: Procedure ").append(NL).append(
            "   Allow:").append(NL).append("   Frames: 0").append(NL).append("   Add Fields to: Neither").append(
            NL).append("   Other Settings: CODE-ONLY").append(NL).append(" */").append(NL).append(
            "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS").append(NL).append(NL).append(
            "/* *************************  Create Window  ************************** */").append(NL).append(
            NL).append("&ANALYZE-SUSPEND _CREATE-WINDOW").append(NL).append(
            "/* DESIGN Window definition (used by the UIB)").append(NL).append(
            "  CREATE WINDOW Procedure ASSIGN").append(NL).append("         HEIGHT             = 6.95").append(
            NL).append("         WIDTH              = 50.4.").append(NL).append(
            "/* END WINDOW DEFINITION */").append(NL).append("                                                                        */").append(
            NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(
            "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure").append(
            NL).append("/* ************************* Included-Libraries *********************** */").append(
            NL).append(NL).append("{adm/method/incl/dm_bep00.lib}").append(NL).append(NL).append(
            "/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(
            NL).append(NL).append(NL).append(NL).append(
            "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure").append(NL).append(
            NL).append(NL).append("/* ***************************  Main Block  *************************** */").append(
            NL).append(NL).append(
            "/*----------------------------------------------------------------------------*/").append(NL).append(
            "/* Processing                                                                 */").append(NL).append(
            "/*----------------------------------------------------------------------------*/").append(NL).append(
            NL).append("{....p &ippNoReferenceOnlySwitch = \"YES\"}").append(NL).append(NL).append(
            "/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").toString();
    
      
	/**
	 * Reads the settings, then appends the header blocks, the formatted comment lines, the setting
	 * values and the fixed blocks in one fixed order. The order matters because several blocks end
	 * mid-line and rely on the next append to finish the line.
	 */
	@Override
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
	    
	    // A local buffer used by a single call to collect the whole output.
	    StringBuffer stringBuffer = new StringBuffer();

	    // Each value is cast to String, so a value of another type throws ClassCastException. A
	    // missing key yields null, which StringBuffer.append writes as the text "null".
	    String author = (String) wizardSettings.get("Author");
	    String description = (String) wizardSettings.get("Description");
	    String fileName = (String) wizardSettings.get("FileName");
	    String product = (String) wizardSettings.get("Product");
	    String productDesc = (String) wizardSettings.get("ProductDescription");
	    String module = (String) wizardSettings.get("Module");
	    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
	    // Only the toString form of the version appears in the output, through string
	    // concatenation in the "Created:" line.
	    PaVersion version = (PaVersion) wizardSettings.get("Version");
	    // Every dot is replaced, so "order.p" becomes "order_p". A missing FileName setting makes
	    // this line throw NullPointerException.
	    String xbasename = fileName.replace(".", "_");

		// The date is read once per call and written with a two-digit day and month, for example
		// 05.03 followed by the four-digit year.
		Date date = new Date();
		new SimpleDateFormat("yyyy");
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

		
		/*
		 * Header
		 */
		if ( ! fileName.endsWith(".cls")) {
			// The file name ending chooses the header: ".cls" gets none of these blocks, ".p" and
			// ".w" get all three, and any other ending, such as ".i", gets only the version and
			// XFTR blocks.
			stringBuffer.append(versionBlock);
			/*
			 * procedures and windows also get a custom declarations block
			 */
			if(fileName.endsWith(".p") || fileName.endsWith(".w")) {
				// The endsWith checks are case-sensitive, so "X.P" gets only the version and XFTR
				// blocks.
				stringBuffer.append(customDeclarationsBlock);
			}
			stringBuffer.append(xftrBlock);
		}

		stringBuffer.append(copyrightHeader);
		stringBuffer.append(lineBreak);
		// Each formatted comment line is followed by an explicit lineBreak here rather than by
		// anything inside the formatter call.
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName)); 
		stringBuffer.append(lineBreak);
		// Product and description are joined with " - ". A missing description shows as "null" in
		// the text.
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc ));
		stringBuffer.append(lineBreak);
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
		// No lineBreak comes before this append, because emptyCommentLine starts with its own NL.
		// The lineBreak after it then ends the empty comment line.
		stringBuffer.append(emptyCommentLine);
		stringBuffer.append(lineBreak);
		// The result has the form "Created: <version> as of dd.MM.yyyy/<author>".
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) +
				"/" + author ));
		// The lineBreak that follows ends the last line of the description header, so the
		// description text starts on its own line.
		stringBuffer.append(descriptionHeader);
		stringBuffer.append(lineBreak);
		
		// The free-text description goes through CodeFormatter.MultiLineComment. parametersHeader
		// starts with NL and so begins on a fresh line after it.
		stringBuffer.append(CodeFormatter.MultiLineComment(description));

		stringBuffer.append(parametersHeader);
		
		// Completes the "&GLOBAL-DEFINE pa-Autor" line left open by parametersHeader. A null
		// author becomes the text "null".
		stringBuffer.append(author);
		
		// defineBlock starts with NL, so the author value stays on the pa-Autor line.
		stringBuffer.append(defineBlock);
		
		// Completes the "pa-XBasisName" line, giving for example "pa-XBasisName order_p".
		stringBuffer.append(xbasename);

		// definitionsBlock starts with NL, which ends the XBasisName line before the definitions
		// sections.
		stringBuffer.append(definitionsBlock);
        
		/*
		 * Write the out buffer
		 */
		stringBuffer.append(lineBreak);
		// After the final lineBreak, the output ends with a line separator following the last
		// &ANALYZE-RESUME.
		return stringBuffer.toString();
	}

}
