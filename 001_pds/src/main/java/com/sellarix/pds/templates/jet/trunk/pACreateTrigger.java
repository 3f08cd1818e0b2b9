/*
 * Builds the text of a create trigger procedure for one database table from the wizard settings
 * and returns it as a single string. A synchronized factory fixes the line separator that each
 * fixed template fragment field is built with. generate then appends those fragments in a set
 * order, placing values from the settings map between them. The file name's extension decides
 * which leading editor blocks appear. Placeholder tokens such as @PAVERSION@, @PADATE@ and
 * @FILEHISTORY@ are emitted as literal text and are not filled in here.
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
 * Each instance keeps its line separator for its whole life, because NL and every fragment built
 * from it are final instance fields set during construction.
 */
public class pACreateTrigger implements IpaTemplateGenerator {

  /**
   * Only non-null inside create, so that the constructor can read the requested separator; at all
   * other times it stays null.
   */
  protected static String nl;
  /**
   * Synchronized because the separator is passed through the shared static nl; two concurrent
   * calls could otherwise build instances with each other's separator.
   */
  public static synchronized pACreateTrigger create(String lineSeparator)
  {
    nl = lineSeparator;
    pACreateTrigger result = new pACreateTrigger();
    // Reset so that a later plain new pACreateTrigger() falls back to the system separator instead
    // of reusing this one.
    nl = null;
    return result;
  }

  /**
   * Declared before the fragment fields because instance initializers run in textual order, so
   * every fragment below sees the chosen separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;

  /**
   * Written only for non-.cls files, as the first text of the output.
   */
  protected final String uibHeader            = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;

  /**
   * Written only for .p and .w files, between uibHeader and updateInfoBlock.
   */
  protected final String customDeclarationsBlock = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL 
                                 + "/* _UIB-CODE-BLOCK-END */ " + NL
                                 + "&ANALYZE-RESUME" + NL + NL;
  
  /**
   * Ends by opening a _DEFINITIONS code block, so everything generate writes after it falls inside
   * that block until mainBody closes it with _UIB-CODE-BLOCK-END and &ANALYZE-RESUME.
   */
  protected final String updateInfoBlock      = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL
                                 + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL
                                 + "/* _UIB-CODE-BLOCK-END */" + NL
                                 + "&ANALYZE-RESUME" + NL + NL
                                 + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  
  /**
   * Has no trailing separator, so generate appends lineBreak before the first value line.
   */
  protected final String copyrightHeader      = "/******************************************************************************/" + NL
                                 + "/* @COPYRIGHT@                                                                */" + NL
                                 + "/* Project: sellaRix                                                          */" + NL
                                 + "/*                                                                            */";
  protected final String lineBreak            = NL;
  /**
   * Starts with a separator, so generate needs no lineBreak between the Module line and this one.
   */
  protected final String blankCommentLine     = NL + "/*                                                                            */";
  protected final String descriptionSection   = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL
                                 + "/*                                                                            */" + NL
                                 + "/*----------------------------------------------------------------------------*/" + NL
                                 + "/* DESCRIPTION                                                                */" + NL
                                 + "/*----------------------------------------------------------------------------*/" + NL
                                 + "/*                                                                            */" ; 
  protected final String parametersSection    = NL + "/*                                                                            */" + NL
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
                                 + "/******************************************************************************/";
  /**
   * Followed directly by the table name, and procedureInfoAuthor then starts with the period that
   * ends the statement, giving e.g. "trigger procedure for create of Customer." on its own line.
   */
  protected final String triggerProcedureLine = NL + NL + "trigger procedure for create of ";
  /**
   * Ends in mid-line after pa-Autor so the author appended next completes that define;
   * procedureDefines then opens with a separator.
   */
  protected final String procedureInfoAuthor  = "." + NL + NL
                                 + "/* Procedure information                                                      */" + NL
                                 + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Ends in mid-line after pa-XBasisName, which is completed by the file name with dots replaced.
   */
  protected final String procedureDefines     = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
                                 + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
                                 + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL
                                 + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL
                                 + "&GLOBAL-DEFINE pa-ProgrammTyp      Trigger" + NL
                                 + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Ends in mid-line after pa-TriggerTabelle, completed by the table name appended next.
   */
  protected final String triggerDefines       = NL + NL + "/* Type specific global definitions (prior to parameter definition!) ---------*/" + NL
                                 + NL + "&GLOBAL-DEFINE pa-TriggerFunktion  CREATE" + NL
                                 + "&GLOBAL-DEFINE pa-TriggerTabelle   ";
  /**
   * Closes the _DEFINITIONS block opened by updateInfoBlock and adds the remaining fixed sections;
   * it ends without a separator, which generate adds last.
   */
  protected final String mainBody             = NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL
                                 + NL + "{adm/template/incl/dt_trg10.df}" + NL + NL
                                 + "/* SCOPEDs  ------------------------------------------------------------------*/" + NL
                                 + NL + "/* Variables -----------------------------------------------------------------*/" + NL
                                 + "/*----------------------------------------------------------------------------*/" + NL + NL
                                 + "/* Buffers -------------------------------------------------------------------*/" + NL
                                 + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL
                                 + "&ANALYZE-RESUME" + NL + NL + NL
                                 + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL
                                 + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL
                                 + "&Scoped-define PROCEDURE-TYPE Procedure" + NL + NL
                                 + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL
                                 + "&ANALYZE-RESUME" + NL + NL + NL
                                 + "/* *********************** Procedure Settings ************************ */" + NL + NL
                                 + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL
                                 + "/* Settings for THIS-PROCEDURE" + NL
                                 + "   Type: Procedure" + NL
                                 + "   Allow:" + NL
                                 + "   Frames: 0" + NL
                                 + "   Add Fields to: Neither" + NL
                                 + "   Other Settings: CODE-ONLY" + NL
                                 + " */" + NL
                                 + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL
                                 + "/* *************************  Create Window  ************************** */" + NL + NL
                                 + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL
                                 + "/* DESIGN Window definition (used by the UIB)" + NL
                                 + "  CREATE WINDOW Procedure ASSIGN" + NL 
                                 + "         HEIGHT             = 10" + NL     
                                 + "         WIDTH              = 50." + NL
                                 + "/* END WINDOW DEFINITION */" + NL
                                 + "                                                                        */" + NL
                                 + "&ANALYZE-RESUME" + NL + NL + NL
                                 + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure" + NL
                                 + "/* ************************* Included-Libraries *********************** */" + NL + NL
                                 + "{adm/method/incl/dm_trg00.lib}" + NL + NL
                                 + "/* _UIB-CODE-BLOCK-END */" + NL
                                 + "&ANALYZE-RESUME" + NL + NL
                                 + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL
                                 + "/*----------------------------------------------------------------------------*/" + NL
                                 + "/* Processing                                                                 */" + NL
                                 + "/*----------------------------------------------------------------------------*/" + NL + NL
                                 + "/* Common pre-processing                                                      */" + NL + NL
                                 + "{adm/template/incl/dt_trg10.if}" + NL
                                 + "   " + NL
                                 + "/* Common post-processing                                                     */" + NL + NL
                                 + "{adm/template/incl/dt_trg20.if}" + NL + NL
                                 + "/* Cleanup with optional \"finally\"-Block                                      */" + NL + NL + NL
                                 + "/* _UIB-CODE-BLOCK-END */" + NL
                                 + "&ANALYZE-RESUME";

	  /**
	   * Reads the settings, picks the leading blocks by extension, then appends header comment
	   * lines, trigger statement and defines in a fixed order in which every fragment relies on
	   * the one before it ending mid-line or at a line break.
	   */
	  @Override
	  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException  {
    // StringBuffer keeps the appends in the order of the statements below.
    StringBuffer stringBuffer = new StringBuffer();
          // Each value is cast straight from the map, so a value of another type throws
          // ClassCastException, and a missing key yields null, which string concatenation and
          // append write out as the text "null".
          String author        = (String)   wizardSettings.get("Author"); 
          String description   = (String)   wizardSettings.get("Description");
          String fileName      = (String)   wizardSettings.get("FileName");
          String product       = (String)   wizardSettings.get("Product");
          String productDesc   = (String)   wizardSettings.get("ProductDescription");
          String module        = (String)   wizardSettings.get("Module");
          String moduleDesc    = (String)   wizardSettings.get("ModuleDescription");
          PaVersion version    = (PaVersion)wizardSettings.get("Version");
          // Every dot becomes an underscore, so "order.sub.p" gives "order_sub_p"; a missing
          // FileName throws NullPointerException here, before any output is built.
          String xbasename     = fileName.replace(".", "_");
          Date date = new Date(); 
          SimpleDateFormat year_format = new SimpleDateFormat ("yyyy");
          // Day and month with two digits and the year with four, separated by dots; it is used
          // only in the Created line.
          SimpleDateFormat today_format = new SimpleDateFormat ("dd.MM.yyyy");
                
          // The extension checks are case-sensitive: "x.cls" gets no leading blocks, "x.p" and
          // "x.w" get all three, and any other name such as "x.i" or "X.P" gets uibHeader and
          // updateInfoBlock without the declarations block.
          if(!(fileName.endsWith(".cls")))
          {
            stringBuffer.append(uibHeader);
            if(fileName.endsWith(".p") || fileName.endsWith(".w"))
            {
              stringBuffer.append(customDeclarationsBlock);
            }
            stringBuffer.append(updateInfoBlock);
          }
          // From here on the output is the same for every extension.
          stringBuffer.append(copyrightHeader);
          stringBuffer.append(lineBreak);
          // Each value line goes through CodeFormatter and is followed by lineBreak, except the
          // Module line, whose break comes from the separator at the start of blankCommentLine.
          stringBuffer.append(CodeFormatter.SingleLineComment("Name   : "+fileName));
          stringBuffer.append(lineBreak);
          stringBuffer.append(CodeFormatter.SingleLineComment("Product: "+product+" - "+productDesc));
          stringBuffer.append(lineBreak);          
          stringBuffer.append(CodeFormatter.SingleLineComment("Module : "+module+" - "+moduleDesc));
          stringBuffer.append(blankCommentLine);
          stringBuffer.append(lineBreak);          
          // The version is concatenated through its string form and the date is the moment
          // generate runs, so two runs on different days give different Created lines.
          stringBuffer.append(CodeFormatter.SingleLineComment("Created: "+version+" as of "+today_format.format(date)+"/"+author));          
          stringBuffer.append(descriptionSection);
          stringBuffer.append(lineBreak);
          // The free-form description goes between the DESCRIPTION banner and the PARAMETERS
          // banner, with no lineBreak after it because parametersSection starts with one.
          stringBuffer.append(CodeFormatter.MultiLineComment(description));
          stringBuffer.append(parametersSection);
          // Read here rather than with the other settings, and appended twice: in the trigger
          // statement and in the pa-TriggerTabelle define.
          String TableName = (String) wizardSettings.get("TableName");
          stringBuffer.append(triggerProcedureLine);
          stringBuffer.append(TableName);         
          // Writes the period, the procedure information heading and the pa-Autor label, which the
          // author value then completes.
          stringBuffer.append(procedureInfoAuthor);
          stringBuffer.append(author);        
          // Adds the version, date, last-author, generator and program-type defines, ending at the
          // pa-XBasisName label that xbasename completes.
          stringBuffer.append(procedureDefines);
          stringBuffer.append(xbasename);       
          // Adds the type-specific heading, the CREATE function define and the pa-TriggerTabelle
          // label, which TableName completes.
          stringBuffer.append(triggerDefines); 
          stringBuffer.append(TableName);
          stringBuffer.append(mainBody);
          // Ends the output with a final line break after the last &ANALYZE-RESUME.
          stringBuffer.append(lineBreak);
          return stringBuffer.toString();
	  }
}
