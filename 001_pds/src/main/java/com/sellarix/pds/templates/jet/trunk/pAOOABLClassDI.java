/*
 * Renders the source of an ABL class for the DI container from the wizard settings. The output is
 * the inherited file header, a using block, and the class line with an optional inherits clause
 * and an optional implements clause. It then adds one method per snippet template and ends with
 * the end line. create sets the shared separator before construction, so every NL-based text of
 * the instance uses it. Each snippet is looked up by name through JetTemplateFactory for the
 * settings' version and rendered with the same settings map, so snippets read the same keys as the
 * class.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.JetTemplateFactory;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class that the DI container creates (e.g. a request handler): the header of pAOOABLClass, but
 * no inherits chain over the custom levels, since the DI configuration binds the class of a level
 * to its main class. The class inherits qualifiedParentClassName, implements the chosen interfaces
 * and holds their methods (MethodSnippetTemplates).
 */
public class pAOOABLClassDI extends pAOOABLClass
{
  /**
   * Sets the separator that pAOOABLClass's initializers read, as its create does.
   */
  public static synchronized pAOOABLClassDI create(String lineSeparator)
  {
    // Instance initializers read nl while the constructor runs, including the inherited NL and the
    // TEXT_DI texts built from it. So nl is set first and reset to null afterwards, and the
    // method's lock keeps other create calls from changing it in between.
    nl = lineSeparator;
    pAOOABLClassDI result = new pAOOABLClassDI();
    nl = null;
    return result;
  }

  protected final String TEXT_DI_1 = NL + "&GLOBAL-DEFINE pa-NameSpace        1.00" + NL + NL + "{adm/template/incl/dt_cls00.df}" + NL + NL + "using Progress.Lang.*.";
  protected final String TEXT_DI_2 = NL + "using ";
  protected final String TEXT_DI_3 = ".";
  protected final String TEXT_DI_4 = NL + NL + "class ";
  protected final String TEXT_DI_5 = NL + "  inherits ";
  protected final String TEXT_DI_6 = NL + "  implements ";
  protected final String TEXT_DI_7 = "," + NL + "             ";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();

    String author = (String) wizardSettings.get("Author");
    String fileName = (String) wizardSettings.get("FileName");
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    // fileName must contain a dot, because the class name is the part before the first one:
    // Order.cls gives Order. Without a dot, indexOf returns -1 and substring throws.
    String className = fileName.substring(0, fileName.indexOf("."));
    // RelativePath uses slashes, so adm/method with Order gives adm.method.Order.
    String qualifiedClassName = ((String) wizardSettings.get("RelativePath")).replace("/", ".") + "." + className;
    String qualifiedParentClassName = (String) wizardSettings.get("qualifiedParentClassName");
    @SuppressWarnings("unchecked")
    Collection<String> usingStatements = (Collection<String>) wizardSettings.get("UsingStatements");
    @SuppressWarnings("unchecked")
    Collection<String> implementedInterfaces = (Collection<String>) wizardSettings.get("ImplementedInterfaces");
    @SuppressWarnings("unchecked")
    List<String> methodSnippetTemplates = (List<String>) wizardSettings.get("MethodSnippetTemplates");

    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Name   : " + fileName));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Product: " + wizardSettings.get("Product") + " - " + wizardSettings.get("ProductDescription")));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Module : " + wizardSettings.get("Module") + " - " + wizardSettings.get("ModuleDescription")));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.SingleLineComment("Created: " + version + " as of " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + "/" + author));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFormatter.MultiLineComment((String) wizardSettings.get("Description")));
    stringBuffer.append(TEXT_8);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(author);
    // The inherited text carries the template name paooablclass.clsjet, and the replace makes the
    // generated file name this template instead.
    stringBuffer.append(TEXT_10.replace("paooablclass.clsjet", "paooablclassdi.clsjet"));
    // Order.cls becomes Order_cls.
    stringBuffer.append(fileName.replace(".", "_"));
    stringBuffer.append(TEXT_DI_1);
    if (usingStatements != null)
    {
      for (String usingStatement : usingStatements)
      {
        stringBuffer.append(TEXT_DI_2);
        stringBuffer.append(usingStatement);
        stringBuffer.append(TEXT_DI_3);
      }
    }
    stringBuffer.append(TEXT_DI_4);
    stringBuffer.append(qualifiedClassName);
    // Without a parent class the class inherits Progress.Lang.Object, which needs no clause.
    if (qualifiedParentClassName != null && !qualifiedParentClassName.isEmpty())
    {
      stringBuffer.append(TEXT_DI_5);
      stringBuffer.append(qualifiedParentClassName);
    }
    if (implementedInterfaces != null && !implementedInterfaces.isEmpty())
    {
      stringBuffer.append(TEXT_DI_6);
      // The separator goes only between interfaces: A and B give A, a comma, a line break and the
      // indent, then B, with nothing after B.
      for (Iterator<String> interfaceIterator = implementedInterfaces.iterator(); interfaceIterator.hasNext();)
      {
        stringBuffer.append(interfaceIterator.next());
        stringBuffer.append(interfaceIterator.hasNext() ? TEXT_DI_7 : "");
      }
    }
    stringBuffer.append(TEXT_22);
    if (methodSnippetTemplates != null)
    {
      for (String methodSnippetTemplateName : methodSnippetTemplates)
      {
        // As in pAOOABLClass, a snippet that fails leaves an error line and the others still run.
        try
        {
          stringBuffer.append(TEXT_5);
          // For a name that no template set has, getTemplate returns null and the generate call on
          // it throws. That case lands in the catch like any failing snippet, and the TEXT_5
          // already appended stays in the output.
          stringBuffer.append(JetTemplateFactory.getFactoryInstance(version).getTemplate(methodSnippetTemplateName).generate(wizardSettings));
        }
        catch (Exception e)
        {
          stringBuffer.append(TEXT_26);
          stringBuffer.append(methodSnippetTemplateName);
          stringBuffer.append(TEXT_27);
        }
      }
    }
    // The end line repeats the qualified class name.
    stringBuffer.append(TEXT_28);
    stringBuffer.append(qualifiedClassName);
    stringBuffer.append(TEXT_29);
    return stringBuffer.toString();
  }
}
