/*
 * Builds the source text of a new procedure for workflow event checks by joining fixed text blocks
 * with values taken from a wizard settings map. The line separator is fixed once per instance:
 * create puts the wanted separator in a static field just long enough for the field initializers
 * to copy it into NL, and every TEXT block is built from NL during construction. generate then
 * appends the blocks in a set order, splicing in the file name, product, module, version, date,
 * author and description, and returns the joined text.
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
 * generate changes no fields and works only on locals and final fields, so one instance from
 * create can serve repeated generate calls with the same separator.
 */
public class pAWorkflowEventCheckProgramFile implements IpaTemplateGenerator
{
  /**
   * Hand-over slot for create: non-null only while create is constructing an instance, so a plain
   * constructor call falls back to the system separator.
   */
  protected static String nl;
  /**
   * Synchronized so that two callers with different separators cannot overwrite nl between setting
   * it and the constructor reading it. Passing null gives the same result as the system
   * line.separator property.
   */
  public static synchronized pAWorkflowEventCheckProgramFile create(String lineSeparator)
  {
    nl = lineSeparator;
	pAWorkflowEventCheckProgramFile result = new pAWorkflowEventCheckProgramFile();
    // Reset right after construction so that a later direct construction does not pick up this
    // caller's separator.
    nl = null;
    return result;
  }

  /**
   * Declared ahead of every TEXT field, since each of them concatenates NL during construction and
   * needs its value already set.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  /**
   * Opening version marker, which generate writes only for names not ending in .cls.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL
      + "&ANALYZE-RESUME" + NL;
  /**
   * Empty declarations block, written only for names ending in .p or .w.
   */
  protected final String TEXT_2 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */ " + NL
      + "&ANALYZE-RESUME" + NL
      + NL;
  protected final String TEXT_3 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
      + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */" + NL
      + "&ANALYZE-RESUME" + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  /**
   * Start of the header comment box; it ends without a separator, so generate writes TEXT_5 before
   * the next line.
   */
  protected final String TEXT_4 = "/******************************************************************************/"
      + NL
      + "/* @COPYRIGHT@                                                                */"
      + NL
      + "/* Project: sellaRix                                                          */"
      + NL
      + "/*                                                                            */";
  /**
   * A bare separator that generate places between header lines and once more after the last block.
   */
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL
      + "/*                                                                            */";
  /**
   * The @...@ tokens here and in TEXT_8 and TEXT_9 are written out literally; generate does not
   * replace them.
   */
  protected final String TEXT_7 = NL
      + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* DESCRIPTION                                                                */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/*                                                                            */";
  /**
   * Ends mid-line after the pa-Autor define, so the author value that generate appends next lands
   * on that same line; TEXT_9 then opens with a separator.
   */
  protected final String TEXT_8 = NL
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
      + "/* Procedure Information -----------------------------------------------------*/"
      + NL
      + NL
      + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Likewise ends at the pa-XBasisName define, which generate completes with the file name after
   * its dots have become underscores.
   */
  protected final String TEXT_9 = NL
      + "&GLOBAL-DEFINE pa-Version          @PAVERSION@"
      + NL
      + "&GLOBAL-DEFINE pa-Datum            @PADATE@"
      + NL
      + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@"
      + NL
      + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA"
      + NL
      + "&GLOBAL-DEFINE pa-ProgrammTyp      Procedure"
      + NL
      + "&GLOBAL-DEFINE pa-Template         paworkfloweventcheckprogram.pjet"
      + NL
      + "&GLOBAL-DEFINE pa-TemplateVersion  3.00"
      + NL
      + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Rest of the procedure: parameter and buffer definitions, the include files, and a main block
   * whose workflow sample stays inside a comment; the <table> markers are left as written.
   */
  protected final String TEXT_10 = NL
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
      + "define input  parameter pcArea  like BB_Ereignis.Bereich  no-undo."
      + NL
      + "define input  parameter piEvent like BB_Ereignis.Ereignis no-undo."
      + NL
      + NL
      + "define parameter buffer <table>     for <table>."
      + NL
      + "define parameter buffer OLD_<table> for <table>."
      + NL
      + NL
      + "/* Globals -------------------------------------------------------------------*/"
      + NL
      + NL
      + "{adm/template/incl/dt_pro00.df}"
      + NL
      + NL
      + "/* SCOPEDs -------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Variables -----------------------------------------------------------------*/"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + NL
      + "/* Buffers -------------------------------------------------------------------*/"
      + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL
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
      + "{adm/method/incl/dm_pro00.lib}"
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
      + "/* Create workflow and set open activities.                                   */"
      + NL
      + NL
      + "/* sample code... "
      + NL
      + NL
      + "if <table>.VerteilerGruppe <> OLD_<table>.VerteilerGruppe"
      + NL
      + "  and <table>.AnlageDatum = today then"
      + NL
      + "  basis.buro.cls.BBCWorkflowSvc:prpoInstance:createWorkflow"
      + NL
      + "    (<table>.<table>_Obj,"
      + NL
      + "     <table>.Firma,"
      + NL
      + "     pcArea,"
      + NL
      + "     piEvent,"
      + NL
      + "     <table>.VerteilerGruppe)."
      + NL
      + NL
      + "*/" + NL + NL
      + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  @Override
  public String generate(Map<String, Object> wizardSettings)
      throws TemplateGenerationException {
    // Local buffer, so each call starts from empty text.
    final StringBuffer stringBuffer = new StringBuffer();
    // Each value is cast from the map; a value of another type throws ClassCastException, and a
    // missing key gives null, which string concatenation and append write out as the word null.
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
	// FileName must be present, because replace on null throws NullPointerException before any
	// text is built. Example: the name a.b.p becomes a_b_p.
	String xbasename = fileName.replace(".", "_");
		
	Date date = new Date();
	SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Day, month and four-digit year separated by dots, used for the Created line.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

	// The extension decides the opening: names ending in .cls get none, names ending in .p or .w
	// get TEXT_1, TEXT_2 and TEXT_3, and any other name, for example one ending in .i, gets TEXT_1
	// and TEXT_3 only. endsWith is case-sensitive, so a name ending in .P takes the last branch.
	if (fileName.endsWith(".cls")) {
		// do not add code to classes.
	} else {
	  stringBuffer.append(TEXT_1);
      if (fileName.endsWith(".p") || fileName.endsWith(".w")) // only needed for .p and .w files
        stringBuffer.append(TEXT_2);
      stringBuffer.append(TEXT_3);
	}
    // The header box is written for every name, with TEXT_5 placed before each formatted line
    // because the preceding block ends without a separator.
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product
        + " - " + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module
        + " - " + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // version is turned into text by string concatenation, so its toString output appears here;
    // the date comes from the current clock, read once per call.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version
        + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The description goes through the multi-line formatter, unlike the single-line header entries
    // above.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);
    // Completes the pa-Autor define left open at the end of TEXT_8.
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    // Completes the pa-XBasisName define left open at the end of TEXT_9.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    // Trailing separator after the final ANALYZE-RESUME line.
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
