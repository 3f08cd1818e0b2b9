/*
 * Builds the source text of an OpenEdge ABL include file that defines a ProDataSet, using the
 * values in a wizard settings map. The create factory passes a line separator through a static
 * field into the instance initializers, which build fixed text fragments TEXT_1 to TEXT_12 with
 * that separator. The generate method then appends the fragments in a fixed order, placing between
 * them header comment lines produced by CodeFormatter and values read from the map. The result is
 * returned as one string.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pADatasetDefinitionFile implements IpaTemplateGenerator
{
  /**
   * Shared by all instances and read only by the initializer of NL, so it matters only while a
   * constructor is running; at all other times create leaves it null.
   */
  protected static String nl;
  // The line separator is handed to the instance initializer through the static field
  public static synchronized pADatasetDefinitionFile create(String lineSeparator)
  {
    // The method is synchronized, so another thread's call to create cannot overwrite this value
    // before the constructor below reads it.
    nl = lineSeparator;
    pADatasetDefinitionFile result = new pADatasetDefinitionFile();
    // Resetting to null means an instance built later with a plain new falls back to the system
    // line separator.
    nl = null;
    return result;
  }

  /**
   * Java runs instance field initializers in the order they are written, so NL must stay above the
   * TEXT fields; moved below them, each concatenation would read NL as null and emit the text
   * "null".
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * None of the fragments ends with a line break; the next piece starts on a new line only because
   * it begins with NL or is preceded by TEXT_2.
   */
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2" + NL + "&ANALYZE-RESUME" + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  /**
   * A single line break, appended before each generated header comment line to start it on its own
   * line.
   */
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL + "/*                                                                            */";
  /**
   * The tokens between @ signs are copied into the output unchanged; this class does not replace
   * them.
   */
  protected final String TEXT_4 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  /**
   * Ends with padding after the scoped define name so that the base name appended next lands on
   * the same line.
   */
  protected final String TEXT_5 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* &ippModifier              Dataset modifier  (used in Classes and           */" + NL + "/*                           Interfaces only). Valid values are private or    */" + NL + "/*                           protected.                                       */" + NL + "/* &ippStatic                YES, if Dataset is defined STATIC (used in       */" + NL + "/*                           Classes and Interfaces only).                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&SCOPED-DEFINE pa-XInclBasisName    ";
  /**
   * This fragment and the following five each start a new scoped define line and end with padding,
   * so every appended value sits in the same column.
   */
  protected final String TEXT_6 = NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "&SCOPED-DEFINE ppDatasetName            ";
  protected final String TEXT_7 = NL + "&SCOPED-DEFINE ppBusinessEntityObject   ";
  protected final String TEXT_8 = NL + "&SCOPED-DEFINE ppDataAccessObject       ";
  protected final String TEXT_9 = NL + "&SCOPED-DEFINE ppMasterDataValidation   ";
  protected final String TEXT_10 = NL + "&SCOPED-DEFINE ppReadOnly               ";
  protected final String TEXT_11 = NL + "&SCOPED-DEFINE ppGetChanges             ";
  /**
   * Everything after the last flag is fixed: the dataset version is always 00001, and the dotted
   * names and angle-bracket placeholders are written as they stand, to be filled in by hand in the
   * generated file.
   */
  protected final String TEXT_12 = NL + "&SCOPED-DEFINE ppExportProperties" + NL + "&SCOPED-DEFINE ppDatasetVersion         00001" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "&IF DEFINED(ippOOABL) = 0" + NL + "  or \"{&ippOOABL}\" = \"Definitions\" &THEN" + NL + NL + "  /* Temp-Tables -------------------------------------------------------------*/" + NL + NL + "  {.../.../incl/.._......tdf {&*}}" + NL + "  {.../.../incl/.._......tdf {&*}}" + NL + "  {.../.../incl/.._......tdf {&*}}" + NL + NL + "  /* ProDataSet Definition ---------------------------------------------------*/" + NL + NL + "  define " + NL + "    {&ippModifier} " + NL + "    &IF \"{&ippStatic}\" = \"yes\" &THEN " + NL + "      static " + NL + "    &ENDIF" + NL + "    dataset {&ppDatasetName}" + NL + "    &IF \"{&ippNoReferenceOnlySwitch}\" <> \"YES\" &THEN" + NL + "      reference-only" + NL + "    &ENDIF" + NL + "    for ..." + NL + " " + NL + "    data-relation dr... for <parent_buffer>,<child_buffer>" + NL + "       relation-fields (<parent_field>,<child_field>) nested" + NL + "    ." + NL + NL + "&ENDIF" + NL + NL + "&IF    \"{&ippNoReferenceOnlySwitch}\" = \"YES\"" + NL + "   AND (   DEFINED(ippOOABL) = 0" + NL + "        OR \"{&ippOOABL}\" = \"Constructor\") &THEN" + NL + "  {setproperty" + NL + "    {&ppDatasetName}" + NL + "    'CascadeDeletiondr...':U" + NL + "    'yes/no':U}." + NL + "&ENDIF" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Include" + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: INCLUDE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Include ASSIGN" + NL + "         HEIGHT             = 8.1" + NL + "         WIDTH              = 55.2." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "{adm/template/incl/dt_pds00.i {&*}}" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";
    
  @Override
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    // The output is assembled in one buffer; the order of the appends below is the order of the
    // lines in the generated file.
    final StringBuffer stringBuffer = new StringBuffer();
    // Each value is cast from the map; a value of another type throws ClassCastException, and a
    // missing key yields null, which string concatenation writes as "null".
    String author = (String)wizardSettings.get("Author");
    String description = (String)wizardSettings.get("Description");
    String fileName = (String)wizardSettings.get("FileName");
    String product = (String)wizardSettings.get("Product");
    String productDesc = (String)wizardSettings.get("ProductDescription");
    String module = (String)wizardSettings.get("Module");
    String moduleDesc = (String)wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    // Dots become underscores, so a file name of ds_order.i gives ds_order_i; a missing FileName
    // throws NullPointerException here, before any output is built.
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy"); 
    // Formats the current date as two-digit day, two-digit month and four-digit year, joined by
    // dots, using the default time zone.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    String DatasetName = (String)wizardSettings.get("DatasetName");
    String BusinessEntityObject = (String)wizardSettings.get("BusinessEntityObject");
    String DataAccessObject = (String)wizardSettings.get("DataAccessObject");
    // Only the exact, case-sensitive string "true" gives yes; "TRUE" or "1" gives no, and a
    // missing key throws NullPointerException because equals is called on null. The same rule
    // applies to the next two flags.
    String MasterDataValidation = ((String)wizardSettings.get("MasterDataValidation")).equals("true") ? "yes" : "no";
    String ReadOnly = ((String)wizardSettings.get("ReadOnly")).equals("true") ? "yes" : "no";
    String GetChanges = ((String)wizardSettings.get("GetChanges")).equals("true") ? "yes" : "no";

    stringBuffer.append(TEXT_1);
    stringBuffer.append(TEXT_2);
    // Each header line is preceded by TEXT_2 because the previous fragment ends without a line
    // break.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_2);
    // The version is written through string concatenation, so its toString text appears after
    // Created, and a missing Version prints "null".
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date)+ "/" + author));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_2);
    // The description is formatted as a multi-line comment block that sits between the description
    // heading and the parameter table.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_5);
    // Completes the pa-XInclBasisName define that TEXT_5 left open.
    stringBuffer.append( xbasename );
    stringBuffer.append(TEXT_6);
    stringBuffer.append( DatasetName );
    stringBuffer.append(TEXT_7);
    stringBuffer.append( BusinessEntityObject );
    stringBuffer.append(TEXT_8);
    stringBuffer.append( DataAccessObject );
    stringBuffer.append(TEXT_9);
    // The flags are written as yes or no, converted above from the wizard's true or false strings.
    stringBuffer.append( MasterDataValidation );
    stringBuffer.append(TEXT_10);
    stringBuffer.append( ReadOnly );
    stringBuffer.append(TEXT_11);
    stringBuffer.append( GetChanges );
    stringBuffer.append(TEXT_12);
    // Adds a final line break so the generated file ends with a newline.
    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}
