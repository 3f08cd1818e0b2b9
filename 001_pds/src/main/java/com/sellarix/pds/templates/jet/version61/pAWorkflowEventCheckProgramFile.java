/*
 * Builds the source text of a Progress ABL procedure skeleton whose parameters are an area, an
 * event and a current and old buffer of a table, with a commented-out sample that creates a
 * workflow. The factory method and the constructor agree on the line separator through a static
 * field that the instance field NL copies when the object is constructed. generate reads the
 * wizard settings map and joins the fixed TEXT_* blocks with the file name, product, module,
 * version, date, author and description. Markers such as @PAVERSION@ and <table> are written into
 * the output unchanged.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAWorkflowEventCheckProgramFile implements IpaTemplateGenerator
{
  /**
   * Holds the separator only while create runs; the NL initializer reads it, and it is null at
   * every other time.
   */
  protected static String nl;
  /**
   * Synchronized because the separator passes through a shared static field, so two threads that
   * ask for different separators cannot swap them. Resetting nl to null afterwards means a plain
   * constructor call falls back to the system line separator.
   */
  public static synchronized pAWorkflowEventCheckProgramFile create(String lineSeparator)
  {
    nl = lineSeparator;
    pAWorkflowEventCheckProgramFile result = new pAWorkflowEventCheckProgramFile();
    nl = null;
    return result;
  }

  /**
   * Fixed once per instance; field initializers run in declaration order, so every TEXT_* field
   * below is built with this separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = ("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI") + NL + ("&ANALYZE-RESUME") + NL;
  /**
   * Opens the declarations block with routine-level error handling; generate adds it only for file
   * names ending in .p, .w or .cls.
   */
  protected final String TEXT_2 = NL + ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ") + NL + ("routine-level on error undo, throw.") + NL + NL + ("/* _UIB-CODE-BLOCK-END */ ") + NL + ("&ANALYZE-RESUME") + NL + NL;
  /**
   * Ends without a line break, so generate writes TEXT_4 before each formatted header line that
   * follows.
   */
  protected final String TEXT_3 = NL + ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE") + NL + ("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */") + NL + NL + ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + NL + ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure") + NL + ("/******************************************************************************/") + NL + ("/* @COPYRIGHT@ */") + NL + ("/* Project: sellaRix                                                          */") + NL + ("/*                                                                            */");
  /**
   * A bare line break, placed before each line that CodeFormatter produces and at the very end of
   * the output.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + ("/*                                                                            */");
  protected final String TEXT_6 = NL + ("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */") + NL + ("/*                                                                            */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/* DESCRIPTION                                                                */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/*                                                                            */");
  /**
   * Ends on the padded pa-Autor define with no line break, so the author name that generate
   * appends lands on the same line as its value.
   */
  protected final String TEXT_7 = NL + ("/*                                                                            */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/* PARAMETERS                                                                 */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/* Name                      Description                                      */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/*                                                                            */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/* HISTORY                                                                    */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/*@FILEHISTORY@*/") + NL + ("/******************************************************************************/") + NL + NL + ("/* Procedure Information -----------------------------------------------------*/") + NL + NL + ("&GLOBAL-DEFINE pa-Autor            ");
  /**
   * Ends on pa-XBasisName in the same way, so the derived base name completes that define.
   */
  protected final String TEXT_8 = NL + ("&GLOBAL-DEFINE pa-Version          @PAVERSION@") + NL + ("&GLOBAL-DEFINE pa-Datum            @PADATE@") + NL + ("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@") + NL + NL + ("&GLOBAL-DEFINE pa-GenVersion       OEA") + NL + ("&GLOBAL-DEFINE pa-ProgrammTyp      Procedure") + NL + ("&GLOBAL-DEFINE pa-Template         paworkfloweventcheckprogram.pjet") + NL + ("&GLOBAL-DEFINE pa-TemplateVersion  3.00") + NL + ("&GLOBAL-DEFINE pa-XBasisName       ");
  /**
   * The parameter and buffer definitions use the <table> marker as it stands, and the sample
   * workflow call sits inside an ABL comment, so the generated main block does nothing until
   * someone edits it.
   */
  protected final String TEXT_9 = NL + ("&GLOBAL-DEFINE pa-NameSpace        2.00") + NL + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/* Definitions                                                                */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + NL + ("/* Parameters ----------------------------------------------------------------*/") + NL + NL + ("define input  parameter pcArea  like BB_Ereignis.Bereich  no-undo.") + NL + ("define input  parameter piEvent like BB_Ereignis.Ereignis no-undo.") + NL + NL + ("define parameter buffer <table>     for <table>.") + NL + ("define parameter buffer OLD_<table> for <table>.") + NL + NL + ("/* Globals -------------------------------------------------------------------*/") + NL + NL + ("{adm/template/incl/dt_pro00.df}") + NL + NL + ("/* SCOPEDs -------------------------------------------------------------------*/") + NL + NL + ("/* Variables -----------------------------------------------------------------*/") + NL + ("/*----------------------------------------------------------------------------*/") + NL + NL + ("/* Buffers -------------------------------------------------------------------*/") + NL + NL + ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + NL + NL + ("&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK") + NL + NL + ("/* ********************  Preprocessor Definitions  ******************** */") + NL + NL + ("&Scoped-define PROCEDURE-TYPE Procedure") + NL + ("&Scoped-define DB-AWARE no") + NL + NL + NL + NL + ("/* _UIB-PREPROCESSOR-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + NL + NL + NL + ("/* *********************** Procedure Settings ************************ */") + NL + NL + ("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS") + NL + ("/* Settings for THIS-PROCEDURE") + NL + ("   Type: Procedure ") + NL + ("   Allow:") + NL + ("   Frames: 0") + NL + ("   Add Fields to: Neither") + NL + ("   Other Settings: CODE-ONLY") + NL + (" */") + NL + ("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS") + NL + NL + ("/* *************************  Create Window  ************************** */") + NL + NL + ("&ANALYZE-SUSPEND _CREATE-WINDOW") + NL + ("/* DESIGN Window definition (used by the UIB)") + NL + ("  CREATE WINDOW Procedure ASSIGN") + NL + ("         HEIGHT             = 6.95") + NL + ("         WIDTH              = 50.4.") + NL + ("/* END WINDOW DEFINITION */") + NL + ("                                                                        */") + NL + ("&ANALYZE-RESUME") + NL + NL + ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure") + NL + ("/* ************************* Included-Libraries *********************** */") + NL + NL + ("{adm/method/incl/dm_pro00.lib}") + NL + NL + ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME") + NL + NL + NL + NL + NL + NL + ("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure") + NL + NL + NL + ("/* ***************************  Main Block  *************************** */") + NL + NL + ("/*----------------------------------------------------------------------------*/") + NL + ("/* Processing                                                                 */") + NL + ("/*----------------------------------------------------------------------------*/") + NL + NL + ("/* Create workflow and set open activities.                                   */") + NL + NL + ("/* sample code... ") + NL + NL + ("if <table>.VerteilerGruppe <> OLD_<table>.VerteilerGruppe") + NL + ("  and <table>.AnlageDatum = today then") + NL + ("  basis.buro.cls.BBCWorkflowSvc:prpoInstance:createWorkflow") + NL + ("    (<table>.<table>_Obj,") + NL + ("     <table>.Firma,") + NL + ("     pcArea,") + NL + ("     piEvent,") + NL + ("     <table>.VerteilerGruppe).") + NL + NL + ("*/") + NL + NL + ("/* _UIB-CODE-BLOCK-END */") + NL + ("&ANALYZE-RESUME");

    @Override
	  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
	  {
		// Every piece is appended in the order the ABL sections must appear in the generated file.
		final StringBuffer stringBuffer = new StringBuffer();
				
		//	Die Wizard-Parameter extrahieren...
		String author = (String)wizardSettings.get("Author");
		// Each cast throws ClassCastException if a value has the wrong type; a missing key gives
		// null, which the string concatenations below print as the text "null".
		String description = (String)wizardSettings.get("Description");
		// fileName must be present: the replace call and the endsWith checks dereference it.
		String fileName = (String)wizardSettings.get("FileName");
		String product = (String)wizardSettings.get("Product");
		String productDesc = (String)wizardSettings.get("ProductDescription");
		String module = (String)wizardSettings.get("Module");
		String moduleDesc = (String)wizardSettings.get("ModuleDescription");
		// Used only through string concatenation, so its toString decides how it looks in the
		// Created line.
		PaVersion version = (PaVersion)wizardSettings.get("Version");
		
		String xbasename;
		 
		// String.replace works on literal text and changes every dot, so "check.p" becomes
		// "check_p" and "a.b.p" becomes "a_b_p".
		xbasename = fileName.replace(".",  "_");
		
		
		Date date = new Date();		                 
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		// Gives the day, month and four-digit year separated by dots, taken from the current time
		// at generation.
		SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
		
		stringBuffer.append(TEXT_1);
		
		// The check is case-sensitive, so a name ending in ".P" or ".CLS" does not get the
		// declarations block.
		if(fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")){
      stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // The header lines go through CodeFormatter so they fit the boxed comment layout of TEXT_3 and
    // TEXT_5.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // This Created line carries the real version, date and author, while the Current line in
    // TEXT_6 keeps only the markers.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // The description is the only value formatted as a multi-line comment, so text of any length
    // stays inside the DESCRIPTION box.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // Appended raw, without CodeFormatter, because it completes the pa-Autor preprocessor define
    // rather than a comment line.
    stringBuffer.append( author );
    stringBuffer.append(TEXT_8);
    stringBuffer.append( xbasename );
    stringBuffer.append(TEXT_9);
    stringBuffer.append(TEXT_4);
    // Ends with the TEXT_4 line break written just before this return, after the closing
    // &ANALYZE-RESUME of TEXT_9.
    return stringBuffer.toString();
  }
}
