/*
 * Builds the text of a new ABL procedure that writes table rows to an export stream: a header
 * comment block, procedure defines and a main-block skeleton to fill in. A caller first gets an
 * instance from create, which fixes the line separator built into every TEXT_ constant. It then
 * calls generate with the wizard's settings map. generate appends the constants in a fixed order,
 * splices the file name, product, module, version, author, description and derived base name
 * between them, and returns the result. Placeholders such as @PAVERSION@ and @FILEHISTORY@ inside
 * the constants are written out as they are; nothing here replaces them.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pABusinesscockpitExport implements IpaTemplateGenerator {
  /**
   * Holds a separator only while an instance's field initializers run; it is null at all other
   * times, so a plain constructor call falls back to the system separator.
   */
  protected static String nl;
  /**
   * Sets nl, constructs, then clears nl. The lock stops two concurrent calls with different
   * separators from overwriting each other's value before the NL initializer reads it. Passing
   * null gives the system line separator.
   */
  public static synchronized pABusinesscockpitExport create(String lineSeparator)
  {
    nl = lineSeparator;
    pABusinesscockpitExport result = new pABusinesscockpitExport();
    nl = null;
    return result;
  } 

  /**
   * Evaluated once per instance during construction. It must stay declared above the TEXT_ fields
   * that embed it, because Java runs field initializers in textual order and rejects a forward
   * reference.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Opens a custom definitions block that stays open until the last constant closes it with
   * _UIB-CODE-BLOCK-END and &ANALYZE-RESUME.
   */
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  /**
   * Ends without a newline, because generate appends TEXT_5 before each formatted header line, so
   * banner lines are separated rather than terminated.
   */
  protected final String TEXT_4 = "/******************************************************************************/" + NL
    + "/* @COPYRIGHT@                                                                */" + NL
    + "/* Project: sellaRix                                                          */" + NL
    + "/*                                                                            */";
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
    + "/*                                                                            */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* DESCRIPTION                                                                */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/*                                                                            */";
  /**
   * Ends mid-line after the pa-Autor define name, so the author string appended next becomes that
   * define's value; TEXT_9 likewise ends at pa-XBasisName to take the base name.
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
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* @FILEHISTORY@                                                              */" + NL
    + "/******************************************************************************/" + NL
    + NL
    + "/* Procedure Information -----------------------------------------------------*/" + NL
    + NL
    + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
    + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
    + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL
    + NL
    + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
    + "&GLOBAL-DEFINE pa-ProgrammTyp      BusinessCockpitExport" + NL
    + "&GLOBAL-DEFINE pa-Template         pabusinesscockpitexport.pjet" + NL
    + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL
    + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Closes the header, pulls in the shared include files and adds a main block whose
   * angle-bracketed names and "..." lines are a skeleton the developer completes. It ends on
   * &ANALYZE-RESUME with no trailing newline.
   */
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-NameSpace        2.00" + NL
    + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* Definitions                                                                */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + NL
    + "/* Parameters ----------------------------------------------------------------*/" + NL
    + NL
    + "/* Globals -------------------------------------------------------------------*/" + NL
    + NL
    + "{adm/template/incl/dt_job10.df}" + NL
    + "{info/bc/incl/ic_exp00.df}" + NL
    + NL
    + "/* SCOPEDs -------------------------------------------------------------------*/" + NL
    + NL
    + "/* Streams -------------------------------------------------------------------*/" + NL
    + NL
    + "/* Variables -----------------------------------------------------------------*/" + NL
    + NL
    + "/* Buffers -------------------------------------------------------------------*/" + NL
    + NL
    + "define buffer <gbTableName> for <TableName>." + NL
    + NL
    + "/* _UIB-CODE-BLOCK-END */" + NL
    + "&ANALYZE-RESUME" + NL
    + NL
    + NL
    + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL
    + NL
    + "/* ********************  Preprocessor Definitions  ******************** */" + NL
    + NL
    + "&SCOPED-DEFINE PROCEDURE-TYPE Procedure" + NL
    + "&SCOPED-DEFINE DB-AWARE no" + NL
    + NL
    + NL
    + NL
    + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL
    + "&ANALYZE-RESUME" + NL
    + NL
    + NL
    + NL
    + "/* *********************** Procedure Settings ************************ */" + NL
    + NL
    + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL
    + "/* Settings for THIS-PROCEDURE" + NL
    + "   Type: Procedure" + NL
    + "   Allow:" + NL
    + "   Frames: 0" + NL
    + "   Add Fields to: Neither" + NL
    + "   Other Settings: CODE-ONLY" + NL
    + " */" + NL
    + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL
    + NL
    + "/* *************************  Create Window  ************************** */" + NL
    + NL
    + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL
    + "/* DESIGN Window definition (used by the UIB)" + NL
    + "  CREATE WINDOW Procedure ASSIGN" + NL
    + "         HEIGHT             = 6.95" + NL
    + "         WIDTH              = 50.4." + NL
    + "/* END WINDOW DEFINITION */" + NL
    + "                                                                        */" + NL
    + "&ANALYZE-RESUME" + NL
    + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL
    + "/* ************************* Included-Libraries *********************** */" + NL
    + NL
    + "{basis/job/incl/bj_job10.lib}" + NL
    + NL
    + "/* _UIB-CODE-BLOCK-END */" + NL
    + "&ANALYZE-RESUME" + NL
    + NL
    + NL
    + NL
    + NL
    + NL
    + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL
    + NL
    + NL
    + "/* ***************************  Main Block  *************************** */" + NL
    + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + "/* Processing                                                                 */" + NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + NL
    + "/* Common pre-processing                                                      */" + NL
    + NL
    + "{info/bc/incl/ic_exp01.if}" + NL
    + "{adm/template/incl/dt_job20.if}" + NL
    + NL
    + "/* Start processing                                                           */" + NL
    + NL
    + "put stream strBCExport unformatted" + NL
    + "  goExport:cColumnLabel(<'TableName.Field1_ID'>:U,'<Field1_ID>':U)" + NL
    + "  ';':U" + NL
    + "  goExport:cColumnLabel(<'TableName.Field2_ID>':U,'<Field2_ID>':U)" + NL
    + "  ';':U" + NL
    + NL
    + "  ... /* Further Fields */" + NL
    + "  " + NL
    + "  skip." + NL
    + NL
    + "Processing:" + NL
    + "for each <gb...>   /* Table Name*/" + NL
    + "  no-lock" + NL
    + "  on error undo, throw:" + NL
    + NL
    + "    put stream strBCExport unformatted" + NL
    + "      <gbTableName.Field1_ID>" + NL
    + "      {&PA_IS_ExpDelimiter}" + NL
    + "      <gbTableName.Field2_ID>" + NL
    + "      {&PA_IS_ExpDelimiter}" + NL
    + "      ... /* Further Fields */" + NL
    + "      skip." + NL
    + "      " + NL
    + "end. /* end for each */" + NL
    + NL
    + "/* Common post-processing                                                     */" + NL
    + NL
    + NL
    + "{adm/template/incl/dt_job21.if}" + NL
    + "{info/bc/incl/ic_exp02.if}" + NL
    + NL
    + "/* _UIB-CODE-BLOCK-END */" + NL
    + "&ANALYZE-RESUME";
  
  /**
   * Every setting is read with an unchecked cast, so a value of another type fails with
   * ClassCastException. A missing FileName fails with NullPointerException at the replace call,
   * while other missing strings are joined in as the text null.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
  	
	StringBuffer stringBuffer = new StringBuffer();

    String author 				= (String)wizardSettings.get("Author");
    String description 		= (String)wizardSettings.get("Description");
    String fileName 			= (String)wizardSettings.get("FileName");
    String product 				= (String)wizardSettings.get("Product");
    String productDesc		= (String)wizardSettings.get("ProductDescription");
    String module 				= (String)wizardSettings.get("Module");
    String moduleDesc 		= (String)wizardSettings.get("ModuleDescription");
    PaVersion paVersion		= (PaVersion)wizardSettings.get("Version");
    // Turns dots into underscores for the pa-XBasisName define; for example "custexport.p" becomes
    // "custexport_p".
    String xbasename	 		= fileName.replace(".", "_");

    Date currDate = new Date();
    SimpleDateFormat paNameSpaceFormat  = new SimpleDateFormat("yyyy");
    // Formats as day, month and four-digit year separated by dots; the current time taken above
    // feeds the Created line.
    SimpleDateFormat paDatumFormat  = new SimpleDateFormat("dd.MM.yyyy");

    if (!fileName.endsWith(".cls")) { 
      stringBuffer.append(TEXT_1);
      if( fileName.endsWith(".p") || fileName.endsWith(".w")) {
        stringBuffer.append(TEXT_2);    
      }
      stringBuffer.append(TEXT_3);
    }
    
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);   
    // CodeFormatter.SingleLineComment produces each header line, and a TEXT_5 newline goes before
    // it because the banner constants end without one.
    stringBuffer.append(CodeFormatter.SingleLineComment( "Name   : " + fileName ));
    stringBuffer.append(TEXT_5);   
    stringBuffer.append(CodeFormatter.SingleLineComment( "Product: " + product + " - " + productDesc ));
    stringBuffer.append(TEXT_5);   
    stringBuffer.append(CodeFormatter.SingleLineComment( "Module : " + module + " - " + moduleDesc ));
    // TEXT_6 puts an empty framed line between the module line and the Created line.
    stringBuffer.append(TEXT_6);  
    stringBuffer.append(TEXT_5);   
    // paVersion is rendered through its toString, and the author follows the date after a slash.
    stringBuffer.append(CodeFormatter.SingleLineComment( "Created: "+ paVersion + " as of " + paDatumFormat.format(currDate) + "/" + author ));
    stringBuffer.append(TEXT_7);   
    stringBuffer.append(TEXT_5);   
    // The description goes through MultiLineComment before the parameter and history sections.
    stringBuffer.append(CodeFormatter.MultiLineComment( description ));
    stringBuffer.append(TEXT_8);   
    // The same author string that appears in the Created line also becomes the pa-Autor define
    // value here.
    stringBuffer.append( author );   
    stringBuffer.append(TEXT_9);   
    stringBuffer.append( xbasename );   
    stringBuffer.append(TEXT_10);      
    // Adds a final newline so the generated source ends with a line break after the last
    // &ANALYZE-RESUME.
    stringBuffer.append(TEXT_5);    
    
    return stringBuffer.toString();
  }
}
