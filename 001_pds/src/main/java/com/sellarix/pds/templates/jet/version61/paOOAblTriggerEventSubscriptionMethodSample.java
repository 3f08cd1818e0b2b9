/*
 * Emits a fixed ABL example method, cancelRelatedStockReservations, which takes a current and an
 * old table buffer handle. Its body is an empty comment skeleton, a to-do note and a placeholder
 * line for processing code. It is the method that the trigger sample call in the first generator
 * subscribes by name. create fixes the line separator just as the other generators here do.
 * generate ignores its settings and always returns the same two pieces.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblTriggerEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  /**
   * Separator hand-off slot, set only during create and read by the NL initializer.
   */
  protected static String nl;
  /**
   * Synchronized because nl is static and shared; concurrent calls could otherwise build instances
   * with each other's separator. A null argument falls back to the system separator.
   */
  public static synchronized paOOAblTriggerEventSubscriptionMethodSample create(String lineSeparator)
  {
    // nl is only set while the instance is built, so the NL initializer picks it up
    nl = lineSeparator;
    paOOAblTriggerEventSubscriptionMethodSample result = new paOOAblTriggerEventSubscriptionMethodSample();
    // Cleared so that later plain constructions use the system separator.
    nl = null;
    return result;
  }

  /**
   * Declared before TEXT_1 so that it is already set when TEXT_1 is concatenated; in the other
   * order, the word null would appear in place of every line break.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * The whole method in one piece, from header to end. If it is renamed, the name here, the name
   * in its end comment and the name passed in the trigger sample's subscription call need to stay
   * identical for the subscription to find it.
   */
  protected final String TEXT_1 = "  method public void cancelRelatedStockReservations" + NL + "    ( phTableBuffer    as handle," + NL + "      phTableBufferOld as handle ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* phTableBuffer        Table buffer handle                               */" + NL + "    /* phTableBufferOld     Table buffer handle of old-buffer.                */" + NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* TODO: Delete this auto-generated example method or adapt it to your    */" + NL + "    /*       use case. If you reuse this method, you should rename it to      */" + NL + "    /*       accurately reflect its purpose and behavior.                     */" + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method. /* cancelRelatedStockReservations */";
  protected final String TEXT_2 = NL + "  ";

  /**
   * wizardSettings is never read, so a null or empty map still produces the full text. Example:
   * with NL set to a line feed, the result is TEXT_1 followed by a line feed and two spaces.
   */
  public String generate(Map<String,Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}
