package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pACreateTrigger implements IpaTemplateGenerator
{
  /**
   * Handoff slot that is read only while an instance's field initializers run. create sets it just
   * before construction and clears it right after, so a later plain constructor call falls back to
   * the system line.separator property.
   */
  protected static String nl;
  /**
   * Synchronized on the class, so two create calls with different separators cannot interleave
   * between setting and clearing nl. For example, create("\n") yields NL = "\n" even where
   * line.separator is "\r\n".
   */
  public static synchronized pACreateTrigger create(String lineSeparator)
  {
    nl = lineSeparator;
    pACreateTrigger result = new pACreateTrigger();
    nl = null;
    return result;
  }

  /**
   * Must stay declared above the TEXT constants, because field initializers run in textual order
   * and each TEXT value concatenates NL. The separator is therefore fixed per instance at
   * construction and never changes afterwards.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " +
    NL + "routine-level on error undo, throw." +
    NL + NL + "/* _UIB-CODE-BLOCK-END */ " +
    NL + "&ANALYZE-RESUME" +
    NL + NL;
  /**
   * Ends inside the header comment box. generate follows it with TEXT_4 and the CodeFormatter
   * lines for name, product and module.
   */
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" +
    NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" +
    NL +
    NL + "/* _UIB-CODE-BLOCK-END */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" +
    NL + "/******************************************************************************/" +
    NL + "/* @COPYRIGHT@ */" +
    NL + "/* Project: Acmesoft                                                          */" +
    NL + "/*                                                                            */";
  /**
   * A bare line break. It separates each CodeFormatter line from the fragment before it, and it
   * ends the whole output.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  /**
   * The @...@ markers are written out literally, because generate performs no substitution on
   * them.
   */
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" +
    NL + "/*                                                                            */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* DESCRIPTION                                                                */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/*                                                                            */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* PARAMETERS                                                                 */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* Name                      Description                                      */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/*                                                                            */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* HISTORY                                                                    */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/*@FILEHISTORY@*/" +
    NL + "/******************************************************************************/";
  /**
   * TEXT_8 through TEXT_11 each end mid-line, for example after "create of " or after "pa-Autor"
   * plus padding. The value generate appends next completes that line.
   */
  protected final String TEXT_8 = NL +
    NL + "trigger procedure for create of ";
  protected final String TEXT_9 = "." +
    NL +
    NL + "/* Procedure information                                                      */" +
    NL +
    NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" +
    NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" +
    NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" +
    NL +
    NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" +
    NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Trigger" +
    NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  protected final String TEXT_11 = NL +
    NL + "/* Type specific global definitions (prior to parameter definition!) ---------*/" +
    NL +
    NL + "&GLOBAL-DEFINE pa-TriggerFunktion  CREATE" +
    NL + "&GLOBAL-DEFINE pa-TriggerTabelle   ";
  /**
   * Ends with three spaces after a line break. Both TEXT_13 and TEXT_19 begin with NL, so these
   * spaces stay as trailing whitespace on their own line.
   */
  protected final String TEXT_12 = NL +
    NL + "/* Globals -------------------------------------------------------------------*/" +
    NL +
    NL + "{adm/template/incl/dt_trg10.df}" +
    NL +
    NL + "/* SCOPEDs  ------------------------------------------------------------------*/" +
    NL +
    NL + "/* Variables -----------------------------------------------------------------*/" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL +
    NL + "/* Buffers -------------------------------------------------------------------*/" +
    NL +
    NL +
    NL + "/* _UIB-CODE-BLOCK-END */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL +
    NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" +
    NL +
    NL + "/* ********************  Preprocessor Definitions  ******************** */" +
    NL +
    NL + "&Scoped-define PROCEDURE-TYPE Procedure" +
    NL +
    NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL +
    NL + "/* *********************** Procedure Settings ************************ */" +
    NL +
    NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" +
    NL + "/* Settings for THIS-PROCEDURE" +
    NL + "   Type: Procedure" +
    NL + "   Allow:" +
    NL + "   Frames: 0" +
    NL + "   Add Fields to: Neither" +
    NL + "   Other Settings: CODE-ONLY" +
    NL + " */" +
    NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" +
    NL +
    NL + "/* *************************  Create Window  ************************** */" +
    NL +
    NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" +
    NL + "/* DESIGN Window definition (used by the UIB)" +
    NL + "  CREATE WINDOW Procedure ASSIGN" +
    NL + "         HEIGHT             = 10" +
    NL + "         WIDTH              = 50." +
    NL + "/* END WINDOW DEFINITION */" +
    NL + "                                                                        */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL +
    NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" +
    NL + "/* ************************* Included-Libraries *********************** */" +
    NL +
    NL + "{adm/method/incl/dm_trg00.lib}" +
    NL +
    NL + "/* _UIB-CODE-BLOCK-END */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" +
    NL +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* Processing                                                                 */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL +
    NL + "/* Common pre-processing                                                      */" +
    NL +
    NL + "{adm/template/incl/dt_trg10.if}" +
    NL + "   ";
  /**
   * Opens the OID block with "if ". With TableName "Customer", the pieces yield "if
   * Customer.Customer_Obj = '':U then", then a line indented two spaces reading
   * "Customer.Customer_Obj = adm.method.cls.DMCSessionSvc:cObjectID('Customer':U).", then a line
   * of spaces.
   */
  protected final String TEXT_13 = NL + "/* Initialize OID                                                             */" +
    NL +
    NL + "if ";
  protected final String TEXT_14 = ".";
  protected final String TEXT_15 = "_Obj = '':U then";
  protected final String TEXT_16 = NL + "  ";
  protected final String TEXT_17 = "_Obj = adm.method.cls.DMCSessionSvc:cObjectID('";
  protected final String TEXT_18 = "':U)." +
    NL + "                                   ";
  /**
   * Closing fragment, appended in every case after the optional OID block.
   */
  protected final String TEXT_19 = NL + "/* Common post-processing                                                     */" +
    NL +
    NL + "{adm/template/incl/dt_trg20.if}" +
    NL +
    NL + "/* Cleanup with optional \"finally\"-Block                                      */" +
    NL +
    NL +
    NL + "/* _UIB-CODE-BLOCK-END */" +
    NL + "&ANALYZE-RESUME";

  /**
   * Builds the full trigger source in one pass. Each setting is read by key and cast, so a value
   * of another type raises ClassCastException, and a missing FileName makes replace and endsWith
   * throw NullPointerException. Other missing string settings appear as the text "null", because
   * string concatenation and StringBuffer.append both render null that way.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    String Author = (String) wizardSettings.get("Author");
    String Description = (String) wizardSettings.get("Description");
    String FileName = (String) wizardSettings.get("FileName");
    String Product = (String) wizardSettings.get("Product");
    String ProdDesc = (String) wizardSettings.get("ProductDescription");
    String Module = (String) wizardSettings.get("Module");
    String ModDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion Version = (PaVersion) wizardSettings.get("Version");

	// Dots become underscores for the pa-XBasisName define, so "trgcust.p" gives "trgcust_p".
	String xbasename = FileName.replace(".","_");;
    Date now = new Date();
    SimpleDateFormat s = new SimpleDateFormat("yyyy");
    // Day.month.year with two-digit day and month. It is used only in the Created line.
    SimpleDateFormat t = new SimpleDateFormat("dd.MM.yyyy");

    stringBuffer.append(TEXT_1);
    // Only these three suffixes get the "routine-level on error undo, throw." block. endsWith is
    // case-sensitive, so names ending in ".P" or ".t" skip it.
    if (FileName.endsWith(".p") || FileName.endsWith(".w") || FileName.endsWith(".cls") ) {
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + FileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + Product+" - "+ProdDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + Module+" - "+ModDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // Version enters through string concatenation, which calls its toString. The date is the
    // moment generate runs, not a setting.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + Version+" as of "+t.format(now)+"/"+Author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(	CodeFormatter.MultiLineComment( Description ) );
    stringBuffer.append(TEXT_7);
   // Read only after the header is built. A missing TableName does not stop generation; it only
   // yields "null" in the trigger line, the pa-TriggerTabelle define and the OID block.
   String TableName = (String) wizardSettings.get("TableName");
    stringBuffer.append(TEXT_8);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(Author);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_12);
    // Only a stored String equal to "true" enables the block. A Boolean TRUE does not equal the
    // String "true", and an absent ObjID key throws NullPointerException here.
    if (wizardSettings.get("ObjID").equals("true")) {
    // TableName is spliced in four times here. TEXT_14 supplies the dot between table and field,
    // in both the test and the assignment.
    stringBuffer.append(TEXT_13);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_18);
    } 
    stringBuffer.append(TEXT_19);
    // Ends the output with a line break after the closing &ANALYZE-RESUME.
    stringBuffer.append(TEXT_4);

    return stringBuffer.toString();
  }
}
