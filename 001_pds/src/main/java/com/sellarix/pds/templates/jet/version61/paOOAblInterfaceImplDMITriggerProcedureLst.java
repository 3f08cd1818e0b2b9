/*
 * Emits the source text of an ABL method, subscribeTriggerEvents, which takes a trigger procedure
 * parameter. Callers get an instance from create, which fixes the line separator held in NL. Every
 * text piece is joined with that separator while the instance is built. generate appends the
 * pieces in order and adds an example subscription call only when the wizard settings ask for the
 * trigger sample; otherwise the body gets just an empty indented line.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMITriggerProcedureLst implements IpaTemplateGenerator
{
  /**
   * Static hand-off slot that the NL initializer of the instance being built reads; it is null at
   * all times outside create.
   */
  protected static String nl;
  /**
   * Synchronized because nl is a single static slot shared by all callers, so two concurrent calls
   * could otherwise swap separators between instances. Passing null gives the same result as a
   * plain new: the system line.separator property.
   */
  public static synchronized paOOAblInterfaceImplDMITriggerProcedureLst create(String lineSeparator)
  {
    // nl is only set while the instance is built, so the NL initializer picks it up
    nl = lineSeparator;
    paOOAblInterfaceImplDMITriggerProcedureLst result = new paOOAblInterfaceImplDMITriggerProcedureLst();
    // Reset so that a later plain new, or the next create, does not inherit this separator.
    nl = null;
    return result;
  }

  /**
   * Must stay above the TEXT fields, because instance initializers run in source order and a TEXT
   * field placed earlier would join a null NL and contain the word null. Example: create("\n")
   * gives NL a single line feed, while plain new uses the JVM separator.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * Method header and empty comment skeleton; it ends on a four-space indent, which the next piece
   * continues under the Processing banner.
   */
  protected final String TEXT_1 = "  method public void subscribeTriggerEvents" + NL + "    ( poTriggerProcedure as DMCTriggerProcedureSvo ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Subscription method for trigger events.                                */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* poTriggerProcedure      Trigger procedure instance.                    */" + NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    ";
  /**
   * Starts with NL to leave the indent line from TEXT_1. It then adds a reference comment, a to-do
   * note and a post-processing subscription for the method named cancelRelatedStockReservations,
   * which is the method the trigger sample generator below emits.
   */
  protected final String TEXT_2 = NL + "    /* -> See https://wiki.vendor.example/x/n7nnDQ */" + NL + "    " + NL + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */" + NL + "    poTriggerProcedure:subscribeOnTrigger-PostProcessing(this-object, 'cancelRelatedStockReservations':U).";
  /**
   * Used in place of TEXT_2 so that the body still gets a line break and an indent when no sample
   * is requested.
   */
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method. /* subscribeTriggerEvents */";
  protected final String TEXT_5 = NL + "  ";

  /**
   * Appends the pieces in a fixed order: header, then either the sample or the blank placeholder,
   * then the method end and the trailing indent. A null wizardSettings map fails with
   * NullPointerException at the get call.
   */
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
// At runtime the cast checks only that the value is a List; element types are not checked. A value
// of any other type raises ClassCastException.
@SuppressWarnings("unchecked") List<String> methodSnippetTemplates = (List<String>)wizardSettings.get("MethodSnippetTemplates");

    stringBuffer.append(TEXT_1);
    // A missing key or a null list counts as not selected, and the method is still emitted without
    // the sample. The match is exact and case-sensitive against the sample generator's simple
    // class name.
    if (methodSnippetTemplates != null && methodSnippetTemplates.contains("paOOAblTriggerEventSubscriptionMethodSample")){    stringBuffer.append(TEXT_2);
    }    else   {
    stringBuffer.append(TEXT_3);
    }    stringBuffer.append(TEXT_4);
    // Trailing line break plus two-space indent, so whatever is appended after this output starts
    // at member indentation.
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
