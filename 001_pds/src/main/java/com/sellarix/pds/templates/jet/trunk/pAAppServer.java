package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Template for AppServer Routine
 */
public class pAAppServer implements IpaTemplateGenerator {
    /**
     * Set only while create runs, so the NL initializer can pick up the caller's separator.
     */
    protected static String nl;

    /**
     * Synchronized because the separator travels through the shared static nl, and concurrent
     * calls could otherwise construct with the wrong separator. Instances built without create use
     * the system line.separator.
     */
    public static synchronized pAAppServer create(String lineSeparator) {
        nl = lineSeparator;
        pAAppServer result = new pAAppServer();
        nl = null;
        return result;
    }

    /**
     * Per-instance separator. Every constant below is concatenated from it at construction, so the
     * separator cannot change afterwards.
     */
    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
    /**
     * Opening marker pair, emitted only for files that are not .cls.
     */
    protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
    /**
     * Declarations block, placed between the opening marker and the update-information block, only
     * for .p and .w files.
     */
    protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
    protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
    /**
     * Opening lines of the header box. Like most constants here it ends without a line break,
     * which TEXT_5 then supplies.
     */
    protected final String TEXT_4 = "/******************************************************************************/"
            + NL + "/* @COPYRIGHT@                                                                */" + NL + "/* Project: sellaRix                                                          */"
            + NL + "/*                                                                            */";
    /**
     * Line break placed before each formatted line that is inserted between constant fragments.
     */
    protected final String TEXT_5 = NL;
    protected final String TEXT_6 = NL + "/*                                                                            */";
    protected final String TEXT_7 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
            + "/*                                                                            */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/* DESCRIPTION                                                                */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/*                                                                            */";
    /**
     * Ends with the pa-Autor define left open, so the author value appended next completes that
     * line.
     */
    protected final String TEXT_8 = NL + "/*                                                                            */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/* PARAMETERS                                                                 */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/* Name                      Description                                      */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/*                                                                            */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/* HISTORY                                                                    */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL + "/* @FILEHISTORY@                                                              */"
            + NL + "/******************************************************************************/" + NL + NL + "create widget-pool." + NL + NL
            + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
    /**
     * The version, date and last-author defines carry literal tokens. The fragment ends at
     * pa-XBasisName so the derived base name is appended on the same line.
     */
    protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
            + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
            + "&GLOBAL-DEFINE pa-ProgrammTyp      AppServerProgram" + NL + "&GLOBAL-DEFINE pa-Template         paappserver.pjet" + NL
            + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
    /**
     * Fixed remainder, appended for every file type. It holds the definitions sections, the
     * preprocessor block, the procedure settings, the window definition and the included library.
     * It ends with the main block, where pre- and post-processing includes surround the area for
     * individual code.
     */
    protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/* Definitions                                                                */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL + NL
            + "/* Parameters ----------------------------------------------------------------*/" + NL + NL
            + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_asp00.df}" + NL + NL
            + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL
            + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/"
            + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL
            + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL
            + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + "&Scoped-define PROCEDURE-TYPE Procedure" + NL
            + "&Scoped-define DB-AWARE no" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL
            + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL
            + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure " + NL + "   Allow:" + NL + "   Frames: 0" + NL
            + "   Add Fields to: Neither" + NL + "   Other Settings: CODE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL
            + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL
            + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Procedure ASSIGN" + NL + "         HEIGHT             = 6.95" + NL
            + "         WIDTH              = 50.4." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */"
            + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL
            + "/* ************************* Included-Libraries *********************** */" + NL + NL + "{adm/method/incl/dm_asp00.lib}" + NL + NL
            + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL
            + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL
            + NL + "/* Common pre-processing                                                      */                                                            " + NL
            + NL + "{adm/template/incl/dt_asp00.if}" + NL + NL
            + "/*----------------------------------------------------------------------------*/" + NL + "/* insert your code here -->                                                  */" + NL
            + "/*----------------------------------------------------------------------------*/" + NL + NL
            + "/*----------------------------------------------------------------------------*/" + NL
            + "/* <-- end of individual code                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL
            + NL + "/* Common post-processing                                                     */                                                            " + NL
            + NL + "{adm/template/incl/dt_asp01.if}" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

    @Override
    public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
        final StringBuffer stringBuffer = new StringBuffer();

        // Settings are cast without checks, so each present value must have the shown type. A
        // missing string value prints as null in the header, while a missing FileName fails at the
        // replace call below.
        String author = (String) wizardSettings.get("Author");
        String description = (String) wizardSettings.get("Description");
        String fileName = (String) wizardSettings.get("FileName");
        String product = (String) wizardSettings.get("Product");
        String productDesc = (String) wizardSettings.get("ProductDescription");
        String module = (String) wizardSettings.get("Module");
        String moduleDesc = (String) wizardSettings.get("ModuleDescription");
        PaVersion version = (PaVersion) wizardSettings.get("Version");
        // Every dot becomes an underscore, so a file name such as orders.p gives orders_p for
        // pa-XBasisName.
        String xbasename = fileName.replace(".", "_");
        Date date = new Date();
        SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy");
        // Day.month.year pattern with two-digit day and month, used for the Created line; the
        // current time is taken once per call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

        // Class files get no section markers. .p and .w files get all three marker fragments, and
        // any other extension gets only the first and third.
        if (!fileName.endsWith(".cls")) {
            stringBuffer.append(TEXT_1);
            if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
                stringBuffer.append(TEXT_2);
            }
            stringBuffer.append(TEXT_3);
        }

        // In the header box, each value line goes through SingleLineComment and is preceded by a
        // line break, between the fixed box lines.
        stringBuffer.append(TEXT_4);
        stringBuffer.append(TEXT_5);
        stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
        stringBuffer.append(TEXT_5);
        stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
        stringBuffer.append(TEXT_5);
        stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
        stringBuffer.append(TEXT_6);
        stringBuffer.append(TEXT_5);
        // The version is concatenated, so its string form appears here. Today's date follows in
        // day.month.year form, then a slash and the author.
        stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + dateFormat.format(date) + "/" + author));
        stringBuffer.append(TEXT_7);
        stringBuffer.append(TEXT_5);
        // The free description text goes through MultiLineComment and lands under the DESCRIPTION
        // heading.
        stringBuffer.append(CodeFormatter.MultiLineComment(description));
        stringBuffer.append(TEXT_8);
        // Completes the pa-Autor define opened at the end of TEXT_8.
        stringBuffer.append(author);
        stringBuffer.append(TEXT_9);
        // Completes the pa-XBasisName define opened at the end of TEXT_9.
        stringBuffer.append(xbasename);
        stringBuffer.append(TEXT_10);
        // Closes the output with a final line break after the last marker.
        stringBuffer.append(TEXT_5);

        return stringBuffer.toString();
    }
}
