/*
 * Builds the text of an ABL method named subscribeWidgetEvents, which takes a DMCUIProcedureSvo
 * parameter. create fixes the line separator for one instance, and construction bakes that
 * separator into the TEXT_ fields. generate then joins the fields in order. It picks the method
 * body by whether the wizard settings ask for the widget event sample. That sample body subscribes
 * the method named setDefaultPostingCodeForSelectedStorageArea, which is the same name
 * paOOAblWidgetEventSubscriptionMethodSample emits.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIWidgetEventLst implements IpaTemplateGenerator
{
  protected static String nl;

  /**
   * Hands the separator to the instance initializers through the static nl, then clears it, so a
   * later plain new falls back to the system separator. The method is synchronized so two
   * concurrent calls cannot build an instance with each other's separator.
   */
  public static synchronized paOOAblInterfaceImplDMIWidgetEventLst create(
      String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblInterfaceImplDMIWidgetEventLst result = new paOOAblInterfaceImplDMIWidgetEventLst();
    nl = null;
    return result;
  }

  /**
   * Resolved once per instance and read by every TEXT_ field below, so it must stay declared above
   * them. A null separator passed to create also yields the system line.separator.
   */
  public final String NL = nl == null
      ? (System.getProperties().getProperty("line.separator"))
      : (nl);
  protected final String TEXT_1 = "  method public void subscribeWidgetEvents"
      + NL + "    ( poUIProcedure as DMCUIProcedureSvo ):"
      + NL + "    /* Description -----------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /* Subscription method for widget events.                                 */"
      + NL + "    /*                                                                        */"
      + NL + "    /* Parameters ------------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /* poUIProcedure     Ui procedure instance.                               */"
      + NL + "    /*                                                                        */"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    ";

  protected final String TEXT_2 = NL + "    /* -> See: EN: https://docs.example/l/cp/en-guide */"
      + NL + "    /*         DE: https://docs.example/l/cp/de-guide */"
      + NL + "    "
      + NL + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */"
      + NL + "    poUIProcedure:oGetWidget( 'V_BelegPos.LagerOrt':U ):prpoEvents:subscribeOnLeave-PostProcessing( this-object, 'setDefaultPostingCodeForSelectedStorageArea':U).";

  protected final String TEXT_3 = NL + "    ";

  protected final String TEXT_4 = NL + "    "
      + NL + "  end method.";

  protected final String TEXT_5 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings)
      throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    // The cast is unchecked: a non-List value under this key throws ClassCastException here. A
    // missing key gives null, which leads to the plain body below.
    List<String> methodSnippetTemplates = (List) wizardSettings
        .get("MethodSnippetTemplates");
    stringBuffer.append(TEXT_1);
    // contains uses exact, case-sensitive string equality, so the list entry must match this
    // literal exactly. Without a match, TEXT_3 leaves only an indented blank line between the
    // header and end method.
    if ((methodSnippetTemplates != null)
        && (methodSnippetTemplates
            .contains("paOOAblWidgetEventSubscriptionMethodSample")))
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
