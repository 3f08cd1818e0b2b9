/*
 * Emits the source text of an ABL method, subscribeWindowEvents, whose parameter is a window
 * instance. create decides the line separator. Construction then bakes that separator into each
 * text field, and generate only appends those fields. When the MethodSnippetTemplates setting
 * names the window sample, the body gets an example menu-item subscription; otherwise it holds a
 * single indented line.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIWindowEventLst implements IpaTemplateGenerator
{
  /**
   * Per-construction separator handed from create to the NL initializer; it is null whenever no
   * create call is running.
   */
  protected static String nl;
  /**
   * Synchronized since the static nl slot is shared across threads: set, construct and clear must
   * not interleave with another call. A null argument selects the system line.separator.
   */
  public static synchronized paOOAblInterfaceImplDMIWindowEventLst create(String lineSeparator)
  {
    // nl is only set while the instance is built, so the NL initializer picks it up
    nl = lineSeparator;
    paOOAblInterfaceImplDMIWindowEventLst result = new paOOAblInterfaceImplDMIWindowEventLst();
    // Reset so that the next construction does not see this separator by accident.
    nl = null;
    return result;
  }

  /**
   * Must precede the TEXT fields, because Java runs field initializers in declaration order and
   * each TEXT field concatenates NL.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * Header and section skeleton for the window method, ending on an indent under Processing.
   */
  protected final String TEXT_1 = "  method public void subscribeWindowEvents" + NL + "    ( poWindow as DMCWindowSvo ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Subscription method for window events.                                 */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* poWindow     Window instance.                                          */" + NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    ";
  /**
   * Example call with two names: the method to run and the menu item it is bound to, subscribed
   * for post-processing through the window's prpoEvents. The leading NL starts it on a new line.
   */
  protected final String TEXT_2 = NL + "    /* -> See https://wiki.vendor.example/x/LPPbD */" + NL + "    " + NL + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */" + NL + "    poWindow:prpoEvents:subscribeOnMenuItem-PostProcessing( this-object, 'transferStockToRestrictedArea':U, 'mi_TransferStockToRestrictedArea':U ).";
  /**
   * Blank body line written when the sample is not selected, so both branches keep the same
   * layout.
   */
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method. /* subscribeWindowEvents */";
  protected final String TEXT_5 = NL + "  ";

  /**
   * Order is fixed: header, then sample or blank line, then method end, then trailing indent. A
   * null settings map causes NullPointerException at get.
   */
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
// Unchecked cast; the list's element type is not verified. A value that is not a List fails with
// ClassCastException.
@SuppressWarnings("unchecked") List<String> methodSnippetTemplates = (List<String>)wizardSettings.get("MethodSnippetTemplates");

    stringBuffer.append(TEXT_1);
    // Example: a list containing "paOOAblWindowEventSubscriptionMethodSample" yields the menu-item
    // example; a null list, an empty list or any other name yields TEXT_3.
    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblWindowEventSubscriptionMethodSample")){    stringBuffer.append(TEXT_2);
    }    else   {
    stringBuffer.append(TEXT_3);
    }    stringBuffer.append(TEXT_4);
    // Closing break and two-space indent for whatever text follows this method.
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
