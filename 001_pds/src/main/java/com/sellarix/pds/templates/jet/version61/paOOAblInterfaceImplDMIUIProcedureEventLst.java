/*
 * Emits the source text of an ABL method, subscribeUIProcedureEvents, whose parameter is a UI
 * procedure instance. create sets the line separator once per instance through the static nl slot.
 * That separator is baked into each text piece during construction. generate writes the header,
 * optionally an example subscription to the procedure's initialize event, and the method end; the
 * example depends on one entry in the MethodSnippetTemplates setting.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIUIProcedureEventLst implements IpaTemplateGenerator
{
  /**
   * Holds the separator only for the duration of one create call; the NL initializer reads it and
   * create then clears it.
   */
  protected static String nl;
  /**
   * Synchronized because the static nl slot is shared: without the lock, one thread could clear or
   * overwrite it while another instance is being built. A null argument falls back to the system
   * separator.
   */
  public static synchronized paOOAblInterfaceImplDMIUIProcedureEventLst create(String lineSeparator)
  {
    // nl is only set while the instance is built, so the NL initializer picks it up
    nl = lineSeparator;
    paOOAblInterfaceImplDMIUIProcedureEventLst result = new paOOAblInterfaceImplDMIUIProcedureEventLst();
    // Cleared so that instances made later with new use the system separator rather than this one.
    nl = null;
    return result;
  }

  /**
   * Declared before every TEXT field on purpose, since they are initialized top to bottom and read
   * NL. If the order were reversed, the generated text would contain the word null wherever a line
   * break belongs.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * Header plus the empty Description, Notes, Parameters, Examples, Variables and Buffers
   * sections, ending on an indent under Processing.
   */
  protected final String TEXT_1 = "  method public void subscribeUIProcedureEvents" + NL + "    ( poUIProcedure as DMCUIProcedureSvo ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Subscription method for ui procedure events.                           */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* poUIProcedure     Ui procedure instance.                               */" + NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    ";
  /**
   * Example body: it goes through the procedure's prpoEvents to subscribe a method by name for
   * post-processing of the initialize event. The leading NL moves it off the indent line left by
   * TEXT_1.
   */
  protected final String TEXT_2 = NL + "    /* -> See https://wiki.vendor.example/x/LPPbD */" + NL + "    " + NL + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */" + NL + "    poUIProcedure:prpoEvents:subscribeOnInitialize-PostProcessing( this-object, 'initializePostingCodeComboBoxValues':U ).";
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method. /* subscribeUIProcedureEvents */";
  protected final String TEXT_5 = NL + "  ";

  /**
   * The output always contains the header and the method end; only the middle piece varies. A null
   * settings map raises NullPointerException before anything is written.
   */
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
// Only the List type is checked at runtime; entries are compared with equals, so entries that are
// not strings never match. A non-list value throws ClassCastException.
@SuppressWarnings("unchecked") List<String> methodSnippetTemplates = (List<String>)wizardSettings.get("MethodSnippetTemplates");

    stringBuffer.append(TEXT_1);
    // Example: a list holding "paOOAblUIProcedureEventSubscriptionMethodSample" selects TEXT_2,
    // while an empty list, a null list or a differently spelled name selects TEXT_3.
    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblUIProcedureEventSubscriptionMethodSample")){    stringBuffer.append(TEXT_2);
    }    else   {
    stringBuffer.append(TEXT_3);
    }    stringBuffer.append(TEXT_4);
    // Closing line break and two-space indent, so that text appended after this method lines up
    // with class members.
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
