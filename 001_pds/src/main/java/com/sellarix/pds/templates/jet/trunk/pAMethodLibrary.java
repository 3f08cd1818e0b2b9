/*
 * Builds the source text of a new Progress ABL method-library include file from the settings a
 * wizard supplies. The static create method hands a line separator to a new instance through the
 * shared static nl field, and every text block is then built from the instance's NL. A single
 * generate call reads the settings map, turns the file name into a preprocessor base name, and
 * appends the fixed blocks and formatted comment lines into one buffer in a set order. The file
 * extension decides the opening: .cls files skip the UIB header, while .p and .w files also get a
 * declarations block.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class pAMethodLibrary implements IpaTemplateGenerator
{
  /**
   * Holds a separator only while create is running and is null at all other times, so constructing
   * an instance directly makes NL fall back to the system line separator.
   */
  protected static String nl;
  /**
   * Sets nl, constructs the instance so that its NL initializer reads it, then clears it. The
   * method is synchronized so that a second create call cannot overwrite nl between those steps.
   */
  public static synchronized pAMethodLibrary create(String lineSeparator)
  {
    nl = lineSeparator;
    pAMethodLibrary result = new pAMethodLibrary();
    nl = null;
    return result;
  }
  
  /**
   * Instance field initializers run in textual order, so NL must stay declared above every block
   * that concatenates it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
                : nl;
  /**
   * Written first for every file that does not end in .cls.
   */
  protected final String VERSION_HEADER = 
            "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI"
            +NL+"&ANALYZE-RESUME"+NL;
  
  /**
   * Only .p and .w files receive this block; generate appends it between the version header and
   * the definitions block.
   */
  protected final String DECLARATIONS_BLOCK = 
            NL+"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "+NL
            +NL+"/* _UIB-CODE-BLOCK-END */ "+NL
            +"&ANALYZE-RESUME"+NL+NL;
  
  /**
   * Ends by opening a _DEFINITIONS code block that is left open here; the "_UIB-CODE-BLOCK-END"
   * and &ANALYZE-RESUME after the Buffers section of MAIN_BODY_BLOCK close it.
   */
  protected final String DEFINITIONS_BLOCK = 
            NL+"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"+NL
            +"/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */"+NL
            +NL+"/* _UIB-CODE-BLOCK-END */"+NL
            +"&ANALYZE-RESUME"+NL+NL
            +"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure"+NL;
  
  protected final String COPYRIGHT_BLOCK = 
            "/******************************************************************************/"
            +NL+"/* @COPYRIGHT@                                                                */"
            +NL+"/* Project: sellaRix                                                          */"
            +NL+"/*                                                                            */";
  
  protected final String NEWLINE = 
            (NL) 
            ;

  /**
   * Starts with NL, so generate writes it directly after the Module line without a separate
   * NEWLINE.
   */
  protected final String PROJECT_LINE_END = 
            NL+"/*                                                                            */";
  
  protected final String DESCRIPTION_HEADER = 
            NL+"/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */"
            +NL+"/*                                                                            */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/* DESCRIPTION                                                                */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/*                                                                            */";

  /**
   * Deliberately ends partway through the directive "&IF DEFINED(PA-"; generate completes it by
   * appending the base name and then DEFINE_PA_PREFIX. This produces an include guard, so the
   * library body is compiled only once however often the file is included.
   */
  protected final String PARAMETERS_HISTORY_BLOCK = 
            NL   
            +"/*                                                                            */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/* PARAMETERS                                                                 */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/* Name                      Description                                      */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/*                                                                            */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/* HISTORY                                                                    */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/* @FILEHISTORY@                                                              */"
            +NL+"/******************************************************************************/"
            +NL
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL+"/* Exclude any code if same library is included more than one time           */"
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL
            +NL+"&IF DEFINED(PA-";
  
  /**
   * Closes the guard test and starts the matching global define. For base name mylib_i the output
   * reads "&IF DEFINED(PA-mylib_i) = 0 &THEN" followed by "  &GLOBAL-DEFINE PA-mylib_i YES".
   */
  protected final String DEFINE_PA_PREFIX = ") = 0 &THEN"
            +NL+"  &GLOBAL-DEFINE PA-";
  
  /**
   * Ends with the name of a scoped define. The third append of the base name supplies its value,
   * for example "&SCOPED-DEFINE pa-XLibBasisName    mylib_i".
   */
  protected final String XLIBBASISNAME_DEFINE = " YES"
            +NL
            +NL+"/* Procedure Information -----------------------------------------------------*/"
            +NL
            +NL+"&SCOPED-DEFINE pa-XLibBasisName    ";
  
  /**
   * The user-exit lines use nested references such as {&{&PA-XLIBBASISNAME}_CX}: the inner
   * reference expands to the base name, and the outer one then looks up the suffixed name, which
   * may be defined elsewhere. The DEFINED(PA-XLibBasisName) = 3 test refers to the scoped define
   * written through XLIBBASISNAME_DEFINE. The last &ENDIF closes the include guard that
   * PARAMETERS_HISTORY_BLOCK opened, so it must stay after all other library code.
   */
  protected final String MAIN_BODY_BLOCK = 
            NL
            +NL+"/* User-Exits ----------------------------------------------------------------*/"
            +NL
            +NL+"{&{&PA-XLIBBASISNAME}_CX}"
            +NL+"{&{&PA-XLIBBASISNAME}_UX}"
            +NL+"{&{&PA-XLIBBASISNAME}_QX}"
            +NL+"{&{&PA-XLIBBASISNAME}_XX}"
            +NL+"{&{&PA-XLIBBASISNAME}_YX}"
            +NL
            +NL+"/* SCOPEDs -------------------------------------------------------------------*/"
            +NL
            +NL+"/* Variables -----------------------------------------------------------------*/"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL
            +NL+"/* Buffers -------------------------------------------------------------------*/"
            +NL
            +NL+"/* _UIB-CODE-BLOCK-END */"
            +NL+"&ANALYZE-RESUME"
            +NL
            +NL
            +NL+"&ANALYZE-SUSPEND _UIB-PREPROCESSOR-BLOCK"
            +NL
            +NL+"/* ********************  Preprocessor Definitions  ******************** */"
            +NL
            +NL
            +NL
            +NL+"/* _UIB-PREPROCESSOR-BLOCK-END */"
            +NL+"&ANALYZE-RESUME"
            +NL
            +NL
            +NL
            +NL+"/* *********************** Procedure Settings ************************ */"
            +NL
            +NL+"&ANALYZE-SUSPEND _PROCEDURE-SETTINGS"
            +NL+"/* Settings for THIS-PROCEDURE"
            +NL+"   Type: Method-Library Template"
            +NL+"   Allow:"
            +NL+"   Frames: 0"
            +NL+"   Add Fields to: Neither"
            +NL+"   Other Settings: INCLUDE-ONLY"
            +NL+" */"
            +NL+"&ANALYZE-RESUME _END-PROCEDURE-SETTINGS"
            +NL
            +NL+"/* *************************  Create Window  ************************** */"
            +NL
            +NL+"&ANALYZE-SUSPEND _CREATE-WINDOW"
            +NL+"/* DESIGN Window definition (used by the UIB)"
            +NL+"  CREATE WINDOW Method-Library ASSIGN"
            +NL+"         HEIGHT             = 6.33"
            +NL+"         WIDTH              = 54.2."
            +NL+"/* END WINDOW DEFINITION */"
            +NL+"                                                                        */"
            +NL+"&ANALYZE-RESUME"
            +NL+"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Header\" Method-Library _INLINE"
            +NL+"/* Actions: adm/support/proc/ds_pa_00.w ? ? ? ? */"
            +NL
            +NL+"/* _UIB-CODE-BLOCK-END */"
            +NL+"&ANALYZE-RESUME"
            +NL
            +NL+"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"MethodLibraryCues\" Method-Library _INLINE"
            +NL+"/* Actions: adecomm/_so-cue.w ? adecomm/_so-cued.p ? adecomm/_so-cuew.p */"
            +NL+"/* Method Library"
            +NL+"Creating and Using a Method Library"
            +NL
            +NL+"A Method Library is a structured PROGRESS include file that contains a collection of methods (internal Procedures) used by SmartObjects."
            +NL
            +NL+"1) Click on the Code button image to open the Method Library Code Window."
            +NL+"*/"
            +NL+"/* _UIB-CODE-BLOCK-END */"
            +NL+"&ANALYZE-RESUME"
            +NL
            +NL
            +NL+"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _INCLUDED-LIB Method-Library"
            +NL+"/* ************************* Included-Libraries *********************** */"
            +NL
            +NL+"/* _UIB-CODE-BLOCK-END */"
            +NL+"&ANALYZE-RESUME"
            +NL
            +NL
            +NL
            +NL
            +NL
            +NL+"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Method-Library"
            +NL
            +NL
            +NL+"/* ***************************  Main Block  *************************** */"
            +NL
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL+"/* Prototypes                                                                */"
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL
            +NL+"Required if 4GL-Functions are called within a Super-Proc"
            +NL
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL+"/* Register Super-Procs                                                       */"
            +NL+"/*----------------------------------------------------------------------------*/"
            +NL
            +NL+"Required if pieces of the code are implemented within a dynamic library"
            +NL
            +NL+"dynamic-function('hPABrkAddSuper':U in pa-broker-hdl,"
            +NL+"                 'Path/Name of program.p':U,"
            +NL+"                 this-procedure)."
            +NL
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL+"/* User-Exits LIBRARY                                                        */"
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL
            +NL+"&IF DEFINED(PA-XLibBasisName) = 3 &THEN"
            +NL
            +NL+"  {&{&PA-XLIBBASISNAME}_C_MAIN}"
            +NL+"  {&{&PA-XLIBBASISNAME}_U_MAIN}"
            +NL+"  {&{&PA-XLIBBASISNAME}_Q_MAIN}"
            +NL+"  {&{&PA-XLIBBASISNAME}_MAIN}"
            +NL+"  {&{&PA-XLIBBASISNAME}_Y_MAIN}"
            +NL
            +NL+"&ENDIF"
            +NL
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL+"/* ENDIF to close outer exclude                                              */"
            +NL+"/* MUST ALWAYS BE AT THE END OF LAST PROCEDURE/FUNCTION WITHIN LIBRARY       */"
            +NL+"/* (JUST BEFORE LAST &ANALYZE-RESUME                                         */"
            +NL+"/*---------------------------------------------------------------------------*/"
            +NL
            +NL+"&ENDIF"
            +NL
            +NL+"/* _UIB-CODE-BLOCK-END */"
            +NL+"&ANALYZE-RESUME"
            ;



  /**
   * Each setting is read by key and cast. A key of the wrong type throws ClassCastException, and a
   * missing key yields null, which string concatenation prints as "null". If FileName is missing,
   * the call fails at the replace below.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    String Author = (String) wizardSettings.get("Author");
    String Description = (String) wizardSettings.get("Description");
    String FileName = (String) wizardSettings.get("FileName");
    String Product = (String) wizardSettings.get("Product");
    String ProductDesc = (String) wizardSettings.get("ProductDescription");
    String Module = (String) wizardSettings.get("Module");
    String ModuleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion Version = (PaVersion) wizardSettings.get("Version");
    
    // String.replace swaps every dot, not just the first one, so "a.b.i" becomes "a_b_i". This
    // base name is written three times: twice into the guard and once as the scoped define's
    // value.
    String xbasename = FileName.replace(".","_");
    
	Date today = new Date();
	SimpleDateFormat postfix_1 = new SimpleDateFormat("yyyy");
	// Pattern day.month.four-digit-year in the default time zone; it is used only in the "Created"
	// header line.
	SimpleDateFormat postfix_2 = new SimpleDateFormat("dd.MM.yyyy");


    //Skip this part if class
    if (!FileName.endsWith(".cls")) {
        stringBuffer.append(VERSION_HEADER);
        
        // Any other non-class extension, such as .i, gets only the version header and the
        // definitions block.
        if (FileName.endsWith(".p") || FileName.endsWith(".w"))  {
            stringBuffer.append(DECLARATIONS_BLOCK);
        }
        
        stringBuffer.append(DEFINITIONS_BLOCK);
        
    }
    
    // The comment header from here to the end is written for every file type, including .cls.
    stringBuffer.append(COPYRIGHT_BLOCK);
    stringBuffer.append(NEWLINE);
    // A NEWLINE goes between each pair of consecutive header lines, because this class supplies
    // the separators around the CodeFormatter output.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : "+ FileName));
    stringBuffer.append(NEWLINE);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: "+ Product + " - " + ProductDesc));
    stringBuffer.append(NEWLINE);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : "+ Module + " - " + ModuleDesc));
    // No NEWLINE precedes this block because it begins with its own NL.
    stringBuffer.append(PROJECT_LINE_END);
    stringBuffer.append(NEWLINE);
    // Version is printed through its toString, and the date comes from the dd.MM.yyyy formatter at
    // the time generate runs.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: "+ Version + " as of " + postfix_2.format(today) + "/" + Author));
    stringBuffer.append(DESCRIPTION_HEADER);
    stringBuffer.append(NEWLINE);
    // The description text goes through CodeFormatter, then PARAMETERS_HISTORY_BLOCK's leading NL
    // ends it.
    stringBuffer.append(CodeFormatter.MultiLineComment(Description));
    stringBuffer.append(PARAMETERS_HISTORY_BLOCK);
    // The next five appends must keep this order, alternating the base name with the guard
    // fragments; for FileName "mylib.i" they produce the guard test, the global define and the
    // scoped define for mylib_i.
    stringBuffer.append(xbasename);    
    stringBuffer.append(DEFINE_PA_PREFIX);
    stringBuffer.append(xbasename);
    stringBuffer.append(XLIBBASISNAME_DEFINE);
    stringBuffer.append(xbasename);
    stringBuffer.append(MAIN_BODY_BLOCK);  
    // Adds a final line separator after the closing &ANALYZE-RESUME.
    stringBuffer.append(NEWLINE);
    
    
    // The buffer is local to this call, so each generate call returns independent text built from
    // its own settings.
    return stringBuffer.toString();
  }
}
