/*
 * Builds an ABL method that subscribes to browse procedure events, optionally adding one sample
 * subscription line in its body. create and the static nl set the line separator that NL, and
 * through it the TEXT_ pieces, use. generate looks only at the MethodSnippetTemplates setting to
 * decide whether the sample line goes into the body or the body stays a blank indented line.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIBrowseEventLst implements IpaTemplateGenerator
{

  /**
   * Carries a separator into the NL initializer during a create call only. It is null otherwise,
   * so a plain constructor call uses the system separator.
   */
  protected static String nl;

  /**
   * Synchronized so that concurrent calls cannot swap separators through the shared static nl.
   */
  public static synchronized paOOAblInterfaceImplDMIBrowseEventLst create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblInterfaceImplDMIBrowseEventLst result = new paOOAblInterfaceImplDMIBrowseEventLst();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT_ fields because their initializers read it and run in textual order.
   */
  public final String NL = nl == null
      ? (System.getProperties().getProperty("line.separator")
      ) : (nl);
  /**
   * Method header with its description and parameter block, ending on an indented body line.
   */
  protected final String TEXT_1 = "  method public void subscribeBrowseEvents"
          + NL + "    ( poBrowse as DMCBrowseSvo ):"
          + NL + "    /* Description -----------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* Subscription method for browse procedure events.                       */"
          + NL + "    /*                                                                        */"
          + NL + "    /* Parameters ------------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* poBrowse     Browse procedure instance.                                */"
          + NL + "    /*                                                                        */"
          + NL + "    /*------------------------------------------------------------------------*/"
          + NL + "    ";
  /**
   * Sample body: reference notes plus a row-display post-processing subscription to a handler
   * named setRowColorByWorkOrderState.
   */
  protected final String TEXT_2 = NL
          + "    /* -> See: EN: https://wiki.example/l/cp/page-en */"
          + NL + "    /*         DE: https://wiki.example/l/cp/page-de */"
          + NL + "    " + NL
          + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */"
          + NL + "    poBrowse:prpoEventsBrowse:subscribeOnRowDisplay-PostProcessing( this-object, 'setRowColorByWorkOrderState':U ).";
  /**
   * Blank indented body line, used when no sample is requested.
   */
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method.";
  protected final String TEXT_5 = NL + "  ";

  /**
   * A null MethodSnippetTemplates list counts as a list without the sample name, so the method
   * gets an empty body. The match uses List.contains, which needs an exact string. For example,
   * the list ["paOOAblBrowseEventSubscriptionMethodSample"] yields the subscription line, while an
   * empty list yields only the blank line.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();

    // setting
    @SuppressWarnings("unchecked")
    final List<String> methodSnippetTemplates = (List<String>) wizardSettings.get("MethodSnippetTemplates");

    // method boilerplate code
    stringBuffer.append(TEXT_1);

    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblBrowseEventSubscriptionMethodSample")) {
      stringBuffer.append(TEXT_2);
    }
    else {
      stringBuffer.append(TEXT_3);
    }
    
    // Closes the method, and TEXT_5 then leaves the output on an indented new line.
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
