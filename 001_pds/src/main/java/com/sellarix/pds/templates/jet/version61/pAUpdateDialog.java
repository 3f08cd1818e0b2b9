/*
 * Generates the source text of an ABL update dialog procedure from a map of wizard settings. The
 * line separator is fixed when an instance is built: create stores the requested separator in a
 * static field, the instance field initializers copy it into NL and build the short fixed blocks
 * with it, and the constructor body then builds the long dialog body as two strings. generate
 * reads author, description, file name, product, module and version from the map and joins the
 * fixed blocks and these values in a fixed order. Most fixed blocks open with a line break, and
 * several end mid-line so that the value appended next completes that line. Tokens of the form
 * @NAME@ are written out unchanged.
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
 * Each instance holds fixed text built with its own separator, and generate only combines that
 * text with per-call settings. Use create to choose the separator, or call the constructor
 * directly to get the system one.
 */
public class pAUpdateDialog implements IpaTemplateGenerator {
	/**
	 * Carries the separator from create into the initializer of NL. It is non-null only while a
	 * create call is running and is set back to null afterwards.
	 */
	protected static String lineSeparator;
	
	/**
	* Builds the static body of the update dialog template.
	*/
	public pAUpdateDialog()
	{
		// After super() returns, Java runs the instance field initializers in declaration order
		// before the rest of this body. So NL and the fixed blocks declared further down are
		// already set when the builders below read NL.
		super();
		
		// The first chain also emits the frame triggers. Dropping files on the dialog puts the
		// first dropped file name into gcProtocol. Closing the window calls lCancelUpdate and
		// applies END-ERROR. btnFile rewrites the path separators of gcProtocol with
		// {&PA-Backslash} on win32 and with slashes elsewhere, then opens the file dialog through
		// the d__os_00.if include. It copies the result back only when lOk is true; otherwise it
		// returns no-apply.
		StringBuilder sb;
		// The body opens with a line break because generate appends it directly after the
		// xbasename value, which ends the pa-XBasisName line. This chain emits the namespace and
		// scoped defines, including an empty K_RequiredSchemaVersions, and the ENABLED-OBJECTS and
		// DISPLAYED-OBJECTS lists. It also emits three buttons, an editor, three fill-ins and the
		// frame layout. The trailing tilde continues the ENABLED-OBJECTS list onto the next line.
		// Both lists name the same widgets as the display and enable statements in enable_UI, so a
		// new widget has to be added in both places.
		sb=new StringBuilder(NL)
		.append("&GLOBAL-DEFINE pa-NameSpace        2.00").append(NL).append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL)
		.append("/* Definitions                                                                */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Parameters ----------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Globals -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("{adm/template/incl/dt_dlg10.df}").append(NL).append(NL)
		.append("/* SCOPEDs -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Definition if possible run only once (1) or several times(0)               */").append(NL).append(NL)
		.append("&SCOPED-DEFINE K_RunOnceOnly              0").append(NL).append(NL)
		.append("/* Definition if the program is multi threaded                                */").append(NL).append(NL)
		.append("&SCOPED-DEFINE K_MultiThreaded            0").append(NL).append(NL)
		.append("/* Definition if the execution is critical (no further processing) or not     */").append(NL).append(NL)
		.append("&SCOPED-DEFINE K_NotCritic                0").append(NL).append(NL)
		.append("/* Progress bar                                                               */").append(NL).append(NL)
		.append("&SCOPED-DEFINE K_ScreenObject             gcStep").append(NL).append(NL)
		.append("/* Necessaries database versions                                              */").append(NL)
		.append("/* comma separated key-value list with DBName and version, e.g:               */").append(NL)
		.append("/*    basis,4202,fix,42+                                                      */").append(NL)
		.append("/* A \"+\" after the version number means all higher versions.                  */").append(NL).append(NL)
		.append("&SCOPED-DEFINE K_RequiredSchemaVersions").append(NL).append(NL)
		.append("/* Variables -----------------------------------------------------------------*/").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Streams -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("define stream StProtocol.").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK ").append(NL).append(NL)
		.append("/* ********************  Preprocessor Definitions  ******************** */").append(NL).append(NL)
		.append("&Scoped-define PROCEDURE-TYPE DIALOG-BOX").append(NL)
		.append("&Scoped-define DB-AWARE no").append(NL).append(NL)
		.append("/* Name of designated FRAME-NAME and/or first browse and/or first query */").append(NL)
		.append("&Scoped-define FRAME-NAME Dialog-Frame").append(NL).append(NL)
		.append("/* Standard List Definitions                                            */").append(NL)
		.append("&Scoped-Define ENABLED-OBJECTS gcInfo Btn_OK Btn_Cancel gcUser gcProtocol ~").append(NL)
		.append("btnFile ").append(NL)
		.append("&Scoped-Define DISPLAYED-OBJECTS gcInfo gcUser gcProtocol gcStep ").append(NL).append(NL)
		.append("/* Custom List Definitions                                              */").append(NL)
		.append("/* List-1,List-2,List-3,List-4,List-5,List-6                            */").append(NL).append(NL)
		.append("/* _UIB-PREPROCESSOR-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Header\" Dialog-Frame _INLINE").append(NL)
		.append("/* Actions: adm/support/proc/ds_pa_00.w ? ? ? ? */").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("/* ***********************  Control Definitions  ********************** */").append(NL).append(NL)
		.append("/* Define a dialog box                                                  */").append(NL).append(NL)
		.append("/* Definitions of the field level widgets                               */").append(NL)
		.append("define button btnFile ").append(NL)
		.append("     label \"Datei\":T10 ").append(NL)
		.append("     size 12 by 1.").append(NL).append(NL)
		.append("define button Btn_Cancel auto-end-key ").append(NL)
		.append("     label \"Abbruch\":T8 ").append(NL)
		.append("     size 12 by 1.").append(NL).append(NL)
		.append("define button Btn_OK auto-go ").append(NL)
		.append("     label \"Start\":T8 ").append(NL)
		.append("     size 12 by 1.").append(NL).append(NL)
		.append("define variable gcInfo as character ").append(NL)
		.append("     view-as editor scrollbar-vertical").append(NL)
		.append("     size 84 by 5.76 no-undo.").append(NL).append(NL)
		.append("define variable gcProtocol as character format \"X(256)\":U ").append(NL)
		.append("     label \"Protokoll\":R18 ").append(NL)
		.append("     view-as fill-in ").append(NL)
		.append("     size 41 by 1 no-undo.").append(NL).append(NL)
		.append("define variable gcStep as character format \"X(256)\":U ").append(NL)
		.append("     label \"aktueller Schritt\":R18 ").append(NL)
		.append("     view-as fill-in ").append(NL)
		.append("     size 62 by 1 no-undo.").append(NL).append(NL)
		.append("define variable gcUser as character format \"X(256)\":U ").append(NL)
		.append("     label \"Bearbeiter\":R18 ").append(NL)
		.append("     view-as fill-in ").append(NL)
		.append("     size 41 by 1 no-undo.").append(NL).append(NL).append(NL)
		.append("/* ************************  Frame Definitions  *********************** */").append(NL).append(NL)
		.append("define frame Dialog-Frame").append(NL)
		.append("     gcInfo at row 1.52 col 2 no-label").append(NL)
		.append("     Btn_OK at row 12.52 col 2").append(NL)
		.append("     Btn_Cancel at row 12.52 col 15").append(NL)
		.append("     gcUser at row 7.81 col 21 colon-aligned").append(NL)
		.append("     gcProtocol at row 8.86 col 21 colon-aligned").append(NL)
		.append("     gcStep at row 10.95 col 6.6").append(NL)
		.append("     btnFile at row 8.86 col 65").append(NL)
		.append("     space(10.39) skip(3.94)").append(NL)
		.append("    with view-as dialog-box keep-tab-order ").append(NL)
		.append("         side-labels no-underline three-d  scrollable ").append(NL)
		.append("         title \"<insert dialog title>\":T60").append(NL)
		.append("         default-button Btn_OK cancel-button Btn_Cancel drop-target.").append(NL).append(NL).append(NL)
		.append("/* *********************** Procedure Settings ************************ */").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS").append(NL)
		.append("/* Settings for THIS-PROCEDURE").append(NL)
		.append("   Type: DIALOG-BOX Template").append(NL)
		.append("   Allow: Basic,Browse,DB-Fields,Query").append(NL)
		.append(" */").append(NL)
		.append("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Dialog-Frame ").append(NL)
		.append("/* ************************* Included-Libraries *********************** */").append(NL).append(NL)
		.append("{adm/method/incl/dm_upd00.lib}").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL).append(NL).append(NL)
		.append("/* ***********  Runtime Attributes and AppBuilder Settings  *********** */").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _RUN-TIME-ATTRIBUTES").append(NL)
		.append("/* SETTINGS FOR DIALOG-BOX Dialog-Frame").append(NL)
		.append("   FRAME-NAME L-To-R,COLUMNS                                            */").append(NL)
		.append("assign ").append(NL)
		.append("       frame Dialog-Frame:SCROLLABLE       = false").append(NL)
		.append("       frame Dialog-Frame:HIDDEN           = true.").append(NL).append(NL)
		.append("assign ").append(NL)
		.append("       gcInfo:READ-ONLY in frame Dialog-Frame        = true.").append(NL).append(NL)
		.append("/* SETTINGS FOR FILL-IN gcStep IN FRAME Dialog-Frame").append(NL)
		.append("   NO-ENABLE ALIGN-L                                                    */").append(NL)
		.append("/* _RUN-TIME-ATTRIBUTES-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(" ").append(NL).append(NL).append(NL).append(NL)
		.append("/* ************************  Control Triggers  ************************ */").append(NL).append(NL)
		.append("&Scoped-define SELF-NAME Dialog-Frame").append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Dialog-Frame Dialog-Frame").append(NL)
		.append("on drop-file-notify of frame Dialog-Frame /* <insert dialog title> */").append(NL)
		.append("do:").append(NL)
		.append("  gcProtocol:screen-value in frame {&frame-name} = self:get-dropped-file(1).").append(NL)
		.append("  self:end-file-drop().").append(NL)
		.append("end.").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Dialog-Frame Dialog-Frame").append(NL)
		.append("on window-close of frame Dialog-Frame /* <insert dialog title> */").append(NL)
		.append("do:").append(NL)
		.append("  lCancelUpdate().").append(NL)
		.append("  apply \"END-ERROR\":U to self.").append(NL)
		.append("end.").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("&Scoped-define SELF-NAME btnFile").append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL btnFile Dialog-Frame").append(NL)
		.append("on choose of btnFile in frame Dialog-Frame /* Datei */").append(NL)
		.append("do:").append(NL)
		.append("  define variable cTmp as character no-undo.").append(NL)
		.append("  define variable lOk  as logical no-undo.").append(NL).append(NL)
		.append("  /* System-dialog get-file */").append(NL).append(NL)
		.append("  cTmp = (if opsys = 'win32':U then").append(NL)
		.append("            replace(gcProtocol:screen-value in frame {&FRAME-NAME},'/':U,{&PA-Backslash})").append(NL)
		.append("          else").append(NL)
		.append("            replace(gcProtocol:screen-value in frame {&FRAME-NAME},{&PA-Backslash},'/':U)).").append(NL)
		.append(NL)
		.append("  {adm/incl/d__os_00.if").append(NL)
		.append("    &P_CHARACTER-FIELD  = \"cTmp\"").append(NL)
		.append("    &P_TITLE            = \"'Protokolldatei':T30\"").append(NL)
		.append("    &P_CREATE-TEST-FILE = \"yes\"").append(NL)
		.append("    &P_USE-FILENAME     = \"yes\"").append(NL)
		.append("    &P_UPDATE           = \"lOk\"").append(NL)
		.append("  }").append(NL).append(NL)
		.append("  if lOk then").append(NL)
		.append("    gcProtocol:screen-value in frame {&frame-name} = cTmp.").append(NL)
		.append("  else").append(NL)
		.append("    return no-apply.").append(NL)
		.append("end.").append(NL).append(NL);
		
		// templateBodyStart takes everything already in sb plus this chain: the Cancel and OK
		// triggers, the main block, CheckPreConditions, and the first half of the commented
		// example in ConvertBData. It ends with the line create S_BelegArtSpr. and a line break.
		// The OK trigger assigns gcUser and gcProtocol from the screen and runs runUpdate with
		// them, two empty strings and the name ConvertData, using no-error. If error-status:error
		// is set, it returns no-apply, so the button's default action is not applied.
		templateBodyStart=sb.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("&Scoped-define SELF-NAME Btn_Cancel").append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_Cancel Dialog-Frame").append(NL)
		.append("on choose of Btn_Cancel in frame Dialog-Frame /* Abbruch */").append(NL)
		.append("do:").append(NL)
		.append("  lCancelUpdate().").append(NL)
		.append("end.").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("&Scoped-define SELF-NAME Btn_OK").append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_OK Dialog-Frame").append(NL)
		.append("on choose of Btn_OK in frame Dialog-Frame /* Start */").append(NL)
		.append("do:").append(NL).append(NL)
		.append("  /* run update */").append(NL).append(NL)
		.append("  assign").append(NL)
		.append("    gcUser").append(NL)
		.append("    gcProtocol").append(NL)
		.append("    .").append(NL).append(NL)
		.append("  run runUpdate (gcUser,").append(NL)
		.append("                 gcProtocol,").append(NL)
		.append("                 '':U,").append(NL)
		.append("                 '':U,").append(NL)
		.append("                 'ConvertData':U) no-error.").append(NL).append(NL)
		.append("  if error-status:error then").append(NL)
		.append("    return no-apply.").append(NL).append(NL)
		.append("end.").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL).append(NL)
		.append("&UNDEFINE SELF-NAME").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Dialog-Frame ").append(NL).append(NL)
		.append(NL)
		.append("/* ***************************  Main Block  *************************** */").append(NL)
		.append(NL)
		.append("gcInfo = '<INSERT INFORMATION>':T80.").append(NL).append(NL)
		.append("{adm/template/incl/dt_dlg10.if}").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL)
		.append(NL)
		.append(NL)
		.append("/* **********************  Internal Procedures  *********************** */").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE CheckPreConditions Dialog-Frame ").append(NL)
		.append("procedure CheckPreConditions :").append(NL)
		.append("/* Description ---------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Check pre-conditions prior to run the convert                              */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Notes ---------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Raises error condition in case of a problem                                */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* All checks are processed, even if one or more fail to give a complete      */").append(NL)
		.append("/* information of all problems to the user                                    */").append(NL)
		.append("/* In case of an error, setting lStop to yes cancels convert                  */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Parameters ----------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* <none>                                                                     */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Examples ------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Variables -----------------------------------------------------------------*/").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL)
		.append("/* Processing                                                                 */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("lLogUpdateStep('Check pre-conditions':U,'':U,'NewBlock=yes':U).").append(NL).append(NL)
		.append("/*- ..... ------------------------------------------------------------------*/").append(NL).append(NL).append(NL)
		.append("end procedure. /* CheckPreConditions */").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertBData Dialog-Frame ").append(NL)
		.append("procedure ConvertBData :").append(NL)
		.append("/* Description ---------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Converts Basic Data                                                        */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Notes ---------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Parameters ----------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* <none>                                                                     */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Examples ------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Variables -----------------------------------------------------------------*/").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL)
		.append("/* Processing                                                                 */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("lLogUpdateStep('Converts Basic Data':U,'':U,'NewBlock=yes':U).").append(NL).append(NL)
		.append("/* Example").append(NL)
		.append(NL)
		.append("/*add document type    ------------------------------------------------------ */").append(NL)
		.append(NL)
		.append("lLogUpdateStep('Creates document type':U,'':U,'NewSection=yes':U).").append(NL)
		.append(NL)
		.append("disable triggers for load of S_BelegArt.").append(NL)
		.append("disable triggers for load of S_BelegArtSpr.").append(NL).append(NL)
		.append("do transaction").append(NL)
		.append("  on error undo, throw:").append(NL)
		.append("  ").append(NL)
		.append("  find S_BelegArt").append(NL)
		.append("    where S_BelegArt.BelegArt = 'MBA':U").append(NL)
		.append("    exclusive-lock no-error.").append(NL).append(NL)
		.append("  if available S_BelegArt then").append(NL)
		.append("    S_BelegArt.Formular = 'MBA':U.").append(NL).append(NL)
		.append("  /* UStVoa als Formular */").append(NL).append(NL)
		.append("  find S_BelegArt").append(NL)
		.append("    where S_BelegArt.BelegArt = 'FUV':U").append(NL)
		.append("    no-lock no-error.").append(NL)
		.append(NL)
		.append("  if not available S_BelegArt then ").append(NL)
		.append("  do:").append(NL).append(NL)
		.append("    create S_BelegArt.").append(NL)
		.append("    assign").append(NL)
		.append("      S_BelegArt.BelegArt      = 'FUV':U").append(NL)
		.append("      S_BelegArt.Bereich       = '':U").append(NL)
		.append("      S_BelegArt.Belegtexte    = no").append(NL)
		.append("      S_BelegArt.Nummernkreis  = no").append(NL)
		.append("      S_BelegArt.Modulkennung  = 'FU':U").append(NL)
		.append("      S_BelegArt.Formular      = '?':U").append(NL)
		.append("      S_BelegArt.Tabellennamen = '':U").append(NL)
		.append("      .").append(NL).append(NL)
		.append("    create S_BelegArtSpr.").append(NL)
		.toString();
		
		templateBodyEnd=new StringBuilder("    assign").append(NL)
		.append("      S_BelegArtSpr.Sprache     = {&pa_DefaultSprache}").append(NL)
		.append("      S_BelegArtSpr.BelegArt    = 'FUV':U").append(NL)
		.append("      S_BelegArtSpr.Bezeichnung = 'Umsatzsteuer-Voranmeldung':T40").append(NL)
		.append("      S_BelegArtSpr.KurzBez     = 'USt':T3").append(NL)
		.append("      .").append(NL).append("  end.").append(NL).append(NL)
		.append("end. /* do transaction  */").append(NL).append(NL)
		.append("End of Example */").append(NL).append(NL).append(NL)
		.append("end procedure. /* ConvertBData */").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertData Dialog-Frame ").append(NL)
		.append("procedure ConvertData :").append(NL)
		.append("/* Description ---------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Executes the Convert                                                       */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Notes ---------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Parameters ----------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* <none>                                                                     */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Examples ------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Variables -----------------------------------------------------------------*/").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL)
		.append("/* Processing                                                                 */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL).append(NL)
		.append("/* Check Pre-Conditions */").append(NL).append(NL)
		.append("run CheckPreConditions.").append(NL).append(NL)
		.append("/* Convert Data                                                               */").append(NL).append(NL)
		.append("/* run update by module */").append(NL).append(NL)
		.append("run ConvertBData. /* Basics */").append(NL).append(NL)
		.append("run ConvertMData. /* Material */").append(NL).append(NL)
		.append("run ConvertFData. /* Fiscal */").append(NL).append(NL)
		.append("end procedure. /* ConvertData */").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertFData Dialog-Frame ").append(NL)
		.append("procedure ConvertFData :").append(NL)
		.append("/* Description ---------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Converts Fiscal Data                                                       */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Notes ---------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Parameters ----------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* <none>                                                                     */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Examples ------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Variables -----------------------------------------------------------------*/").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL)
		.append("/* Processing                                                                 */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("lLogUpdateStep('Converts Fiscal Data':U,'':U,'NewBlock=yes':U).").append(NL).append(NL)
		.append("/* ..... -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("end procedure. /* ConvertFData */").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertMData Dialog-Frame ").append(NL)
		.append("procedure ConvertMData :").append(NL)
		.append("/* Description ---------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Converts Material Data                                                     */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Notes ---------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Parameters ----------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* <none>                                                                     */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/* Examples ------------------------------------------------------------------*/").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*                                                                            */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Variables -----------------------------------------------------------------*/").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL)
		.append("/* Processing                                                                 */").append(NL)
		.append("/*----------------------------------------------------------------------------*/").append(NL).append(NL)
		.append("lLogUpdateStep('Converts Material Data':U,'':U,'NewBlock=yes':U).").append(NL).append(NL)
		.append("/* ..... -------------------------------------------------------------------*/").append(NL).append(NL)
		.append("end procedure. /* ConvertMData */").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE disable_UI Dialog-Frame  _DEFAULT-DISABLE").append(NL)
		.append("procedure disable_UI :").append(NL)
		.append("/*------------------------------------------------------------------------------").append(NL)
		.append("  Purpose:     DISABLE the User Interface").append(NL)
		.append("  Parameters:  <none>").append(NL)
		.append("  Notes:       Here we clean-up the user-interface by deleting").append(NL)
		.append("               dynamic widgets we have created and/or hide ").append(NL)
		.append("               frames.  This procedure is usually called when").append(NL)
		.append("               we are ready to \"clean-up\" after running.").append(NL)
		.append("------------------------------------------------------------------------------*/").append(NL)
		.append("  /* Hide all frames. */").append(NL)
		.append("  hide frame Dialog-Frame.").append(NL)
		.append("end procedure.").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME").append(NL).append(NL)
		.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE enable_UI Dialog-Frame  _DEFAULT-ENABLE").append(NL)
		.append("procedure enable_UI :").append(NL)
		.append("/*------------------------------------------------------------------------------").append(NL)
		.append("  Purpose:     ENABLE the User Interface").append(NL)
		.append("  Parameters:  <none>").append(NL)
		.append("  Notes:       Here we display/view/enable the widgets in the").append(NL)
		.append("               user-interface.  In addition, OPEN all queries").append(NL)
		.append("               associated with each FRAME and BROWSE.").append(NL)
		.append("               These statements here are based on the \"Other ").append(NL)
		.append("               Settings\" section of the widget Property Sheets.").append(NL)
		.append("------------------------------------------------------------------------------*/").append(NL)
		.append("  display gcInfo gcUser gcProtocol gcStep ").append(NL)
		.append("      with frame Dialog-Frame.").append(NL)
		.append("  enable gcInfo Btn_OK Btn_Cancel gcUser gcProtocol btnFile ").append(NL)
		.append("      with frame Dialog-Frame.").append(NL)
		.append("  view frame Dialog-Frame.").append(NL)
		.append("  {&OPEN-BROWSERS-IN-QUERY-Dialog-Frame}").append(NL)
		.append("end procedure.").append(NL).append(NL)
		.append("/* _UIB-CODE-BLOCK-END */").append(NL)
		.append("&ANALYZE-RESUME")
		.toString();
	}
	
	/**
	* Creates a generator that uses the given line separator.
	* 
	* @param lineSeparator line separator placed between the generated lines;
	* 					   the system line separator is used when null
	* 
	* @return the new generator
	*/
	public synchronized static pAUpdateDialog create(String lineSeparator) {
		// NL is computed by a field initializer, which runs before a constructor parameter could
		// reach it, so the separator is passed through the static field. The method is
		// synchronized, so two create calls cannot overwrite each other's separator between this
		// assignment and the construction.
		pAUpdateDialog.lineSeparator = lineSeparator;
		pAUpdateDialog result = new pAUpdateDialog();
		// Reset so that a later direct call to the constructor falls back to the system separator.
		// For example, create with "\n" gives an instance whose NL is "\n"; a plain constructor
		// call made afterwards sees null and reads line.separator.
		pAUpdateDialog.lineSeparator = null;
		
		return result;
	}
	

	/**
	 * Evaluated once per instance. When the static field is null, the JVM's line.separator
	 * property is used, for example "\r\n" on Windows. NL is declared first among the instance
	 * fields because the blocks below refer to it by simple name, and Java rejects such a
	 * reference from an initializer placed above NL.
	 */
	public final String NL = pAUpdateDialog.lineSeparator != null ? pAUpdateDialog.lineSeparator : System.getProperties().getProperty("line.separator");	
	/**
	 * First text of every generated file: the version-number marker and its resume line. It ends
	 * with a line break, so whichever block follows starts on its own line.
	 */
	protected final String versionHeader = (new StringBuilder("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI"))
			.append(NL).append("&ANALYZE-RESUME").append(NL)
			.toString();	
	/**
	 * Appended only for .p, .w and .cls file names. It starts with one line break and ends with
	 * two, so it stands as its own section between the version header and the header block. The
	 * routine-level statement makes errors left unhandled in the generated routines be thrown to
	 * the caller.
	 */
	protected final String declarationsBlock = (new StringBuilder(NL))
			.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ").append(NL)
			.append("routine-level on error undo, throw.").append(NL).append(NL)			
			.append("/* _UIB-CODE-BLOCK-END */ ").append(NL)
			.append("&ANALYZE-RESUME").append(NL).append(NL)
			.toString();
	protected final String headerBlock = (new StringBuilder(NL))
			.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE").append(NL)
			.append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */").append(NL).append(NL)
			.append("/* _UIB-CODE-BLOCK-END */").append(NL)
			.append("&ANALYZE-RESUME").append(NL).append(NL)
			.append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure").append(NL)
			.append("/******************************************************************************/").append(NL)
			.append("/* @COPYRIGHT@ */").append(NL)
			.append("/* Project: sellaRix                                                          */").append(NL)			
			.append("/*                                                                            */").toString();						
	/**
	 * Same value as NL. generate uses it to close lines that a fixed block leaves open.
	 */
	protected final String lineBreak= NL;		
	/**
	 * Starts with a line break, so it can follow the Module comment directly. It ends mid-line on
	 * an empty framed comment, so generate appends lineBreak after it.
	 */
	protected final String commentFooter=(new StringBuilder(NL))
			.append("/*                                                                            */").toString();			
	protected final String descriptionHeader=(new StringBuilder(NL))
			.append("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */").append(NL)
			.append("/*                                                                            */").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL)
			.append("/* DESCRIPTION                                                                */").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL)			
			.append("/*                                                                            */").toString();	
	protected final String parametersHeader=(new StringBuilder(NL))
			.append("/*                                                                            */").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL)
			.append("/* PARAMETERS                                                                 */").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL)
			.append("/* Name                      Description                                      */").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL)
			.append("/*                                                                            */").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL)
			.append("/* HISTORY                                                                    */").append(NL)
			.append("/*----------------------------------------------------------------------------*/").append(NL)
			.append("/*@FILEHISTORY@*/").append(NL)
			.append("/******************************************************************************/").append(NL)
			.append(NL)
			.append("create widget-pool.").append(NL).append(NL)
			.append("/* Procedure Information -----------------------------------------------------*/").append(NL).append(NL)
			.append("&GLOBAL-DEFINE pa-Autor            ").toString();						
	/**
	 * Begins on a new line after the author. It defines version, date and last author as tokens,
	 * and fixed values for the generator, program type, template name and template version. It
	 * stops after the pa-XBasisName name, so the xbasename from generate completes that define.
	 * For example, FileName upd_x.p ends the line with upd_x_p.
	 */
	protected final String versionProperties=(new StringBuilder(NL))
			.append("&GLOBAL-DEFINE pa-Version          @PAVERSION@").append(NL)
			.append("&GLOBAL-DEFINE pa-Datum            @PADATE@").append(NL)
			.append("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@").append(NL).append(NL)
			.append("&GLOBAL-DEFINE pa-GenVersion       OEA").append(NL)
			.append("&GLOBAL-DEFINE pa-ProgrammTyp      PatchDialog").append(NL)
			.append("&GLOBAL-DEFINE pa-Template         paupdatedialog.pjet").append(NL)
			.append("&GLOBAL-DEFINE pa-TemplateVersion  2.00").append(NL)
			.append("&GLOBAL-DEFINE pa-XBasisName       ").toString();			
	/**
	 * Assigned once in the constructor. generate appends it and templateBodyEnd back to back with
	 * nothing between them. The split falls inside the ConvertBData example between create
	 * S_BelegArtSpr. and its assign, so any text placed between the two halves would land in the
	 * middle of that statement sequence.
	 */
	protected final String templateBodyStart;				
	/**
	 * Second half of the dialog body, also assigned only in the constructor.
	 */
	protected final String templateBodyEnd;
		
	/**
	 * Builds one file per call in a local buffer; calls share no mutable state, since every field
	 * read here is final. Each map value is cast directly. A missing FileName makes the replace
	 * call throw NullPointerException, and a value of the wrong type throws ClassCastException;
	 * neither is wrapped in TemplateGenerationException. Other missing strings appear in the
	 * output as the text null.
	 */
	@Override
	public String generate(Map<String,Object> wzSettings) throws TemplateGenerationException {
		
		StringBuffer sb = new StringBuffer();
		
		// Keys are matched exactly as spelled. Description goes through MultiLineComment; the
		// other strings go into single-line comments or define values.
		String author      = (String)wzSettings.get("Author");
		String description = (String)wzSettings.get("Description");
		String fileName    = (String)wzSettings.get("FileName");
		String product     = (String)wzSettings.get("Product");
		String productDesc = (String)wzSettings.get("ProductDescription");
		String module      = (String)wzSettings.get("Module");
		String moduleDesc  = (String)wzSettings.get("ModuleDescription");
		// Used only through string concatenation in the Created line, so its toString result is
		// what appears; a missing version shows as null.
		PaVersion version  = (PaVersion)wzSettings.get("Version");		
		// String.replace with CharSequence arguments replaces every literal dot, with no regular
		// expression involved. For example, upd_a.b.p becomes upd_a_b_p, which is later used as
		// the pa-XBasisName value.
		String xbasename = fileName.replace(".","_");
		
		// A single timestamp per generated file; only the Created line reads it.
		Date now = new Date();
		
		new SimpleDateFormat("yyyy");
		// The pattern gives a two-digit day and month and a four-digit year separated by dots,
		// formatted in the default time zone.
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
		
		// Version header
		sb.append(versionHeader);
				
		// Declarations block
		if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {			
			// endsWith is case-sensitive. A name such as X.P, or one with any other extension,
			// gets no declarations block, and the header block then follows the version header
			// directly.
			sb.append(declarationsBlock);				
		}
		
		// Header block
		sb.append(headerBlock);
		// headerBlock ends on an open line; this break lets the Name comment begin its own line.
		sb.append(lineBreak);
		
		// File information
		sb.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
		// An explicit break is placed after each of the Name and Product comments, so the file
		// information comments are separated by NL.
		sb.append(lineBreak);
		// Product code and description are joined with " - "; a null value in either appears as
		// null.
		sb.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
		sb.append(lineBreak);		
		// No break follows the Module comment, because commentFooter begins with one.
		sb.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));		
		sb.append(commentFooter);		
		// Closes the open last line of commentFooter before the Created comment.
		sb.append(lineBreak);			
		
		// Version
		sb.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(now) + "/" + author));		
		
		// File description
		sb.append(descriptionHeader);
		// descriptionHeader ends on an open line, so a break is added before the description text.
		sb.append(lineBreak);
		// The formatted description is appended as returned. parametersHeader starts with its own
		// break right after it.
		sb.append(CodeFormatter.MultiLineComment(description));
		
		// Parameter block
		sb.append(parametersHeader);
		// Completes the pa-Autor define left open at the end of parametersHeader.
		// StringBuffer.append with a null String writes the text null.
		sb.append(author);
		
		// Version properties
		sb.append(versionProperties);						
		// Completes the pa-XBasisName define left open by versionProperties. templateBodyStart
		// begins with a break, so the body starts on the next line.
		sb.append(xbasename);
		
		// Together the two halves form the whole dialog body, from the namespace define to
		// enable_UI.
		sb.append(templateBodyStart);
		sb.append(templateBodyEnd);
		
		// End of file
		sb.append(lineBreak);		

		// templateBodyEnd ends with &ANALYZE-RESUME and no break; the lineBreak appended just
		// before this makes the generated file end with a line separator.
		return sb.toString();
	}	
		
}
