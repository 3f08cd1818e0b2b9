/*
 * Builds the source text of an ABL class from a map of wizard settings. It writes a header comment
 * block, preprocessor defines, and a class declaration whose inherits clause depends on the
 * session's custom level. Class names ending in Svc or Svr also get a singleton interface and
 * include, and constructor snippets rendered by other templates are added before the closing line.
 * create sets the static nl only while it builds an instance, so NL and every TEXT fragment use
 * the requested line separator. generate appends fragments and setting values to one buffer, and
 * the order of appends is the order of the output.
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
import java.util.List;
import java.util.Map;

public class pAOOABLClass implements IpaTemplateGenerator
{
  /**
   * Read only by the NL initializer while an instance is being constructed.
   */
  protected static String nl;
  /**
   * Synchronized so another thread cannot replace nl between setting it and constructing the
   * instance. Resetting nl to null afterwards means a plain new falls back to the system line
   * separator.
   */
  public static synchronized pAOOABLClass create(String lineSeparator)
  {
    nl = lineSeparator;
    pAOOABLClass result = new pAOOABLClass();
    nl = null;
    return result;
  }

  /**
   * Evaluated once per instance, before the TEXT fields that follow, which is why those fields can
   * embed it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v8r2 GUI" + NL + "&ANALYZE-RESUME" + NL;
  protected final String TEXT_2 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DECLARATIONS V-table-Win " + NL + NL + "/* _UIB-CODE-BLOCK-END */ " + NL + "&ANALYZE-RESUME" + NL + NL;
  protected final String TEXT_3 = NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _XFTR \"Update Information\" Procedure _INLINE" + NL + "/* Actions: ? ? ? ? adm/support/proc/ds_pa_01.w */" + NL + NL + "/* _UIB-CODE-BLOCK-END */" + NL + "&ANALYZE-RESUME" + NL + NL + "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS Procedure" + NL;
  protected final String TEXT_4 = "/******************************************************************************/" + NL + "/* @COPYRIGHT@                                                                */" + NL + "/* Project: Acmeware                                                          */" + NL + "/*                                                                            */";
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL + "/*                                                                            */";
  protected final String TEXT_7 = NL + "/* Current: @PAVERSION@ as of @PADATE@/@PALASTAUTHOR@                         */" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* DESCRIPTION                                                                */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */";
  protected final String TEXT_8 = NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* PARAMETERS                                                                 */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* Name                      Description                                      */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/*                                                                            */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* HISTORY                                                                    */" + NL + "/*----------------------------------------------------------------------------*/" + NL + "/* @FILEHISTORY@                                                              */" + NL + "/******************************************************************************/";
  protected final String TEXT_9 = NL + NL + "&GLOBAL-DEFINE pa-Autor            ";
  protected final String TEXT_10 = NL + "&GLOBAL-DEFINE pa-Version          @PAVERSION@" + NL + "&GLOBAL-DEFINE pa-Datum            @PADATE@" + NL + "&GLOBAL-DEFINE pa-Letzter          @PALASTAUTHOR@" + NL + NL + "&GLOBAL-DEFINE pa-GenVersion       OEA" + NL + "&GLOBAL-DEFINE pa-ProgrammTyp      Class" + NL + "&GLOBAL-DEFINE pa-Template         paooablclass.clsjet" + NL + "&GLOBAL-DEFINE pa-TemplateVersion  1.00" + NL + "&GLOBAL-DEFINE pa-XBasisName       ";
  protected final String TEXT_11 = NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL + "{adm/template/incl/dt_cls00.df}" + NL + NL + "using Progress.Lang.*." + NL + NL + "class ";
  protected final String TEXT_12 = NL + "  inherits";
  protected final String TEXT_13 = NL + "    ";
  protected final String TEXT_14 = NL + "    &ELSE";
  protected final String TEXT_15 = NL + "      ";
  protected final String TEXT_16 = NL + "    &ENDIF";
  protected final String TEXT_17 = NL + "    &IF DEFINED(";
  /**
   * TEXT_17 or TEXT_20, then TEXT_18 and TEXT_19 wrap the define name twice, giving "&IF
   * DEFINED(name_INHERITS) = 1 &THEN {&name_INHERITS}".
   */
  protected final String TEXT_18 = "_INHERITS) = 1 &THEN" + NL + "      {&";
  protected final String TEXT_19 = "_INHERITS}";
  protected final String TEXT_20 = NL + "    &ELSEIF DEFINED(";
  protected final String TEXT_21 = NL + "  implements adm.method.cls.DMISingletonFrw";
  protected final String TEXT_22 = NL + "  :" + NL;
  protected final String TEXT_23 = NL + "  {adm/method/incl/dm_sin00.if" + NL + "    &ippPackage = \"";
  protected final String TEXT_24 = "\"" + NL + "    &ippClass   = \"";
  protected final String TEXT_25 = "\"}";
  protected final String TEXT_26 = NL + "  Error: Unable to retrieve content for template \"";
  protected final String TEXT_27 = "\"!" + NL + "  ";
  protected final String TEXT_28 = NL + "end class. /* ";
  protected final String TEXT_29 = " */";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();

    // Each value is cast to its expected type, so a value of another type throws
    // ClassCastException. A missing FileName fails with a NullPointerException where xbasename is
    // derived.
    String author = (String) wizardSettings.get("Author");
    String description = (String) wizardSettings.get("Description");
    String fileName = (String) wizardSettings.get("FileName");
    String product = (String) wizardSettings.get("Product");
    String productDesc = (String) wizardSettings.get("ProductDescription");
    String module = (String) wizardSettings.get("Module");
    String moduleDesc = (String) wizardSettings.get("ModuleDescription");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    // Replaces every dot, for example "OrderSvc.cls" becomes "OrderSvc_cls". This is used in the
    // pa-XBasisName define and in each *_INHERITS define name.
    String xbasename = fileName.replace(".", "_");

    Date date = new java.util.Date();
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    // For a .cls name, all three section markers are skipped. A .p or .w name gets TEXT_1, TEXT_2
    // and TEXT_3. Any other name gets TEXT_1 and TEXT_3.
    if (!fileName.endsWith(".cls"))
    {
      stringBuffer.append(TEXT_1); 
      if (fileName.endsWith(".p") || fileName.endsWith(".w"))
      {
        stringBuffer.append(TEXT_2); 
      }

      stringBuffer.append(TEXT_3); 
    }

    stringBuffer.append(TEXT_4); 
    stringBuffer.append(TEXT_5); 
    // Each header line is formatted by CodeFormatter, and TEXT_5 inserts the line break before it.
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName)); 
    stringBuffer.append(TEXT_5); 
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + product + " - " + productDesc)); 
    stringBuffer.append(TEXT_5); 
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + module + " - " + moduleDesc)); 
    stringBuffer.append(TEXT_6); 
    stringBuffer.append(TEXT_5); 
    // version is concatenated through its toString, and today's date uses the dd.MM.yyyy pattern.
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + dateFormat.format(date) + "/" + author)); 
    stringBuffer.append(TEXT_7); 
    stringBuffer.append(TEXT_5); 
    stringBuffer.append(CodeFormatter.MultiLineComment(description)); 
    stringBuffer.append(TEXT_8);

    // Takes the text before the first dot, for example "OrderSvc.cls" becomes "OrderSvc". A name
    // with no dot makes substring throw.
    String className = fileName.substring(0, fileName.indexOf(".")); 
    // For example, RelativePath "adm/order" gives package "adm.order" and qualified name
    // "adm.order.OrderSvc".
    String packageName = ((String) wizardSettings.get("RelativePath")).replace("/", ".");
    String qualifiedClassName = packageName + "." + className;
    CustomLevel sessionCustomLevel = CustomLevel.getByValue((String) wizardSettings.get("CustomLevel"));
    @SuppressWarnings("unchecked")
    List<String> constructorSnippetTemplates = (List<String>) wizardSettings.get("ConstructorSnippetTemplates");

    stringBuffer.append(TEXT_9); 
    stringBuffer.append(author); 
    stringBuffer.append(TEXT_10); 
    stringBuffer.append(xbasename);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(TEXT_12);
    
    // Walk the custom levels from the most specific one down to the session's level
    List<CustomLevel> customLevels = Arrays.asList(CustomLevel.values());
    // The list is a view of the fresh array from values(), and reversing it only swaps elements.
    // This is allowed even though the list has a fixed size.
    Collections.reverse(customLevels);
    boolean firstCustomLevel = true;
    
    // Every level visited before the session level adds a conditional branch. At the session
    // level, the fallback inherits target is written and the loop ends, so later levels are never
    // emitted.
    for (CustomLevel customLevel : customLevels)
    {
      if (customLevel != sessionCustomLevel)
      {
        // PARTNER gets no suffix, so its define is xbasename_INHERITS. Any other level with class
        // suffix S gives xbasename_S_INHERITS, for example "OrderSvc_cls_S_INHERITS".
        String customLevelCompConstSuffix = customLevel == CustomLevel.PARTNER ? "" : "_"
            + customLevel.getClassSuffix();
        // Only the first branch opens with &IF. Later branches chain with &ELSEIF onto the same
        // block.
        if (firstCustomLevel)
        {
          stringBuffer.append(TEXT_17);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_18);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_19);
          firstCustomLevel = false;
        }
        else
        {
          stringBuffer.append(TEXT_20);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_18);
          stringBuffer.append(xbasename);
          stringBuffer.append(customLevelCompConstSuffix);
          stringBuffer.append(TEXT_19);
        }
      } 
      else
      {
        // If the session level comes first, no branch was opened, so the inherits target is
        // written directly without &ELSE or &ENDIF.
        if (firstCustomLevel)
        {
          stringBuffer.append(TEXT_13);
          stringBuffer.append(qualifiedClassName);
          stringBuffer.append(customLevel.getClassSuffix());
          firstCustomLevel = false;
        }
        else
        {
          // This closes the chain that the earlier &IF opened. The direct inherits target becomes
          // the &ELSE case, and &ENDIF ends the block.
          stringBuffer.append(TEXT_14);
          stringBuffer.append(TEXT_15);
          stringBuffer.append(qualifiedClassName);
          stringBuffer.append(customLevel.getClassSuffix());
          stringBuffer.append(TEXT_16);
        }
        break;
      }
    }
    // The implements clause must come before the colon in TEXT_22, while the include must come
    // after it. This is why the same test appears twice.
    if (className.endsWith("Svc") || className.endsWith("Svr")) {
      stringBuffer.append(TEXT_21);
    }
    stringBuffer.append(TEXT_22);
    
    if (className.endsWith("Svc") || className.endsWith("Svr"))
    {
      // The include receives the dotted package and the bare class name as its arguments.
      stringBuffer.append(TEXT_23);
      stringBuffer.append(packageName);
      stringBuffer.append(TEXT_24);
      stringBuffer.append(className);
      stringBuffer.append(TEXT_25);
    }
    
    stringBuffer.append(TEXT_5);

    // A null list skips snippets entirely, and an empty list adds nothing.
    if (constructorSnippetTemplates != null)
    {
      for (String constructorSnippetTemplateName : constructorSnippetTemplates)
      {
        try
        {
          stringBuffer.append(TEXT_5);
          // Each snippet template comes from the factory for the same version and receives the
          // same settings map. Any exception is caught and replaced by an error line naming the
          // template, so one failing snippet does not stop the class from being generated.
          stringBuffer.append(JetTemplateFactory.getFactoryInstance(version).getTemplate(constructorSnippetTemplateName).generate(wizardSettings));
        } 
        catch (Exception e) 
        {
          stringBuffer.append(TEXT_26);
          stringBuffer.append(constructorSnippetTemplateName);
          stringBuffer.append(TEXT_27);
        }
      }
    }
    // The closing line repeats the qualified class name inside a comment.
    stringBuffer.append(TEXT_28);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(TEXT_29); 
    return stringBuffer.toString();
  }
}
