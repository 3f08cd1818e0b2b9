/*
 * Builds the source text of a new OpenEdge ABL class file from a map of wizard settings. The
 * constant TEXT_ fragments hold the fixed parts of the file, and generate appends them in order,
 * placing values taken from the settings between them: a file header, preprocessor definitions, a
 * class header with an inherits chain per custom level, and an empty class skeleton. The line
 * separator is fixed when an instance is built, either by create or from the system property.
 * Placeholder tokens such as @PAVERSION@ are written into the output as they are; generate does
 * not substitute them.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class pAOOABLClass implements IpaTemplateGenerator
{

  /**
   * Holds the separator passed to create only while create builds an instance. The NL initializer
   * reads it during construction, and create then clears it again.
   */
  protected static String nl;

  /**
   * Synchronized because nl is shared static state; without the lock, two calls at once could give
   * an instance the other call's separator. Calling the constructor directly outside create leaves
   * nl null, so NL falls back to the system separator.
   */
  public static synchronized pAOOABLClass create(String lineSeparator)
  {
    nl = lineSeparator;
    pAOOABLClass result = new pAOOABLClass();
    nl = null;
    return result;
  }

  /**
   * Must stay declared above the TEXT_ fields, because their initializers read NL by simple name
   * while the object is being constructed.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;

  /**
   * Appended only for file names ending in .p, .w or .cls; it turns on routine-level error
   * handling in the generated code.
   */
  protected final String TEXT_2 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win "
      + NL
      + "routine-level on error undo, throw."
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */ "
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL;

  /**
   * Ends inside the header comment box; generate follows it with formatted Name, Product and
   * Module lines, each preceded by TEXT_4.
   */
  protected final String TEXT_3 = NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE"
      + NL
      + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */"
      + NL
      + NL
      + "/* _UIB-CODE-BLOCK-END */"
      + NL
      + "&ANALYZE-RESUME"
      + NL
      + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure"
      + NL
      + "/******************************************************************************/"
      + NL
      + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";

  /**
   * A bare line break, used to start each line that CodeFormatter produces in the header.
   */
  protected final String TEXT_4 = NL;

  protected final String TEXT_5 = NL + "/*                                                                            */";

  protected final String TEXT_6 = NL
      + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */"
      + NL
      + "/*                                                                            */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL
      + "/* DESCRIPTION                                                                */"
      + NL
      + "/*----------------------------------------------------------------------------*/"
      + NL + "/*                                                                            */";

  protected final String TEXT_7 = NL + "/*                                                                            */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/* PARAMETERS                                                                 */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/* Name                      Description                                      */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/*                                                                            */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/* HISTORY                                                                    */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/*@FILEHISTORY@*/" + NL
      + "/******************************************************************************/";

  /**
   * Ends right after the pa-Autor define name, so the author value must be appended next.
   */
  protected final String TEXT_8 = NL
      + NL
      + "/* Procedure Information -----------------------------------------------------*/"
      + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";

  /**
   * Ends at the pa-XBasisName define, which generate completes with the file name after its dots
   * are replaced.
   */
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL
      + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL
      + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL
      + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Class" + NL
      + "&GLOBAL-DEFINE pa-Template         paooablclass.clsjet" + NL
      + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";

  /**
   * Ends with "class " so the qualified class name written next completes the class statement.
   */
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/* Definitions (Preprocessor only)                                            */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL + NL
      + "/* Globals -------------------------------------------------------------------*/" + NL + NL
      + "{adm/template/incl/dt_cls00.df}" + NL + NL
      + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + NL
      + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL
      + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL
      + "/* ***************************  Main Block  *************************** */" + NL + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/* Class Definition                                                           */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL + NL
      + "/* Imports                                                                    */" + NL + NL
      + "using Progress.Lang.*." + NL + NL
      + "/*----------------------------------------------------------------------------*/" + NL
      + "/* Class Definition                                                           */" + NL
      + "/*----------------------------------------------------------------------------*/" + NL + NL + "class ";

  /**
   * Followed by either a bare parent class name or an &IF/&ELSEIF/&ELSE/&ENDIF chain that chooses
   * the parent per custom level.
   */
  protected final String TEXT_11 = NL + "  inherits";

  protected final String TEXT_12 = NL + "    ";

  protected final String TEXT_13 = NL + "    &ELSE";

  protected final String TEXT_14 = NL + "      ";

  protected final String TEXT_15 = NL + "    &ENDIF";

  protected final String TEXT_16 = NL + "    &IF DEFINED(";

  /**
   * Closes the DEFINED test and opens the include reference; the define base name and its suffix
   * are written on both sides of it, so the same name is tested and then expanded.
   */
  protected final String TEXT_17 = "_INHERITS) = 1 &THEN" + NL + "      {&";

  protected final String TEXT_18 = "_INHERITS}";

  protected final String TEXT_19 = NL + "    &ELSEIF DEFINED(";

  /**
   * Added only for class names ending in Svc or Svr.
   */
  protected final String TEXT_20 = NL + "  implements adm.method.cls.DMISingletonFrw";

  protected final String TEXT_21 = NL + "  :" + NL;

  /**
   * Opens the singleton include; package and class name are filled in between TEXT_22, TEXT_23 and
   * TEXT_24.
   */
  protected final String TEXT_22 = NL + "  {adm/method/incl/dm_sin00.if" + NL + "    &ippPackage = \"";

  protected final String TEXT_23 = "\"" + NL + "    &ippClass   = \"";

  protected final String TEXT_24 = "\"}" + NL + "    ";

  protected final String TEXT_25 = NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + "  /* Definitions                                                              */"
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  /* Datasets ----------------------------------------------------------------*/"
      + NL
      + NL
      + "  /* Temp-Tables -------------------------------------------------------------*/"
      + NL
      + NL
      + "  /* Buffers -----------------------------------------------------------------*/"
      + NL
      + NL
      + "  /* Variables ---------------------------------------------------------------*/"
      + NL
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + "  /* Properties                                                               */"
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + "  /* Constructors                                                             */"
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + "  /* Destructors                                                              */"
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL
      + "  /* Methods                                                                  */"
      + NL
      + "  /*--------------------------------------------------------------------------*/"
      + NL + NL + NL + "end class. /* ";

  protected final String TEXT_26 = " */" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  public pAOOABLClass()
  {
  }

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    // All output collects in this buffer in strict order; each append relies on the previous
    // fragment ending where the next value belongs.
    final StringBuffer stringBuffer = new StringBuffer();

    // Daten auslesen
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    // Replaces every dot, so "OrderSvc.cls" gives "OrderSvc_cls". A missing FileName entry makes
    // this line throw a NullPointerException.
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");

    stringBuffer.append(TEXT_1);

    // Nur für diese Dateiarten wird der Declarations-Block gesetzt
    if (fileName.endsWith(".p") || fileName.endsWith(".w") || fileName.endsWith(".cls"))
    {
      // For other extensions the file gets no declarations block.
      stringBuffer.append(TEXT_2);
    }

    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // The version is printed through its string form and the current day as day.month.four-digit
    // year.
    stringBuffer.append(CodeFormatter.SingleLineComment(
        "Created: " + version + " as of " + today.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // The description may span several lines, so it goes through the multi-line formatter rather
    // than the single-line one.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    
    
    // Klassenname
    String className = fileName.substring(0, fileName.indexOf("."));
    // Package berechnen
    String packageName = ((String) wizardSettings.get("RelativePath")).replace("/", ".");
    // Class name is the text before the first dot, and the package is RelativePath with slashes
    // turned into dots. For example, RelativePath "app/order" with "OrderSvc.cls" gives
    // "app.order.OrderSvc". A file name without a dot makes the substring call throw.
    String qualifiedClassName = packageName + "." + className;
    // Session-Instance auslesen
    CustomLevel sessionCustomLevel = CustomLevel.getByValue((String) wizardSettings.get("CustomLevel"));    
    
    stringBuffer.append(TEXT_8);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(xbasename);

    stringBuffer.append(TEXT_10);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(TEXT_11);
    
    // values() returns a fresh array each time, and Arrays.asList wraps it, so reversing this list
    // in place leaves the enum untouched.
    List<CustomLevel> customLevels = Arrays.asList(CustomLevel.values());
    Collections.reverse(customLevels);
    
    // customLevels (reverse!) durchgehen
    // bis aktuelle sessionCustomLevel Instanz gefunden wurde
    boolean firstCustomLevel = true;
    // Walks the levels in reverse order until it reaches the session level. Every level before it
    // becomes a conditional branch, and the session level becomes the fallback. For reversed
    // levels A, B, C with session level B, the output is "&IF DEFINED(xb_A_INHERITS) = 1 &THEN
    // {&xb_A_INHERITS}", then "&ELSE" with the qualified name plus B's suffix, then "&ENDIF". C is
    // never written. If the session level matches none of the levels, the loop writes a branch for
    // each level and adds no &ELSE or &ENDIF.
    for(CustomLevel customLevel : customLevels){
      if(customLevel != sessionCustomLevel){
        // PARTNER uses the bare base name as its define prefix, while other levels add an
        // underscore and their class suffix. With xbasename "OrderSvc_cls" and suffix S, the
        // tested name is "OrderSvc_cls_S_INHERITS".
        String customLevelCompConstSuffix = customLevel == CustomLevel.PARTNER ? "" : "_" + customLevel.getClassSuffix();
        // The first branch must open the chain with &IF; any later branch continues it with
        // &ELSEIF.
        if(firstCustomLevel){
          stringBuffer.append(TEXT_16);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_17);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_18);
          firstCustomLevel = false;
        } else {
          stringBuffer.append(TEXT_19);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_17);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_18);
        }        
      } else /* aktuelle CustomLevel Instanz erreicht */ {    
        // When the session level comes first in the reversed order, no preprocessor test is needed
        // and the parent class is written directly.
        if(firstCustomLevel){
          // kein ELSEIF -> Konstante wird direkt ersetzt
          stringBuffer.append(TEXT_12);
          stringBuffer.append(qualifiedClassName);
          // The suffix is joined to the class name without a separator, unlike the define names.
          stringBuffer.append(customLevel.getClassSuffix());
          firstCustomLevel = false;
        } else {
          // mit &ELSE-Zweig
          stringBuffer.append(TEXT_13);  
          stringBuffer.append(TEXT_14);
          stringBuffer.append(qualifiedClassName);
          stringBuffer.append(customLevel.getClassSuffix()); 
          stringBuffer.append(TEXT_15);
        }  
        // Stops at the session level, so levels after it in the reversed order are never checked.
        break;
      }
    }
   
    // Hier wird das Interface für Framework-Klassen angesetzt
    if(className.endsWith("Svc") || className.endsWith("Svr"))
      stringBuffer.append(TEXT_20);
    // Closes the class header whether or not the implements clause was added.
    stringBuffer.append(TEXT_21);
    
    // Singleton-Include für Framework-Klassen mit Package und Klassenname
    if(className.endsWith("Svc") || className.endsWith("Svr")){
      // Uses the same Svc/Svr test as the implements clause, so a framework class gets both the
      // interface and this singleton include.
      stringBuffer.append(TEXT_22);
      stringBuffer.append(packageName);
      stringBuffer.append(TEXT_23);
      stringBuffer.append(className);
      stringBuffer.append(TEXT_24);
    }
    
    stringBuffer.append(TEXT_25);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(TEXT_26);
    // Adds a final line break after &ANALYZE-RESUME.
    stringBuffer.append(TEXT_4);
    
    return stringBuffer.toString();
  }

}
