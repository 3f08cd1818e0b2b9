/*
 * Builds an ABL method that subscribes to UI procedure events, optionally with one sample
 * subscription line. The static nl set by create feeds the NL field, from which the TEXT_ pieces
 * are built. generate consults only MethodSnippetTemplates to choose between the sample body and a
 * blank indented line.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIUIProcedureEventLst implements IpaTemplateGenerator
{

  /**
   * Holds a separator only for the duration of a create call; otherwise it is null and NL uses the
   * system separator.
   */
  protected static String nl;

  /**
   * Synchronized so that concurrent calls cannot mix up separators passed through the shared
   * static nl.
   */
  public static synchronized paOOAblInterfaceImplDMIUIProcedureEventLst create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblInterfaceImplDMIUIProcedureEventLst result = new paOOAblInterfaceImplDMIUIProcedureEventLst();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT_ fields because their initializers read it in textual order.
   */
  public final String NL = nl == null
      ? (System.getProperties().getProperty("line.separator")
      ) : (nl);
  /**
   * Method header with description and parameter block, ending on an indented body line.
   */
  protected final String TEXT_1 = "  method public void subscribeUIProcedureEvents"
          + NL + "    ( poUIProcedure as DMCUIProcedureSvo ):"
          + NL + "    /* Description -----------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* Subscription method for ui procedure events.                           */"
          + NL + "    /*                                                                        */"
          + NL + "    /* Parameters ------------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* poUIProcedure     Ui procedure instance.                               */"
          + NL + "    /*                                                                        */"
          + NL + "    /*------------------------------------------------------------------------*/"
          + NL + "    ";
  /**
   * Sample body: reference notes plus an initialize post-processing subscription to a handler
   * named initializePostingCodeComboBoxValues.
   */
  protected final String TEXT_2 = NL
          + "    /* -> See: EN: https://wiki.example/l/cp/page-en */"
          + NL + "    /*         DE: https://wiki.example/l/cp/page-de */"
          + NL + "    " + NL
          + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */"
          + NL
          + "    poUIProcedure:prpoEvents:subscribeOnInitialize-PostProcessing( this-object, 'initializePostingCodeComboBoxValues':U ).";
  /**
   * Blank indented body line, used when the sample is not requested.
   */
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method.";
  protected final String TEXT_5 = NL + "  ";

  /**
   * A null MethodSnippetTemplates list gives the same result as a list without
   * "paOOAblUIProcedureEventSubscriptionMethodSample". Only an exact entry with that name adds the
   * sample subscription.
   */
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    final StringBuffer stringBuffer = new StringBuffer();

    // settings
    @SuppressWarnings("unchecked")
    final List<String> methodSnippetTemplates = (List<String>) wizardSettings.get("MethodSnippetTemplates");

    // method boilerplate code
    stringBuffer.append(TEXT_1);
    
    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblUIProcedureEventSubscriptionMethodSample")) {
      stringBuffer.append(TEXT_2);
    }
    else {
      stringBuffer.append(TEXT_3);
    }
    
    // Closes the method, and TEXT_5 leaves the output ending on an indented new line.
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
