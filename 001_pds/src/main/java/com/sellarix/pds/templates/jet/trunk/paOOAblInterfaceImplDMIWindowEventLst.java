/*
 * Builds the text of an ABL method named subscribeWindowEvents, which takes a DMCWindowSvo
 * parameter. The static create sets the line separator that the instance fields capture when the
 * object is constructed. generate emits the fixed header, then either a sample menu-item
 * subscription or an empty indented line, then the method end. The choice depends on the
 * MethodSnippetTemplates entry of the wizard settings.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIWindowEventLst implements IpaTemplateGenerator
{
  protected static String nl;

  /**
   * nl is set just long enough for the constructor's field initializers to read it, then reset to
   * null. Instances made directly with new therefore use the system line.separator. The lock on
   * the class keeps concurrent calls from mixing separators.
   */
  public static synchronized paOOAblInterfaceImplDMIWindowEventLst create(
      String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblInterfaceImplDMIWindowEventLst result = new paOOAblInterfaceImplDMIWindowEventLst();
    nl = null;
    return result;
  }

  /**
   * Every TEXT_ field is built from this value, so it has to keep its place above them. Passing
   * null to create gives the same result as the system property.
   */
  public final String NL = nl == null
      ? (System.getProperties().getProperty("line.separator"))
      : (nl);
  protected final String TEXT_1 = "  method public void subscribeWindowEvents"
      + NL + "    ( poWindow as DMCWindowSvo ):"
      + NL + "    /* Description -----------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /* Subscription method for window events.                                 */"
      + NL + "    /*                                                                        */"
      + NL + "    /* Parameters ------------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /* poWindow     Window instance.                                          */"
      + NL + "    /*                                                                        */"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    ";

  protected final String TEXT_2 = NL + "    /* -> See: EN: https://docs.example/l/cp/en-guide */"
      + NL + "    /*         DE: https://docs.example/l/cp/de-guide */"
      + NL + "    "
      + NL + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */"
      + NL + "    poWindow:prpoEvents:subscribeOnMenuItem-PostProcessing( this-object, 'transferStockToRestrictedArea':U, 'mi_TransferStockToRestrictedArea':U ).";

  protected final String TEXT_3 = NL + "    ";

  protected final String TEXT_4 = NL + "    "
      + NL + "  end method.";

  protected final String TEXT_5 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings)
      throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    // Absent key or null value lets the check below fail, so the plain body is written. A value
    // that is not a List fails the unchecked cast with ClassCastException.
    List<String> methodSnippetTemplates = (List) wizardSettings
        .get("MethodSnippetTemplates");
    stringBuffer.append(TEXT_1);
    // Only an exact, case-sensitive entry equal to this literal selects the sample subscription
    // call. Any other contents, including an empty list, append TEXT_3 instead.
    if ((methodSnippetTemplates != null)
        && (methodSnippetTemplates
            .contains("paOOAblWindowEventSubscriptionMethodSample")))
    {
      stringBuffer.append(TEXT_2);
    } else
    {
      stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
