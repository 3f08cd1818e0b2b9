/*
 * Generates the source text of a write trigger procedure for one database table and returns it as
 * a single string. The generator concatenates fixed text blocks with values taken from the wizard
 * settings map. These values are the file name, product, module, author, description, version and
 * table name. Optional sections are switched on by string flags in the same map: company loops,
 * and the German or English change-log includes. The create factory passes a line separator to the
 * instance through a static field. Every text block then embeds that separator while the instance
 * is being built.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAWriteTrigger implements IpaTemplateGenerator
{
  /**
   * Hand-off slot read only while the constructor runs: create sets it, builds the instance and
   * clears it again, so it is null at all other times.
   */
  protected static String nl;
  /**
   * Synchronized so that two callers with different separators cannot overwrite the shared static
   * before the constructor has copied it into NL.
   */
  public static synchronized pAWriteTrigger create(String lineSeparator)
  {
    nl = lineSeparator;
    pAWriteTrigger result = new pAWriteTrigger();
    nl = null;
    return result;
  }

  /**
   * Field initializers run in textual order, so NL is fixed before any TEXT_ constant below
   * concatenates it; with no separator passed in, the system line.separator property is used.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Declarations block, emitted only for file names ending in .p, .w or .cls (see generate).
   */
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: Acmesoft                                                          */" + NL + "/*                                                                            */";
  /**
   * A bare line break, used as the separator before every formatted header comment line.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/";
  /**
   * TEXT_8, TEXT_9 and TEXT_10 surround the table name twice; with table Customer they yield
   * "trigger procedure for write of Customer old buffer old_Customer." followed by the pa-Autor
   * define.
   */
  protected final String TEXT_8 = NL + NL + "trigger procedure for write of ";
  protected final String TEXT_9 = " old buffer old_";
  protected final String TEXT_10 = "." + NL + NL + "/* Procedure information                                                      */" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_11 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Trigger" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  protected final String TEXT_12 = NL + NL + "/* Type specific global definitions (prior to parameter definition!) ---------*/" + NL + NL + "&GLOBAL-DEFINE pa-TriggerFunktion  WRITE" + NL + "&GLOBAL-DEFINE pa-TriggerTabelle   ";
  /**
   * Ends with the "Check integrity" heading, so the optional company loop appended next sits under
   * that heading.
   */
  protected final String TEXT_13 = NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_trg10.df}" + NL + NL + "/* SCOPEDs  ------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Procedure" + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: CODE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Procedure ASSIGN" + NL + "         HEIGHT             = 10" + NL + "         WIDTH              = 50." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL + "/* ************************* Included-Libraries *********************** */" + NL + NL + "{adm/method/incl/dm_trg00.lib}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Common pre-processing                                                      */" + NL + NL + "{adm/template/incl/dt_trg10.if}" + NL + NL + "/* Check integrity                                                            */" + NL;
  /**
   * TEXT_14 and TEXT_19 open the same company loop under different headings; both are closed by
   * the shared TEXT_15, TEXT_16 and TEXT_17.
   */
  protected final String TEXT_14 = NL + "/* checks covering other companies                                            */" + NL + NL + "for each S_Firma" + NL + "  fields (Firma)" + NL + "  where S_Firma.Firma begins ";
  protected final String TEXT_15 = ".Firma" + NL + "    and {firma/";
  protected final String TEXT_16 = " S_Firma.Firma} = ";
  protected final String TEXT_17 = ".Firma" + NL + "  no-lock" + NL + "  on error undo, throw:" + NL + NL + "end." + NL;
  protected final String TEXT_18 = NL + NL + "/* Processing                                                                 */" + NL;
  protected final String TEXT_19 = NL + NL + "/* Processing covering other companies                                        */" + NL + NL + "for each S_Firma" + NL + "  fields (Firma)" + NL + "  where S_Firma.Firma begins ";
  protected final String TEXT_20 = NL + NL + "/* address usage within other modules                                         */" + NL;
  protected final String TEXT_21 = NL + NL + "/* set creation/update information                                            */" + NL + NL + "{adm/template/incl/dt_trg01.if" + NL + "}" + NL;
  protected final String TEXT_22 = NL + "/* set creation/update information                                            */" + NL + NL + "{adm/template/incl/dt_trg01.if" + NL + "  &DATETIMEFIELDS = \"yes\"" + NL + "}";
  protected final String TEXT_23 = NL + NL + "{adm/template/incl/dt_trg01.if" + NL + "  &ENGLISHFIELDNAMES = \"yes\"" + NL + "}";
  protected final String TEXT_24 = NL + "/* Common post-processing                                                     */" + NL + NL + "{adm/template/incl/dt_trg20.if}" + NL + NL + "/* Cleanup with optional \"finally\"-Block                                      */" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
    final StringBuffer stringBuffer = new StringBuffer(); 
    // Each value is cast without a check; a value of another type throws ClassCastException, and a
    // missing FileName fails at the replace call below with NullPointerException.
    String author             = (String) wizardSettings.get("Author");
    String description        = (String) wizardSettings.get("Description");
    String fileName           = (String) wizardSettings.get("FileName");
    String product            = (String) wizardSettings.get("Product");
    String productDesc        = (String) wizardSettings.get("ProductDescription");
    String module             = (String) wizardSettings.get("Module");
    String moduleDesc         = (String) wizardSettings.get("ModuleDescription");    
    PaVersion version         = (PaVersion) wizardSettings.get("Version");        
    // Every dot becomes an underscore, so "custwrite.p" gives "custwrite_p"; the result is written
    // as the pa-XBasisName define.
    String xbasename          = fileName.replace(".", "_");
    
    Date date = new Date();
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    // Day.month.four-digit-year pattern used for the Created header line; one Date instance serves
    // the whole output.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    stringBuffer.append(TEXT_1);
    // Only these three endings receive the declarations block; any other ending goes straight from
    // the version header to the update-information block.
    if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls")){
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // Each header line is preceded by TEXT_4 so it starts on its own line, because TEXT_3 ends
    // without a line break.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : "+fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: "+product+" - "+productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : "+module+" - "+ moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // The version object is concatenated through its toString, and a null version prints as
    // "null"; the date and author come after " as of ".
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: "+version+" as of "+today.format(date)+"/"+author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // Read only here and appended as is; a missing table name appears as the text "null" in every
    // place it is used.
    String TableName             = (String) wizardSettings.get("TableName");
    stringBuffer.append(TEXT_8);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_13);
    // The flag must be the String "true": a Boolean true does not equal it, and a missing key
    // throws NullPointerException.
    if(wizardSettings.get("hasCompany").equals("true")){
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_15);
    // With table Customer and include value chk, the loop condition reads "where S_Firma.Firma
    // begins Customer.Firma and {firma/chk S_Firma.Firma} = Customer.Firma".
    stringBuffer.append( wizardSettings.get("CompanyInclude") );
    stringBuffer.append(TEXT_16);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_17);
    }
    stringBuffer.append(TEXT_18);
    // Same flag and same loop as the integrity block, emitted a second time under the Processing
    // heading.
    if(wizardSettings.get("hasCompany").equals("true")){
    stringBuffer.append(TEXT_19);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_15);
    stringBuffer.append( wizardSettings.get("CompanyInclude") );
    stringBuffer.append(TEXT_16);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_17);
    }
    stringBuffer.append(TEXT_20);
    // The German and English change-log flags are tested independently, so both true yields two
    // dt_trg01.if include blocks.
    if(wizardSettings.get("ChangeLogGerman").equals("true")){
    stringBuffer.append(TEXT_21);
    }
    if(wizardSettings.get("ChangeLogEnglish").equals("true")){
    	// ChangeLogDateTime is read only when the English flag is true; it picks the
    	// DATETIMEFIELDS variant over the ENGLISHFIELDNAMES one.
    	if(wizardSettings.get("ChangeLogDateTime").equals("true")){
    	    stringBuffer.append(TEXT_22);
    	}else{
    	    stringBuffer.append(TEXT_23);
    	}
    }
    // The closing trailer and a final line break are always appended, whatever flags were set.
    stringBuffer.append(TEXT_24);
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
