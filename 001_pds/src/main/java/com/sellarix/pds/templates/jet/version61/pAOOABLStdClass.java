/*
 * Builds the source text of an OpenEdge ABL class file from a wizard settings map, for the
 * template generator interface. A generate call appends fixed text constants and values from the
 * map into one buffer, in this order: an AppBuilder-style header with a comment banner,
 * preprocessor defines, using statements, the class line with its inherits clause and interfaces,
 * an empty abstract class skeleton, generated method snippets, and the closing end class. Each
 * instance fixes its line separator when its fields are initialized, using the static field that
 * create sets for the length of one construction. Method snippets come from other templates looked
 * up through the factory for the same version, and each receives the same settings map.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;
import com.sellarix.pds.templates.jet.JetTemplateFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class pAOOABLStdClass implements IpaTemplateGenerator {

  /**
   * Holds the requested separator only while create constructs an instance. It must be set before
   * construction and cleared afterwards, or a later plain construction would pick up a stale
   * value.
   */
  protected static String nl;
  /**
   * Synchronized because nl is shared static state. Without the lock, two concurrent calls could
   * construct instances with each other's separator.
   */
  public static synchronized pAOOABLStdClass create(String lineSeparator)
  {
    nl = lineSeparator;
    pAOOABLStdClass result = new pAOOABLStdClass();
    nl = null;
    return result;
  }

  /**
   * Instance initializers run in declaration order, so NL must stay above every TEXT constant.
   * When nl is null, as with direct construction or after create resets it, the system
   * line.separator property is used.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + "routine-level on error undo, throw." + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL + "/******************************************************************************/" + NL + "/* @COPYRIGHT@ */" + NL + "/* Project: sellaRix                                                          */" + NL + "/*                                                                            */";
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "/*                                                                            */";
  protected final String TEXT_6 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*@FILEHISTORY@*/" + NL + "/******************************************************************************/";
  /**
   * Ends right after the padded pa-Autor define name, so the author value appended next lands on
   * the same line. TEXT_9 ends the same way at pa-XBasisName.
   */
  protected final String TEXT_8 = NL + NL + "/* Procedure Information -----------------------------------------------------*/" + NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_9 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Class" + NL + "&GLOBAL-DEFINE pa-Template         paooablstdclass.clsjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  /**
   * Ends with the fixed Progress.Lang using line. Each extra using entry starts on its own line
   * through TEXT_11 and gets its closing period from TEXT_12.
   */
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Definitions (Preprocessor only)                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Globals -------------------------------------------------------------------*/" + NL + NL + "{adm/template/incl/dt_cls00.df}" + NL + NL + "/* SCOPEDs -------------------------------------------------------------------*/" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Procedure" + NL + NL + NL + "/* ***************************  Main Block  *************************** */" + NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Class Definition                                                           */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "/* Imports                                                                    */" + NL + NL + "using Progress.Lang.*.";
  protected final String TEXT_11 = NL + "using ";
  protected final String TEXT_12 = ".";
  protected final String TEXT_13 = NL + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Class Definition                                                           */" + NL + "/*----------------------------------------------------------------------------*/" + NL + NL + "class ";
  protected final String TEXT_14 = NL + "  inherits ";
  /**
   * Has no trailing space, unlike TEXT_14, because every piece of the custom-level chain that
   * follows begins on a new line.
   */
  protected final String TEXT_15 = NL + "  inherits";
  protected final String TEXT_16 = NL + "    ";
  protected final String TEXT_17 = NL + "    &ELSE";
  protected final String TEXT_18 = NL + "      ";
  protected final String TEXT_19 = NL + "    &ENDIF";
  protected final String TEXT_20 = NL + "    &IF DEFINED(";
  protected final String TEXT_21 = "_cls";
  /**
   * TEXT_20 or TEXT_24, then mainClass, TEXT_21, a suffix, this constant, mainClass, TEXT_21, the
   * suffix again and TEXT_23. With mainClass M and suffix _S this forms "&IF
   * DEFINED(M_cls_S_INHERITS) = 1 &THEN" followed by "{&M_cls_S_INHERITS}".
   */
  protected final String TEXT_22 = "_INHERITS) = 1 &THEN" + NL + "      {&";
  protected final String TEXT_23 = "_INHERITS}";
  protected final String TEXT_24 = NL + "    &ELSEIF DEFINED(";
  protected final String TEXT_25 = NL + "  implements ";
  /**
   * Thirteen spaces, the width of "  implements ", so each further interface lines up under the
   * first.
   */
  protected final String TEXT_26 = NL + "             ";
  /**
   * The generated class is always declared abstract, followed by empty section headings only.
   */
  protected final String TEXT_27 = NL + "  abstract" + NL + "  :" + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Definitions                                                              */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  /* Datasets ----------------------------------------------------------------*/" + NL + NL + "  /* Temp-Tables -------------------------------------------------------------*/" + NL + NL + "  /* Buffers -----------------------------------------------------------------*/" + NL + NL + "  /* Variables ---------------------------------------------------------------*/" + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Properties                                                               */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Constructors                                                             */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Destructors                                                              */" + NL + "  /*--------------------------------------------------------------------------*/" + NL + NL + "  /*--------------------------------------------------------------------------*/" + NL + "  /* Methods                                                                  */" + NL + "  /*--------------------------------------------------------------------------*/" + NL;
  /**
   * Written in place of a method snippet whose template could not be found or generated, so the
   * failure shows in the output and does not stop generation.
   */
  protected final String TEXT_28 = NL + "  Error: Unable to retrieve content for template \"";
  protected final String TEXT_29 = "\"!" + NL + "  ";
  protected final String TEXT_30 = NL + NL + "end class. /* ";
  protected final String TEXT_31 = " */" + NL + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME";

  @Override
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException {
    final StringBuffer stringBuffer = new StringBuffer();

    // Missing keys yield null, and a null text value is appended as "null". A non-String value
    // under these keys throws ClassCastException.
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    String filename = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDescription = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDescription = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    
    // filename must be non-null here, since replace and the endsWith checks below dereference it.
    String xbasename = filename.replace(".", "_");
    
    Date date = new Date();
    SimpleDateFormat format = new SimpleDateFormat("yyyy");
    SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy");

    /* ------------------- H E A D E R - S E C T I O N ------------------- */
    stringBuffer.append(TEXT_1);
    // Wenn Datei ein 4GL - Programm
    if (filename.endsWith(".p") || filename.endsWith(".w") || filename.endsWith(".cls")) { 
        // Written only when the file name ends in .p, .w or .cls.
        stringBuffer.append(TEXT_2);
    }
    // UIBHEADER
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    // Each TEXT_4 supplies the line break before a banner line, because the constant before it
    // ends without one.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + filename));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDescription));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDescription));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);
    // The version is written through its toString. The date is today's, formatted as
    // day.month.four-digit year.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + dateformat.format(date) + "/" + author));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_4);
    // MultiLineComment formats the description, which may span several banner lines.
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(TEXT_7);

    String classname = (String) wizardSettings.get("QualifiedClassName");
    // The XBaseName setting replaces the value derived from filename above. The pa-XBasisName
    // define uses only this value.
    xbasename = (String) wizardSettings.get("XBaseName");
    final CustomLevel sessionCustomLevel = CustomLevel.getByValue((String)wizardSettings.get("CustomLevel"));
    final String mainClass = (String)wizardSettings.get("MainClass");
    // mainClass must be non-null and non-empty, or substring throws. Its first character selects
    // the main class custom level.
    final CustomLevel mainClassCustomLevel = CustomLevel.getByIdentChar(mainClass.substring(0,1));
    final String qualifiedMainClassName = (String)wizardSettings.get("QualifiedMainClassName");
    // This key starts with a lowercase letter, unlike the others, and map lookup is
    // case-sensitive.
    final String qualifiedParentClassName = (String)wizardSettings.get("qualifiedParentClassName");
    @SuppressWarnings("unchecked")
    Set<String> usingStatements = (Set<String>)wizardSettings.get("UsingStatements");
    @SuppressWarnings("unchecked")
    Set<String> implementedInterfaces = (Set<String>)wizardSettings.get("ImplementedInterfaces");
    @SuppressWarnings("unchecked")
    final List<String> methodSnippetTemplates = (List<String>)wizardSettings.get("MethodSnippetTemplates");
    stringBuffer.append(TEXT_8);
    stringBuffer.append(author);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_10);
    // A null set emits only the fixed Progress.Lang using line.
    if (usingStatements != null) {
        for (String usingStatementEntry : usingStatements) {
        stringBuffer.append(TEXT_11);
        stringBuffer.append(usingStatementEntry);
        stringBuffer.append(TEXT_12);
    }
    }
    stringBuffer.append(TEXT_13);
    stringBuffer.append(classname);
    // When the session level is above the main class level, the parent is chosen at compile time
    // by a preprocessor chain. Otherwise a plain inherits clause is written.
    if (!sessionCustomLevel.isLowerOrEqualThan(mainClassCustomLevel)) {
            stringBuffer.append(TEXT_15);
            // values() returns a fresh array, and Arrays.asList over it supports in-place
            // reversal, so the levels are visited in reverse declaration order.
            final List<CustomLevel> customLevels = Arrays.asList(CustomLevel.values());
            Collections.reverse(customLevels);
            boolean firstCustomLevel = true;
            for (CustomLevel customLevel : customLevels) {
                // Recreate IF-THEN-ELSE hierarchy from session level up to main class
                if (customLevel.isHigherOrEqualThan(sessionCustomLevel) || customLevel.isLowerThan(mainClassCustomLevel)) continue;
                // This branch alone writes &ENDIF, so the chain closes properly only if the main
                // class level is reached after every intermediate level.
                if (customLevel == mainClassCustomLevel) {
                    // Final main class directly derived from external class
                    if (firstCustomLevel) { // Only a single final main class?
                        // When no intermediate level was written, the inherits target is the main
                        // class name plus its level suffix, with no preprocessor test.
                        stringBuffer.append(TEXT_16);
                        stringBuffer.append(qualifiedMainClassName);
                        stringBuffer.append(customLevel.getClassSuffix());
                        firstCustomLevel = false;
                    } else {
                        // Falls back to the main class when no earlier DEFINED test matched, then
                        // closes the chain. For one intermediate level the output is &IF, its
                        // include, &ELSE, the main class, &ENDIF.
                        stringBuffer.append(TEXT_17);
                        stringBuffer.append(TEXT_18);
                        stringBuffer.append(qualifiedMainClassName);
                        stringBuffer.append(customLevel.getClassSuffix());
                        stringBuffer.append(TEXT_19);
                    }
                } else {
                    // PARTNER adds nothing after _cls, and every other level adds an underscore
                    // plus its class suffix, e.g. M_cls_INHERITS versus M_cls_S_INHERITS.
                    final String customLevelCompConstSuffix = (customLevel == CustomLevel.PARTNER) ? "" : "_" + customLevel.getClassSuffix();
                    if (firstCustomLevel) { // Is actually the first custom level in list?
                        // The first intermediate level opens the chain with &IF, and later ones
                        // continue it with &ELSEIF.
                        stringBuffer.append(TEXT_20);
                        stringBuffer.append(mainClass);
                        stringBuffer.append(TEXT_21);
                        stringBuffer.append(customLevelCompConstSuffix);
                        stringBuffer.append(TEXT_22);
                        stringBuffer.append(mainClass);
                        stringBuffer.append(TEXT_21);
                        stringBuffer.append(customLevelCompConstSuffix);
                        stringBuffer.append(TEXT_23);
                        firstCustomLevel = false;
                    } else {
                        stringBuffer.append(TEXT_24);
                        stringBuffer.append(mainClass);
                        stringBuffer.append(TEXT_21);
                        stringBuffer.append(customLevelCompConstSuffix);
                        stringBuffer.append(TEXT_22);
                        stringBuffer.append(mainClass);
                        stringBuffer.append(TEXT_21);
                        stringBuffer.append(customLevelCompConstSuffix);
                        stringBuffer.append(TEXT_23);
                    }
                }
            }
    } else {
        stringBuffer.append(TEXT_14);
        // A null or empty parent name falls back to the fixed base class shown.
        stringBuffer.append((qualifiedParentClassName != null && !qualifiedParentClassName.isEmpty()) ? qualifiedParentClassName : "adm.base.cls.DBCproALPHA");
    }

    // Append interfaces
    if (implementedInterfaces != null && implementedInterfaces.size() > 0) {
        boolean firstInterface = true;
        final Iterator<String> interfaceIterator = implementedInterfaces.iterator();
        while (interfaceIterator.hasNext()) {
            final String implementedInterface = interfaceIterator.next();
            if (firstInterface) {
                stringBuffer.append(TEXT_25);
                stringBuffer.append(implementedInterface);
                stringBuffer.append(interfaceIterator.hasNext() ? "," : "");
                firstInterface = false;
            } else {
                stringBuffer.append(TEXT_26);
                stringBuffer.append(implementedInterface);
                stringBuffer.append(interfaceIterator.hasNext() ? "," : "");
            }
        }
    }
    stringBuffer.append(TEXT_27);

    if (methodSnippetTemplates != null) {
        for (String methodSnippetTemplateName : methodSnippetTemplates) {
            try {
                // The separator goes out before generation is attempted, so a failed snippet still
                // starts on its own line. The snippet text is appended only if generation
                // succeeds, so a failure leaves no partial snippet.
                stringBuffer.append(TEXT_4);
                // Each snippet template is fetched for the same version and given the full
                // settings map, so it reads the same keys as this generator.
                stringBuffer.append(JetTemplateFactory.getFactoryInstance(version).getTemplate(methodSnippetTemplateName).generate(wizardSettings));
            } catch (Exception e) {
                stringBuffer.append(TEXT_28);
                stringBuffer.append(methodSnippetTemplateName);
                stringBuffer.append(TEXT_29);
            }
        }
    }

    stringBuffer.append(TEXT_30);
    // Repeats the class name in the trailing comment after end class.
    stringBuffer.append(classname);
    stringBuffer.append(TEXT_31);
    // Ends the output with a final line separator.
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
