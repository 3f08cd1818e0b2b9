/*
 * Produces the source text of an ABL update dialog procedure from wizard settings. The output is a
 * header block with name, product, module, creation line, description and procedure defines,
 * followed by a fixed dialog body with user and protocol-file fields, start and cancel buttons,
 * and conversion procedures. The constructor builds eight fixed text fragments once, joining every
 * line with the instance's separator NL. generate then splices the per-file values between those
 * fragments in one fixed order. The create factory is the way to choose a separator other than the
 * system one, because NL is read from a static field during construction.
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
 * Keeps the dialog template split into TEXT_1 to TEXT_8 so that generate can insert per-file
 * values at the cut points. Each cut falls either mid-line or right after a line break, and the
 * fragments are arranged so that joining them in generate's order yields complete lines with no
 * doubled or missing separators. After construction an instance holds only final strings, so one
 * instance can serve any number of generate calls.
 */
public class pAGeneratorUpdateDialog implements IpaTemplateGenerator {
	  // line separator used only while an instance is being constructed
	  protected static String nl;
	  /**
	   * Passes lineSeparator into construction through nl, since the public constructor takes no
	   * arguments and NL is initialized from nl as the first step of construction. Synchronization
	   * keeps two concurrent create calls from picking up each other's separator. A null
	   * lineSeparator gives the same result as the no-argument constructor, namely the system line
	   * separator.
	   */
	  public static synchronized pAGeneratorUpdateDialog create(String lineSeparator)
	  {
	    nl = lineSeparator;
	    pAGeneratorUpdateDialog result = new pAGeneratorUpdateDialog();
	    // Cleared right after construction because NL has already copied the value. Leaving it set
	    // would carry this separator into any later instance built with new.
	    nl = null;
	    return result;
	  }
	
	  /**
	   * Instance field initializers run before the constructor body, so NL is fixed by the time
	   * the TEXT fragments are built from it. Example: create("\n") puts "\n" between every line,
	   * while new pAGeneratorUpdateDialog() outside create sees a null nl and uses the
	   * line.separator system property, which is "\r\n" on Windows.
	   */
	  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	  /**
	   * Opening of the generated file: the version-number and frame-name preprocessor lines, the
	   * declarations block, and the start of the definitions comment banner. It ends on a banner
	   * line without a trailing NL, so generate supplies the break through TEXT_2.
	   */
	  protected final String TEXT_1;
	  /**
	   * Holds only NL; generate uses it to end whatever line the previous fragment or formatted
	   * comment left open.
	   */
	  protected final String TEXT_2;
	  /**
	   * NL followed by one blank banner line; it ends the Module line and separates it from the
	   * Created line.
	   */
	  protected final String TEXT_3;
	  protected final String TEXT_4;
	  protected final String TEXT_5;
	  /**
	   * Remaining procedure defines, ending on pa-XBasisName so that generate can append the
	   * converted file name on that line.
	   */
	  protected final String TEXT_6;
	  /**
	   * Runs from the line break after pa-XBasisName to a blank line inside the Examples banner of
	   * ConvertForms. It covers the scoped defines, widgets, frame, included libraries, triggers,
	   * main block, CheckPreConditions and ConvertData.
	   */
	  protected final String TEXT_7;
	  /**
	   * The rest of ConvertForms, then ConvertReports, disable_UI and enable_UI. It begins without
	   * a line break because TEXT_7 already ends with one, and generate appends the two back to
	   * back.
	   */
	  protected final String TEXT_8;
	  

	  
	  /**
	   * Builds all eight fragments from literal ABL text joined only with NL, so the same code
	   * yields Unix or Windows line ends depending on NL. The fragments are built in the order 7,
	   * 8, 1 to 6, which does not affect the output because generate decides the sequence. Each
	   * final field must still be assigned exactly once here, or the class will not compile.
	   */
	  public pAGeneratorUpdateDialog()
	  {
	    // Starting the builder with NL ends the pa-XBasisName line that TEXT_6 and the appended
	    // name leave open.
	    StringBuilder sb = new StringBuilder(NL);
	    sb.append("&GLOBAL-DEFINE pa-NameSpace        2.00");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Parameters ----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Globals -------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    // The matching dt_dlg10.if include appears in the main block further down, so the two
	    // include references belong together.
	    sb.append("{adm/template/incl/dt_dlg10.df}");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* SCOPEDs -------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Definition if possible run only once (1) or several times(0)               */");
	    sb.append(NL);
	    sb.append(NL);
	    // The two K_ defines use 0 as the comments above them describe: the update may run several
	    // times, and it is not critical.
	    sb.append("&SCOPED-DEFINE K_RunOnceOnly              0");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Definition if the execution is critical (no further processing) or not     */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&SCOPED-DEFINE K_NotCritic                0");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Progress bar                                                               */");
	    sb.append(NL);
	    sb.append(NL);
	    // K_ScreenObject names gcStep, the fill-in defined below and listed in DISPLAYED-OBJECTS.
	    // Renaming that widget means changing this value too.
	    sb.append("&SCOPED-DEFINE K_ScreenObject             gcStep");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Necessaries database versions                                              */");
	    sb.append(NL);
	    sb.append("/* comma separated key-value list with DBName and version, e.g:               */");
	    sb.append(NL);
	    sb.append("/*    basis,4202,fix,42+                                                      */");
	    sb.append(NL);
	    sb.append("/* A \"+\" after the version number means all higher versions.                  */");
	    sb.append(NL);
	    sb.append(NL);
	    // Left without a value. The comment lines above give the comma-separated DBName and
	    // version format to fill in, e.g. basis,4202,fix,42+, where a trailing + accepts that
	    // version and every higher one.
	    sb.append("&SCOPED-DEFINE K_RequiredSchemaVersions");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Activate der ttB_PrintChanges                                              */");
	    sb.append(NL);
	    sb.append(NL);
	    // Set to yes because ConvertForms and ConvertReports empty the ttB_PrintChanges
	    // temp-table, and this define is named after that table's definition. No line in this text
	    // defines the table itself.
	    sb.append("&SCOPED-DEFINE INCLUDE-ttB_PrintChanges-DEFINITION yes");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Externals ---------------------------------------------------------------- */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Variables -----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);

	    sb.append(NL);
	    sb.append("/* Streams -------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("define stream StProtocol.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK ");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* ********************  Preprocessor Definitions  ******************** */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&Scoped-define PROCEDURE-TYPE DIALOG-BOX");
	    sb.append(NL);
	    sb.append("&Scoped-define DB-AWARE no");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Name of designated FRAME-NAME and/or first browse and/or first query */");
	    sb.append(NL);
	    sb.append("&Scoped-define FRAME-NAME Dialog-Frame");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Standard List Definitions                                            */");
	    sb.append(NL);
	    // The trailing tilde continues the define onto the next line, so btnFile belongs to
	    // ENABLED-OBJECTS. The two lists match the ENABLE and DISPLAY statements in enable_UI;
	    // gcStep appears only in DISPLAYED-OBJECTS.
	    sb.append("&Scoped-Define ENABLED-OBJECTS gcInfo Btn_OK Btn_Cancel gcUser gcProtocol ~");
	    sb.append(NL);
	    sb.append("btnFile ");
	    sb.append(NL);
	    sb.append("&Scoped-Define DISPLAYED-OBJECTS gcInfo gcUser gcProtocol gcStep ");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Custom List Definitions                                              */");
	    sb.append(NL);
	    sb.append("/* List-1,List-2,List-3,List-4,List-5,List-6                            */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-PREPROCESSOR-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Header\" Dialog-Frame _INLINE");
	    sb.append(NL);
	    sb.append("/* Actions: adm/support/proc/ds_pa_00.w ? ? ? ? */");
	    sb.append(NL);
	    sb.append("/*");
	    sb.append(NL);
	    sb.append("DESTROY ON NEXT READ */");
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* ***********************  Control Definitions  ********************** */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Define a dialog box                                                  */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Definitions of the field level widgets                               */");
	    sb.append(NL);
	    sb.append("DEFINE BUTTON btnFile ");
	    sb.append(NL);
	    sb.append("     LABEL \"Datei\":T10 ");
	    sb.append(NL);
	    sb.append("     SIZE 14 BY 1.");
	    sb.append(NL);
	    sb.append(NL);
	    // AUTO-END-KEY on Btn_Cancel and AUTO-GO on Btn_OK make choosing them end the dialog's
	    // wait after their CHOOSE triggers run. The frame also names them as CANCEL-BUTTON and
	    // DEFAULT-BUTTON.
	    sb.append("DEFINE BUTTON Btn_Cancel AUTO-END-KEY ");
	    sb.append(NL);
	    sb.append("     LABEL \"Abbruch\":T8 ");
	    sb.append(NL);
	    sb.append("     SIZE 12 BY 1.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("DEFINE BUTTON Btn_OK AUTO-GO ");
	    sb.append(NL);
	    sb.append("     LABEL \"Start\":T8 ");
	    sb.append(NL);
	    sb.append("     SIZE 12 BY 1.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("DEFINE VARIABLE gcInfo AS CHARACTER ");
	    sb.append(NL);
	    sb.append("     VIEW-AS EDITOR SCROLLBAR-VERTICAL");
	    sb.append(NL);
	    sb.append("     SIZE 84 BY 5.76 NO-UNDO.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("DEFINE VARIABLE gcProtocol AS CHARACTER FORMAT \"X(256)\":U ");
	    sb.append(NL);
	    sb.append("     LABEL \"Protokoll\":R18 ");
	    sb.append(NL);
	    sb.append("     VIEW-AS FILL-IN ");
	    sb.append(NL);
	    sb.append("     SIZE 41 BY 1 NO-UNDO.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("DEFINE VARIABLE gcStep AS CHARACTER FORMAT \"X(256)\":U ");
	    sb.append(NL);
	    sb.append("     LABEL \"aktueller Schritt\":R18 ");
	    sb.append(NL);
	    sb.append("     VIEW-AS FILL-IN ");
	    sb.append(NL);
	    sb.append("     SIZE 62 BY 1 NO-UNDO.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("DEFINE VARIABLE gcUser AS CHARACTER FORMAT \"X(256)\":U ");
	    sb.append(NL);
	    sb.append("     LABEL \"Bearbeiter\":R18 ");
	    sb.append(NL);
	    sb.append("     VIEW-AS FILL-IN ");
	    sb.append(NL);
	    sb.append("     SIZE 41 BY 1 NO-UNDO.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* ************************  Frame Definitions  *********************** */");
	    sb.append(NL);
	    sb.append(NL);
	    // Positions are in character rows and columns. gcProtocol and btnFile share row 8.86, so
	    // the file button sits to the right of the protocol field at column 65. Btn_OK and
	    // Btn_Cancel share row 12.52, 13 columns apart, and each button is 12 wide.
	    sb.append("DEFINE FRAME Dialog-Frame");
	    sb.append(NL);
	    sb.append("     gcInfo AT ROW 1.52 COL 2 NO-LABEL");
	    sb.append(NL);
	    sb.append("     Btn_OK AT ROW 12.52 COL 2");
	    sb.append(NL);
	    sb.append("     Btn_Cancel AT ROW 12.52 COL 15");
	    sb.append(NL);
	    sb.append("     gcUser AT ROW 7.81 COL 21 COLON-ALIGNED");
	    sb.append(NL);
	    sb.append("     gcProtocol AT ROW 8.86 COL 21 COLON-ALIGNED");
	    sb.append(NL);
	    sb.append(
	        "     gcStep AT ROW 10.95 COL 6.6");
	    sb.append(NL);
	    sb.append(
	        "     btnFile AT ROW 8.86 COL 65");
	    sb.append(NL);
	    sb.append("     SPACE(8.39) SKIP(3.94)");
	    sb.append(NL);
	    sb.append(
	        "    WITH VIEW-AS DIALOG-BOX KEEP-TAB-ORDER ");
	    sb.append(NL);
	    sb.append("         SIDE-LABELS NO-UNDERLINE THREE-D  SCROLLABLE ");
	    sb.append(NL);
	    // The title placeholder is left for the developer to replace. The WINDOW-CLOSE trigger's
	    // comment repeats the same text.
	    sb.append("         TITLE \"<insert dialog title>\":T60");
	    sb.append(NL);
	    sb.append("         DEFAULT-BUTTON Btn_OK CANCEL-BUTTON Btn_Cancel.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* *********************** Procedure Settings ************************ */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS");
	    sb.append(NL);
	    sb.append("/* Settings for THIS-PROCEDURE");
	    sb.append(NL);
	    sb.append("   Type: DIALOG-BOX");
	    sb.append(NL);
	    sb.append("   Allow: Basic,Browse,DB-Fields,Query");
	    sb.append(NL);
	    sb.append(" */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Dialog-Frame ");
	    sb.append(NL);
	    sb.append("/* ************************* Included-Libraries *********************** */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("{adm/method/incl/dm_upd00.lib}");
	    sb.append(NL);
	    sb.append("{update/incl/_upgen00.lib}");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* ***********  Runtime Attributes and AppBuilder Settings  *********** */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _RUN-TIME-ATTRIBUTES");
	    sb.append(NL);
	    sb.append("/* SETTINGS FOR DIALOG-BOX Dialog-Frame");
	    sb.append(NL);
	    sb.append(
	        "   FRAME-NAME L-To-R,COLUMNS                                            */");
	    sb.append(NL);
	    sb.append("ASSIGN ");
	    sb.append(NL);
	    // These runtime assignments come after the frame definition, so the frame ends up not
	    // scrollable and hidden at start even though its definition lists SCROLLABLE.
	    sb.append("       FRAME Dialog-Frame:SCROLLABLE       = FALSE");
	    sb.append(NL);
	    sb.append("       FRAME Dialog-Frame:HIDDEN           = TRUE.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("ASSIGN ");
	    sb.append(NL);
	    // gcInfo is enabled in enable_UI but read-only, so the user can scroll through the
	    // information text but cannot edit it.
	    sb.append("       gcInfo:READ-ONLY IN FRAME Dialog-Frame        = TRUE.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* SETTINGS FOR FILL-IN gcStep IN FRAME Dialog-Frame");
	    sb.append(NL);
	    sb.append("   NO-ENABLE ALIGN-L                                                    */");
	    sb.append(NL);
	    sb.append("/* _RUN-TIME-ATTRIBUTES-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(" ");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* ************************  Control Triggers  ************************ */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&Scoped-define SELF-NAME Dialog-Frame");
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Dialog-Frame Dialog-Frame");
	    sb.append(NL);
	    // Closing the window makes the same lCancelUpdate call as Btn_Cancel, then applies
	    // END-ERROR to the frame so that the dialog ends as if it had been cancelled.
	    sb.append("ON WINDOW-CLOSE OF FRAME Dialog-Frame /* <insert dialog title> */");
	    sb.append(NL);
	    sb.append("DO:");
	    sb.append(NL);
	    sb.append("  lCancelUpdate().");
	    sb.append(NL);
	    sb.append("  APPLY \"END-ERROR\":U TO SELF.");
	    sb.append(NL);
	    sb.append("END.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&Scoped-define SELF-NAME btnFile");
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL btnFile Dialog-Frame");
	    sb.append(NL);
	    sb.append(
	        "ON CHOOSE OF btnFile IN FRAME Dialog-Frame /* Datei */");
	    sb.append(NL);
	    sb.append("DO:");
	    sb.append(NL);
	    sb.append("  define variable cTmp as character no-undo.");
	    sb.append(NL);
	    sb.append("  define variable lOk  as logical no-undo.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* System-dialog get-file */");
	    sb.append(NL);
	    sb.append(NL);
	    // Before the file dialog opens, the current protocol path is switched to the native
	    // separator. On win32 each forward slash becomes {&PA-Backslash}; on other systems each
	    // {&PA-Backslash} becomes a forward slash.
	    sb.append(
	        "  cTmp = (if opsys = 'win32':U then");
	    sb.append(NL);
	    sb.append(
	        "             replace(gcProtocol:screen-value in frame {&frame-name},'/':U,{&PA-Backslash})");
	    sb.append(NL);
	    sb.append("          else");
	    sb.append(NL);
	    sb.append(
	        "             replace(gcProtocol:screen-value in frame {&frame-name},{&PA-Backslash},'/':U)).");
	    sb.append(NL);
	    sb.append(NL);
	    // After this include, the code reads lOk to decide what to do and copies cTmp into the
	    // field. The include is therefore given cTmp as the field holding the start name and the
	    // chosen name, and lOk as the outcome flag.
	    sb.append("  {adm/incl/d__os_00.if");
	    sb.append(NL);
	    sb.append("    &P_CHARACTER-FIELD  = \"cTmp\"");
	    sb.append(NL);
	    sb.append(
	        "    &P_TITLE            = \"'Protokolldatei':T30\"");
	    sb.append(NL);
	    sb.append("    &P_CREATE-TEST-FILE = \"yes\"");
	    sb.append(NL);
	    sb.append("    &P_USE-FILENAME     = \"yes\"");
	    sb.append(NL);
	    sb.append("    &P_UPDATE           = \"lOk\"");
	    sb.append(NL);
	    sb.append("  }");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  if lOk then");
	    sb.append(NL);
	    sb.append(
	        "    gcProtocol:screen-value in frame {&frame-name} = cTmp.");
	    sb.append(NL);
	    sb.append("  else");
	    sb.append(NL);
	    // RETURN NO-APPLY cancels the default processing of the CHOOSE event when lOk is false,
	    // and gcProtocol keeps its previous screen value.
	    sb.append(
	        "    return no-apply.");
	    sb.append(NL);
	    sb.append("END.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&Scoped-define SELF-NAME Btn_Cancel");
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_Cancel Dialog-Frame");
	    sb.append(NL);
	    sb.append(
	        "ON CHOOSE OF Btn_Cancel IN FRAME Dialog-Frame /* Abbruch */");
	    sb.append(NL);
	    sb.append("DO:");
	    sb.append(NL);
	    // Only lCancelUpdate runs here; the AUTO-END-KEY setting on the button then ends the
	    // dialog.
	    sb.append("  lCancelUpdate().");
	    sb.append(NL);
	    sb.append("END.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&Scoped-define SELF-NAME Btn_OK");
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_OK Dialog-Frame");
	    sb.append(NL);
	    sb.append(
	        "ON CHOOSE OF Btn_OK IN FRAME Dialog-Frame /* Start */");
	    sb.append(NL);
	    sb.append(
	        "DO:");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  /* run update */");
	    sb.append(NL);
	    sb.append(NL);
	    // ASSIGN copies the screen values of gcUser and gcProtocol into their variables. Without
	    // it, runUpdate would receive the values from before the user typed.
	    sb.append("  assign");
	    sb.append(NL);
	    sb.append("    gcUser");
	    sb.append(NL);
	    sb.append("    gcProtocol");
	    sb.append(NL);
	    sb.append("    .");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  run runUpdate (gcUser,");
	    sb.append(NL);
	    sb.append("                 gcProtocol,");
	    sb.append(NL);
	    sb.append("                 '':U,");
	    sb.append(NL);
	    sb.append("                 '':U,");
	    sb.append(NL);
	    sb.append("                 'ConvertData':U) no-error.");
	    sb.append(NL);
	    sb.append(NL);
	    // When runUpdate fails, RETURN NO-APPLY stops the AUTO-GO of Btn_OK, so the dialog stays
	    // open instead of closing.
	    sb.append("  if error-status:error then");
	    sb.append(NL);
	    sb.append("    return no-apply.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("END.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&UNDEFINE SELF-NAME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Dialog-Frame ");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* ***************************  Main Block  *************************** */");
	    sb.append(NL);
	    sb.append(NL);
	    // The information editor starts with a placeholder text that the developer replaces; this
	    // assignment runs before the dt_dlg10.if include.
	    sb.append("gcInfo = '<INSERT INFORMATION>':T80.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("{adm/template/incl/dt_dlg10.if}");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* **********************  Internal Procedures  *********************** */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE CheckPreConditions Dialog-Frame ");
	    sb.append(NL);
	    sb.append("PROCEDURE CheckPreConditions :");
	    sb.append(NL);
	    sb.append("/* Description ---------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Check pre-conditions prior to run the convert                              */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Notes ---------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Raises error condition in case of a problem                                */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* All checks are processed, even if one or more fail to give a complete      */");
	    sb.append(NL);
	    sb.append("/* information of all problems to the user                                    */");
	    sb.append(NL);
	    sb.append("/* In case of an error, setting lStop to yes cancels convert                  */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Parameters ----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* <none>                                                                     */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Examples ------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Variables -----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/* lStop     Indicator to stop convert                                        */");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("define variable lStop as logical no-undo.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Buffers -------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(
	        "/* Processing                                                                 */");
	    sb.append(NL);
	    sb.append(
	        "/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("CheckPreConditions:");
	    sb.append(NL);
	    // Any error or endkey inside this block becomes RETURN ERROR. According to the procedure
	    // notes, checks set lStop instead of leaving early, so that every problem is reported; the
	    // IF after the block then turns lStop into RETURN ERROR.
	    sb.append("  do on error  undo, return error");
	    sb.append(NL);
	    sb.append("     on endkey undo, return error:");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  lLogUpdateStep('Pr\ufffdfung Konvertierungsvoraussetzungen':T60,'':U,'NewBlock=yes':U).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /*- ..... ------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("end. /* CheckPreConditions: */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("if lStop then");
	    sb.append(NL);
	    sb.append("  return error.");
	    sb.append(NL);
	    sb.append("else");
	    sb.append(NL);
	    sb.append("  return.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("end procedure. /* CheckPreConditions */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertData Dialog-Frame ");
	    sb.append(NL);
	    sb.append("PROCEDURE ConvertData :");
	    sb.append(NL);
	    sb.append("/* Description ---------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Executes the Convert                                                       */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Notes ---------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Parameters ----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* <none>                                                                     */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Examples ------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Variables -----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Buffers -------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/* Processing                                                                 */");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Convert Data */");
	    sb.append(NL);
	    sb.append(NL);
	    // Because CheckPreConditions is run inside this block, a RETURN ERROR from it raises an
	    // error here. The block is undone and the procedure returns error before ConvertForms or
	    // ConvertReports runs.
	    sb.append("do on error undo,  return error");
	    sb.append(NL);
	    sb.append("   on endkey undo, return error:");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* Check Pre-Conditions */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  run CheckPreConditions.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* convert data */");
	    sb.append(NL);
	    sb.append(NL);
	    // Forms are converted before reports. Each of the two procedures empties ttB_PrintChanges
	    // before creating its own rows, so neither sees the other's rows.
	    sb.append("  run ConvertForms.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  run ConvertReports.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("end.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("return.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("end procedure. /* convertdata */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertForms Dialog-Frame ");
	    sb.append(NL);
	    sb.append("PROCEDURE ConvertForms :");
	    sb.append(NL);
	    sb.append("/* Description ---------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Converts Form Data                                                         */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Notes ---------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Parameters ----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* <none>                                                                     */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Examples ------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    
	    // TEXT_7 is cut here, after a blank Examples line, and TEXT_8 picks up with the next line.
	    // The cut point does not change the output, because generate appends the two with nothing
	    // in between.
	    TEXT_7 = sb.toString();
	    
	    // No leading NL here, unlike the other builders that start a fragment, because TEXT_7
	    // already ends with one.
	    sb = new StringBuilder("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Variables -----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Buffers -------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(
	        "/* Processing                                                                 */");
	    sb.append(NL);
	    sb.append(
	        "/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("do on error undo, return error");
	    sb.append(NL);
	    sb.append("   on endkey undo, return error:");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  lLogUpdateStep('Konvertierung Formulare':T40,'':U,'NewBlock=yes':U).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("   /* Create Temp-Table with Change Information ---------------------------- */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  lLogUpdateStep('Erzeugen der Konvertierungstabelle':T40,'':U,'':U).");
	    sb.append(NL);
	    sb.append(NL);
	    // Emptying the table first means modifyForm works only from the rows created after this
	    // point.
	    sb.append("  empty temp-table ttB_PrintChanges.");
	    sb.append(NL);
	    sb.append(NL);
	    // The whole example, including its inner comments, lies inside one comment opened here and
	    // closed at END OF EXAMPLE, so none of it runs. The words after each value describe the
	    // field and are not code.
	    sb.append("  /* EXAMPLE");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* rename a formular */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  run renameForm('EAA':U, 'EAB':U).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* delete a formular */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  run deleteForm('VUU':U).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* change the tablename or fieldname for an object in a form    */");
	    sb.append(NL);
	    sb.append("  /* or delete an object in a form                                */");
	    sb.append(NL);
	    sb.append("  /*                                                              */");
	    sb.append(NL);
	    sb.append("  /* to change the tablename for all fields of this table set     */");
	    sb.append(NL);
	    sb.append("  /* SpaltennameAlt = '':U                                        */");
	    sb.append(NL);
	    sb.append("  /* changing the tablename for all fields of a table will be     */");
	    sb.append(NL);
	    sb.append("  /* done after changing tablename and fieldname.                 */");
	    sb.append(NL);
	    sb.append("  /* so if you want to change TabellenNameAlt.SpaltenNameAlt to   */");
	    sb.append(NL);
	    sb.append("  /* TabellenNameNeu.SpaltenNameNeu TabellenNameAlt has to be the */");
	    sb.append(NL);
	    sb.append("  /* tablename prior to the conversion.                           */");
	    sb.append(NL);
	    sb.append("  /*                                                              */");
	    sb.append(NL);
	    sb.append("  /* to change a tablename or fieldname in all zones of the form  */");
	    sb.append(NL);
	    sb.append("  /* set Abschnitt = '':U                                         */");
	    sb.append(NL);
	    sb.append(NL);
	    // In the example, this row moves field Lieferant from table E_ArtLief to table
	    // E_ArtLieferant, keeping the field name, in zone P.A of form EAA. Because FeldTypNeu is
	    // empty, the old field type F is kept.
	    sb.append("  create ttB_PrintChanges.");
	    sb.append(NL);
	    sb.append("  assign");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.ReportType      = 'Form':U            FIX");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.Report          = 'EAA':U             Formular");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.Abschnitt       = 'P.A':U             Abschnitt.Unterabschnitt");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.FeldTypAlt      = 'F':U               FeldtypAlt");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.FeldTypNeu      = '':U                FeldtypNeu (if '':U FeldtypAlt will be set)");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.TabellennameAlt = 'E_ArtLief':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.TabellennameNeu = 'E_ArtLieferant':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.SpaltennameAlt  = 'Lieferant':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.SpaltennameNeu  = 'Lieferant':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.AbgleichAktion  = 'change':U          change,delete");
	    sb.append(NL);
	    sb.append(
	        "    .");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  validate ttB_PrintChanges.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  END OF EXAMPLE */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* Convert --------------------------------------------------------------- */");
	    sb.append(NL);
	    sb.append(NL);
	    // Each conversion logs a NewBlock heading, then plain steps, then a NewSection entry
	    // before the modify call. The third argument is the only thing that differs between these
	    // calls.
	    sb.append(
	        "  lLogUpdateStep('Konvertierung':T40,'':U,'NewSection=yes':U).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  run modifyForm (0).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("end.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("return.");
	    sb.append(NL);
	    sb.append("end procedure. /* ConvertForms */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertReports Dialog-Frame ");
	    sb.append(NL);
	    sb.append("PROCEDURE ConvertReports :");
	    sb.append(NL);
	    sb.append("/* Description ---------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Converts Report Data                                                       */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Notes ---------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Parameters ----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* <none>                                                                     */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/* Examples ------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*                                                                            */");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Variables -----------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* Buffers -------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(
	        "/* Processing                                                                 */");
	    sb.append(NL);
	    sb.append(
	        "/*----------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("do");
	    sb.append(NL);
	    sb.append("  on error  undo, return error");
	    sb.append(NL);
	    sb.append("  on endkey undo, return error:");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  lLogUpdateStep('Konvertierung Listen':T40,'':U,'NewBlock=yes':U).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("   /* Create Temp-Table with Change Information ---------------------------- */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  lLogUpdateStep('Erzeugen der Konvertierungstabelle':T40,'':U,'':U).");
	    sb.append(NL);
	    sb.append(NL);
	    // This discards the rows ConvertForms created, so modifyReport sees only the list rows
	    // added after this point.
	    sb.append("  empty temp-table ttB_PrintChanges.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* EXAMPLE");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  /* to rename a report type it is sufficient to change the BL_Art record.    */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* delete a report */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  /* the deletion of a report has to be coded in the _up51x52y_a.p program    */");
	    sb.append(NL);
	    sb.append(
	        "  /* because the necessary BL_Art record is not available when running        */");
	    sb.append(NL);
	    sb.append(
	        "  /* this program.                                                            */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  /* change the tablename or fieldname for an object in a list                */");
	    sb.append(NL);
	    sb.append(
	        "  /* or delete an object in a list                                            */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  /* to change the tablename for all fields of this table set                 */");
	    sb.append(NL);
	    sb.append(
	        "  /* SpaltennameAlt = '':U                                                    */");
	    sb.append(NL);
	    sb.append(
	        "  /* changing the tablename for all fields of a table will be                 */");
	    sb.append(NL);
	    sb.append(
	        "  /* done after changing tablename and fieldname.                             */");
	    sb.append(NL);
	    sb.append(
	        "  /* so if you want to change tablenameOld.FieldnameOld to                    */");
	    sb.append(NL);
	    sb.append(
	        "  /* tablenameNew.fieldnameNew tablenameOld has to be the                     */");
	    sb.append(NL);
	    sb.append(
	        "  /* tablename prior to the conversion.                                       */");
	    sb.append(NL);
	    sb.append(
	        "  /* to change a tablename or fieldname in all zones of the list              */");
	    sb.append(NL);
	    sb.append(
	        "  /* set Abschnitt = '':U                                                     */");
	    sb.append(NL);
	    sb.append(NL);
	    // In the example, this row renames field KNr to Kundennummer in table S_Lieferant within
	    // zone MK of list type ELIEFA. Unlike the form example, list rows set no field type
	    // values.
	    sb.append("  create ttB_PrintChanges.");
	    sb.append(NL);
	    sb.append("  assign");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.ReportType      = 'List':U           FIX");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.Report          = 'ELIEFA':U         Listenart");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.Abschnitt       = 'MK':U             Abschnitt");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.TabellennameAlt = 'S_Lieferant':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.TabellennameNeu = 'S_Lieferant':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.SpaltennameAlt  = 'KNr':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.SpaltennameNeu  = 'Kundennummer':U");
	    sb.append(NL);
	    sb.append(
	        "    ttB_PrintChanges.AbgleichAktion  = 'change':U         change,delete");
	    sb.append(NL);
	    sb.append(
	        "    .");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  validate ttB_PrintChanges.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  END OF EXAMPLE */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  /* Convert --------------------------------------------------------------- */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "  lLogUpdateStep('Konvertierung':T40,'':U,'NewSection=yes':U).");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("  run modifyReport.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("end.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("return.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("end procedure. /* convertReports */");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE disable_UI Dialog-Frame  _DEFAULT-DISABLE");
	    sb.append(NL);
	    sb.append("PROCEDURE disable_UI :");
	    sb.append(NL);
	    sb.append("/*------------------------------------------------------------------------------");
	    sb.append(NL);
	    sb.append("  Purpose:     DISABLE the User Interface");
	    sb.append(NL);
	    sb.append("  Parameters:  <none>");
	    sb.append(NL);
	    sb.append(
	        "  Notes:       Here we clean-up the user-interface by deleting");
	    sb.append(NL);
	    sb.append(
	        "               dynamic widgets we have created and/or hide ");
	    sb.append(NL);
	    sb.append(
	        "               frames.  This procedure is usually called when");
	    sb.append(NL);
	    sb.append(
	        "               we are ready to \"clean-up\" after running.");
	    sb.append(NL);
	    sb.append(
	        "------------------------------------------------------------------------------*/");
	    sb.append(NL);
	    sb.append("  /* Hide all frames. */");
	    sb.append(NL);
	    // Hiding the frame is the only cleanup step; no dynamic widgets are created anywhere in
	    // this dialog.
	    sb.append("  HIDE FRAME Dialog-Frame.");
	    sb.append(NL);
	    sb.append("END PROCEDURE.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append(
	        "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE enable_UI Dialog-Frame  _DEFAULT-ENABLE");
	    sb.append(NL);
	    sb.append("PROCEDURE enable_UI :");
	    sb.append(NL);
	    sb.append("/*------------------------------------------------------------------------------");
	    sb.append(NL);
	    sb.append("  Purpose:     ENABLE the User Interface");
	    sb.append(NL);
	    sb.append("  Parameters:  <none>");
	    sb.append(NL);
	    sb.append(
	        "  Notes:       Here we display/view/enable the widgets in the");
	    sb.append(NL);
	    sb.append(
	        "               user-interface.  In addition, OPEN all queries");
	    sb.append(NL);
	    sb.append(
	        "               associated with each FRAME and BROWSE.");
	    sb.append(NL);
	    sb.append(
	        "               These statements here are based on the \"Other ");
	    sb.append(NL);
	    sb.append(
	        "               Settings\" section of the widget Property Sheets.");
	    sb.append(NL);
	    sb.append(
	        "------------------------------------------------------------------------------*/");
	    sb.append(NL);
	    // DISPLAY copies the variables into the widgets before ENABLE runs, so the fields show
	    // their current values. ENABLE leaves out gcStep, in line with its NO-ENABLE runtime
	    // setting. The browser-query preprocessor reference that follows expands to nothing,
	    // because no such name is defined for this frame.
	    sb.append(
	        "  DISPLAY gcInfo gcUser gcProtocol gcStep ");
	    sb.append(NL);
	    sb.append(
	        "      WITH FRAME Dialog-Frame.");
	    sb.append(NL);
	    sb.append(
	        "  ENABLE gcInfo Btn_OK Btn_Cancel gcUser gcProtocol btnFile ");
	    sb.append(NL);
	    sb.append("      WITH FRAME Dialog-Frame.");
	    sb.append(NL);
	    sb.append("  VIEW FRAME Dialog-Frame.");
	    sb.append(NL);
	    sb.append("  {&OPEN-BROWSERS-IN-QUERY-Dialog-Frame}");
	    sb.append(NL);
	    sb.append("END PROCEDURE.");
	    sb.append(NL);
	    sb.append(NL);
	    sb.append("/* _UIB-CODE-BLOCK-END */");
	    sb.append(NL);
	    sb.append("&ANALYZE-RESUME");
	    sb.append(NL);
	    
	    // TEXT_8 ends with NL after the last ANALYZE-RESUME, and generate adds TEXT_2 after it, so
	    // the output ends with an empty line.
	    TEXT_8 = sb.toString();
	    
	    // A second builder variable holds the header fragments. TEXT_1 starts without NL because
	    // it is the very first text of the generated file.
	    StringBuilder sb1 = new StringBuilder("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r12 GUI");
	    sb1.append(NL);
	    sb1.append("&ANALYZE-RESUME");
	    sb1.append(NL);
	    sb1.append("&Scoped-define WINDOW-NAME CURRENT-WINDOW");
	    sb1.append(NL);
	    sb1.append("&Scoped-define FRAME-NAME Dialog-Frame");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS Dialog-Frame ");
	    sb1.append(NL);
	    // Sets routine-level error handling for the whole procedure: unhandled errors in each
	    // routine undo it and are thrown to the caller.
	    sb1.append("routine-level on error undo, throw.");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("/* _UIB-CODE-BLOCK-END */");
	    sb1.append(NL);
	    sb1.append("&ANALYZE-RESUME");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE");
	    sb1.append(NL);
	    sb1.append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("/* _UIB-CODE-BLOCK-END */");
	    sb1.append(NL);
	    sb1.append("&ANALYZE-RESUME");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Dialog-Frame ");
	    sb1.append(NL);
	    sb1.append("/******************************************************************************/");
	    sb1.append(NL);
	    sb1.append("/* @COPYRIGHT@ */");
	    sb1.append(NL);
	    sb1.append("/* Project: Acmeware                                                          */");
	    sb1.append(NL);
	    sb1.append("/*                                                                            */");
	    // TEXT_1 stops after a blank banner line with no trailing NL; generate follows it with
	    // TEXT_2 and the Name line.
	    TEXT_1 = sb1.toString();
	    
	    // A plain line separator, appended by generate wherever a fragment or formatted comment
	    // ends mid-line.
	    TEXT_2 = NL;
	    
	    sb1 = new StringBuilder(NL);
	    sb1.append("/*                                                                            */");
	    TEXT_3 = sb1.toString();
	    
	    sb1 = new StringBuilder(NL);
	    // These markers pass through generate unchanged, unlike the Created line, which generate
	    // builds from the Version setting, today's date and the author.
	    sb1.append("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */");
	    sb1.append(NL);
	    sb1.append("/*                                                                            */");
	    sb1.append(NL);
	    sb1.append("/*----------------------------------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append("/* DESCRIPTION                                                                */");
	    sb1.append(NL);
	    sb1.append("/*----------------------------------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append("/*                                                                            */");
	    TEXT_4 = sb1.toString();
	    
	    sb1 = new StringBuilder(NL);
	    sb1.append("/*                                                                            */");
	    sb1.append(NL);
	    sb1.append("/*----------------------------------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append("/* PARAMETERS                                                                 */");
	    sb1.append(NL);
	    sb1.append("/*----------------------------------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append("/* Name                      Description                                      */");
	    sb1.append(NL);
	    sb1.append("/*----------------------------------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append("/*                                                                            */");
	    sb1.append(NL);
	    sb1.append("/*----------------------------------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append("/* HISTORY                                                                    */");
	    sb1.append(NL);
	    sb1.append("/*----------------------------------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append("/*@FILEHISTORY@*/");
	    sb1.append(NL);
	    sb1.append("/******************************************************************************/");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("create widget-pool.");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("/* Procedure Information -----------------------------------------------------*/");
	    sb1.append(NL);
	    sb1.append(NL);
	    // The padding after pa-Autor brings the value to column 20 after the keyword, matching the
	    // other defines: pa-Autor is 8 characters plus 12 spaces, and pa-Version is 10 plus 10.
	    // generate appends the author right after these spaces.
	    sb1.append("&GLOBAL-DEFINE pa-Autor            ");
	    TEXT_5 = sb1.toString();
	    
	    sb1 = new StringBuilder(NL);
	    sb1.append("&GLOBAL-DEFINE pa-Version          @PAVERSION@");
	    sb1.append(NL);
	    sb1.append("&GLOBAL-DEFINE pa-Datum            @PADATE@");
	    sb1.append(NL);
	    sb1.append("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@");
	    sb1.append(NL);
	    sb1.append(NL);
	    sb1.append("&GLOBAL-DEFINE pa-GenVersion       OEA");
	    sb1.append(NL);
	    sb1.append("&GLOBAL-DEFINE pa-ProgrammTyp      PatchDialog");
	    sb1.append(NL);
	    sb1.append("&GLOBAL-DEFINE pa-Template         pageneratorupdatedialog.wjet");
	    sb1.append(NL);
	    sb1.append("&GLOBAL-DEFINE pa-TemplateVersion  3.00");
	    sb1.append(NL);
	    sb1.append("&GLOBAL-DEFINE pa-Revision         0000");
	    sb1.append(NL);
	    // pa-XBasisName is 13 characters plus 7 spaces, so the appended file name also starts at
	    // column 20.
	    sb1.append("&GLOBAL-DEFINE pa-XBasisName       ");
	    TEXT_6 = sb1.toString();
	  }
	  
	  
	  /**
	   * Reads the wizard values, then appends fragments and values in one fixed order into a local
	   * buffer, so separate calls share no state. Each setting is cast directly. A missing string
	   * key or Version gives null, which prints as "null". A missing FileName makes the replace
	   * call throw NullPointerException, and a Version of another type throws ClassCastException.
	   */
	  @Override
	  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		StringBuffer stringBuffer = new StringBuffer();
	    
	    
	    // Keys are read exactly as named here: Author, Description, FileName, Product,
	    // ProductDescription, Module, ModuleDescription and Version.
	    String author = (String)wizardSettings.get("Author");
	    String description = (String)wizardSettings.get("Description");
	    String fileName = (String)wizardSettings.get("FileName");
	    String product = (String)wizardSettings.get("Product");
	    String productDesc = (String)wizardSettings.get("ProductDescription");
	    String module = (String)wizardSettings.get("Module");
	    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
	    PaVersion version = (PaVersion)wizardSettings.get("Version");
	    // Every dot becomes an underscore, e.g. "up_conv.w" gives "up_conv_w", because
	    // String.replace with character sequences replaces all occurrences, not just the first.
	    // The result fills pa-XBasisName.
	    String xbasename = fileName.replace(".", "_");
	    
	    SimpleDateFormat year = new SimpleDateFormat("yyyy");
	    // The pattern gives a two-digit day and month and a four-digit year separated by dots, in
	    // the JVM's default time zone. The formatter is local, so it is never shared between
	    // threads.
	    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
	    
	    Date date = new Date();
	    
	    // In the header, each TEXT_2 ends the line left open by the fragment or formatted comment
	    // before it, so the Name, Product and Module lines each start on a new line.
	    stringBuffer.append(TEXT_1);
	    stringBuffer.append(TEXT_2);
	    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
	    stringBuffer.append(TEXT_2);
	    // Product and module lines join code and description with " - ", e.g. product "P1" and
	    // description "Sales" give "Product: P1 - Sales".
	    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
	    stringBuffer.append(TEXT_2);
	    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
	    // TEXT_3 begins with NL, so it ends the Module line and adds a blank banner line; the
	    // TEXT_2 after it ends that banner line.
	    stringBuffer.append(TEXT_3);
	    stringBuffer.append(TEXT_2);
	    // The version is printed through PaVersion's toString, followed by the date in
	    // day.month.year form and the author after a slash.
	    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
	    stringBuffer.append(TEXT_4);
	    stringBuffer.append(TEXT_2);
	    // The description goes through the multi-line formatter rather than the single-line one.
	    // TEXT_5 then starts with NL, which separates that output from the PARAMETERS banner.
	    stringBuffer.append(CodeFormatter.MultiLineComment(description));
	    stringBuffer.append(TEXT_5);
	    // The author is appended raw, without CodeFormatter, as the value of the pa-Autor define
	    // left open by TEXT_5.
	    stringBuffer.append(author);
	    stringBuffer.append(TEXT_6);
	    // The converted file name completes the pa-XBasisName line; TEXT_7 then starts with NL,
	    // which ends that line.
	    stringBuffer.append(xbasename);
	    stringBuffer.append(TEXT_7);
	    
	    // TEXT_8 is appended straight after TEXT_7 to complete the ConvertForms Examples banner,
	    // and the final TEXT_2 adds the closing line separator.
	    stringBuffer.append(TEXT_8);
	    stringBuffer.append(TEXT_2);
	    return stringBuffer.toString();
	  }
	}
