/*
 * Generates the source text of an OpenEdge ABL data-access-object procedure from a map of wizard
 * settings. create fixes the line separator built into every text constant. generate then appends
 * those constants in numeric order, with settings placed between them. No table name is needed,
 * and the only conditional part is the declarations block for .p, .w and .cls names. The emitted
 * body references dt_dao00.df, dm_dao00.lib and {...pds}, and has an empty processing section.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pADataAccessObject implements IpaTemplateGenerator
{
  /**
   * Handoff slot that is read only during construction. create sets it and then resets it to null,
   * so a plain constructor call uses the system line.separator property.
   */
  protected static String nl;
  /**
   * Synchronized on the class, so concurrent create calls cannot overwrite each other's separator
   * before it is copied into NL.
   */
  public static synchronized pADataAccessObject create(String lineSeparator)
  {
    nl = lineSeparator;
    pADataAccessObject result = new pADataAccessObject();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT constants, which concatenate it. Field initializers run in textual
   * order, so NL is already set when they are built.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " +
    NL + "routine-level on error undo, throw." +
    NL + NL + "/* _UIB-CODE-BLOCK-END */ " +
    NL + "&ANALYZE-RESUME" +
    NL + NL;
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
   * A bare line break. It is placed before each CodeFormatter line and once more at the very end.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" +
    NL + "/*                                                                            */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* DESCRIPTION                                                                */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/*                                                                            */";
  /**
   * Closes the header box, then opens the procedure-information defines. It stops right after
   * "pa-Autor" plus padding, so the Author value appended next completes that line.
   */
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
    NL + "/******************************************************************************/" +
    NL +
    NL + "/* Procedure Information -----------------------------------------------------*/" +
    NL +
    NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_8 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" +
    NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" +
    NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" +
    NL +
    NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" +
    NL + "&GLOBAL-DEFINE pa-ProgrammTyp      DataAccessObject" +
    NL + "&GLOBAL-DEFINE pa-Template         padataaccessobject.pjet" +
    NL + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" +
    NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Carries the rest of the procedure unchanged. No setting is placed after the base name, so
   * every generated data-access object shares this body.
   */
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" +
    NL +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* Definitions                                                                */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL +
    NL + "/* Parameters ----------------------------------------------------------------*/" +
    NL +
    NL + "/* Globals -------------------------------------------------------------------*/" +
    NL +
    NL + "{adm/template/incl/dt_dao00.df}" +
    NL +
    NL + "/* SCOPEDs -------------------------------------------------------------------*/" +
    NL +
    NL + "/* Variables -----------------------------------------------------------------*/" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL +
    NL + "/* Buffers -------------------------------------------------------------------*/" +
    NL +
    NL + "/* Datasets ------------------------------------------------------------------*/" +
    NL +
    NL + "{...pds}" +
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
    NL + "&Scoped-define DB-AWARE no" +
    NL +
    NL +
    NL +
    NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL +
    NL +
    NL + "/* *********************** Procedure Settings ************************ */" +
    NL +
    NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" +
    NL + "/* Settings for THIS-PROCEDURE" +
    NL + "   Type: Procedure " +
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
    NL + "         HEIGHT             = 6.95" +
    NL + "         WIDTH              = 50.4." +
    NL + "/* END WINDOW DEFINITION */" +
    NL + "                                                                        */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" +
    NL + "/* ************************* Included-Libraries *********************** */" +
    NL +
    NL + "{adm/method/incl/dm_dao00.lib}" +
    NL +
    NL + "/* _UIB-CODE-BLOCK-END */" +
    NL + "&ANALYZE-RESUME" +
    NL +
    NL +
    NL +
    NL +
    NL +
    NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" +
    NL +
    NL +
    NL + "/* ***************************  Main Block  *************************** */" +
    NL +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL + "/* Processing                                                                 */" +
    NL + "/*----------------------------------------------------------------------------*/" +
    NL +
    NL + "/* _UIB-CODE-BLOCK-END */" +
    NL + "&ANALYZE-RESUME";

  /**
   * Builds the whole source in one pass from casts of the map values. A missing FileName throws
   * NullPointerException at replace. Missing Product, Module, descriptions or Author appear as
   * "null", because concatenation and StringBuffer.append both render null that way.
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

	// Dots become underscores for pa-XBasisName, so "daocust.p" gives "daocust_p".
	String xbasename = FileName.replace(".","_");;
    Date now = new Date();
    SimpleDateFormat s = new SimpleDateFormat("yyyy");
    SimpleDateFormat t = new SimpleDateFormat("dd.MM.yyyy");

    stringBuffer.append(TEXT_1);
    // endsWith is case-sensitive, so only lower-case .p, .w and .cls names receive the
    // "routine-level on error undo, throw." declarations block.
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
    // Version enters through its toString. The date is the time of generation, formatted as
    // two-digit day and month, then year, separated by dots.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + Version+" as of "+t.format(now)+"/"+Author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(	CodeFormatter.MultiLineComment( Description ) );
    stringBuffer.append(TEXT_7);
    // Author is written twice: once inside the Created comment line and once here as the pa-Autor
    // value.
    stringBuffer.append(Author);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_9);
    // Terminates the output with a line break after the final &ANALYZE-RESUME.
    stringBuffer.append(TEXT_4);

    return stringBuffer.toString();
  }
}
