/*
 * Builds an ABL method that subscribes to print-or-filter dialog events, optionally adding three
 * sample subscriptions. The sample registers post-processing handlers for initialize, assign data
 * and process data. It uses the exact method names that the print-or-filter-dialog handler sample
 * generator emits. The sample is included only when that generator's class name appears in
 * MethodSnippetTemplates. The line separator reaches the TEXT_ pieces through the static nl set by
 * create and the NL field.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIPrintOrFilterDialogEventLst implements IpaTemplateGenerator
{

  /**
   * Non-null only inside create, where the NL initializer reads it; a plain constructor call sees
   * null and uses the system separator.
   */
  protected static String nl;

  /**
   * Synchronized because the separator is passed through the shared static nl.
   */
  public static synchronized paOOAblInterfaceImplDMIPrintOrFilterDialogEventLst create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblInterfaceImplDMIPrintOrFilterDialogEventLst result = new paOOAblInterfaceImplDMIPrintOrFilterDialogEventLst();
    nl = null;
    return result;
  }

  /**
   * Must stay above the TEXT_ fields, whose initializers read it in textual order.
   */
  public final String NL = nl == null
      ? (System.getProperties().getProperty("line.separator")
      ) : (nl);
  /**
   * Method header with description and parameter block, ending on an indented body line.
   */
  protected final String TEXT_1 = "  method public void subscribePrintOrFilterDialogEvents"
          + NL + "    ( poDialog as DMCPrintOrFilterDialogSvo ):"
          + NL + "    /* Description -----------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* Subscription method for print or filter dialog events.                 */"
          + NL + "    /*                                                                        */"
          + NL + "    /* Parameters ------------------------------------------------------------*/"
          + NL + "    /*                                                                        */"
          + NL + "    /* poDialog     Dialog instance that triggered the event                  */"
          + NL + "    /*                                                                        */"
          + NL + "    /*------------------------------------------------------------------------*/"
          + NL + "    ";
  /**
   * Sample body. Its three quoted handler names must stay equal to the method names written by the
   * handler-sample generator, or the two generated pieces no longer match.
   */
  protected final String TEXT_2 = NL
          + "    /* -> See: EN: https://wiki.example/l/cp/page-en */"
          + NL + "    /*         DE: https://wiki.example/l/cp/page-de */"
          + NL + "    " + NL
          + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */"
          + NL
          + "    poDialog:prpoEventsDialog:subscribeOnInitialize-PostProcessing(this-object, 'pleaseRenameThisPrintOrFilterDialogOnInitializeHandlerMethod':U)."
          + NL
          + "    poDialog:prpoEventsDialog:subscribeOnAssignData-PostProcessing(this-object, 'pleaseRenameThisPrintOrFilterDialogOnAssignDataHandlerMethod':U)."
          + NL
          + "    poDialog:prpoEventsDialog:subscribeOnProcessData-PostProcessing(this-object, 'pleaseRenameThisPrintOrFilterDialogOnProcessDataHandlerMethod':U).";
  /**
   * Blank indented body line, used when the sample is not requested.
   */
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method.";
  protected final String TEXT_5 = NL + "  ";

  /**
   * A null MethodSnippetTemplates list is handled like one without the sample name. For example, a
   * list holding "paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample" yields the three
   * subscription lines, while any other list yields only the blank body line.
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

    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample")) {
      stringBuffer.append(TEXT_2);
    }
    else {
      stringBuffer.append(TEXT_3);
    }
    
    // Closes the method, and TEXT_5 leaves a trailing indented line.
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
