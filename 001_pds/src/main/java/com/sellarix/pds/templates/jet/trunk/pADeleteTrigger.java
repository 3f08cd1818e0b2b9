/*
 * Builds the text of an ABL delete-trigger procedure for one table from a map of wizard settings.
 * A caller gets an instance through create, which fixes the line separator that every prebuilt
 * TEXT_n fragment embeds. generate then appends those fragments to a buffer in a fixed order,
 * splicing setting values such as file name, author and table name between them. String flags in
 * the settings decide whether the company loops and the language-record deletion appear, and the
 * file suffix decides the preamble. The only shared state is the static nl, which holds a value
 * just for the span of one create call.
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
 * Apart from the final fields fixed at construction, an instance keeps no state between calls;
 * generate reads only those fields and its own locals, so one instance can serve repeated calls.
 */
public class pADeleteTrigger
    implements IpaTemplateGenerator
{
  /* line separator passed from create() to the field initializers */
  protected static String nl;

/**
 * Create an instance of the generator.
 *
 * @param lineSeparator
 *            line separator to use, or null for the system default
 * @return the new generator
 */
  public static synchronized pADeleteTrigger create(String lineSeparator)
  {
    // The field initializers run inside the constructor call below and read nl, so it has to be
    // set first; synchronized keeps a concurrent create from swapping the value while this
    // instance is being built.
    nl = lineSeparator;
    pADeleteTrigger result = new pADeleteTrigger();
    // Resetting to null means an instance later made with plain new falls back to the system
    // separator instead of inheriting this caller's choice.
    nl = null;
    return result;
  }

  /**
   * Has to stay declared before the TEXT_n fields: initializers run in textual order, and a
   * fragment built ahead of NL would read it as null and embed the word null. With no separator
   * passed, the line.separator system property is used.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * Each fragment is a constant piece of the output; where one ends mid-line, generate appends a
   * setting value straight after it, so trailing spaces and a missing final separator shape the
   * output layout.
   */
  protected final String  TEXT_1 = new StringBuilder("&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI").append(NL).append("&ANALYZE-RESUME").append(NL).toString();
  protected final String  TEXT_2 = new StringBuilder(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ").append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */ ").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).toString();
  protected final String  TEXT_3 = new StringBuilder(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE").append(NL).append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */").append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure").append(NL).toString();
  protected final String  TEXT_4 = new StringBuilder("/******************************************************************************/").append(NL).append("/* @COPYRIGHT@                                                                */").append(NL).append("/* Project: sellaRix                                                          */").append(NL).append("/*                                                                            */").toString();
  protected final String  TEXT_5 = NL;
  protected final String  TEXT_6 = new StringBuilder(NL).append("/*                                                                            */").toString();
  protected final String  TEXT_7 = new StringBuilder(NL).append("/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */").append(NL).append("/*                                                                            */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* DESCRIPTION                                                                */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/*                                                                            */").toString();
  protected final String  TEXT_8 = new StringBuilder(NL).append("/*                                                                            */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* PARAMETERS                                                                 */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* Name                      Description                                      */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/*                                                                            */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* HISTORY                                                                    */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* @FILEHISTORY@                                                              */").append(NL).append("/******************************************************************************/").toString();
  /**
   * Ends right after the phrase so the table name appended next completes the trigger statement,
   * which TEXT_10 closes with a period.
   */
  protected final String  TEXT_9 = new StringBuilder(NL).append(NL).append("trigger procedure for delete of ").toString();
  protected final String  TEXT_10 = new StringBuilder(".").append(NL).append(NL).append("/* Procedure information                                                      */").append(NL).append(NL).append("&GLOBAL-DEFINE pa-Autor            ").toString();
  protected final String  TEXT_11 = new StringBuilder(NL).append("&GLOBAL-DEFINE pa-Version          @PAVERSION@").append(NL).append("&GLOBAL-DEFINE pa-Datum            @PADATE@").append(NL).append("&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@").append(NL).append(NL).append("&GLOBAL-DEFINE pa-GenVersion       OEA").append(NL).append("&GLOBAL-DEFINE pa-ProgrammTyp      Trigger").append(NL).append("&GLOBAL-DEFINE pa-XBasisName       ").toString();
  protected final String  TEXT_12 = new StringBuilder(NL).append(NL).append("/* Type specific global definitions (prior to parameter definition!) ---------*/").append(NL).append(NL).append("&GLOBAL-DEFINE pa-TriggerFunktion  DELETE").append(NL).append("&GLOBAL-DEFINE pa-TriggerTabelle   ").toString();
  /**
   * Fixed middle of the procedure: closes the definitions block, emits the preprocessor, settings
   * and window sections, and opens the main block, so every conditional part that follows lands
   * inside the main block.
   */
  protected final String  TEXT_13 = new StringBuilder(NL).append(NL).append("/* Globals -------------------------------------------------------------------*/").append(NL).append(NL).append("{adm/template/incl/dt_trg10.df}").append(NL).append(NL).append("/* SCOPEDs  ------------------------------------------------------------------*/").append(NL).append(NL).append("/* Variables -----------------------------------------------------------------*/").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append(NL).append("/* Buffers -------------------------------------------------------------------*/").append(NL).append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(NL).append("&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK").append(NL).append(NL).append("/* ********************  Preprocessor Definitions  ******************** */").append(NL).append(NL).append("&Scoped-define PROCEDURE-TYPE Procedure").append(NL).append(NL).append("/* _UIB-PREPROCESSOR-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(NL).append("/* *********************** Procedure Settings ************************ */").append(NL).append(NL).append("&ANALYZE-SUSPEND _PROCEDURE-SETTINGS").append(NL).append("/* Settings for THIS-PROCEDURE").append(NL).append("   Type: Procedure").append(NL).append("   Allow:").append(NL).append("   Frames: 0").append(NL).append("   Add Fields to: Neither").append(NL).append("   Other Settings: CODE-ONLY").append(NL).append(" */").append(NL).append("&ANALYZE-RESUME _END-PROCEDURE-SETTINGS").append(NL).append(NL).append("/* *************************  Create Window  ************************** */").append(NL).append(NL).append("&ANALYZE-SUSPEND _CREATE-WINDOW").append(NL).append("/* DESIGN Window definition (used by the UIB)").append(NL).append("  CREATE WINDOW Procedure ASSIGN").append(NL).append("         HEIGHT             = 10").append(NL).append("         WIDTH              = 50.").append(NL).append("/* END WINDOW DEFINITION */").append(NL).append("                                                                        */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Procedure").append(NL).append("/* ************************* Included-Libraries *********************** */").append(NL).append(NL).append("{adm/method/incl/dm_trg00.lib}").append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").append(NL).append(NL).append("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure").append(NL).append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append("/* Processing                                                                 */").append(NL).append("/*----------------------------------------------------------------------------*/").append(NL).append(NL).append("/* Common pre-processing                                                      */").append(NL).append(NL).append("{adm/template/incl/dt_trg10.if}").append(NL).toString();
  /**
   * TEXT_14 and TEXT_19 differ only in their leading comment; both stop at begins so the table
   * name follows, and both are completed by the same TEXT_15 and TEXT_17.
   */
  protected final String  TEXT_14 = new StringBuilder(NL).append("/* checks covering other companies                                            */").append(NL).append(NL).append("for each S_Firma fields (Firma)").append(NL).append("  where S_Firma.Firma begins ").toString();
  protected final String  TEXT_15 = new StringBuilder(".Firma").append(NL).append("    and {firma/").toString();
  protected final String  TEXT_16 = " S_Firma.Firma} = ";
  protected final String  TEXT_17 = new StringBuilder(".Firma").append(NL).append("  no-lock").append(NL).append("  on error undo, throw:").append(NL).append(NL).append("end.").toString();
  protected final String  TEXT_18 = new StringBuilder(NL).append(NL).append("/* Deletions                                                                  */").append(NL).toString();
  protected final String  TEXT_19 = new StringBuilder(NL).append("/* Processing covering other companies                                        */").append(NL).append(NL).append("for each S_Firma fields (Firma)").append(NL).append("  where S_Firma.Firma begins ").toString();
  protected final String  TEXT_20 = new StringBuilder(NL).append(NL).append("/* address usage within other modules                                         */").append(NL).append(NL).append("/* Internal deletions                                                         */").append(NL).toString();
  /**
   * TEXT_21 to TEXT_24 form one loop over the language records, with the table name spliced in
   * three times between them.
   */
  protected final String  TEXT_21 = new StringBuilder(NL).append("/* delete language records                                                    */").append(NL).append(NL).append("for each ").toString();
  protected final String  TEXT_22 = "Spr of ";
  protected final String  TEXT_23 = new StringBuilder(NL).append("  exclusive-lock").append(NL).append("  on error undo, throw:").append(NL).append("  delete ").toString();
  protected final String  TEXT_24 = new StringBuilder("Spr.").append(NL).append("end.").toString();
  protected final String  TEXT_25 = new StringBuilder(NL).append(NL).append("/* Common post-processing                                                     */").append(NL).append(NL).append("{adm/template/incl/dt_trg20.if}").append(NL).append(NL).append("/* Cleanup with optional \"finally\"-Block                                      */").append(NL).append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL).append("&ANALYZE-RESUME").toString();

  @Override
  public String generate(Map<String, Object> wizardSettings)
    throws TemplateGenerationException
  {
    // Local buffer filled strictly top to bottom; the order of the append calls is the order of
    // the generated text.
    final StringBuffer stringBuffer = new StringBuffer();
    // Each value is cast without a check, so a value of another type under one of these keys fails
    // with ClassCastException; a missing key gives null, which concatenation later writes as the
    // word null.
    String author = (String)wizardSettings.get("Author");
    String description = (String)wizardSettings.get("Description");
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    
    // Turns every dot into an underscore, e.g. abc.p becomes abc_p; a missing FileName fails here
    // with NullPointerException before anything is written.
    String xbasename = fileName.replace(".","_");
    
	Date date = new Date();
	SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
	// The creation date is rendered as two-digit day, two-digit month and four-digit year joined
	// by dots, using the default locale and time zone.
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	
	// A name ending in .cls gets no preamble and starts directly at the comment box; .p and .w
	// names get all three preamble fragments; any other suffix, e.g. .i, gets TEXT_1 and TEXT_3
	// but not TEXT_2.
	if (!(fileName.endsWith(".cls"))) {
    stringBuffer.append(TEXT_1);
    if (fileName.endsWith(".p") || fileName.endsWith(".w")) {
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    // TEXT_5 is a bare line break that puts each formatted comment row on its own line after the
    // fragment before it.
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    // The version is turned into text by concatenation, so its String form appears here; a null
    // version prints as null.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + sdf.format(date) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    // The description goes through the multi-line formatter rather than the single-line one used
    // for the rows above.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_8);
 // Read only here, after the header, and spliced unchecked into every later part; a missing
 // TableName is written as null.
 String TableName = (String)wizardSettings.get("TableName"); 
    // With TableName Item, this and the next two appends yield "trigger procedure for delete of
    // Item." followed by the procedure information defines.
    stringBuffer.append(TEXT_9);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_11);
    // The underscore form of the file name, not the name itself, fills the pa-XBasisName define.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_13);
    // The flag must be the String true: equals on a Boolean TRUE stored under this key returns
    // false, and a missing key throws NullPointerException. The same flag is read again below for
    // the second loop.
    if (wizardSettings.get("hasCompany").equals("true")) {
    // With TableName Item these appends emit "where S_Firma.Firma begins Item.Firma and {firma/"
    // plus the CompanyInclude value plus " S_Firma.Firma} = Item.Firma", then no-lock and an empty
    // loop body.
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_15);
    // Appended as an Object, so a missing CompanyInclude shows up as null inside the include
    // reference.
    stringBuffer.append(wizardSettings.get("CompanyInclude"));
    stringBuffer.append(" S_Firma.Firma} = ");
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_17);
    } 
    // Written whether or not the company loops appear.
    stringBuffer.append(TEXT_18);
    if (wizardSettings.get("hasCompany").equals("true")) {
    // Same loop shape as the check loop above, only under the processing heading.
    stringBuffer.append(TEXT_19);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(wizardSettings.get("CompanyInclude"));
    stringBuffer.append(" S_Firma.Firma} = ");
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_17);
    }
    // Written unconditionally; carries the headings for address usage and internal deletions.
    stringBuffer.append(TEXT_20);
     // Same string-comparison rule as hasCompany: only the String true enables the language-record
     // deletion, and a missing key throws NullPointerException.
     if (wizardSettings.get("hasClassicLngTable").equals("true")) {
    // For TableName Item this emits "for each ItemSpr of Item" as an exclusive-lock loop whose
    // body runs "delete ItemSpr." on each row.
    stringBuffer.append(TEXT_21);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(TableName);
    stringBuffer.append(TEXT_24);
     }
    // The closing fragment ends without a line break, so TEXT_5 appends the final one.
    stringBuffer.append(TEXT_25);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }

}
