/*
 * Builds the source text of an ABL class from a map of wizard settings. The output is a
 * preprocessor header (only for names not ending in .cls), a boxed comment header, global defines,
 * using lines, and a class declaration with inherits and implements clauses. After that come
 * snippets produced by other templates and a closing end class line. The fixed text pieces are
 * instance fields built once from NL, so the line separator chosen at construction runs through
 * every piece. generate appends everything to one buffer in a fixed order; snippet templates come
 * from JetTemplateFactory for the given version and receive the same settings map.
 */
package com.sellarix.pds.templates.jet.trunk;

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

/**
 * Each generator holds only final text fields after construction, so one instance can run generate
 * repeatedly with different maps.
 */
public class pAOOABLStdClass implements IpaTemplateGenerator
{

  /**
   * Read only by the NL field initializer while an instance is being constructed; null means the
   * JVM's line.separator property is used instead.
   */
  protected static String nl;
  /**
   * Synchronized because the separator reaches the constructor through the shared static nl;
   * without the lock, two callers could swap each other's separator between the set and the
   * construction.
   */
  public static synchronized pAOOABLStdClass create(String lineSeparator)
  {
    nl = lineSeparator;
    pAOOABLStdClass result = new pAOOABLStdClass();
    // Resetting to null makes a later plain constructor call fall back to the system separator
    // rather than reuse this one.
    nl = null;
    return result;
  }

  /**
   * Evaluated before the other fields, which are declared after it and read it, so every piece
   * below embeds this separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty(
      "line.separator")) : (nl);
  protected final String HEADER_SUSPEND_VERSION = new StringBuilder(
      "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI").append(NL).append(
      "&ANALYZE-RESUME").append(NL).toString();
  protected final String HEADER_CUSTOM_DECLARATIONS = new StringBuilder(NL)
      .append(
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win ")
      .append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */ ").append(NL)
      .append("&ANALYZE-RESUME").append(NL).append(NL).toString();
  protected final String HEADER_UPDATE_INFO = new StringBuilder(NL)
      .append(
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE")
      .append(NL).append("/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */")
      .append(NL).append(NL).append("/* _UIB-CODE-BLOCK-END */").append(NL)
      .append("&ANALYZE-RESUME").append(NL).append(NL).append(
          "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure")
      .append(NL).toString();
  /**
   * The @...@ tokens are left in the output as literal text; nothing in this class replaces them.
   */
  protected final String COPYRIGHT_BLOCK = new StringBuilder(
      "/******************************************************************************/")
      .append(NL).append(
          "/* @COPYRIGHT@                                                                */")
      .append(NL).append(
          "/* Project: sellaRix                                                          */")
      .append(NL).append("/*                                                                            */")
      .toString();
  protected final String LINE_BREAK = NL;
  protected final String PROJECT_BLOCK_END = new StringBuilder(NL).append(
      "/*                                                                            */")
      .toString();
  protected final String DESCRIPTION_HEADER = new StringBuilder(NL).append(
      "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */")
      .append(NL).append(
          "/*                                                                            */")
      .append(NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(NL)
      .append(
          "/* DESCRIPTION                                                                */")
      .append(NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(NL).append("/*                                                                            */")
      .toString();
  protected final String PARAMETERS_HISTORY_BLOCK = new StringBuilder(NL)
      .append("/*                                                                            */")
      .append(NL)
      .append(
          "/*----------------------------------------------------------------------------*/")
      .append(NL)
      .append("/* PARAMETERS                                                                 */")
      .append(NL)
      .append(
          "/*----------------------------------------------------------------------------*/")
      .append(NL)
      .append("/* Name                      Description                                      */")
      .append(NL)
      .append(
          "/*----------------------------------------------------------------------------*/")
      .append(NL).append("/*                                                                            */")
      .append(NL).append(
          "/*----------------------------------------------------------------------------*/")
      .append(NL)
      .append("/* HISTORY                                                                    */")
      .append(NL)
      .append(
          "/*----------------------------------------------------------------------------*/")
      .append(NL)
      .append("/* @FILEHISTORY@                                                              */")
      .append(NL)
      .append(
          "/******************************************************************************/")
      .toString();
  /**
   * Ends with padding and no line break so the author value appended next lands on the same define
   * line.
   */
  protected final String AUTHOR_DEFINE_START = new StringBuilder(NL).append(NL)
      .append("&GLOBAL-DEFINE pa-Autor            ").toString();
  /**
   * Ends with the pa-XBasisName define name so the xbasename value appended next completes that
   * line.
   */
  protected final String GLOBAL_DEFINES = new StringBuilder(NL).append(
      "&GLOBAL-DEFINE pa-Version          @PAVERSION@").append(NL).append(
      "&GLOBAL-DEFINE pa-Datum            @PADATE@").append(NL).append(
      "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@").append(NL).append(
      NL).append("&GLOBAL-DEFINE pa-GenVersion       OEA").append(NL).append(
      "&GLOBAL-DEFINE pa-ProgrammTyp      Class").append(NL).append(
      "&GLOBAL-DEFINE pa-Template         paooablstdclass.clsjet").append(NL)
      .append("&GLOBAL-DEFINE pa-TemplateVersion  1.00").append(NL).append(
          "&GLOBAL-DEFINE pa-XBasisName       ").toString();
  protected final String NAMESPACE_DEFINE_AND_USING = new StringBuilder(NL)
      .append("&GLOBAL-DEFINE pa-NameSpace        1.00").append(NL).append(NL)
      .append("using Progress.Lang.*.").toString();
  protected final String USING_PREFIX = new StringBuilder(NL).append("using ")
      .toString();
  protected final String DOT = ".";
  /**
   * Ends with "class " so the qualified class name appended next forms the declaration line.
   */
  protected final String CLASS_DECLARATION_START = new StringBuilder(NL).append(NL)
      .append("{adm/template/incl/dt_cls00.df}").append(NL).append(NL).append(
          "class ").toString();
  /**
   * Has a trailing space and is used for a single parent written on the same line, unlike
   * INHERITS_KEYWORD, which is followed by a multi-line conditional list.
   */
  protected final String INHERITS_PREFIX = new StringBuilder(NL).append(
      "  inherits ").toString();
  protected final String INHERITS_KEYWORD = new StringBuilder(NL).append(
      "  inherits").toString();
  protected final String INHERITS_ENTRY_INDENT = new StringBuilder(NL)
      .append("    ").toString();
  protected final String ELSE_BRANCH = new StringBuilder(NL).append(
      "    &ELSE").toString();
  protected final String ELSE_ENTRY_INDENT = new StringBuilder(NL).append(
      "      ").toString();
  protected final String ENDIF_LINE = new StringBuilder(NL).append(
      "    &ENDIF").toString();
  protected final String IF_DEFINED_PREFIX = new StringBuilder(NL).append(
      "    &IF DEFINED(").toString();
  protected final String CLS_SUFFIX = "_cls";
  /**
   * Closes an &IF DEFINED( test and opens a {& reference; with INHERITS_CLOSE a pair reads, for
   * main class "Foo" and empty suffix, "&IF DEFINED(Foo_cls_INHERITS) = 1 &THEN" then
   * "{&Foo_cls_INHERITS}".
   */
  protected final String INHERITS_THEN = new StringBuilder("_INHERITS) = 1 &THEN")
      .append(NL).append("      {&").toString();
  protected final String INHERITS_CLOSE = "_INHERITS}";
  protected final String ELSEIF_DEFINED_PREFIX = new StringBuilder(NL).append(
      "    &ELSEIF DEFINED(").toString();
  protected final String IMPLEMENTS_PREFIX = new StringBuilder(NL).append(
      "  implements ").toString();
  protected final String IMPLEMENTS_CONTINUATION_INDENT = new StringBuilder(NL)
      .append("             ").toString();
  /**
   * Ends the class header with abstract and the colon so the snippets appended next form the class
   * body.
   */
  protected final String ABSTRACT_BODY_START = new StringBuilder(NL).append(
      "  abstract").append(NL).append("  :").append(NL).toString();
  /**
   * With TEMPLATE_ERROR_SUFFIX, wraps a snippet template name into an error line placed in the
   * output when that snippet fails.
   */
  protected final String TEMPLATE_ERROR_PREFIX = new StringBuilder(NL).append(
      "  Error: Unable to retrieve content for template \"").toString();
  protected final String TEMPLATE_ERROR_SUFFIX = new StringBuilder(
      "\"!").append(NL).toString();
  protected final String CLASS_END_PREFIX = new StringBuilder(NL).append(
      "end class. /* ").toString();
  protected final String CLASS_END_SUFFIX = " */";

  @Override
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    String author = (String) wizardSettings.get("Author");    
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");    
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    // fileName must be non-null here; the endsWith checks below depend on it too.
    String xbasename = fileName.replace(".", "_");
    Date date = new Date();
    
    
    SimpleDateFormat year = new SimpleDateFormat("yyyy");
    // Produces the day.month.four-digit-year form used in the Created line.
    SimpleDateFormat today = new SimpleDateFormat("dd.MM.yyyy");
    
    // add header block to non-class files only
    if (!fileName.endsWith(".cls"))
    {
      stringBuffer.append(HEADER_SUSPEND_VERSION);
      // Example: "x.p" gets all three header pieces, "x.i" gets the version and update-info pieces
      // without the custom declarations, and "x.cls" gets none.
      if (fileName.endsWith(".p") || fileName.endsWith(".w"))
      {
        stringBuffer.append(HEADER_CUSTOM_DECLARATIONS);
      }
      stringBuffer.append(HEADER_UPDATE_INFO);
    }
      
    stringBuffer.append(COPYRIGHT_BLOCK);
    stringBuffer.append(LINE_BREAK);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(LINE_BREAK);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc));
    stringBuffer.append(LINE_BREAK);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc));
    stringBuffer.append(PROJECT_BLOCK_END);
    stringBuffer.append(LINE_BREAK);
    // version is concatenated through its string form, and the date is taken from the single Date
    // created above.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + today.format(date) + "/" + author));    
    stringBuffer.append(DESCRIPTION_HEADER);    
    stringBuffer.append(LINE_BREAK);  
    stringBuffer.append(CodeFormatter.MultiLineComment(description));
    stringBuffer.append(PARAMETERS_HISTORY_BLOCK);
    
    // class/main class specific
    String qualifiedClassName = (String) wizardSettings.get("QualifiedClassName");
    // The XBasisName define written below uses this map value, not the name derived from fileName.
    xbasename = (String) wizardSettings.get("XBaseName");
    // The session level comes from the stored string, while the main class level is chosen from
    // the first character of the main class name.
    CustomLevel sessionCustomLevel = CustomLevel.getByValue((String) wizardSettings.get("CustomLevel"));
    String mainClassName = (String) wizardSettings.get("MainClass");
    // An empty main class name makes substring throw, and a null one throws NullPointerException.
    CustomLevel mainClassCustomLevel = CustomLevel.getByIdentChar(mainClassName.substring(0, 1));
    String qualifiedMainClassName =  (String) wizardSettings.get("QualifiedMainClassName");
    // Read under a key with a lowercase first letter, unlike the other keys in this map.
    String qualifiedParentClassName = (String) wizardSettings.get("qualifiedParentClassName");
    Set<String> usingStatements = (Set<String>) wizardSettings.get("UsingStatements");
    Set<String> implementedInterfaces = (Set<String>) wizardSettings.get("ImplementedInterfaces");
    List<String> constructorSnippetTemplates = (List<String>) wizardSettings.get("ConstructorSnippetTemplates");
    List<String> methodSnippetTemplates = (List<String>) wizardSettings.get("MethodSnippetTemplates");
    
    stringBuffer.append(AUTHOR_DEFINE_START);
    stringBuffer.append(author);
    stringBuffer.append(GLOBAL_DEFINES);
    stringBuffer.append(xbasename);
    stringBuffer.append(NAMESPACE_DEFINE_AND_USING);
    // A null set writes no using lines; otherwise each entry becomes "using <entry>." on its own
    // line, in the set's iteration order.
    if (usingStatements != null)
    {
      for (String usingStatementEntry: usingStatements)
      {
        stringBuffer.append(USING_PREFIX);
        stringBuffer.append(usingStatementEntry);
        stringBuffer.append(DOT);
      }
    }
    stringBuffer.append(CLASS_DECLARATION_START);
    stringBuffer.append(qualifiedClassName);
    // When the session level is above the main class level, the parent is picked at compile time
    // from conditional defines; otherwise one fixed parent is written.
    if (!sessionCustomLevel.isLowerOrEqualThan(mainClassCustomLevel)) 
    {
      // session custom level > custom level class 
      // build conditional inherits over the levels from below the session level down to the main class level
      stringBuffer.append(INHERITS_KEYWORD);
      // values() returns a new array on each call, so reversing this list view walks the levels in
      // reverse declaration order without touching the enum.
      List<CustomLevel> customLevels =  Arrays.asList(CustomLevel.values());
      Collections.reverse(customLevels);
      boolean firstCustomLevel  = true;
      for (CustomLevel customLevel: customLevels) 
      {
        // Together with the next check, this keeps only levels strictly below the session level
        // and at or above the main class level.
        if (customLevel.isHigherOrEqualThan(sessionCustomLevel))  
        {
          continue;
        } 
        if (customLevel.isLowerThan(mainClassCustomLevel)) 
        {
          continue;
        }
        // The main class level itself names the parent directly as the qualified main class name
        // plus its suffix. It is a plain entry when nothing came before; otherwise it is the &ELSE
        // branch, and the chain is closed with &ENDIF.
        if (customLevel == mainClassCustomLevel) 
        {
          if (firstCustomLevel) 
          {
            stringBuffer.append(INHERITS_ENTRY_INDENT);
            stringBuffer.append(qualifiedMainClassName);
            stringBuffer.append(customLevel.getClassSuffix());
            firstCustomLevel = false;
          } 
          else 
          {
            stringBuffer.append(ELSE_BRANCH);
            stringBuffer.append(ELSE_ENTRY_INDENT);
            stringBuffer.append(qualifiedMainClassName);
            stringBuffer.append(customLevel.getClassSuffix());
            stringBuffer.append(ENDIF_LINE);
          }
          continue;
        }
        // For PARTNER the define name is just "<main>_cls"; for other levels "_" plus the level
        // suffix is added, e.g. suffix "abc" on main "Foo" gives "Foo_cls_abc".
        String customLevelCompConstSuffix = customLevel == CustomLevel.PARTNER ? "" : ("_" + customLevel.getClassSuffix());
        // The first conditional level opens the chain with &IF, and every later one continues it
        // with &ELSEIF, each testing and then referencing the same define name.
        if (firstCustomLevel) 
        {
          stringBuffer.append(IF_DEFINED_PREFIX);
          stringBuffer.append(mainClassName);
          stringBuffer.append(CLS_SUFFIX);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(INHERITS_THEN);
          stringBuffer.append(mainClassName);
          stringBuffer.append(CLS_SUFFIX);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(INHERITS_CLOSE);
          firstCustomLevel = false;
          continue;
        } 
        stringBuffer.append(ELSEIF_DEFINED_PREFIX);
        stringBuffer.append(mainClassName);
        stringBuffer.append(CLS_SUFFIX);
        stringBuffer.append(customLevelCompConstSuffix);
        stringBuffer.append(INHERITS_THEN);
        stringBuffer.append(mainClassName);
        stringBuffer.append(CLS_SUFFIX);
        stringBuffer.append(customLevelCompConstSuffix);
        stringBuffer.append(INHERITS_CLOSE);   
      }
    } 
    else 
    {
      // session custom level <= custom level class 
      stringBuffer.append(INHERITS_PREFIX);
      // A null or empty parent setting falls back to the named base class.
      stringBuffer.append((qualifiedParentClassName == null || qualifiedParentClassName.isEmpty())
          ? "adm.base.cls.DBCproALPHA"
          : qualifiedParentClassName);
    } 
    // end inherits
    if (implementedInterfaces != null  && implementedInterfaces.size() > 0) 
    {
      // An explicit iterator is used so hasNext can decide whether a comma follows; e.g. {A, B}
      // gives "implements A," then an indented "B".
      boolean firstInterface = true;
      for (Iterator<String> interfaceIterator = implementedInterfaces.iterator(); interfaceIterator.hasNext();)
      {
        String implementedInterface = interfaceIterator.next();
        if (firstInterface)
        {
          stringBuffer.append(IMPLEMENTS_PREFIX);
          stringBuffer.append(implementedInterface);
          stringBuffer.append(interfaceIterator.hasNext() ? "," : "");   
          firstInterface = false;
        } 
        else 
        {
          stringBuffer.append(IMPLEMENTS_CONTINUATION_INDENT);
          stringBuffer.append(implementedInterface);
          stringBuffer.append(interfaceIterator.hasNext() ? ","  : "");
        }
      }
    }
    // end implements
    stringBuffer.append(ABSTRACT_BODY_START); 
    // Constructor snippets are emitted before method snippets, each after a line break, in list
    // order; a null list adds nothing.
    if (constructorSnippetTemplates != null)
    {
      for (String constructorSnippetTemplateName: constructorSnippetTemplates) 
      {
        try
        {
          stringBuffer.append(LINE_BREAK);
          // The factory is looked up for each snippet with the same version, and the snippet
          // receives the full settings map.
          stringBuffer.append(JetTemplateFactory.getFactoryInstance(version).getTemplate(
              constructorSnippetTemplateName).generate(wizardSettings));
        } 
        catch (Exception e) 
        {
          stringBuffer.append(TEMPLATE_ERROR_PREFIX);
          stringBuffer.append(constructorSnippetTemplateName);
          stringBuffer.append(TEMPLATE_ERROR_SUFFIX);
        }
      }       
    }
    // Same handling as the constructor snippets, so a failing method snippet also leaves an error
    // line rather than aborting the class.
    if (methodSnippetTemplates != null)
    {
      for (String methodSnippetTemplateName: methodSnippetTemplates) 
      {
        try 
        {
          stringBuffer.append(LINE_BREAK);
          stringBuffer.append(JetTemplateFactory.getFactoryInstance(version).getTemplate(
              methodSnippetTemplateName).generate(wizardSettings));
        } 
        catch (Exception e) 
        {
          stringBuffer.append(TEMPLATE_ERROR_PREFIX);
          stringBuffer.append(methodSnippetTemplateName);
          stringBuffer.append(TEMPLATE_ERROR_SUFFIX);
        }
      }
    }
    // Repeats the qualified class name inside a comment after end class.
    stringBuffer.append(CLASS_END_PREFIX);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(CLASS_END_SUFFIX);
    //END OF TEMPLATE
    
        
    return stringBuffer.toString();
  }
}
