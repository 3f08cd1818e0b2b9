/*
 * Builds the text of a Progress method-library include file from wizard settings. The static
 * factory sets a shared line separator just long enough for a new instance to capture it in NL,
 * and every fixed text fragment is built from NL. generate reads string settings and a version
 * from the map, derives a base name from the file name, and interleaves the fixed fragments with
 * formatted header comment lines and that base name. The result is returned as a single string.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Each instance holds its own NL and fragments, so two instances created with different separators
 * produce different line endings.
 */
public class pAMethodLibrary implements IpaTemplateGenerator
{
  /**
   * Holds a value only while create runs and is null otherwise; because it is static and shared,
   * create is synchronized so that two calls cannot overwrite each other's separator.
   */
  protected static String nl;
  public static synchronized pAMethodLibrary create(String lineSeparator)
  {
    // The field initializers of the new instance read nl, so it must be set before construction
    // and cleared afterwards.
    nl = lineSeparator;
    pAMethodLibrary result = new pAMethodLibrary();
    // Resetting to null makes any instance built later with the plain constructor fall back to the
    // system line separator instead of reusing this one.
    nl = null;
    return result;
  }

  /**
   * Resolved once at construction, for example create("\n") gives "\n", while new
   * pAMethodLibrary() gives the line.separator system property; field initializers run in textual
   * order, so this must stay above every TEXT field or they would concatenate the string "null".
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  /**
   * Ends inside the header comment block without a trailing line break; the next line break comes
   * from TEXT_4, which generate appends before each generated comment line.
   */
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  /**
   * A lone line break that separates the generated comment lines from the fragment before them.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  /**
   * Deliberately ends mid-token with "PA-", so the base name appended next completes the guard
   * name; TEXT_8 and TEXT_9 also end right where the base name is inserted.
   */
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/" + NL + NL + "/*---------------------------------------------------------------------------*/" + NL + "/* Exclude any code if same library is included more than one time           */" + NL + "/*---------------------------------------------------------------------------*/" + NL + NL + "&IF DEFINED(PA-";
  protected final String TEXT_8 = ") = 0 &THEN" + NL + "  &GLOBAL-DEFINE PA-";
  protected final String TEXT_9 = " YES" + NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&SCOPED-DEFINE pa-XLibBasisName    ";
  /**
   * Contains no insertion points and closes the outer include guard opened by TEXT_7 and TEXT_8.
   */
  protected final String TEXT_10 = NL + NL + "/* User-Exits ----------------------------------------------------------------*/" + NL + NL + "{&{&PA-XLIBBASISNAME}_CX}" + NL + "{&{&PA-XLIBBASISNAME}_UX}" + NL + "{&{&PA-XLIBBASISNAME}_QX}" + NL + "{&{&PA-XLIBBASISNAME}_XX}" + NL + "{&{&PA-XLIBBASISNAME}_YX}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + "/* Variables -----------------------------------------------------------------*/" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Buffers -------------------------------------------------------------------*/" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK" + NL + NL + "/* ********************  Preprocessor Definitions  ******************** */" + NL + NL + NL + NL + "/* _UIB-PREPROCESSOR-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + "/* *********************** Procedure Settings ************************ */" + NL + NL + "&ANALYZE-SUSPEND _PROCEDURE-SETTINGS" + NL + "/* Settings for THIS-PROCEDURE" + NL + "   Type: Method-Library Template" + NL + "   Allow:" + NL + "   Frames: 0" + NL + "   Add Fields to: Neither" + NL + "   Other Settings: INCLUDE-ONLY" + NL + " */" + NL + "&ANALYZE-RESUME _END-PROCEDURE-SETTINGS" + NL + NL + "/* *************************  Create Window  ************************** */" + NL + NL + "&ANALYZE-SUSPEND _CREATE-WINDOW" + NL + "/* DESIGN Window definition (used by the UIB)" + NL + "  CREATE WINDOW Method-Library ASSIGN" + NL + "         HEIGHT             = 6.33" + NL + "         WIDTH              = 54.2." + NL + "/* END WINDOW DEFINITION */" + NL + "                                                                        */" + NL + "&ANALYZE-RESUME" + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Header\" Method-Library _INLINE" + NL + "/* Actions: adm/support/proc/ds_pa_00.w ? ? ? ? */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"MethodLibraryCues\" Method-Library _INLINE" + NL + "/* Actions: adecomm/_so-cue.w ? adecomm/_so-cued.p ? adecomm/_so-cuew.p */" + NL + "/* Method Library" + NL + "Creating and Using a Method Library" + NL + NL + "A Method Library is a structured PROGRESS include file that contains a collection of methods (internal Procedures) used by SmartObjects." + NL + NL + "1) Click on the Code button image to open the Method Library Code Window." + NL + "*/" + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Method-Library" + NL + "/* ************************* Included-Libraries *********************** */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Method-Library" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*---------------------------------------------------------------------------*/" + NL + "/* Prototypes                                                                */" + NL + "/*---------------------------------------------------------------------------*/" + NL + NL + "Required if 4GL-Functions are called within a Super-Proc" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Register Super-Procs                                                       */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "Required if pieces of the code are implemented within a dynamic library" + NL + NL + "dynamic-function('hPABrkAddSuper':U in pa-broker-hdl," + NL + "                 'Path/Name of program.p':U," + NL + "                 this-procedure)." + NL + NL + "/*---------------------------------------------------------------------------*/" + NL + "/* User-Exits LIBRARY                                                        */" + NL + "/*---------------------------------------------------------------------------*/" + NL + NL + "&IF DEFINED(PA-XLibBasisName) = 3 &THEN" + NL + NL + "  {&{&PA-XLIBBASISNAME}_C_MAIN}" + NL + "  {&{&PA-XLIBBASISNAME}_U_MAIN}" + NL + "  {&{&PA-XLIBBASISNAME}_Q_MAIN}" + NL + "  {&{&PA-XLIBBASISNAME}_MAIN}" + NL + "  {&{&PA-XLIBBASISNAME}_Y_MAIN}" + NL + NL + "&ENDIF" + NL + NL + "/*---------------------------------------------------------------------------*/" + NL + "/* ENDIF to close outer exclude                                              */" + NL + "/* MUST ALWAYS BE AT THE END OF LAST PROCEDURE/FUNCTION WITHIN LIBRARY       */" + NL + "/* (JUST BEFORE LAST &ANALYZE-RESUME                                         */" + NL + "/*---------------------------------------------------------------------------*/" + NL + NL + "&ENDIF" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";
  /**
   * Each setting is cast directly, so a value of another type throws ClassCastException; a missing
   * string setting other than FileName is printed as "null" in the header, while a missing
   * FileName fails with NullPointerException at the endsWith and replace calls.
   */
  @Override public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException{
    final StringBuffer stringBuffer = new StringBuffer();
        
    // Get values from settings
    String author = (String) wizardSettings.get("Author"); 
    String description = (String) wizardSettings.get("Description"); 
    String fileName = (String) wizardSettings.get("FileName"); 
    String product = (String) wizardSettings.get("Product"); 
    String productDesc = (String) wizardSettings.get("ProductDescription"); 
    String module  = (String) wizardSettings.get("Module"); 
    String moduleDesc  = (String) wizardSettings.get("ModuleDescription");
    // Only used through string concatenation below, so the header shows whatever its toString
    // returns.
    PaVersion version  = (PaVersion) wizardSettings.get("Version"); 
         
    // For example, "abc.util.i" becomes "abc_util_i", a form usable inside the preprocessor names
    // PA-abc_util_i and pa-XLibBasisName.
    String xbasename = fileName.replace(".", "_");
    
    // Captured once, so every date in the header refers to the same moment.
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Renders the creation date with two-digit day and month separated by dots, followed by a
    // four-digit year.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
        

    stringBuffer.append(TEXT_1);
     
    // Only these endings get the declarations block with the "routine-level on error undo, throw"
    // statement; any other name, such as one ending in ".i", omits it. The check is
    // case-sensitive, so ".P" does not match.
    if ( fileName.endsWith(".p") ||
         fileName.endsWith(".w") ||
         fileName.endsWith(".cls") )
    {
    stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // Each header entry is preceded by TEXT_4, because the fragment before it ends without a line
    // break.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    // TEXT_5 adds a blank comment line that closes the name, product and module group before the
    // "Created" line.
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // Combines the version, today's date and the author into one line, for example "Created:
    // <version> as of <dd.MM.yyyy>/<author>".
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // Unlike the other header entries, the description goes through MultiLineComment.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // The base name is inserted three times, first into the DEFINED test, then into the
    // GLOBAL-DEFINE, and finally into the pa-XLibBasisName scoped define, so all three use the
    // same identifier.
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    // Ends the output with one line break after the final &ANALYZE-RESUME.
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
