/*
 * Builds the text of a new procedure source file and returns it as one string: fixed template
 * blocks with wizard values spliced between them. create sets the static nl for a moment so that
 * the instance initializers use the requested line separator, and each TEXT_* block is built from
 * NL when the instance is constructed. generate reads the wizard map, picks the opening UIB blocks
 * from the file name's extension, and then appends the header comment lines, the preprocessor
 * defines and the fixed body in a fixed order. Placeholders such as @PAVERSION@ and @FILEHISTORY@
 * are written out literally, because nothing here replaces them.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pASuperProcedure implements IpaTemplateGenerator {

  /**
   * Static hand-off slot that the NL initializer reads during construction. It is null outside
   * create, so a plain new pASuperProcedure() falls back to the line.separator system property.
   */
  protected static String nl;
  /**
   * Synchronized because nl is shared static state: without the lock, two concurrent calls could
   * overwrite each other's separator between the assignment and the constructor. Resetting nl to
   * null afterwards keeps the value from leaking into later instances made with new.
   */
  public static synchronized pASuperProcedure create(String lineSeparator)
  {
    nl = lineSeparator;
    pASuperProcedure result = new pASuperProcedure();
    nl = null;
    return result;
  }

  /**
   * Resolved once per instance. It must stay declared above the TEXT_* fields, because Java runs
   * instance initializers in declaration order and those fields concatenate NL.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * UIB version marker, emitted for every file name except those ending in .cls.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Ends by opening the _DEFINITIONS code block, so when this block is emitted the header comment
   * that follows lands inside it.
   */
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  protected final String TEXT_4 = "/******************************************************************************/" + NL + "/" + "* @COPYRIGHT@                                                                */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  /**
   * A bare line break, appended before each generated header line so that each starts on its own
   * line.
   */
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  /**
   * Ends with the pa-Autor define name and its padding, so the author appended right after becomes
   * that define's value.
   */
  protected final String TEXT_8 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/"+NL+"/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* @FILEHISTORY@                                                              */" + NL + "/******************************************************************************/" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      SuperProcedure" + NL + "&GLOBAL-DEFINE pa-Template         pasuperprocedure.pjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  3.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Parameters ----------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_sup00.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + "&Scoped-define DB-AWARE no" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure " + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: CODE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Procedure ASSIGN" + NL + "         HEIGHT             = 6.95" + NL + "         WIDTH              = 50.4." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL + "/* ************************* Included-Libraries *********************** */" + NL + NL + "{adm/method/incl/dm_sup00.lib}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  /**
   * Reads the wizard entries by fixed keys and casts them, so a value of another type throws
   * ClassCastException. A missing FileName throws NullPointerException at replace, while missing
   * values that are concatenated or appended appear as the text null.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings)
    throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
   

    // Next Values are extracted from the variable settings
    String xbasename = fileName.replace(".", "_");
    // A single Date supplies the Created line. The today formatter renders it as day, month and
    // four-digit year separated by dots, in the default time zone.
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    
    // The extension decides the opening blocks. x.cls gets none of TEXT_1 to TEXT_3 and starts at
    // the banner, x.p or x.w gets TEXT_1, TEXT_2 and TEXT_3, and any other name, such as x.i, gets
    // TEXT_1 and TEXT_3 without the declarations block. The match is case-sensitive, so x.P is
    // handled like x.i.
    if(!fileName.endsWith(".cls")){		
    	stringBuffer.append(TEXT_1);
    	if(fileName.endsWith(".p") || fileName.endsWith(".w")){
    		stringBuffer.append(TEXT_2);
    	}
    	stringBuffer.append(TEXT_3);
    }

    // From here the order is the same for every extension: the banner, then the Name, Product and
    // Module lines, each preceded by TEXT_5.
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : "
				+ fileName));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: "
				+ product + " - " + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : "
				+ module + " - " + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // Uses the string form of the PaVersion together with today's date and the author.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: "
				+ version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The description goes through CodeFormatter.MultiLineComment and lands under the DESCRIPTION
    // heading that TEXT_7 opens.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    // xbasename is fileName with every dot turned into an underscore, so sup.p gives sup_p and
    // a.b.p gives a_b_p; it completes the pa-XBasisName define at the end of TEXT_9.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    // TEXT_10 ends right after &ANALYZE-RESUME, so this last break makes the output end with a
    // line separator.
    stringBuffer.append(TEXT_5);

	
    
    return stringBuffer.toString();
  }
}
