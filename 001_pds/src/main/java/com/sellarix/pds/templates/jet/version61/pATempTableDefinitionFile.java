/*
 * Builds the text of a new ABL include file that defines one temp-table, from a map of wizard
 * settings. create hands a line separator to the instance's field initializers through the static
 * nl, and the TEXT_ blocks built from it stay fixed per instance. generate reads the banner
 * settings plus a temp-table name and four flags, turns each flag into an optional clause, and
 * splices banner lines, base name, table name and clauses between the constant blocks. The base
 * name is written three times, as the include's basis name and as both halves of an &IF DEFINED
 * guard, so all three uses must come from the same value.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pATempTableDefinitionFile implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * Same handoff as in the super-procedure generator: the lock keeps concurrent callers from
   * swapping separators through the shared static.
   */
  public static synchronized pATempTableDefinitionFile create(String lineSeparator)
  {
    nl = lineSeparator;
    pATempTableDefinitionFile result = new pATempTableDefinitionFile();
    // Cleared so instances made with plain new use the system line.separator.
    nl = null;
    return result;
  }

  /**
   * Declared above the TEXT_ fields because their initializers read it in textual order.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * Opens the output with no dependence on the file extension; unlike the super-procedure header
   * there is no optional declarations block.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2" + NL + "&ANALYZE-RESUME" + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */" ;
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL + "/*                                                                            */" ;
  protected final String TEXT_4 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" ;
  /**
   * Documents the &ippModifier, &ippStatic and &ippSuffix parameters that TEXT_8 and the guard
   * later use, and ends open after pa-XInclBasisName for the base name.
   */
  protected final String TEXT_5 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* &ippModifier              Temp-Table modifier  (used in Classes and        */" + NL + "/*                           Interfaces only). Valid values are private or    */" + NL + "/*                           protected.                                       */" + NL + "/* &ippStatic                YES, if Temp-Table is defined STATIC (used in    */" + NL + "/*                           Classes and Interfaces only).                    */" + NL + "/* &ippSuffix                Optional, Differentiation of schematically       */" + NL + "/*                           identical Temp Tables                            */ " + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&SCOPED-DEFINE pa-XInclBasisName    " ;
  /**
   * The user-exit hooks expand from PA-XINCLBASISNAME, which the base name appended earlier
   * defines; the block ends inside &IF DEFINED( so the guard name follows directly.
   */
  protected final String TEXT_6 = NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "/* User-Exits  (must be included here for compatibility reasons)              */" + NL + NL + "{&{&PA-XINCLBASISNAME}_CX}" + NL + "{&{&PA-XINCLBASISNAME}_XX}" + NL + "{&{&PA-XINCLBASISNAME}_YX}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Temp-Tables ---------------------------------------------------------------*/" + NL + NL + "&IF DEFINED(" ;
  /**
   * Closes the guard test and opens the ppTempTableName define, which the table name completes.
   */
  protected final String TEXT_7 = "{&ippSuffix}) = 0 &THEN" + NL + NL + "  &SCOPED-DEFINE ppTempTableName " ;
  /**
   * Emits the caller's modifier and, when ippStatic is yes, the static keyword, then leaves
   * temp-table open for the table name.
   */
  protected final String TEXT_8 = "{&ippSuffix}" + NL + NL + "  define " + NL + "    {&ippModifier} " + NL + "    &IF \"{&ippStatic}\" = \"yes\" &THEN " + NL + "      static " + NL + "    &ENDIF" + NL + "        temp-table " ;
  protected final String TEXT_9 = "{&ippSuffix} ";
  /**
   * Starts on a new line after the optional clauses with a placeholder field list, the definition
   * hooks and a primary index, and ends open after &GLOBAL-DEFINE for the guard name.
   */
  protected final String TEXT_10 = NL + "    field ..." + NL + "    " + NL + "    {&{&PA-XInclBasisName}_C_DefTT}" + NL + "    {&{&PA-XInclBasisName}_DefTT}" + NL + "    {&{&PA-XInclBasisName}_Y_DefTT}" + NL + "    {&{&PA-XBasisName}_C_{&PA-XInclBasisName}_DefTT}" + NL + "    {&{&PA-XBasisName}_{&PA-XInclBasisName}_DefTT}" + NL + "    {&{&PA-XBasisName}_Y_{&PA-XInclBasisName}_DefTT}" + NL + "    index Main is primary" + NL + "    ..." + NL + "    ." + NL + NL + "  &GLOBAL-DEFINE " ;
  /**
   * Defines the guard as YES, closes the &IF, and adds the include's procedure settings and empty
   * main block.
   */
  protected final String TEXT_11 = "{&ippSuffix} YES" + NL + NL + "&ENDIF" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Include " + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: INCLUDE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Include ASSIGN" + NL + "         HEIGHT             = 8.1" + NL + "         WIDTH              = 55.2." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Processing                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";
  
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    String author = (String)wizardSettings.get("Author");
    String description = (String)wizardSettings.get("Description");
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    // Written twice, into ppTempTableName and into the temp-table statement; a null value is
    // written as the text null rather than failing.
    String tempTableName = (String)wizardSettings.get("TempTableName");
    // Each flag enables its clause only when it is exactly the lowercase string true; false, TRUE
    // or anything else leaves the clause empty, and a missing key throws NullPointerException at
    // equals.
    String noUndoString = (String)wizardSettings.get("isNoUndo");
    String noUndo = "";
    if(noUndoString.equals("true")){noUndo = "no-undo";}
    String referenceOnlyString = (String)wizardSettings.get("isReferenceOnly");
    String referenceOnly = "";
    // reference-only sits inside its own &IF so a file that defines ippNoReferenceOnlySwitch as
    // YES before including this one drops the keyword.
    if(referenceOnlyString.equals("true")){referenceOnly = NL + "    &IF \"{&ippNoReferenceOnlySwitch}\" <> \"YES\" &THEN" + NL + "      reference-only" + NL + "    &ENDIF";}
    String likeString = (String)wizardSettings.get("isLikeDB");
    String like = "";
    // LikeDBTableName is read only when isLikeDB is true, so it may be absent otherwise; if the
    // flag is true and the name is missing, the clause reads like null.
    if(likeString.equals("true")){like = NL + "    like " + (String)wizardSettings.get("LikeDBTableName");}
    String beforeString = (String)wizardSettings.get("hasBeforeTable");
    String before = "";
    // The before-table name is built by the preprocessor from ppTempTableName, defined earlier in
    // the output, plus _Old: for table ttOrder and an empty suffix it is ttOrder_Old. The clause
    // is skipped when ppReadOnly is YES.
    if(beforeString.equals("true")){before = NL + "    &IF NOT \"{&ppReadOnly}\" = \"YES\" &THEN" + NL + "      before-table {&ppTempTableName}_Old" + NL + "    &ENDIF";}
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_5);
    // Fills pa-XInclBasisName, which the hook references in TEXT_6 and TEXT_10 expand from.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_6);
    // Opens the guard. For FileName ttorder.i the output reads &IF DEFINED(ttorder_i{&ippSuffix})
    // = 0 &THEN, and the append before TEXT_11 writes &GLOBAL-DEFINE ttorder_i{&ippSuffix} YES, so
    // a second inclusion with the same suffix skips the definition while a different suffix
    // defines another table.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(tempTableName);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(tempTableName);
    // The trailing space keeps no-undo apart from the suffixed table name.
    stringBuffer.append("{&ippSuffix} ");
    // Clauses follow in a fixed order: no-undo on the same line, then reference-only, like and
    // before-table each on a new line because their strings start with NL; an empty string adds
    // nothing. With only isNoUndo true and table ttOrder the line is temp-table
    // ttOrder{&ippSuffix} no-undo, followed by TEXT_10's field placeholder.
    stringBuffer.append(noUndo);
    stringBuffer.append(referenceOnly);
    stringBuffer.append(like);
    stringBuffer.append(before);
    stringBuffer.append(TEXT_10);
    // Must be the same base name as the guard test above, or the guard would never match its own
    // definition.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_11);
    // TEXT_11 ends at &ANALYZE-RESUME without a break, so this separator ends the file with a
    // newline.
    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}
