/*
 * Builds the source text of an abstract OpenEdge ABL class that inherits Progress.Windows.Form,
 * with a boxed header comment, preprocessor defines, a constructor and an empty
 * InitializeComponent method. Instances come from create, which passes a line separator through
 * the static nl field into the NL field, so every text fragment is built with that separator.
 * generate reads the wizard settings map and then appends the fixed TEXT_ fragments in numeric
 * order. Between them it inserts formatted header lines, the author, the base name and the class
 * names. Tokens such as @PAVERSION@, @PADATE@ and @FILEHISTORY@ inside the fragments are copied to
 * the output unchanged.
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
 * Each fragment ends exactly where generate splices in a value, so a fragment and the append that
 * follows it must be changed together.
 */
public class pAOOABLForm implements IpaTemplateGenerator
  {
  /**
   * Holds a separator only while create runs. It is read once by the NL initializer of the
   * instance being built and cleared right after, so it is null outside create.
   */
  protected static String nl;
  /**
   * Synchronized because nl is shared static state: without the lock, two concurrent calls could
   * swap separators before either constructor reads nl. Passing null yields an instance that uses
   * the system separator.
   */
  public static synchronized pAOOABLForm create(String lineSeparator)
    {
    nl = lineSeparator;
    pAOOABLForm result = new pAOOABLForm();
    // Reset so that instances built later with plain new, rather than through create, fall back to
    // the system separator.
    nl = null;
    return result;
    } 
  
  /**
   * Must stay declared before the TEXT_ fields. Java runs field initializers in declaration order,
   * so a fragment declared earlier would see NL as null and embed the word null. The
   * line.separator system property is used when no separator was passed in.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  /**
   * Emitted only for names ending in .p, .w or .cls; it opens the declarations block with
   * routine-level error handling.
   */
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  /**
   * A single line break, which generate uses to put each formatted header line on its own line.
   */
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/";
  /**
   * Ends with the pa-Autor define, whose value is the author string appended right after this
   * fragment.
   */
  protected final String TEXT_8 = NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  /**
   * Ends with the pa-XBasisName define, which is completed by the XBaseName setting.
   */
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Class" + NL + "&GLOBAL-DEFINE pa-Template         paooablform.clsjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Ends with "class " so that the qualified class name appended next forms the class statement.
   */
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions (Preprocessor only)                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_cls00.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Class Definition                                                           */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Imports                                                                    */" + NL + NL + "using Progress.Lang.*." + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Class Definition                                                           */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "class ";
  /**
   * Ends with "constructor public " and is completed by the short class name.
   */
  protected final String TEXT_11 = NL + "  inherits   Progress.Windows.Form" + NL + "  abstract" + NL + "  :  " + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Definitions                                                              */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  /* Datasets ----------------------------------------------------------------*/" + NL + NL + "  /* Temp-Tables -------------------------------------------------------------*/" + NL + NL + "  /* Buffers -----------------------------------------------------------------*/" + NL + NL + "  /* Variables ---------------------------------------------------------------*/" + NL + NL + "  define protected variable components as System.ComponentModel.IContainer no-undo." + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Properties                                                               */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Constructors                                                             */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  " + NL + "  constructor public ";
  /**
   * The generated constructor calls super, then InitializeComponent, then adds the components
   * container to ComponentsCollection. The fragment stops inside the closing end constructor
   * comment, which receives the short class name.
   */
  protected final String TEXT_12 = " (  ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Constructor                                                            */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* <none>                                                                 */" + NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    super()." + NL + "    InitializeComponent()." + NL + "    this-object:ComponentsCollection:ADD(this-object:components)." + NL + "    " + NL + "  end constructor. /* ";
  protected final String TEXT_13 = " */" + NL + NL + "  " + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Destructors                                                              */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Methods                                                                  */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  method protected void InitializeComponent" + NL + "    (  ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* This method is generated by the Visual Designer. Perform only changes  */" + NL + "    /* if you are really familiar with such stuff - otherwise the Visual      */" + NL + "    /* Designer is maybe not able to reload and display the specified stuff.  */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    " + NL + "  end method. /* InitializeComponent */" + NL + "  " + NL + "end class. /* ";
  protected final String TEXT_14 = " */" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";
  
  /**
   * FileName must be present: it is dereferenced with no null check, so a missing entry throws
   * NullPointerException. Every setting is cast, so a value of the wrong type throws
   * ClassCastException. A missing Author, Product, Module or Version is written as the word null,
   * either through string concatenation or through StringBuffer.append.
   */
  @Override
    public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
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

    // For example, Order.cls becomes Order_cls. This value is overwritten below by the XBaseName
    // setting, and that setting is what reaches the output.
    String xbasename = fileName.replace(".", "_");

    // One timestamp serves the Created line. The dd.MM.yyyy pattern gives a two-digit day, a
    // two-digit month and a four-digit year separated by dots, in the default time zone.
    Date date = new Date();
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
    SimpleDateFormat format2 = new SimpleDateFormat("dd.MM.yyyy");

    stringBuffer.append(TEXT_1);
     // Order.cls, main.p and screen.w all get the declarations block, while a name such as defs.i
     // does not. The check is case-sensitive, so ORDER.CLS skips the block.
     if (((fileName.endsWith(".p")) || (fileName.endsWith(".w"))) || (fileName.endsWith(".cls"))) { 
    stringBuffer.append(TEXT_2);
     } 
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // Each header line is preceded by TEXT_4, so it starts on a new line below the previous boxed
    // comment line.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // The PaVersion becomes text through string concatenation, so its toString decides what
    // appears. The creator shown after the slash is the Author setting.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + format2.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // The free-text description is formatted by CodeFormatter.MultiLineComment and placed under
    // the DESCRIPTION heading of the header.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);
    // The qualified name fills the class statement and the closing end class comment, while the
    // short name below is used for the constructor.
    String qualifiedClassName = (String)wizardSettings.get("QualifiedClassName");
    xbasename = (String)wizardSettings.get("XBaseName");
    // Removes every occurrence of .cls, so CustomerForm.cls gives CustomerForm. A name without
    // .cls, such as main.p, is used whole, including its extension.
    String className = fileName.replace(".cls", "");
    // From here on, the order of appends must match the fragment boundaries: author, base name,
    // qualified name, short name twice, then qualified name again.
    stringBuffer.append(TEXT_8);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(TEXT_14);
    // Adds a trailing line break after the final &ANALYZE-RESUME, so the generated file ends with
    // a newline.
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
    }
  }
