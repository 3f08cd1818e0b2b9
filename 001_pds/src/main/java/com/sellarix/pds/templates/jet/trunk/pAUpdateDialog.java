/*
 * Produces the source text of an ABL update dialog by joining fixed text blocks with values taken
 * from a wizard settings map. Static create() passes a line separator through the shared static
 * nl, so the NL field, and through it every text block, uses that separator. A plain constructor
 * call falls back to the system property instead. All fixed text is built once per instance: field
 * initializers build the header blocks, the instance initializer builds BODY_PART_TWO and the
 * constructor body builds BODY_PART_ONE. generate() chooses the leading blocks by file extension,
 * inserts formatted header lines and appends both body parts in order.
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
 * Each instance holds only final strings fixed during construction. generate() reads them without
 * changing them, so only the settings map and the current date vary the result from one call to
 * the next.
 */
public class pAUpdateDialog implements IpaTemplateGenerator {

    // line separator handed over by create(), read by NL while an instance is built
    protected static String nl;

    /**
     * Create an instance with the given line separator
     */
    public static synchronized pAUpdateDialog create(String lineSeparator) {
        // Set while this synchronized method holds the class lock, so two create() calls cannot
        // swap separators while their instances are being built.
        nl = lineSeparator;
        // The constructor run here reads nl through the NL initializer before any other instance
        // field is set, so the separator must be in place before this line.
        pAUpdateDialog result = new pAUpdateDialog();
        // Cleared right away, so a plain constructor call made after create() returns sees null
        // and falls back to the system separator.
        nl = null;
        return result;
    }

    /**
     * Declared first among the instance fields because Java runs field initializers in textual
     * order. Every block below concatenates NL, so moving one of them above this line would make
     * it read NL before NL is set. Example: create with a carriage-return line-feed separator
     * gives NL that pair, while a direct constructor call with nl null gives the line.separator
     * property.
     */
    public final String NL = nl == null ? (System.getProperties()
            .getProperty("line.separator")) : nl;
    /**
     * Written first for every file name that does not end in .cls. It ends with a separator, so
     * the next block can start directly after it.
     */
    protected final String VERSION_HEADER =
        "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL +
        "&ANALYZE-RESUME" + NL;
    /**
     * Emitted only for .p and .w files, between VERSION_HEADER and UPDATE_INFO_BLOCK. It opens and
     * closes an empty declarations code block, starting with NL and ending with two separators.
     */
    protected final String DECLARATIONS_BLOCK =
        NL +
        "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL +
        "/* _UIB-CODE-BLOCK-END */ " + NL +
        "&ANALYZE-RESUME" + NL + NL;
    /**
     * Ends by opening a definitions code block without closing it. The matching block-end marker
     * and ANALYZE-RESUME come from BODY_PART_ONE, after the header comment and the global defines,
     * so those sections land inside that block.
     */
    protected final String UPDATE_INFO_BLOCK =
        NL +
        "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL +
        "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL +
        "/* _UIB-CODE-BLOCK-END */" + NL +
        "&ANALYZE-RESUME" + NL + NL +
        "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
    protected final String COPYRIGHT_HEADER =
        "/******************************************************************************/" + NL +
	    "/* @COPYRIGHT@                                                                */" + NL +
	    "/* Project: Acmesoft                                                          */" + NL +
	    "/*                                                                            */";
    /**
     * Same separator as NL, named separately for the explicit line breaks that generate() inserts
     * between blocks and formatted lines.
     */
    protected final String NEW_LINE = NL;
    /**
     * Starts with the separator instead of ending with one. That lets generate() append it
     * straight after the Module line and then add NEW_LINE itself.
     */
    protected final String EMPTY_COMMENT_LINE =
        NL +
        "/*                                                                            */";
    protected final String DESCRIPTION_SECTION =
        NL +
        "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL +
        "/*                                                                            */" + NL +
        "/*----------------------------------------------------------------------------*/" + NL +
	    "/* DESCRIPTION                                                                */" + NL +
	    "/*----------------------------------------------------------------------------*/" + NL +
	    "/*                                                                            */";

    protected final String PARAMETERS_SECTION =
        NL +
        "/*                                                                            */" + NL +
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
	    "/******************************************************************************/" + NL + NL +

	    "create widget-pool." + NL + NL +
	    "/* Procedure Information -----------------------------------------------------*/" + NL + NL +
	    "&GLOBAL-DEFINE pa-Autor            ";

    /**
     * The leading NL ends the pa-Autor line. The trailing pa-XBasisName name is again left open,
     * so generate() can append xbasename as its value. pa-Revision is always 1, and the date and
     * author defines reuse the unreplaced placeholder tokens.
     */
    protected final String GLOBAL_DEFINES =
        NL +
        "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL +
        "&GLOBAL-DEFINE pa-Revision         1" + NL +
        "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL +
        "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL +
	    "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL +
	    "&GLOBAL-DEFINE pa-ProgrammTyp      PatchDialog" + NL +
	    "&GLOBAL-DEFINE pa-Template         paupdatedialog.pjet" + NL +
	    "&GLOBAL-DEFINE pa-TemplateVersion  2.00" + NL +
	    "&GLOBAL-DEFINE pa-XBasisName       ";
    /**
     * Built in the constructor body. Holds everything from the pa-NameSpace define up to the
     * middle of the ConvertBData example. It ends with two separators, so BODY_PART_TWO starts on
     * its own line after one blank line.
     */
    protected final String BODY_PART_ONE;
    /**
     * Built by the instance initializer, which runs before the constructor body. This part is
     * therefore assembled before BODY_PART_ONE, even though generate() appends it after it.
     */
    protected final String BODY_PART_TWO;

    @Override
    public String generate(Map<String, Object> wizardSettings)
            throws TemplateGenerationException {
        // A fresh buffer per call keeps calls independent; nothing from it is stored on the
        // instance.
        final StringBuffer stringBuffer = new StringBuffer();
        // Each cast throws ClassCastException if the map holds a different type under that key. A
        // missing String key yields null, which string concatenation turns into the text null in
        // the header lines.
        String author = (String)wizardSettings.get("Author");
        String description = (String)wizardSettings.get("Description");
        String fileName = (String)wizardSettings.get("FileName");
        String product = (String)wizardSettings.get("Product");
        String productDesc = (String)wizardSettings.get("ProductDescription");
        String module = (String)wizardSettings.get("Module");
        String moduleDesc = (String)wizardSettings.get("ModuleDescription");
        // Only the string form of the version is used, in the Created line. The placeholder tokens
        // elsewhere are not filled from it.
        PaVersion version = (PaVersion)wizardSettings.get("Version");
        // Every dot is replaced, not just the one before the extension: a file name a.b.w becomes
        // a_b_w. FileName is the only value dereferenced directly, so a null FileName throws
        // NullPointerException here, before any text is built.
        String xbasename = fileName.replace(".", "_");

	    // One Date is taken so the Created line uses a single instant. The dd.MM.yyyy pattern
	    // gives a two-digit day and month and a four-digit year, separated by dots.
	    Date date = new Date();
	    SimpleDateFormat year = new SimpleDateFormat("yyyy");
	    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

        // The extension decides three cases. A name ending in .cls gets no leading blocks. Names
        // ending in .p or .w get VERSION_HEADER, DECLARATIONS_BLOCK and UPDATE_INFO_BLOCK. Any
        // other name, for example one ending in .i, gets VERSION_HEADER and UPDATE_INFO_BLOCK
        // only. endsWith is case-sensitive, so a name ending in .W falls into the last case.
        if(!fileName.endsWith(".cls")) {
            stringBuffer.append(VERSION_HEADER);
            // progress code in .w or .p
            if(fileName.endsWith(".p") || fileName.endsWith(".w")) {
                stringBuffer.append(DECLARATIONS_BLOCK);
            }
            // Added for every non-.cls name, whether or not the declarations block was written
            // before it.
            stringBuffer.append(UPDATE_INFO_BLOCK);
        }
        // From here on the text is the same for every extension; the blocks chosen above only
        // prefix it.
        stringBuffer.append(COPYRIGHT_HEADER);
        stringBuffer.append(NEW_LINE);
        stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
        stringBuffer.append(NEW_LINE);
        // Product and description are joined with a spaced dash. With Product P1 and
        // ProductDescription Base, the formatter receives Product: P1 - Base.
        stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
        stringBuffer.append(NEW_LINE);
        stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
        // No NEW_LINE is needed before this constant, because it starts with its own separator.
        // The NEW_LINE after it prepares the Created line.
        stringBuffer.append(EMPTY_COMMENT_LINE);
        stringBuffer.append(NEW_LINE);
        // The version goes through string concatenation, so its string form is used, or null if
        // the key was absent. The date is formatted at call time, while the version and author
        // come from the settings.
        stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
        // DESCRIPTION_SECTION starts with a separator, so no NEW_LINE is needed before it. One is
        // appended after it because the section ends on a comment line without a separator.
        stringBuffer.append(DESCRIPTION_SECTION);
        stringBuffer.append(NEW_LINE);
        // The free-text description is the only value sent through MultiLineComment. It sits
        // between the DESCRIPTION banner and the parameters section.
        stringBuffer.append(CodeFormatter.MultiLineComment(description));
        // Parameter + History section
        stringBuffer.append(PARAMETERS_SECTION);
        // Appended directly after the open pa-Autor define at the end of PARAMETERS_SECTION. A
        // null author becomes the text null, because StringBuffer.append does that with a null
        // String.
        stringBuffer.append(author);
        // rest of the global defines section
        stringBuffer.append(GLOBAL_DEFINES);
        // Completes the pa-XBasisName define left open at the end of GLOBAL_DEFINES. BODY_PART_ONE
        // then starts with NL, which ends this line.
        stringBuffer.append(xbasename);

        // The two body parts must stay adjacent and in this order: a comment opened near the end
        // of BODY_PART_ONE is closed inside BODY_PART_TWO.
        stringBuffer.append(BODY_PART_ONE);

        stringBuffer.append(BODY_PART_TWO);
        // BODY_PART_TWO ends on its last ANALYZE-RESUME line without a separator, so this gives
        // the output its final line break.
        stringBuffer.append(NEW_LINE);

        // A new String is returned on each call; the buffer is not kept.
        return stringBuffer.toString();
    }

    /**
     * Java runs the field initializers and the instance initializer block before this body, so NL
     * and BODY_PART_TWO are already set when BODY_PART_ONE is built here.
     */
    public pAUpdateDialog()
    {
    StringBuilder builder = new StringBuilder();
    // Each piece appended here starts with NL rather than ending with one. This first piece
    // therefore also closes the pa-XBasisName line that generate() left open.
    builder.append(NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL);
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Globals -------------------------------------------------------------------*/");
    builder.append(NL);
    // Include references are written as literal text; the generator does not check that the named
    // files exist.
    builder.append(NL + "{adm/template/incl/dt_dlg10.df}");
    builder.append(NL);
    builder.append(NL + "/* SCOPEDs -------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Definition if possible run only once (1) or several times(0)               */");
    builder.append(NL);
    // All three switch defines are emitted as 0. The comment line above each one states what the
    // value controls.
    builder.append(NL + "&SCOPED-DEFINE K_RunOnceOnly              0");
    builder.append(NL);
    builder.append(NL + "/* Definition if the program is multi threaded                                */");
    builder.append(NL);
    builder.append(NL + "&SCOPED-DEFINE K_MultiThreaded            0");
    builder.append(NL);
    builder.append(NL + "/* Definition if the execution is critical (no further processing) or not     */");
    builder.append(NL);
    builder.append(NL + "&SCOPED-DEFINE K_NotCritic                0");
    builder.append(NL);
    builder.append(NL + "/* Progress bar                                                               */");
    builder.append(NL);
    // Names gcStep, the fill-in defined further down, as the screen object for progress output.
    builder.append(NL + "&SCOPED-DEFINE K_ScreenObject             gcStep");
    builder.append(NL);
    builder.append(NL + "/* Necessaries database versions                                              */");
    builder.append(NL + "/* comma separated key-value list with DBName and version, e.g:               */");
    builder.append(NL + "/*    basis,4202,fix,42+                                                      */");
    builder.append(NL + "/* A \"+\" after the version number means all higher versions.                  */");
    builder.append(NL);
    // Emitted with an empty value. Following the format given in the comment lines above, the
    // example basis,4202,fix,42+ reads as two pairs: database basis at version 4202, and database
    // fix at version 42 or higher.
    builder.append(NL + "&SCOPED-DEFINE K_RequiredSchemaVersions");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Streams -------------------------------------------------------------------*/");
    builder.append(NL);
    // The output stream StProtocol is declared in the definitions block, so every internal
    // procedure of the generated program can use it.
    builder.append(NL + "define stream StProtocol.");
    builder.append(NL);
    // These two lines close the definitions code block that UPDATE_INFO_BLOCK opened, so the
    // header comment and the define sections lie inside it.
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK ");
    builder.append(NL);
    builder.append(NL + "/* ********************  Preprocessor Definitions  ******************** */");
    builder.append(NL);
    // DIALOG-BOX matches the dialog-box frame defined below and the procedure settings type
    // further on.
    builder.append(NL + "&Scoped-define PROCEDURE-TYPE DIALOG-BOX");
    builder.append(NL + "&Scoped-define DB-AWARE no");
    builder.append(NL);
    builder.append(NL + "/* Name of designated FRAME-NAME and/or first browse and/or first query */");
    builder.append(NL + "&Scoped-define FRAME-NAME Dialog-Frame");
    builder.append(NL);
    builder.append(NL + "/* Standard List Definitions                                            */");
    // The trailing tilde continues the preprocessor value on the next line, so btnFile belongs to
    // the enabled list. gcStep appears in DISPLAYED-OBJECTS only, which matches its NO-ENABLE
    // setting in the runtime attributes.
    builder.append(NL + "&Scoped-Define ENABLED-OBJECTS gcInfo Btn_OK Btn_Cancel gcUser gcProtocol ~");
    builder.append(NL + "btnFile ");
    builder.append(NL + "&Scoped-Define DISPLAYED-OBJECTS gcInfo gcUser gcProtocol gcStep ");
    builder.append(NL);
    builder.append(NL + "/* Custom List Definitions                                              */");
    builder.append(NL + "/* List-1,List-2,List-3,List-4,List-5,List-6                            */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-PREPROCESSOR-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    // A header extension block with a fixed action list; it holds no executable code.
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Header\" Dialog-Frame _INLINE");
    builder.append(NL + "/* Actions: adm/support/proc/ds_pa_00.w ? ? ? ? */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* ***********************  Control Definitions  ********************** */");
    builder.append(NL);
    builder.append(NL + "/* Define a dialog box                                                  */");
    builder.append(NL);
    builder.append(NL + "/* Definitions of the field level widgets                               */");
    // Three buttons of 12 by 1 each. Their labels carry translation attributes with maximum
    // lengths.
    builder.append(NL + "define button btnFile ");
    builder.append(NL + "     label \"Datei\":T10 ");
    builder.append(NL + "     size 12 by 1.");
    builder.append(NL);
    // auto-end-key lets this button end the dialog like the end-key, and the frame later names it
    // cancel-button. Btn_OK uses auto-go, so choosing it fires GO, and it is the frame's
    // default-button.
    builder.append(NL + "define button Btn_Cancel auto-end-key ");
    builder.append(NL + "     label \"Abbruch\":T8 ");
    builder.append(NL + "     size 12 by 1.");
    builder.append(NL);
    builder.append(NL + "define button Btn_OK auto-go ");
    builder.append(NL + "     label \"Start\":T8 ");
    builder.append(NL + "     size 12 by 1.");
    builder.append(NL);
    // A read-only editor that shows the text the main block assigns. Its READ-ONLY attribute is
    // set in the runtime attributes section, not here.
    builder.append(NL + "define variable gcInfo as character ");
    builder.append(NL + "     view-as editor scrollbar-vertical");
    builder.append(NL + "     size 84 by 5.75 no-undo.");
    builder.append(NL);
    // gcProtocol receives the log file name, either from the file button or from a file dropped
    // onto the frame. The OK trigger assigns it together with gcUser and passes both to runUpdate.
    builder.append(NL + "define variable gcProtocol as character format \"X(256)\":U ");
    builder.append(NL + "     label \"Protokoll\":R18 ");
    builder.append(NL + "     view-as fill-in ");
    builder.append(NL + "     size 44 by 1 no-undo.");
    builder.append(NL);
    builder.append(NL + "define variable gcStep as character format \"X(256)\":U ");
    builder.append(NL + "     label \"aktueller Schritt\":R18 ");
    builder.append(NL + "     view-as fill-in ");
    builder.append(NL + "     size 62 by 1 no-undo.");
    builder.append(NL);
    builder.append(NL + "define variable gcUser as character format \"X(256)\":U ");
    builder.append(NL + "     label \"Bearbeiter\":R18 ");
    builder.append(NL + "     view-as fill-in ");
    builder.append(NL + "     size 44 by 1 no-undo.");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* ************************  Frame Definitions  *********************** */");
    builder.append(NL);
    // Layout example: Btn_OK at column 2 with width 12 covers columns 2 to 13, so Btn_Cancel at
    // column 15 leaves one empty column between the two buttons on row 12.5.
    builder.append(NL + "define frame Dialog-Frame");
    builder.append(NL + "     gcInfo at row 1.5 col 2 no-label");
    builder.append(NL + "     Btn_OK at row 12.5 col 2");
    builder.append(NL + "     Btn_Cancel at row 12.5 col 15");
    builder.append(NL + "     gcUser at row 7.5 col 21 colon-aligned");
    builder.append(NL + "     gcProtocol at row 8.86 col 21 colon-aligned");
    builder.append(NL + "     gcStep at row 10.5 col 8");
    builder.append(NL + "     btnFile at row 8.5 col 67");
    builder.append(NL + "     space(10.39) skip(3.94)");
    builder.append(NL + "    with view-as dialog-box keep-tab-order ");
    builder.append(NL + "         side-labels no-underline three-d  scrollable ");
    builder.append(NL + "         title \"<insert dialog title>\":T60");
    // drop-target lets the frame receive the files handled by the drop-file-notify trigger below.
    // default-button and cancel-button bind the frame's default and cancel actions to the two
    // buttons.
    builder.append(NL + "         default-button Btn_OK cancel-button Btn_Cancel drop-target.");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* *********************** Procedure Settings ************************ */");
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS");
    builder.append(NL + "/* Settings for THIS-PROCEDURE");
    builder.append(NL + "   Type: DIALOG-BOX Template");
    builder.append(NL + "   Allow: Basic,Browse,DB-Fields,Query");
    builder.append(NL + " */");
    builder.append(NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS");
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Dialog-Frame ");
    builder.append(NL + "/* ************************* Included-Libraries *********************** */");
    builder.append(NL);
    // None of lCancelUpdate, lLogUpdateStep or runUpdate, which the generated triggers and
    // procedures call, is defined in the text this class emits.
    builder.append(NL + "{adm/method/incl/dm_upd00.lib}");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* ***********  Runtime Attributes and AppBuilder Settings  *********** */");
    builder.append(NL);
    // At run time the frame is set hidden and non-scrollable, overriding the scrollable phrase of
    // the frame definition, and gcInfo is set read-only.
    builder.append(NL + "&ANALYZE-SUSPEND _RUN-TIME-ATTRIBUTES");
    builder.append(NL + "/* SETTINGS FOR DIALOG-BOX Dialog-Frame");
    builder.append(NL + "   FRAME-NAME L-To-R,COLUMNS                                            */");
    builder.append(NL + "assign ");
    builder.append(NL + "       frame Dialog-Frame:SCROLLABLE       = false");
    builder.append(NL + "       frame Dialog-Frame:HIDDEN           = true.");
    builder.append(NL);
    builder.append(NL + "assign ");
    builder.append(NL + "       gcInfo:READ-ONLY in frame Dialog-Frame        = true.");
    builder.append(NL);
    builder.append(NL + "/* SETTINGS FOR FILL-IN gcStep IN FRAME Dialog-Frame");
    builder.append(NL + "   NO-ENABLE ALIGN-L                                                    */");
    builder.append(NL + "/* _RUN-TIME-ATTRIBUTES-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL + " ");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* ************************  Control Triggers  ************************ */");
    builder.append(NL);
    // SELF-NAME is redefined before each trigger block, so references inside a trigger resolve to
    // the widget that trigger belongs to.
    builder.append(NL + "&Scoped-define SELF-NAME Dialog-Frame");
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Dialog-Frame Dialog-Frame");
    // On a file drop, only the first dropped file goes into gcProtocol; end-file-drop then ends
    // the drop operation.
    builder.append(NL + "on drop-file-notify of frame Dialog-Frame /* <insert dialog title> */");
    builder.append(NL + "do:");
    builder.append(NL + "  gcProtocol:screen-value in frame {&frame-name} = self:get-dropped-file(1).");
    builder.append(NL + "  self:end-file-drop().");
    builder.append(NL + "end.");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Dialog-Frame Dialog-Frame");
    // Closing the window calls lCancelUpdate before the dialog include, the same call the cancel
    // button makes.
    builder.append(NL + "on window-close of frame Dialog-Frame /* <insert dialog title> */");
    builder.append(NL + "do:");
    builder.append(NL + "  lCancelUpdate().");
    builder.append(NL + "  {adm/template/incl/dt_dlg09.if}");
    builder.append(NL + "end.");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "&Scoped-define SELF-NAME btnFile");
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL btnFile Dialog-Frame");
    builder.append(NL + "on choose of btnFile in frame Dialog-Frame /* Datei */");
    builder.append(NL + "do:");
    builder.append(NL + "  define variable cTmp as character no-undo.");
    builder.append(NL + "  define variable lOk  as logical no-undo.");
    builder.append(NL);
    builder.append(NL + "  /* System-dialog get-file */");
    builder.append(NL);
    // Normalizes the current gcProtocol path before the file dialog opens. On win32, forward
    // slashes become the backslash define; elsewhere, backslashes become forward slashes. Example:
    // c:/tmp/log.txt on win32 becomes c:\tmp\log.txt.
    builder.append(NL + "  cTmp = (if opsys = 'win32':U then");
    builder.append(NL + "            replace(gcProtocol:screen-value in frame {&FRAME-NAME},'/':U,{&PA-Backslash})");
    builder.append(NL + "          else");
    builder.append(NL + "            replace(gcProtocol:screen-value in frame {&FRAME-NAME},{&PA-Backslash},'/':U)).");
    builder.append(NL);
    // The file dialog include takes named arguments. cTmp carries the path in and out, and lOk
    // receives whether the user confirmed.
    builder.append(NL + "  {adm/incl/d__os_00.if");
    builder.append(NL + "    &P_CHARACTER-FIELD  = \"cTmp\"");
    builder.append(NL + "    &P_TITLE            = \"'Protokolldatei':T30\"");
    builder.append(NL + "    &P_CREATE-TEST-FILE = \"yes\"");
    builder.append(NL + "    &P_USE-FILENAME     = \"yes\"");
    builder.append(NL + "    &P_UPDATE           = \"lOk\"");
    builder.append(NL + "  }");
    builder.append(NL);
    // Only a confirmed selection is written back into gcProtocol's screen value. Otherwise the
    // returnnoapply include is emitted in place of the assignment.
    builder.append(NL + "  if lOk then");
    builder.append(NL + "    {setwidgetattr");
    builder.append(NL + "       \"gcProtocol\"");
    builder.append(NL + "       \"screen-value\"");
    builder.append(NL + "       \"cTmp\"");
    builder.append(NL + "       \"in frame {&frame-name}\"}.");
    builder.append(NL + "  else");
    builder.append(NL + "    {returnnoapply}.");
    builder.append(NL + "end.");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "&Scoped-define SELF-NAME Btn_Cancel");
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_Cancel Dialog-Frame");
    builder.append(NL + "on choose of Btn_Cancel in frame Dialog-Frame /* Abbruch */");
    builder.append(NL + "do:");
    builder.append(NL + "  lCancelUpdate().");
    builder.append(NL + "end.");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "&Scoped-define SELF-NAME Btn_OK");
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_OK Dialog-Frame");
    builder.append(NL + "on choose of Btn_OK in frame Dialog-Frame /* Start */");
    builder.append(NL + "do:");
    builder.append(NL);
    builder.append(NL + "  /* run update */");
    builder.append(NL);
    // The assign copies the screen values of gcUser and gcProtocol into their variables before the
    // two are passed to runUpdate.
    builder.append(NL + "  assign");
    builder.append(NL + "    gcUser");
    builder.append(NL + "    gcProtocol");
    builder.append(NL + "    .");
    builder.append(NL);
    // The fifth argument names the internal procedure ConvertData, which drives the whole
    // conversion. The two middle arguments are untranslatable empty strings. no-error suppresses
    // the error so the next statement can test it.
    builder.append(NL + "  run runUpdate (gcUser,");
    builder.append(NL + "                 gcProtocol,");
    builder.append(NL + "                 '':U,");
    builder.append(NL + "                 '':U,");
    builder.append(NL + "                 'ConvertData':U) no-error.");
    builder.append(NL);
    // error-status:error reflects the run just above because of its no-error option. On failure
    // the returnnoapply include is emitted.
    builder.append(NL + "  if error-status:error then");
    builder.append(NL + "    {returnnoapply}.");
    builder.append(NL);
    builder.append(NL + "end.");
    builder.append(NL + " ");
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    // SELF-NAME is undefined after the last trigger, so it does not carry over into the main block
    // and the internal procedures.
    builder.append(NL + "&UNDEFINE SELF-NAME");
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Dialog-Frame ");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* ***************************  Main Block  *************************** */");
    builder.append(NL);
    // gcInfo gets a placeholder string with a translation attribute limited to 80 characters.
    builder.append(NL + "gcInfo = '<INSERT INFORMATION>':T80.");
    builder.append(NL);
    builder.append(NL + "{adm/template/incl/dt_dlg10.if}");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* **********************  Internal Procedures  *********************** */");
    builder.append(NL);
    // Internal procedures follow in alphabetical order, not call order. CheckPreConditions only
    // logs the start of a new block and leaves a marked spot for the checks.
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE CheckPreConditions Dialog-Frame ");
    builder.append(NL + "procedure CheckPreConditions :");
    builder.append(NL + "/* Description ---------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Check pre-conditions prior to run the convert                              */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Notes ---------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Raises error condition in case of a problem                                */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* All checks are processed, even if one or more fail to give a complete      */");
    builder.append(NL + "/* information of all problems to the user                                    */");
    builder.append(NL + "/* In case of an error, setting lStop to yes cancels convert                  */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* <none>                                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Examples ------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Processing                                                                 */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    // NewBlock=yes is the third argument of each lLogUpdateStep call that starts a procedure. The
    // example inside ConvertBData uses NewSection=yes for a step within a block.
    builder.append(NL + "lLogUpdateStep('Check pre-conditions':U,'':U,'NewBlock=yes':U).");
    builder.append(NL);
    builder.append(NL + "/*- ..... ------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "end procedure. /* CheckPreConditions */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    // ConvertBData, ConvertFData and ConvertMData share one layout: a header, a warning about
    // where to disable triggers, a NewBlock log call and an issue banner. Only ConvertBData
    // carries the commented example.
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertBData Dialog-Frame ");
    builder.append(NL + "procedure ConvertBData :");
    builder.append(NL + "/* Description ---------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Converts Basic Data                                                        */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Notes ---------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* This procedure should only be used to call the procedures that implement   */");
    builder.append(NL + "/* the update algorithms. It should not contain any concrete conversion code. */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* <none>                                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Examples ------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/* Define here only variables that are needed to control the procedure calls. */");
    builder.append(NL + "/* Variables for concrete conversions must be moved to separate procedures    */");
    builder.append(NL + "/* including the code.                                                        */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL + "/* Buffers needed for conversion must be moved to separate procedures,        */");
    builder.append(NL + "/* including the code.                                                        */");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Processing                                                                 */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Disable Triggers ----------------------------------------------------------*/");
    builder.append(NL + "/* ATTENTION: Do not disable triggers here, do it in your own procedure that  */");
    builder.append(NL + "/* will be called from this procedure. Because triggers are disabled for the  */");
    builder.append(NL + "/* defining procedure and all its called subprocedures.                       */");
    builder.append(NL);
    builder.append(NL + "lLogUpdateStep('Converts Basic Data':U,'':U,'NewBlock=yes':U).");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Issue PA-XXXXX (Developer) -> info is important for Deployment             */");
    builder.append(NL + "/* Short descr or title of the issue that is implemented by this call         */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* This example Code  should be implementet in its own Procedure              */");
    // This comment opening is closed only by End of Example in BODY_PART_TWO. Everything from here
    // through the S_BelegArt code is therefore inert text in the generated program, and edits to
    // either part must keep the pair intact.
    builder.append(NL + "/* Example");
    builder.append(NL);
    builder.append(NL + "/*add document type    ------------------------------------------------------ */");
    builder.append(NL);
    builder.append(NL + "lLogUpdateStep('Creates document type':U,'':U,'NewSection=yes':U).");
    builder.append(NL);
    // Inside the example, triggers are disabled right before the transaction, which illustrates
    // the rule in the banner above that trigger disabling belongs in a called procedure.
    builder.append(NL + "disable triggers for load of S_BelegArt.");
    builder.append(NL + "disable triggers for load of S_BelegArtSpr.");
    builder.append(NL);
    builder.append(NL + "do transaction");
    builder.append(NL + "  on error undo, throw:");
    builder.append(NL + "  ");
    // The example first updates an existing MBA record under exclusive-lock. It then looks up FUV
    // with no-lock, only to test whether it exists before creating it.
    builder.append(NL + "  find S_BelegArt");
    builder.append(NL + "    where S_BelegArt.BelegArt = 'MBA':U");
    builder.append(NL + "    exclusive-lock no-error.");
    builder.append(NL);
    builder.append(NL + "  if available S_BelegArt then");
    builder.append(NL + "    S_BelegArt.Formular = 'MBA':U.");
    builder.append(NL);
    builder.append(NL + "  /* UStVoa als Formular */");
    builder.append(NL);
    builder.append(NL + "  find S_BelegArt");
    builder.append(NL + "    where S_BelegArt.BelegArt = 'FUV':U");
    builder.append(NL + "    no-lock no-error.");
    builder.append(NL);
    builder.append(NL);
    // Both body fields are blank finals, each assigned exactly once: this one here, BODY_PART_TWO
    // at the end of the initializer block.
    BODY_PART_ONE = builder.toString();
    }

    // second part of the body, continuing inside the ConvertBData example
    {
    // This instance initializer runs before the constructor body on every construction. Its first
    // piece has no leading NL, because BODY_PART_ONE already ends with two separators, which
    // leaves one blank line before this if statement.
    StringBuilder builder = new StringBuilder();
    // Only when the FUV lookup found nothing does the example create the record, together with a
    // matching language row keyed by the default-language define.
    builder.append("  if not available S_BelegArt then ");
    builder.append(NL + "  do:");
    builder.append(NL);
    builder.append(NL + "    create S_BelegArt.");
    builder.append(NL + "    assign");
    builder.append(NL + "      S_BelegArt.BelegArt      = 'FUV':U");
    builder.append(NL + "      S_BelegArt.Bereich       = '':U");
    builder.append(NL + "      S_BelegArt.Belegtexte    = no");
    builder.append(NL + "      S_BelegArt.Nummernkreis  = no");
    builder.append(NL + "      S_BelegArt.Modulkennung  = 'FU':U");
    builder.append(NL + "      S_BelegArt.Formular      = '?':U");
    builder.append(NL + "      S_BelegArt.Tabellennamen = '':U");
    builder.append(NL + "      .");
    builder.append(NL);
    builder.append(NL + "    create S_BelegArtSpr.");
    builder.append(NL + "    assign");
    builder.append(NL + "      S_BelegArtSpr.Sprache     = {&pa_DefaultSprache}");
    builder.append(NL + "      S_BelegArtSpr.BelegArt    = 'FUV':U");
    builder.append(NL + "      S_BelegArtSpr.Bezeichnung = 'Umsatzsteuer-Voranmeldung':T40");
    builder.append(NL + "      S_BelegArtSpr.KurzBez     = 'USt':T3");
    builder.append(NL + "      .");
    builder.append(NL + "  end.");
    builder.append(NL);
    builder.append(NL + "end. /* do transaction  */");
    builder.append(NL);
    // Closes the example comment opened in BODY_PART_ONE.
    builder.append(NL + "End of Example */");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "end procedure. /* ConvertBData */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    // ConvertData is the procedure named in the runUpdate call of the OK trigger.
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertData Dialog-Frame ");
    builder.append(NL + "procedure ConvertData :");
    builder.append(NL + "/* Description ---------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Executes the Convert                                                       */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Notes ---------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* <none>                                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Examples ------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Processing                                                                 */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "/* Check Pre-Conditions */");
    builder.append(NL);
    // The call order is fixed: pre-condition checks first, then basic, material and fiscal
    // conversion, even though the procedures are emitted in alphabetical order.
    builder.append(NL + "run CheckPreConditions.");
    builder.append(NL);
    builder.append(NL + "/* Convert Data                                                               */");
    builder.append(NL);
    builder.append(NL + "/* run update by module */");
    builder.append(NL);
    builder.append(NL + "run ConvertBData. /* Basics */");
    builder.append(NL);
    builder.append(NL + "run ConvertMData. /* Material */");
    builder.append(NL);
    builder.append(NL + "run ConvertFData. /* Fiscal */");
    builder.append(NL);
    builder.append(NL + "end procedure. /* ConvertData */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertFData Dialog-Frame ");
    builder.append(NL + "procedure ConvertFData :");
    builder.append(NL + "/* Description ---------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Converts Fiscal Data                                                       */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Notes ---------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* This procedure should only be used to call the procedures that implement   */");
    builder.append(NL + "/* the update algorithms. It should not contain any concrete conversion code. */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* <none>                                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Examples ------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/* Define here only variables that are needed to control the procedure calls. */");
    builder.append(NL + "/* Variables for concrete conversions must be moved to separate procedures    */");
    builder.append(NL + "/* including the code.                                                        */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL + "/* Buffers needed for conversion must be moved to separate procedures,        */");
    builder.append(NL + "/* including the code.                                                        */");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Processing                                                                 */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Disable Triggers ----------------------------------------------------------*/");
    builder.append(NL + "/* ATTENTION: Do not disable triggers here, do it in your own procedure that  */");
    builder.append(NL + "/* will be called from this procedure. Because triggers are disabled for the  */");
    builder.append(NL + "/* defining procedure and all its called subprocedures.                       */");
    builder.append(NL);
    builder.append(NL + "lLogUpdateStep('Converts Fiscal Data':U,'':U,'NewBlock=yes':U).");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Issue PA-XXXXX (Developer) -> info is important for Deployment             */");
    builder.append(NL + "/* Short descr or title of the issue that is implemented by this call         */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "end procedure. /* ConvertFData */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertMData Dialog-Frame ");
    builder.append(NL + "procedure ConvertMData :");
    builder.append(NL + "/* Description ---------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Converts Material Data                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Notes ---------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* This procedure should only be used to call the procedures that implement   */");
    builder.append(NL + "/* the update algorithms. It should not contain any concrete conversion code. */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* <none>                                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Examples ------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/* Define here only variables that are needed to control the procedure calls. */");
    builder.append(NL + "/* Variables for concrete conversions must be moved to separate procedures    */");
    builder.append(NL + "/* including the code.                                                        */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL + "/* Buffers needed for conversion must be moved to separate procedures,        */");
    builder.append(NL + "/* including the code.                                                        */");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Processing                                                                 */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Disable Triggers ----------------------------------------------------------*/");
    builder.append(NL + "/* ATTENTION: Do not disable triggers here, do it in your own procedure that  */");
    builder.append(NL + "/* will be called from this procedure. Because triggers are disabled for the  */");
    builder.append(NL + "/* defining procedure and all its called subprocedures.                       */");
    builder.append(NL);
    builder.append(NL + "lLogUpdateStep('Converts Material Data':U,'':U,'NewBlock=yes':U).");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Issue PA-XXXXX (Developer) -> info is important for Deployment             */");
    builder.append(NL + "/* Short descr or title of the issue that is implemented by this call         */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "end procedure. /* ConvertMData */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    // enable_UI displays the four variables and enables the six widgets listed in
    // DISPLAYED-OBJECTS and ENABLED-OBJECTS earlier, so a widget change has to be made in both
    // places.
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE disable_UI Dialog-Frame");
    builder.append(NL + "procedure disable_UI :");
    builder.append(NL + "/* Description ---------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* DISABLE the User Interface                                                 */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Notes ---------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Here we clean-up the user-interface by deleting dynamic widgets we have    */");
    builder.append(NL + "/* created and/or hide frames.  This procedure is usually called when we are  */");
    builder.append(NL + "/* ready to \"clean-up\" after running                                          */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* <none>                                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Processing                                                                 */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "{adm/template/incl/dt_dlg06.if}");
    builder.append(NL);
    builder.append(NL + "end procedure. /* disable_UI */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    builder.append(NL);
    builder.append(NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE enable_UI Dialog-Frame");
    builder.append(NL + "procedure enable_UI :");
    builder.append(NL + "/* Description ---------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* ENABLE the User Interface                                                  */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Notes ---------------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Here we display/view/enable the widgets in the user-interface.             */");
    builder.append(NL + "/* In addition, OPEN all queries associated with each FRAME and BROWSE.       */");
    builder.append(NL + "/* These statements here are based on the \"Other Settings\" section of the     */");
    builder.append(NL + "/* widget Property Sheets.                                                    */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* Parameters ----------------------------------------------------------------*/");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/* <none>                                                                     */");
    builder.append(NL + "/*                                                                            */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Variables -----------------------------------------------------------------*/");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/* Buffers -------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL + "/* Processing                                                                 */");
    builder.append(NL + "/*----------------------------------------------------------------------------*/");
    builder.append(NL);
    builder.append(NL + "{adm/incl/d__duh00.if");
    builder.append(NL + "  &Var1          = \"gcInfo\"");
    builder.append(NL + "  &Var2          = \"gcUser\"");
    builder.append(NL + "  &Var3          = \"gcProtocol\"");
    builder.append(NL + "  &Var4          = \"gcStep\"");
    builder.append(NL + "  &Unless-hidden = \"no\"");
    builder.append(NL + "  &WithFrame     = \"frame Dialog-Frame\"}");
    builder.append(NL);
    builder.append(NL + "{adm/incl/d__eab00.if");
    builder.append(NL + "  &Var1       = \"gcInfo\"");
    builder.append(NL + "  &Var2       = \"Btn_OK\"");
    builder.append(NL + "  &Var3       = \"Btn_Cancel\"");
    builder.append(NL + "  &Var4       = \"gcUser\"");
    builder.append(NL + "  &Var5       = \"gcProtocol\"");
    builder.append(NL + "  &Var6       = \"btnFile\"");
    builder.append(NL + "  &WithFrame  = \"frame Dialog-Frame\"}.");
    builder.append(NL);
    builder.append(NL);
    // The frame is viewed after the display and enable includes.
    builder.append(NL + "  view frame Dialog-Frame.");
    builder.append(NL + "  {&OPEN-BROWSERS-IN-QUERY-Dialog-Frame}");
    builder.append(NL);
    builder.append(NL);
    builder.append(NL + "end procedure. /* enable_UI */");
    builder.append(NL);
    builder.append(NL + "/* _UIB-CODE-BLOCK-END */");
    builder.append(NL + "&ANALYZE-RESUME");
    // The last piece ends with ANALYZE-RESUME and no separator; generate() adds the final
    // NEW_LINE.
    BODY_PART_TWO = builder.toString();
    }
}
