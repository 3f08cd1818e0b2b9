package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Silences warnings about the many string literals not being externalized; these literals are
 * generated source text, not messages shown to users.
 */
@SuppressWarnings("nls")
public class pACorrectionProgram implements IpaTemplateGenerator {

	/**
	 * Passes a separator from create to the instance initializers of NL. It is non-null only while
	 * create is constructing an instance and is null at all other times.
	 */
	protected static String nl;

	/**
	 * Returns an instance whose text blocks all use lineSeparator. The method is synchronized
	 * because nl is one static slot: holding the class lock keeps the separator of one create call
	 * from being read by an instance built in another create call.
	 */
	public static synchronized pACorrectionProgram create(String lineSeparator) {
		// nl must be set before the new instance is built, because the NL initializer reads it
		// during construction and every TEXT_n initializer is then built from NL.
		nl = lineSeparator;
		pACorrectionProgram result = new pACorrectionProgram();
		// Clearing nl makes any instance built later with a plain constructor fall back to the
		// system separator instead of reusing this call's value.
		nl = null;
		return result;
	}

	/**
	 * Chosen once per instance, either from the separator handed in by create or from the
	 * line.separator system property, which is "\n" on Unix-like systems and "\r\n" on Windows.
	 * This field must stay declared above every TEXT_n field, because instance field initializers
	 * run in textual order and each text block is built from NL.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
			: nl;
	/**
	 * Always the first block of the output. It holds the version marker section and is appended
	 * before any conditional content.
	 */
	protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI"
			+ NL + "&ANALYZE-RESUME" + NL;
	/**
	 * Declarations block that sets "routine-level on error undo, throw." for the whole generated
	 * procedure. generate appends it only for file names ending in .p, .w or .cls, so other files
	 * get output without this block.
	 */
	protected final String TEXT_2 = NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
			+ NL + "routine-level on error undo, throw." + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
	protected final String TEXT_3 = NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"
			+ NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL
			+ NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure"
			+ NL
			+ "/******************************************************************************/"
			+ NL + "/* @COPYRIGHT@ */" + NL
			+ "/* Project: AcmeSoft                                                          */"
			+ NL + "/*                                                                            */";
	/**
	 * A bare line separator. generate places it before every CodeFormatter line so each header
	 * entry starts on a fresh line after the previous box row. It also ends the whole output, so
	 * the generated file finishes with a line break.
	 */
	protected final String TEXT_4 = NL;
	/**
	 * Adds an empty box row that separates the Name, Product and Module group from the Created
	 * line that generate appends next.
	 */
	protected final String TEXT_5 = NL
			+ "/*                                                                            */";
	/**
	 * Holds the Current line with its placeholder tokens, then the DESCRIPTION heading. It ends on
	 * an empty box row, and the formatted description is inserted right after it.
	 */
	protected final String TEXT_6 = NL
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
	 * Closes the header with the PARAMETERS and HISTORY sections, then emits create widget-pool.
	 * It deliberately ends mid-line after the padded "&GLOBAL-DEFINE pa-Autor" name, so the author
	 * that generate appends next becomes the value of that define.
	 */
	protected final String TEXT_7 = NL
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
			+ NL + "/*                                                                            */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/* HISTORY                                                                    */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/*@FILEHISTORY@*/"
			+ NL
			+ "/******************************************************************************/"
			+ NL + NL + "create widget-pool." + NL + NL
			+ "/* Procedure Information -----------------------------------------------------*/"
			+ NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
	/**
	 * Starts with NL so that the author value appended before it ends its line. It fixes the
	 * template name and template version defines. It ends mid-line after pa-XBasisName, so the
	 * base name appended next becomes that define's value.
	 */
	protected final String TEXT_8 = NL
			+ "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
			+ "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
			+ "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL
			+ "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
			+ "&GLOBAL-DEFINE pa-ProgrammTyp      PatchDialog" + NL
			+ "&GLOBAL-DEFINE pa-Template         paCorrectionProgram.pjet"
			+ NL + "&GLOBAL-DEFINE pa-TemplateVersion  2.00" + NL
			+ "&GLOBAL-DEFINE pa-XBasisName       ";
	/**
	 * Starts with NL to end the base-name define line. It holds the definitions, widget and
	 * dialog-frame definitions, the triggers, the main block, CheckPreConditions and the start of
	 * ConvertBData. The Btn_OK trigger passes 'ConvertData' as the last argument to runUpdate,
	 * naming the procedure that TEXT_10 defines. The block ends with NL in the middle of the
	 * commented-out example, right after "create S_BelegArtSpr.", so it only forms valid source
	 * when TEXT_10 follows it directly.
	 */
	protected final String TEXT_9 = NL
			+ "&GLOBAL-DEFINE pa-NameSpace        2.00"
			+ NL
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL
			+ "/* Definitions                                                                */"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL + NL
			+ "/* Parameters ----------------------------------------------------------------*/"
			+ NL + NL
			+ "/* Globals -------------------------------------------------------------------*/"
			+ NL + NL + "{adm/template/incl/dt_dlg10.df}" + NL + NL
			+ "/* SCOPEDs -------------------------------------------------------------------*/"
			+ NL
			+ NL
			+ "/* Definition if possible run only once (1) or several times(0)               */"
			+ NL
			+ NL
			+ "&SCOPED-DEFINE K_RunOnceOnly              0"
			+ NL
			+ NL
			+ "/* Definition if the program is multi threaded                                */"
			+ NL
			+ NL
			+ "&SCOPED-DEFINE K_MultiThreaded            0"
			+ NL
			+ NL
			+ "/* Definition if the execution is critical (no further processing) or not     */"
			+ NL
			+ NL
			+ "&SCOPED-DEFINE K_NotCritic                0"
			+ NL
			+ NL
			+ "/*  Progress bar                                                              */"
			+ NL
			+ NL
			+ "&SCOPED-DEFINE K_ScreenObject             gcStep"
			+ NL
			+ NL
			+ "/* Necessaries database versions                                              */"
			+ NL
			+ "/* comma separated key-value list with DBName and version, e.g:               */"
			+ NL
			+ "/*    basis,4202,fix,42+                                                      */"
			+ NL
			+ "/* A \"+\" after the version number means all higher versions.                  */"
			+ NL + NL + "&SCOPED-DEFINE K_RequiredSchemaVersions" + NL + NL
			+ "/* Variables -----------------------------------------------------------------*/"
			+ NL
			+ "/*----------------------------------------------------------------------------*/"
			+ NL + NL
			+ "/* Buffers -------------------------------------------------------------------*/"
			+ NL + NL
			+ "/* Streams -------------------------------------------------------------------*/"
			+ NL + NL + "define stream StProtocol." + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK "
			+ NL
			+ NL
			+ "/* ********************  Preprocessor Definitions  ******************** */"
			+ NL + NL + "&Scoped-define PROCEDURE-TYPE DIALOG-BOX" + NL
			+ "&Scoped-define DB-AWARE no"
			+ NL
			+ NL
			+ "/* Name of designated FRAME-NAME and/or first browse and/or first query */"
			+ NL + "&Scoped-define FRAME-NAME Dialog-Frame" + NL + NL
			+ "/* Standard List Definitions                                            */"
			+ NL
			+ "&Scoped-Define ENABLED-OBJECTS gcInfo Btn_OK Btn_Cancel gcUser gcProtocol ~"
			+ NL
			+ "btnFile "
			+ NL
			+ "&Scoped-Define DISPLAYED-OBJECTS gcInfo gcUser gcProtocol gcStep "
			+ NL + NL
			+ "/* Custom List Definitions                                              */"
			+ NL + "/* List-1,List-2,List-3,List-4,List-5,List-6                            */"
			+ NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL
			+ "&ANALYZE-RESUME" + NL + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Header\" Dialog-Frame _INLINE"
			+ NL + "/* Actions: adm/support/proc/ds_pa_00.w ? ? ? ? */" + NL
			+ NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL
			+ NL
			+ NL
			+ "/* ***********************  Control Definitions  ********************** */"
			+ NL + NL
			+ "/* Define a dialog box                                                  */"
			+ NL + NL
			+ "/* Definitions of the field level widgets                               */"
			+ NL + "define button btnFile " + NL + "     label \"Datei\":T10 "
			+ NL + "     size 12 by 1." + NL + NL
			+ "define button Btn_Cancel auto-end-key " + NL
			+ "     label \"Abbruch\":T8 " + NL + "     size 12 by 1." + NL
			+ NL + "define button Btn_OK auto-go " + NL
			+ "     label \"Start\":T8 " + NL + "     size 12 by 1." + NL + NL
			+ "define variable gcInfo as character " + NL
			+ "     view-as editor scrollbar-vertical" + NL
			+ "     size 84 by 5.76 no-undo." + NL + NL
			+ "define variable gcProtocol as character format \"X(256)\":U "
			+ NL + "     label \"Protokoll\":R18 " + NL
			+ "     view-as fill-in " + NL + "     size 41 by 1 no-undo." + NL
			+ NL + "define variable gcStep as character format \"X(256)\":U "
			+ NL + "     label \"aktueller Schritt\":R18 " + NL
			+ "     view-as fill-in " + NL + "     size 62 by 1 no-undo." + NL
			+ NL + "define variable gcUser as character format \"X(256)\":U "
			+ NL + "     label \"Bearbeiter\":R18 " + NL + "     view-as fill-in "
			+ NL + "     size 41 by 1 no-undo." + NL + NL + NL
			+ "/* ************************  Frame Definitions  *********************** */"
			+ NL + NL + "define frame Dialog-Frame" + NL
			+ "     gcInfo at row 1.52 col 2 no-label" + NL
			+ "     Btn_OK at row 12.52 col 2" + NL
			+ "     Btn_Cancel at row 12.52 col 15" + NL
			+ "     gcUser at row 7.81 col 21 colon-aligned" + NL
			+ "     gcProtocol at row 8.86 col 21 colon-aligned" + NL
			+ "     gcStep at row 10.95 col 6.6" + NL
			+ "     btnFile at row 8.86 col 65" + NL + "     space(10.39) skip(3.94)"
			+ NL + "    with view-as dialog-box keep-tab-order " + NL
			+ "         side-labels no-underline three-d  scrollable " + NL
			+ "         title \"<insert dialog title>\":T60" + NL
			+ "         default-button Btn_OK cancel-button Btn_Cancel drop-target."
			+ NL + NL + NL
			+ "/* *********************** Procedure Settings ************************ */"
			+ NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL
			+ "/* Settings for THIS-PROCEDURE" + NL + "   Type: DIALOG-BOX Template"
			+ NL + "   Allow: Basic,Browse,DB-Fields,Query" + NL + " */" + NL
			+ "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Dialog-Frame "
			+ NL
			+ "/* ************************* Included-Libraries *********************** */"
			+ NL + NL + "{adm/method/incl/dm_upd00.lib}" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ NL + NL
			+ NL
			+ "/* ***********  Runtime Attributes and AppBuilder Settings  *********** */"
			+ NL + NL + "&ANALYZE-SUSPEND _RUN-TIME-ATTRIBUTES" + NL
			+ "/* SETTINGS FOR DIALOG-BOX Dialog-Frame" + NL
			+ "   FRAME-NAME L-To-R,COLUMNS                                            */"
			+ NL
			+ "assign "
			+ NL
			+ "       frame Dialog-Frame:SCROLLABLE       = false"
			+ NL
			+ "       frame Dialog-Frame:HIDDEN           = true."
			+ NL
			+ NL
			+ "assign "
			+ NL
			+ "       gcInfo:READ-ONLY in frame Dialog-Frame        = true."
			+ NL
			+ NL
			+ "/* SETTINGS FOR FILL-IN gcStep IN FRAME Dialog-Frame"
			+ NL
			+ "   NO-ENABLE ALIGN-L                                                    */"
			+ NL + "/* _RUN-TIME-ATTRIBUTES-END */" + NL + "&ANALYZE-RESUME"
			+ NL + NL + " " + NL + NL + NL + NL
			+ "/* ************************  Control Triggers  ************************ */"
			+ NL + NL + "&Scoped-define SELF-NAME Dialog-Frame" + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Dialog-Frame Dialog-Frame"
			+ NL + "on drop-file-notify of frame Dialog-Frame /* <insert dialog title> */"
			+ NL + "do:" + NL
			+ "  gcProtocol:screen-value in frame {&frame-name} = self:get-dropped-file(1)."
			+ NL + "  self:end-file-drop()." + NL + "end." + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Dialog-Frame Dialog-Frame"
			+ NL + "on window-close of frame Dialog-Frame /* <insert dialog title> */"
			+ NL + "do:" + NL + "  lCancelUpdate()." + NL
			+ "  apply \"END-ERROR\":U to self." + NL + "end." + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ NL + "&Scoped-define SELF-NAME btnFile" + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL btnFile Dialog-Frame"
			+ NL + "on choose of btnFile in frame Dialog-Frame /* Datei */"
			+ NL + "do:" + NL + "  define variable cTmp as character no-undo." + NL
			+ "  define variable lOk  as logical no-undo." + NL + NL
			+ "  /* System-dialog get-file */" + NL + NL
			+ "  cTmp = (if opsys = 'win32':U then" + NL
			+ "            replace(gcProtocol:screen-value in frame {&FRAME-NAME},'/':U,{&PA-Backslash})"
			+ NL
			+ "          else"
			+ NL
			+ "            replace(gcProtocol:screen-value in frame {&FRAME-NAME},{&PA-Backslash},'/':U))."
			+ NL + NL + "  {adm/incl/d__os_00.if" + NL
			+ "    &P_CHARACTER-FIELD  = \"cTmp\"" + NL
			+ "    &P_TITLE            = \"'Protokolldatei':T30\"" + NL
			+ "    &P_CREATE-TEST-FILE = \"yes\"" + NL
			+ "    &P_USE-FILENAME     = \"yes\"" + NL
			+ "    &P_UPDATE           = \"lOk\"" + NL + "  }" + NL + NL
			+ "  if lOk then" + NL
			+ "    gcProtocol:screen-value in frame {&frame-name} = cTmp." + NL
			+ "  else" + NL + "    return no-apply." + NL + "end." + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ NL + "&Scoped-define SELF-NAME Btn_Cancel" + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_Cancel Dialog-Frame"
			+ NL + "on choose of Btn_Cancel in frame Dialog-Frame /* Abbruch */"
			+ NL + "do:" + NL + "  lCancelUpdate()." + NL + "end." + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ NL + "&Scoped-define SELF-NAME Btn_OK" + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CONTROL Btn_OK Dialog-Frame"
			+ NL + "on choose of Btn_OK in frame Dialog-Frame /* Start */"
			+ NL + "do:" + NL + NL + "  /* run update */" + NL + NL
			+ "  assign" + NL + "    gcUser" + NL + "    gcProtocol" + NL
			+ "    ." + NL + NL + "  run runUpdate (gcUser," + NL
			+ "                 gcProtocol," + NL + "                 '':U,"
			+ NL + "                 '':U," + NL
			+ "                 'ConvertData':U) no-error." + NL + NL
			+ "  if error-status:error then" + NL + "    return no-apply." + NL
			+ NL + "end." + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL
			+ "&ANALYZE-RESUME" + NL + NL + NL + "&UNDEFINE SELF-NAME" + NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Dialog-Frame "
			+ NL + NL + NL
			+ "/* ***************************  Main Block  *************************** */"
			+ NL + NL
			+ "gcInfo = '<INSERT INFORMATION>':T80." + NL + NL
			+ "{adm/template/incl/dt_dlg10.if}" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ NL
			+ "/* **********************  Internal Procedures  *********************** */"
			+ NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE CheckPreConditions Dialog-Frame "
			+ NL + "procedure CheckPreConditions :" + NL
			+ "/* Description ---------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Check pre-conditions prior to run the convert                              */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Notes ---------------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Raises error condition in case of a problem                                */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* All checks are processed, even if one or more fail to give a complete      */"
			+ NL
			+ "/* information of all problems to the user                                    */"
			+ NL
			+ "/* In case of an error, setting lStop to yes cancels convert                  */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Parameters ----------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL + "/* <none>                                                                     */"
			+ NL + "/*                                                                            */"
			+ NL + "/* Examples ------------------------------------------------------------------*/"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL
			+ "/* Variables -----------------------------------------------------------------*/"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Buffers -------------------------------------------------------------------*/"
			+ NL + NL + "/*----------------------------------------------------------------------------*/"
			+ NL + "/* Processing                                                                 */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL
			+ "lLogUpdateStep('Check pre-conditions':U,'':U,'NewBlock=yes':U)."
			+ NL + NL + "/*- ..... ------------------------------------------------------------------*/"
			+ NL + NL + NL + "end procedure. /* CheckPreConditions */" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertBData Dialog-Frame "
			+ NL + "procedure ConvertBData :" + NL
			+ "/* Description ---------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Converts Basic Data                                                        */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Notes ---------------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Parameters ----------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL + "/* <none>                                                                     */"
			+ NL + "/*                                                                            */"
			+ NL + "/* Examples ------------------------------------------------------------------*/"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Variables -----------------------------------------------------------------*/"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Buffers -------------------------------------------------------------------*/"
			+ NL + NL + "/*----------------------------------------------------------------------------*/"
			+ NL + "/* Processing                                                                 */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL
			+ "lLogUpdateStep('Converts Basic Data':U,'':U,'NewBlock=yes':U)."
			+ NL + NL + "/* Example" + NL + NL
			+ "/*add document type    ------------------------------------------------------ */"
			+ NL + NL + "lLogUpdateStep('Creates document type':U,'':U,'NewSection=yes':U)."
			+ NL
			+ NL
			+ "disable triggers for load of S_BelegArt."
			+ NL
			+ "disable triggers for load of S_BelegArtSpr."
			+ NL
			+ NL
			+ "do transaction"
			+ NL
			+ "  on error undo, throw:"
			+ NL
			+ "  "
			+ NL
			+ "  find S_BelegArt"
			+ NL
			+ "    where S_BelegArt.BelegArt = 'MBA':U"
			+ NL
			+ "    exclusive-lock no-error."
			+ NL
			+ NL
			+ "  if available S_BelegArt then"
			+ NL
			+ "    S_BelegArt.Formular = 'MBA':U."
			+ NL
			+ NL
			+ "  /* UStVoa als Formular */"
			+ NL
			+ NL
			+ "  find S_BelegArt"
			+ NL
			+ "    where S_BelegArt.BelegArt = 'FUV':U"
			+ NL
			+ "    no-lock no-error."
			+ NL
			+ NL
			+ "  if not available S_BelegArt then "
			+ NL
			+ "  do:"
			+ NL
			+ NL
			+ "    create S_BelegArt."
			+ NL
			+ "    assign"
			+ NL
			+ "      S_BelegArt.BelegArt      = 'FUV':U"
			+ NL
			+ "      S_BelegArt.Bereich       = '':U"
			+ NL
			+ "      S_BelegArt.Belegtexte    = no"
			+ NL
			+ "      S_BelegArt.Nummernkreis  = no"
			+ NL
			+ "      S_BelegArt.Modulkennung  = 'FU':U"
			+ NL
			+ "      S_BelegArt.Formular      = '?':U"
			+ NL
			+ "      S_BelegArt.Tabellennamen = '':U"
			+ NL
			+ "      ."
			+ NL
			+ NL
			+ "    create S_BelegArtSpr."
			+ NL;
	/**
	 * Continues the example from TEXT_9 without a leading separator, since TEXT_9 already ended
	 * with one. It then defines ConvertData, which runs CheckPreConditions first and then
	 * ConvertBData, ConvertMData and ConvertFData in that order. It also defines those procedures,
	 * disable_UI and enable_UI. It ends on "&ANALYZE-RESUME" without a separator, and generate
	 * supplies the last one with TEXT_4.
	 */
	protected final String TEXT_10 = "    assign"
			+ NL
			+ "      S_BelegArtSpr.Sprache     = {&pa_DefaultSprache}"
			+ NL
			+ "      S_BelegArtSpr.BelegArt    = 'FUV':U"
			+ NL
			+ "      S_BelegArtSpr.Bezeichnung = 'Umsatzsteuer-Voranmeldung':T40"
			+ NL
			+ "      S_BelegArtSpr.KurzBez     = 'USt':T3"
			+ NL
			+ "      ."
			+ NL
			+ "  end."
			+ NL
			+ NL
			+ "end. /* do transaction  */"
			+ NL
			+ NL
			+ "End of Example */"
			+ NL
			+ NL
			+ NL
			+ "end procedure. /* ConvertBData */"
			+ NL
			+ NL
			+ "/* _UIB-CODE-BLOCK-END */"
			+ NL
			+ "&ANALYZE-RESUME"
			+ NL
			+ NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertData Dialog-Frame "
			+ NL
			+ "procedure ConvertData :"
			+ NL
			+ "/* Description ---------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Executes the Convert                                                       */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Notes ---------------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Parameters ----------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL + "/* <none>                                                                     */"
			+ NL + "/*                                                                            */"
			+ NL + "/* Examples ------------------------------------------------------------------*/"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Variables -----------------------------------------------------------------*/"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Buffers -------------------------------------------------------------------*/"
			+ NL + NL + "/*----------------------------------------------------------------------------*/"
			+ NL + "/* Processing                                                                 */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + NL + "/* Check Pre-Conditions */" + NL + NL
			+ "run CheckPreConditions." + NL + NL
			+ "/* Convert Data                                                               */"
			+ NL + NL + "/* run update by module */" + NL + NL
			+ "run ConvertBData. /* Basics */" + NL + NL
			+ "run ConvertMData. /* Material */" + NL + NL
			+ "run ConvertFData. /* Fiscal */" + NL + NL
			+ "end procedure. /* ConvertData */" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertFData Dialog-Frame "
			+ NL + "procedure ConvertFData :" + NL
			+ "/* Description ---------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Converts Fiscal Data                                                       */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Notes ---------------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Parameters ----------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL + "/* <none>                                                                     */"
			+ NL + "/*                                                                            */"
			+ NL + "/* Examples ------------------------------------------------------------------*/"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Variables -----------------------------------------------------------------*/"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Buffers -------------------------------------------------------------------*/"
			+ NL + NL + "/*----------------------------------------------------------------------------*/"
			+ NL + "/* Processing                                                                 */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL
			+ "lLogUpdateStep('Converts Fiscal Data':U,'':U,'NewBlock=yes':U)."
			+ NL + NL + "/* ..... -------------------------------------------------------------------*/"
			+ NL + NL + "end procedure. /* ConvertFData */" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE ConvertMData Dialog-Frame "
			+ NL + "procedure ConvertMData :" + NL
			+ "/* Description ---------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Converts Material Data                                                     */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Notes ---------------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/*                                                                            */"
			+ NL
			+ "/* Parameters ----------------------------------------------------------------*/"
			+ NL
			+ "/*                                                                            */"
			+ NL + "/* <none>                                                                     */"
			+ NL + "/*                                                                            */"
			+ NL + "/* Examples ------------------------------------------------------------------*/"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*                                                                            */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Variables -----------------------------------------------------------------*/"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL + "/* Buffers -------------------------------------------------------------------*/"
			+ NL + NL + "/*----------------------------------------------------------------------------*/"
			+ NL + "/* Processing                                                                 */"
			+ NL + "/*----------------------------------------------------------------------------*/"
			+ NL + NL
			+ "lLogUpdateStep('Converts Material Data':U,'':U,'NewBlock=yes':U)."
			+ NL + NL + "/* ..... -------------------------------------------------------------------*/"
			+ NL + NL + "end procedure. /* ConvertMData */" + NL + NL
			+ "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE disable_UI Dialog-Frame  _DEFAULT-DISABLE"
			+ NL + "procedure disable_UI :" + NL + "/*------------------------------------------------------------------------------"
			+ NL + "  Purpose:     DISABLE the User Interface" + NL
			+ "  Parameters:  <none>" + NL + "  Notes:       Here we clean-up the user-interface by deleting"
			+ NL + "               dynamic widgets we have created and/or hide "
			+ NL + "               frames.  This procedure is usually called when"
			+ NL + "               we are ready to \"clean-up\" after running." + NL
			+ "------------------------------------------------------------------------------*/"
			+ NL + "  /* Hide all frames. */" + NL + "  hide frame Dialog-Frame."
			+ NL + "end procedure." + NL + NL + "/* _UIB-CODE-BLOCK-END */"
			+ NL + "&ANALYZE-RESUME" + NL + NL
			+ "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE enable_UI Dialog-Frame  _DEFAULT-ENABLE"
			+ NL + "procedure enable_UI :" + NL + "/*------------------------------------------------------------------------------"
			+ NL + "  Purpose:     ENABLE the User Interface" + NL
			+ "  Parameters:  <none>" + NL + "  Notes:       Here we display/view/enable the widgets in the"
			+ NL + "               user-interface.  In addition, OPEN all queries"
			+ NL + "               associated with each FRAME and BROWSE."
			+ NL + "               These statements here are based on the \"Other " + NL
			+ "               Settings\" section of the widget Property Sheets."
			+ NL + "------------------------------------------------------------------------------*/"
			+ NL + "  display gcInfo gcUser gcProtocol gcStep " + NL
			+ "      with frame Dialog-Frame." + NL
			+ "  enable gcInfo Btn_OK Btn_Cancel gcUser gcProtocol btnFile "
			+ NL + "      with frame Dialog-Frame." + NL + "  view frame Dialog-Frame."
			+ NL + "  {&OPEN-BROWSERS-IN-QUERY-Dialog-Frame}" + NL
			+ "end procedure." + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL
			+ "&ANALYZE-RESUME";

	/**
	 * Builds one complete generated file per call. Every setting is read with an unchecked cast,
	 * so a value of the wrong type throws ClassCastException. An absent key gives null: for the
	 * string settings, concatenation and StringBuffer.append then write the text "null".
	 */
	@Override
	@SuppressWarnings("boxing")
	public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
		// The order of the append calls below is exactly the order of the generated text. Each
		// call gets its own buffer, so calls do not share output.
		final StringBuffer stringBuffer = new StringBuffer();

		// The author is used twice: concatenated into the Created header line, and appended raw as
		// the pa-Autor define value.
		String author = (String) wizardSettings.get("Author"); //$NON-NLS-1$
		String description = (String) wizardSettings.get("Description"); //$NON-NLS-1$
		// FileName is required. It is dereferenced below by replace and endsWith without a null
		// check, so a missing entry throws NullPointerException before anything is returned.
		String fileName = (String) wizardSettings.get("FileName"); //$NON-NLS-1$

		// Each code is later joined to its description with " - ". For example, product "X" with
		// description "Y" becomes the header text "Product: X - Y".
		String product = (String) wizardSettings.get("Product"); //$NON-NLS-1$
		String productDesc = (String) wizardSettings.get("ProductDescription"); //$NON-NLS-1$
		// Module and its description follow the same code " - " description pattern as the product
		// line.
		String module = (String) wizardSettings.get("Module"); //$NON-NLS-1$
		String moduleDesc = (String) wizardSettings.get("ModuleDescription"); //$NON-NLS-1$

		// The version appears only through string concatenation, so it is written using its
		// toString text. A missing entry is written as "null".
		PaVersion version = (PaVersion) wizardSettings.get("Version"); //$NON-NLS-1$
		// String.replace swaps every literal "." for "_", not only the first. For example,
		// "fix_01.p" becomes "fix_01_p", and a name without dots is used unchanged.
		String xbasename = fileName.replace(".", "_"); //$NON-NLS-1$ //$NON-NLS-2$

		// A single Date is taken once so that every date formatted during this call describes the
		// same instant.
		Date date = new Date();
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		// Uses the JVM's default time zone. Day 5 of month 3 renders as "05.03." followed by the
		// four-digit year.
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

		// TEXT_1 is appended unconditionally and always comes first.
		stringBuffer.append(TEXT_1);
		// endsWith is case-sensitive, so "fix.w" gets the declarations block but "fix.W" does not.
		// Names ending in any other extension also skip it.
		if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")) {
			stringBuffer.append(TEXT_2);
		}
		// TEXT_3 is appended unconditionally. It opens the header box that the following formatted
		// lines fill.
		stringBuffer.append(TEXT_3);

		// Each header entry is preceded by TEXT_4 so it begins on its own line inside the box.
		stringBuffer.append(TEXT_4);
		// The Name line shows the full file name with its extension. This differs from xbasename,
		// which has its dots replaced.
		stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));

		stringBuffer.append(TEXT_4);
		// With a missing product or description, the text "null" takes its place on either side of
		// " - ".
		stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc)); //$NON-NLS-1$ //$NON-NLS-2$

		stringBuffer.append(TEXT_4);
		// The module line is built the same way as the product line and placed directly under it.
		stringBuffer.append(CodeFormatter.SingleLineComment("Module : "  + module + " - " + moduleDesc)); //$NON-NLS-1$ //$NON-NLS-2$

		// TEXT_5 adds an empty box row before the Created line. TEXT_4 then starts the Created
		// line on a new line.
		stringBuffer.append(TEXT_5);
		stringBuffer.append(TEXT_4);
		// Combines the version text, today's date and the author. For example, this gives
		// "Created: <version> as of 05.03.<year>/<author>".
		stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
		// TEXT_6 follows the Created line with the Current line and the DESCRIPTION heading.
		stringBuffer.append(TEXT_6);
		stringBuffer.append(TEXT_4);
		// Only the description goes through MultiLineComment; every other header entry uses
		// SingleLineComment. It lands under the DESCRIPTION heading opened by TEXT_6.
		stringBuffer.append(CodeFormatter.MultiLineComment(description));

		// TEXT_7 leaves the output open after the pa-Autor define name.
		stringBuffer.append(TEXT_7);
		// The author is appended raw, not through a formatter, so its exact text becomes the
		// define's value.
		stringBuffer.append(author);
		// TEXT_8 ends the author line and leaves the pa-XBasisName define open.
		stringBuffer.append(TEXT_8);
		// The derived base name becomes the pa-XBasisName define value.
		stringBuffer.append(xbasename);
		// TEXT_9 and TEXT_10 must be appended back to back and in this order, because the
		// ConvertBData example is split between them.
		stringBuffer.append(TEXT_9);
		stringBuffer.append(TEXT_10);
		// Adds the final line separator after the last "&ANALYZE-RESUME".
		stringBuffer.append(TEXT_4);

		// The instance keeps only final strings, so repeated calls with equal settings give the
		// same text except for the formatted date.
		return stringBuffer.toString();
	}
}
