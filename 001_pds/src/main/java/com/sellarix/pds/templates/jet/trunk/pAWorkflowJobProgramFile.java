/*
 * Builds the text of a new ABL workflow job procedure from wizard settings. Fixed header, comment
 * and body blocks are built as instance fields using the line separator chosen at construction.
 * The generate method joins them with per-file values such as name, product, module, author and
 * description. Instances come from create, which puts the requested separator in a static field
 * only while the constructor runs, so the field initializers pick it up. Several blocks end
 * mid-line on purpose, so that the value appended next completes a define or comment line.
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
 * Apart from its final string fields it keeps no state, so one instance can produce any number of
 * files. Each generate call uses the separator fixed when the instance was built.
 */
public class pAWorkflowJobProgramFile implements IpaTemplateGenerator {

    /**
     * Holds a separator only while create runs and is null at all other times, which makes NL fall
     * back to the system property.
     */
    protected static String lineSeparator;

    /**
     * Synchronized because the static field is shared: without it, two concurrent calls could let
     * one instance read the other call's separator. Resetting to null afterwards means instances
     * built with plain new get the platform separator, and a null argument also yields the
     * platform separator.
     */
    public static synchronized pAWorkflowJobProgramFile create(String lineSeparator)  {
        pAWorkflowJobProgramFile.lineSeparator = lineSeparator;
        pAWorkflowJobProgramFile result = new pAWorkflowJobProgramFile();        
        pAWorkflowJobProgramFile.lineSeparator = null;
        return result;
    }

    /**
     * Must stay declared before every block field. Instance initializers run in textual order, so
     * a block placed above this line would concatenate a null NL as the text "null".
     */
    public final String NL = pAWorkflowJobProgramFile.lineSeparator == null ? System.getProperties().getProperty("line.separator") : pAWorkflowJobProgramFile.lineSeparator;

    /**
     * The output begins with this block only for files whose name does not end in .cls; see
     * generate.
     */
    protected final String versionHeader =		//&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI
    	"&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL +
    	"&ANALYZE-RESUME" + NL;

    /**
     * Added only for names ending in .p or .w.
     */
    protected final String declarationsBlock =	//&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS
    	NL +
    	"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL +
    	NL +
    	"/* _UIB-CODE-BLOCK-END */ " + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL;

    /**
     * Its last line opens the definitions code block without closing it; the matching end marker
     * comes near the start of definitionsBlock.
     */
    protected final String procedureInfoBlock =	//&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR "Update Information" ... _DEFINITIONS Procedure
    	NL +
    	"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL +
    	"/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL +
    	NL +
    	"/* _UIB-CODE-BLOCK-END */" + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL +
    	"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;

    /**
     * Ends without a separator, so generate appends lineBreak right after it.
     */
    protected final String copyrightHeader =	//sellaRix comment block
    	"/******************************************************************************/" + NL +
    	"/* @COPYRIGHT@                                                                */" + NL +
    	"/* Project: sellaRix                                                          */" + NL +
    	"/*                                                                            */";

    /**
     * Equal to NL; used between header pieces that do not end with a separator themselves.
     */
    protected final String lineBreak =		//Line separator
	NL;

    /**
     * Starts with the separator, so it ends the preceding line itself; generate still appends
     * lineBreak after it before the next comment line.
     */
    protected final String blankCommentLine =	//New empty comment line
	NL + "/*                                                                            */";
    
    /**
     * The placeholder tokens here and in the later blocks are emitted as they stand, because
     * generate does no substitution on them.
     */
    protected final String currentVersionBlock =	//sellaRix comment block
    	NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + 
    	"/*                                                                            */" + NL + 
    	"/*----------------------------------------------------------------------------*/" + NL + 
    	"/* DESCRIPTION                                                                */" + NL + 
    	"/*----------------------------------------------------------------------------*/" + NL + 
    	"/*                                                                            */";

    /**
     * Ends with the author define left open and without a separator, so the author value that
     * generate appends lands on that same line. defineBlock then starts with the separator that
     * ends it.
     */
    protected final String parametersBlock =	//sellaRix comment block, followed by the start of the procedure information (author follows)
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
    	"/* @FILEHISTORY@                                                              */" + NL +
    	"/******************************************************************************/" + NL +
    	NL + 
    	"create widget-pool." + NL +
    	NL + 
    	"/* Procedure Information -----------------------------------------------------*/" + NL +
    	NL + 
    	"&GLOBAL-DEFINE pa-Autor            ";
    	
    /**
     * Follows the same pattern: the trailing define is completed by the xBasisName value, and the
     * leading separator of definitionsBlock ends the line.
     */
    protected final String defineBlock =	//Procedure information defines (XBasisName follows)
    	NL +
    	"&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL +
    	"&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL +
    	"&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL +
    	NL +
    	"&GLOBAL-DEFINE pa-GenVersion       OEA" + NL +
    	"&GLOBAL-DEFINE pa-ProgrammTyp      WorkflowProcedure" + NL +
    	"&GLOBAL-DEFINE pa-Template         paworkflowjobprogram.pjet" + NL +
    	"&GLOBAL-DEFINE pa-TemplateVersion  4.00" + NL +
    	"&GLOBAL-DEFINE pa-XBasisName       ";
    
    /**
     * Holds the rest of the procedure. It closes the definitions code block that
     * procedureInfoBlock opens, pulls in include files and supplies an internal procedure with a
     * transaction block whose find statement contains literal ellipses.
     */
    protected final String definitionsBlock =	//Namespace define, definitions, settings and procedure body
    	NL +
        "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL +
    	NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	"/* Definitions                                                                */" + NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	NL +
    	"/* Parameters ----------------------------------------------------------------*/" + NL +
    	NL +
    	"/* Globals -------------------------------------------------------------------*/" + NL +
    	NL +
    	"{adm/template/incl/dt_wfl00.df}" + NL +
       	NL +
    	"/* SCOPEDs -------------------------------------------------------------------*/" + NL +
    	NL +
    	"/* Variables -----------------------------------------------------------------*/" + NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	NL +
    	"/* Buffers -------------------------------------------------------------------*/" + NL +
    	NL +
    	"/* _UIB-CODE-BLOCK-END */" + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL +
    	NL +
    	"&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL +
    	NL +
    	"/* ********************  Preprocessor Definitions  ******************** */" + NL +
    	NL +
    	"&Scoped-define PROCEDURE-TYPE Procedure" + NL +
    	"&Scoped-define DB-AWARE no" + NL +
    	NL +
    	NL +
    	NL +
    	"/* _UIB-PREPROCESSOR-BLOCK-END */" + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL +
    	NL +
    	NL +
    	"/* *********************** Procedure Settings ************************ */" + NL +
    	NL +
    	"&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL +
    	"/* Settings for THIS-PROCEDURE" + NL +
    	"   Type: Procedure " + NL +
    	"   Allow:" + NL +
    	"   Frames: 0" + NL +
    	"   Add Fields to: Neither" + NL +
    	"   Other Settings: CODE-ONLY" + NL +
    	" */" + NL +
    	"&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL +
    	NL +
    	"/* *************************  Create Window  ************************** */" + NL +
    	NL +
    	"&ANALYZE-SUSPEND _CREATE-WINDOW" + NL +
    	"/* DESIGN Window definition (used by the UIB)" + NL +
    	"  CREATE WINDOW Procedure ASSIGN" + NL +
    	"         HEIGHT             = 6.95" + NL +
    	"         WIDTH              = 50.4." + NL +
    	"/* END WINDOW DEFINITION */" + NL +
    	"                                                                        */" + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL +
    	"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL +
    	"/* ************************* Included-Libraries *********************** */" + NL +
    	NL +
    	"{basis/job/incl/bj_job00.lib}" + NL + 
    	NL +
    	"/* _UIB-CODE-BLOCK-END */" + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL +
    	NL +
    	NL +
    	NL +
    	NL +
    	"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL +
    	NL +
    	NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	"/* Processing                                                                 */" + NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	NL +
    	"{basis/buro/incl/bb_wfl16.if}" + NL +
    	NL +
    	NL +
    	"/* _UIB-CODE-BLOCK-END */" + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL +
    	NL +
    	"/* **********************  Internal Procedures  *********************** */" + NL +
    	NL +
    	"&IF DEFINED(EXCLUDE-ProcessWorkflowRecord) = 0 &THEN" + NL +
    	NL +
    	"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ProcessWorkflowRecord Procedure" + NL +
    	"procedure ProcessWorkflowRecord private :" + NL +
    	"/* Description ---------------------------------------------------------------*/" + NL +
    	"/*                                                                            */" + NL +
    	"/* Process activity                                                           */" + NL +
    	"/*                                                                            */" + NL +
    	"/* Notes ---------------------------------------------------------------------*/" + NL +
    	"/*                                                                            */" + NL +
    	"/* Activity (BBT_WflBPInstActivity) and activity head (BBT_WflBPInstHead)     */" + NL +
    	"/* is loaded and can be used to fetch record to be processed                  */" + NL +
    	"/*                                                                            */" + NL +
    	"/* Parameters ----------------------------------------------------------------*/" + NL +
    	"/*                                                                            */" + NL +
    	"/* <none>                                                                     */" + NL +
    	"/*                                                                            */" + NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	NL +
    	"/* Variables -----------------------------------------------------------------*/" + NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	NL +
    	"/* Buffers -------------------------------------------------------------------*/" + NL +
    	NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	"/* Processing                                                                 */" + NL +
    	"/*----------------------------------------------------------------------------*/" + NL +
    	NL +
    	"Main:" + NL +
    	"do transaction" + NL +
    	"  on error undo, throw:" + NL +
    	"    " + NL +
    	"  find ..." + NL +
    	"    where ..._obj = BBT_WflBPInstHead.LockStatusRecord_Owning_Obj" + NL +
    	"    exclusive-lock." + NL +
    	NL +
    	NL +
    	"end. /* Main */" + NL +
    	NL +
    	"return." + NL +
    	NL +
    	"end procedure. /* ProcessWorkflowRecord */" + NL +
    	NL +
    	"/* _UIB-CODE-BLOCK-END */" + NL +
    	"&ANALYZE-RESUME" + NL +
    	NL +
    	"&ENDIF" + NL;



    /**
     * Reads the wizard settings, chooses the header blocks by file extension, then appends the
     * comment header and fixed blocks in a set order. The order matters because several blocks end
     * mid-line and rely on the next append. A missing key yields null: a null FileName throws
     * NullPointerException at replace, while other null strings end up as the text "null".
     */
    @Override
    public String generate(Map<String, Object> wizardSettings)	throws TemplateGenerationException	
    {
        StringBuffer stringBuffer = new StringBuffer();
        
        // Each cast throws ClassCastException if the map holds a different type under that key.
        String author = (String) wizardSettings.get("Author");
        String description = (String) wizardSettings.get("Description");

        String fileName = (String) wizardSettings.get("FileName");

        String product = (String) wizardSettings.get("Product");
        String productDesc = (String) wizardSettings.get("ProductDescription");

        String module = (String) wizardSettings.get("Module");
        String moduleDesc = (String) wizardSettings.get("ModuleDescription");

        // Enters the output only through its toString, inside the created line.
        PaVersion version = (PaVersion) wizardSettings.get("Version");
        
        // Every dot becomes an underscore, so "wfjob.p" gives "wfjob_p"; this value completes the
        // XBasisName define.
        String xBasisName = fileName.replace(".", "_");
        
        // One timestamp for the created line. The dd.MM.yyyy pattern gives a two-digit day and
        // month and a four-digit year, separated by dots.
        Date date = new Date();
        SimpleDateFormat yearFmt = new SimpleDateFormat("yyyy");
        SimpleDateFormat dateFmt = new SimpleDateFormat("dd.MM.yyyy");
        
        if( !fileName.endsWith(".cls") ) {
            stringBuffer.append(versionHeader);
            if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
                stringBuffer.append(declarationsBlock);
            }            
            stringBuffer.append(procedureInfoBlock);
        }        
        
        stringBuffer.append(copyrightHeader);
        stringBuffer.append(lineBreak);
        // Each SingleLineComment result is followed by lineBreak so that the next comment starts
        // on its own line.
        stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
        stringBuffer.append(lineBreak);
        stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
        stringBuffer.append(lineBreak);
        stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
        stringBuffer.append(blankCommentLine);
        stringBuffer.append(lineBreak);
        // Records today's date and the creating author; the current-version line in the next block
        // keeps its placeholders.
        stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + dateFmt.format(date) + "/" + author));        
        stringBuffer.append(currentVersionBlock);
        stringBuffer.append(lineBreak);
        // The description sits between the DESCRIPTION banner and parametersBlock, which starts
        // with its own separator.
        stringBuffer.append(CodeFormatter.MultiLineComment(description));        
        stringBuffer.append(parametersBlock);
        // Completes the open author define.
        stringBuffer.append(author);         
        stringBuffer.append(defineBlock);
        stringBuffer.append(xBasisName); 
        stringBuffer.append(definitionsBlock); 

        // Ends the output with a final separator after the closing preprocessor directive.
        stringBuffer.append(lineBreak);

        return stringBuffer.toString();
    }

}
