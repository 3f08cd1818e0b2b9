/*
 * Emits the source text of an ABL method, subscribeWidgetEvents, which takes the same UI procedure
 * type as the UI procedure event generator. create fixes the line separator; the text fields are
 * then built from it at construction and never change. generate optionally inserts an example that
 * looks up one widget by its qualified name and subscribes to its leave event. The example is
 * chosen by a flag in the MethodSnippetTemplates list of the wizard settings.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIWidgetEventLst implements IpaTemplateGenerator
{
  /**
   * Static, so it can reach the field initializers of the instance under construction; create sets
   * it and then clears it.
   */
  protected static String nl;
  /**
   * The lock serializes use of the shared nl slot, so each instance sees exactly the separator
   * passed to its own create call. With a null argument, the instance behaves like one built with
   * new.
   */
  public static synchronized paOOAblInterfaceImplDMIWidgetEventLst create(String lineSeparator)
  {
    // nl is only set while the instance is built, so the NL initializer picks it up
    nl = lineSeparator;
    paOOAblInterfaceImplDMIWidgetEventLst result = new paOOAblInterfaceImplDMIWidgetEventLst();
    // Without this reset, instances made afterwards with new would silently keep this caller's
    // separator.
    nl = null;
    return result;
  }

  /**
   * Initialized before the TEXT fields, which read it as they are built. Example: create("\r\n")
   * gives every line of the emitted method a CR LF ending.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * Header and section skeleton; the parameter comment is the same one used for the UI procedure
   * event method.
   */
  protected final String TEXT_1 = "  method public void subscribeWidgetEvents" + NL + "    ( poUIProcedure as DMCUIProcedureSvo ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Subscription method for widget events.                                 */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* poUIProcedure     Ui procedure instance.                               */" + NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    ";
  /**
   * The example chains oGetWidget, with a table-qualified field name, to that widget's prpoEvents
   * and subscribes a method for post-processing of the leave event. It starts with NL to leave the
   * indent line written by TEXT_1.
   */
  protected final String TEXT_2 = NL + "    /* -> See https://wiki.vendor.example/x/LPPbD */" + NL + "    " + NL + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */" + NL + "    poUIProcedure:oGetWidget( 'V_BelegPos.LagerOrt':U ):prpoEvents:subscribeOnLeave-PostProcessing( this-object, 'setDefaultPostingCodeForSelectedStorageArea':U).";
  /**
   * Keeps one indented line in the body when the sample is not requested.
   */
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method. /* subscribeWidgetEvents */";
  protected final String TEXT_5 = NL + "  ";

  /**
   * Always writes header and method end around one middle piece. TemplateGenerationException is
   * declared but is not raised by this body.
   */
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
// An unchecked cast: only the List type is checked at runtime. If the map holds a non-list value
// here, ClassCastException is raised.
@SuppressWarnings("unchecked") List<String> methodSnippetTemplates = (List<String>)wizardSettings.get("MethodSnippetTemplates");

    stringBuffer.append(TEXT_1);
    // The sample is included only when the list is non-null and contains this exact name; a
    // missing key leaves the method body empty.
    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblWidgetEventSubscriptionMethodSample")){    stringBuffer.append(TEXT_2);
    }    else   {
    stringBuffer.append(TEXT_3);
    }    stringBuffer.append(TEXT_4);
    // Trailing break and two-space indent, matching the indentation of the first line of TEXT_1.
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
