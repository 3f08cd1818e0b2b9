/*
 * Builds an example ABL widget event handler, setDefaultPostingCodeForSelectedStorageArea, with
 * empty documentation sections and a placeholder body. This is the method name that
 * paOOAblInterfaceImplDMIWidgetEventLst's sample subscribes, so the two literals must change
 * together. generate asks PaVersion whether the Version setting is at least 9.3. The answer
 * selects both the poWidget parameter and its matching description line.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblWidgetEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * The static nl carries the separator into the field initializers during construction only, then
   * is reset to null. Calls are synchronized so they cannot overlap and mix separators.
   */
  public static synchronized paOOAblWidgetEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblWidgetEventSubscriptionMethodSample result = new paOOAblWidgetEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT_ fields because their initializers read it. A null argument to create
   * leaves the system line.separator in place.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : (nl);
  /**
   * Ends after the method name. TEXT_2 or TEXT_3 supplies the parameter list on the following
   * line.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated widget event handler method example  - please update or delete.*/" + NL + "  method public void setDefaultPostingCodeForSelectedStorageArea";
  protected final String TEXT_2 = NL + "    ( poWidget as DMCWidgetSvo ):";
  protected final String TEXT_3 = NL + "    (  ):";
  protected final String TEXT_4 = NL + "    /* Description -----------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /* Notes -----------------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /* Parameters ------------------------------------------------------------*/"
      + NL + "    /*                                                                        */";
  protected final String TEXT_5 = NL + "    /* poWidget     Widget instance that triggered the event.                 */";
  protected final String TEXT_6 = NL + "    /* <none>                                                                 */";
  protected final String TEXT_7 = NL + "    /*                                                                        */"
      + NL + "    /* Examples --------------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /*                                                                        */"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    "
      + NL + "    /* Variables -------------------------------------------------------------*/"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + ""
      + NL + "    /* Buffers ---------------------------------------------------------------*/"
      + NL + ""
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    /* Processing                                                             */"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + ""
      + NL + "    /* TODO: Delete this auto-generated example method or adapt it to your    */"
      + NL + "    /*       use case. If you reuse this method, you should rename it to      */"
      + NL + "    /*       accurately reflect its purpose and behavior.                     */"
      + NL + "    <Insert your processing code here>"
      + NL + "    "
      + NL + "  end method. /* setDefaultPostingCodeForSelectedStorageArea */";
  protected final String TEXT_8 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    // A missing Version entry makes the next line throw NullPointerException. An entry of another
    // type fails this cast with ClassCastException.
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    boolean parameterSupported =version.isHigherOrEqualThan(new PaVersion(9,3));
    stringBuffer.append(TEXT_1);
    if (parameterSupported){
    stringBuffer.append(TEXT_2);
    }
    else{
    stringBuffer.append(TEXT_3);
    }
    // Comes between the two branches since it ends with the Parameters heading under which the
    // parameter description is placed.
    stringBuffer.append(TEXT_4);
    if (parameterSupported){
    stringBuffer.append(TEXT_5);
    }
    else{
    stringBuffer.append(TEXT_6);
    }
    // TEXT_7 holds the placeholder body and end method. TEXT_8 appends a final line break and
    // two-space indent.
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
