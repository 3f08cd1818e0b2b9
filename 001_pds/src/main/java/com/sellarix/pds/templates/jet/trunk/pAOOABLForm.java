/*
 * Builds the text of a new OpenEdge ABL source file for an abstract class that inherits
 * Progress.Windows.Form, from a map of wizard settings. The static create factory passes a chosen
 * line separator into the NL field through the shared static nl. Every template fragment field is
 * built from NL when the instance is constructed. generate appends those fixed fragments in a set
 * order to one buffer, puts the author, file, product, module, version, description, class name
 * and base-name values between them, and returns the whole text. File names not ending in .cls
 * also get a UIB header block before the comment header.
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
 * Each instance holds only final text fragments, fixed when it is constructed, so generate reads
 * no mutable instance state of its own.
 */
public class pAOOABLForm implements IpaTemplateGenerator{
  
    /**
     * Creates an instance whose NL value is overridden by the 
     * param nl. 
     * @param nl The NewLine property. 
     * @return An instance of the class pAOOABLForm with this NewLine property. This instance should only be used once.  
     */
    public static synchronized pAOOABLForm create(String nl)
    {
      // Stores the requested separator in the shared static field only while the constructor runs,
      // because the NL initializer reads it as the instance is built. The method is synchronized
      // so two concurrent create calls cannot interleave and pick up each other's separator.
      pAOOABLForm.nl = nl;
      pAOOABLForm result = new pAOOABLForm();
      // Resetting to null afterwards makes instances later built with the plain constructor fall
      // back to the system line separator instead of inheriting this one.
      pAOOABLForm.nl = null;
      return result;
    }

    /**
     * Resolved once per instance at construction: the separator passed through create, or the
     * line.separator system property when nl is null, as with a direct new pAOOABLForm(). All
     * fragment fields below are built from it, and instance initializers run in textual order, so
     * it must stay declared before them.
     */
    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
    /**
     * Static and shared by every instance; it holds a value only while create is constructing an
     * instance and is null otherwise.
     */
    protected static String nl;

    /**
     * Emitted only for file names that do not end in .cls; see the branch in generate.
     */
    protected final String uibVersionHeader = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL +
                                             "&ANALYZE-RESUME" + NL;
    
    /**
     * Added only for .p and .w file names, between the version header and the XFTR block.
     */
    protected final String customDeclarationsBlock = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL + 
                                                     "/* _UIB-CODE-BLOCK-END */ " + NL + 
                                                     "&ANALYZE-RESUME" + NL + NL;
    
    /**
     * Added for every non-.cls file name. It ends by opening the _DEFINITIONS code block, which is
     * closed later by the _UIB-CODE-BLOCK-END and &ANALYZE-RESUME lines inside
     * definitionsAndClassStart.
     */
    protected final String xftrBlock = "" + NL + 
                                       "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL +
                                       "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL +
                                       "/* _UIB-CODE-BLOCK-END */" + NL +
                                       "&ANALYZE-RESUME" + NL + NL +
                                       "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
    
    protected final String copyrightHeader = "/******************************************************************************/" + NL +
                                             "/* @COPYRIGHT@                                                                */" + NL +
                                             "/* Project: sellaRix                                                          */" + NL +
                                             "/*                                                                            */";
    
    protected final String newLine = NL;
    
    /**
     * Starts with its own line break, so it follows the Module comment line directly without a
     * separate newLine append.
     */
    protected final String projectFooter = NL + "/*                                                                            */";
    
    protected final String currentDescriptionHeader = NL +
          "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL +
          "/*                                                                            */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* DESCRIPTION                                                                */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/*                                                                            */";
    
    protected final String parametersHistoryFooter = NL + 
          "/*                                                                            */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* PARAMETERS                                                                 */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* Name                      Description                                      */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/*                                                                            */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* HISTORY                                                                    */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* @FILEHISTORY@                                                              */" + NL + 
          "/******************************************************************************/";
    
    /**
     * Ends right after the pa-Autor define name and its padding, so the author string appended
     * next becomes that define's value on the same line.
     */
    protected final String procedureInfoStart =  NL + NL + 
          "/* Procedure Information -----------------------------------------------------*/" + NL + NL +
          "&GLOBAL-DEFINE pa-Autor            ";

    /**
     * Its leading NL ends the pa-Autor line. It stops at pa-XBasisName so the XBaseName setting is
     * appended as that define's value.
     */
    protected final String procedureInfoDefines = NL +
          "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + 
          "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + 
          "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + 
          "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + 
          "&GLOBAL-DEFINE pa-ProgrammTyp      Class" + NL + 
          "&GLOBAL-DEFINE pa-Template         paooablform.clsjet" + NL + 
          "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + 
          "&GLOBAL-DEFINE pa-XBasisName       ";
    
    /**
     * Ends with class followed by a space, which is where generate inserts the qualified class
     * name.
     */
    protected final String definitionsAndClassStart =  NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* Definitions (Preprocessor only)                                            */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + NL + 
          "/* Globals -------------------------------------------------------------------*/" + NL + NL + 
          "{adm/template/incl/dt_cls00.df}" + NL + NL + 
          "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + NL + 
          "/* _UIB-CODE-BLOCK-END */" + NL + 
          "&ANALYZE-RESUME" + NL + NL + NL + 
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + 
          "/* ***************************  Main Block  *************************** */" + NL + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* Class Definition                                                           */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + NL + 
          "/* Imports                                                                    */" + NL + NL + 
          "using Progress.Lang.*." + NL + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + 
          "/* Class Definition                                                           */" + NL + 
          "/*----------------------------------------------------------------------------*/" + NL + NL +
          "class ";

    /**
     * Opens with the inherits and abstract clauses of the class header. It ends at constructor
     * public, where the unqualified class name is inserted as the constructor name.
     */
    protected final String classInheritsConstructorStart = NL + "  inherits   Progress.Windows.Form" + NL + "  abstract" + NL + 
          "  :  " + NL + NL  + 
          "  /*--------------------------------------------------------------------------*/" + NL + 
          "  /* Definitions                                                              */" + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + NL + 
          "  /* Datasets ----------------------------------------------------------------*/" + NL + NL + 
          "  /* Temp-Tables -------------------------------------------------------------*/" + NL + NL + 
          "  /* Buffers -----------------------------------------------------------------*/" + NL + NL + 
          "  /* Variables ---------------------------------------------------------------*/" + NL + NL + 
          "  define protected variable components as System.ComponentModel.IContainer no-undo." + NL + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + 
          "  /* Properties                                                               */" + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + 
          "  /* Constructors                                                             */" + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + NL + 
          "  " + NL + 
          "  constructor public ";

          /**
           * Supplies the empty parameter list and a constructor body that calls super() and
           * InitializeComponent() and adds the components container. It stops inside an opened
           * comment so the class name appended next becomes the end constructor comment.
           */
          protected final String constructorBodyEnd =  " (  ):" + NL + 
          "    /* Description -----------------------------------------------------------*/" + NL +
          "    /*                                                                        */" + NL +
          "    /* Constructor                                                            */" + NL +
          "    /*                                                                        */" + NL +
          "    /* Notes -----------------------------------------------------------------*/" + NL +
          "    /*                                                                        */" + NL +
          "    /*                                                                        */" + NL +
          "    /*                                                                        */" + NL +
          "    /* Parameters ------------------------------------------------------------*/" + NL +
          "    /*                                                                        */" + NL +
          "    /* <none>                                                                 */" + NL +
          "    /*                                                                        */" + NL +
          "    /* Examples --------------------------------------------------------------*/" + NL +
          "    /*                                                                        */" + NL +
          "    /*                                                                        */" + NL +
          "    /*                                                                        */" + NL +
          "    /*------------------------------------------------------------------------*/" + NL + NL +
          "    /* Variables -------------------------------------------------------------*/" + NL +
          "    /*------------------------------------------------------------------------*/" + NL + NL +
          "    /* Buffers ---------------------------------------------------------------*/" + NL + NL +
          "    /*------------------------------------------------------------------------*/" + NL +
          "    /* Processing                                                             */" + NL +
          "    /*------------------------------------------------------------------------*/" + NL +
          "    super()." + NL +
          "    InitializeComponent()." + NL +
          "    this-object:ComponentsCollection:ADD(this-object:components)." + NL +
          "    " + NL +
          "  end constructor. /* ";

  protected final String methodsInitializeComponentStart =  " */" + NL + NL + 
          "  " + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + 
          "  /* Destructors                                                              */" + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + 
          "  /* Methods                                                                  */" + NL + 
          "  /*--------------------------------------------------------------------------*/" + NL + NL + 
          "  method protected void InitializeComponent" + NL + 
          "    (  ):" + NL + 
          "    /* Description -----------------------------------------------------------*/" + NL +
          "    /*                                                                        */" + NL + 
          "    /* This method is generated by the Visual Designer. Perform only changes  */" + NL + 
          "    /* if you are really familiar with such stuff - otherwise the Visual      */" + NL + 
          "    /* Designer is maybe not able to reload and display the specified stuff.  */" + NL + 
          "    /*                                                                        */" + NL + 
          "    /*------------------------------------------------------------------------*/" + NL + NL + 
          "    /* Variables -------------------------------------------------------------*/    " + NL + 
          "    /*------------------------------------------------------------------------*/" + NL + NL + 
          "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + 
          "    /*------------------------------------------------------------------------*/" + NL + 
          "    /* Processing                                                             */" + NL + 
          "    /*------------------------------------------------------------------------*/" + NL + 
          "    " + NL + 
          "    " + NL + 
          "  end method. /* InitializeComponent */" + NL + 
          "  " + NL + 
          "end class. /* ";
  
          /**
           * Closes the trailing end class comment and the main-block code block; generate appends
           * one final line break after it.
           */
          protected final String classEndFooter = " */" + NL + NL + NL +
          "/* _UIB-CODE-BLOCK-END */" + NL + 
          "&ANALYZE-RESUME";
  
  
    /**
     * Reads the needed entries from wizardSettings by key and casts them, so a value of the wrong
     * type raises ClassCastException. FileName must be non-null because string methods are called
     * on it; other null values are appended as the text null. The settings are inserted as given
     * into the gaps each fragment leaves open.
     */
    @Override
    public String generate(Map<String, Object> wizardSettings)
            throws TemplateGenerationException {
        StringBuffer stringBuffer = new StringBuffer();
        
        String author = (String) wizardSettings.get("Author");
        String description = (String) wizardSettings.get("Description");
        String fileName = (String) wizardSettings.get("FileName");
        String product = (String) wizardSettings.get("Product");
        String productDesc = (String) wizardSettings.get("ProductDescription");
        String module = (String) wizardSettings.get("Module");
        String moduleDesc = (String) wizardSettings.get("ModuleDescription");
        PaVersion version = (PaVersion) wizardSettings.get("Version");
        String xbasename = fileName.replace(".", "_");
    
        // One timestamp fills the Created line, formatted with the dd.MM.yyyy pattern below in the
        // JVM default time zone.
        Date date = new Date();
        new SimpleDateFormat("yyyy");
        
        SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    if (!fileName.endsWith(".cls")){
      
      stringBuffer.append(uibVersionHeader);
      if(fileName.endsWith(".p") || fileName.endsWith(".w")){
        stringBuffer.append(customDeclarationsBlock);
      }
      stringBuffer.append(xftrBlock);
      
    }

    
    // The header comment alternates fixed lines with CodeFormatter results. Each newLine append
    // separates one generated line from the next, because these fixed fragments do not end with a
    // break.
    stringBuffer.append(copyrightHeader);
    stringBuffer.append(newLine);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(newLine);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(newLine);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(projectFooter);
    stringBuffer.append(newLine);
    // The version object is turned into text by string concatenation, and the date appears as day,
    // month and four-digit year separated by dots.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: "+version+" as of "+today.format(date)+"/"+author));
    stringBuffer.append(currentDescriptionHeader);
    stringBuffer.append(newLine);
    // The free-text description goes through MultiLineComment and sits between the DESCRIPTION
    // heading and the PARAMETERS and HISTORY block that follows.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(parametersHistoryFooter);
    
    String qualifiedClassName = (String) wizardSettings.get("QualifiedClassName");
    // Replaces the name derived from fileName above, so the pa-XBasisName define carries the
    // XBaseName setting as given.
    xbasename = (String) wizardSettings.get("XBaseName");
    // Removes every .cls occurrence, so MyForm.cls gives MyForm. A name without that suffix, such
    // as MyForm.p, is used unchanged as the constructor name.
    String className = fileName.replace(".cls", "");
    
    // From here on, fragments and values strictly alternate, and each fragment ends exactly where
    // the next value belongs. Reordering these appends would break the generated ABL syntax.
    stringBuffer.append(procedureInfoStart);
    stringBuffer.append(author);

    stringBuffer.append(procedureInfoDefines);
    stringBuffer.append(xbasename);
    
    stringBuffer.append(definitionsAndClassStart);
    // The qualified name forms the class header and later the end class comment, while the plain
    // className is used for the constructor and its end comment.
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(classInheritsConstructorStart);
    stringBuffer.append(className);
    stringBuffer.append(constructorBodyEnd);
    stringBuffer.append(className);
    stringBuffer.append(methodsInitializeComponentStart);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(classEndFooter);
    stringBuffer.append(newLine);
    
    // The buffer is local, so each call builds the text from scratch and returns all of it.
    return stringBuffer.toString();
       
    }
}
