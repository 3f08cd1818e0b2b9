/*
 * Builds an example ABL handler method, initializePostingCodeComboBoxValues, with empty
 * documentation sections and a placeholder body. generate reads the Version setting and asks
 * PaVersion whether it is at least 9.3. The answer decides both the parameter list and the
 * matching Parameters comment line. create only fixes the line separator the TEXT_ fields are
 * built from.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblUIProcedureEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * Sets the static nl for the duration of the constructor, whose field initializers read it, then
   * clears it. synchronized prevents concurrent calls from seeing another caller's separator.
   */
  public static synchronized paOOAblUIProcedureEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblUIProcedureEventSubscriptionMethodSample result = new paOOAblUIProcedureEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Must precede the TEXT_ fields, which concatenate it as they are initialized. A null separator
   * given to create falls back to the system property.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : (nl);
  /**
   * Stops right after the method name; the parameter list follows on the next line from TEXT_2 or
   * TEXT_3.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated ui procedure event handler method example  - please update or delete.*/" + NL + "  method public void initializePostingCodeComboBoxValues";
  protected final String TEXT_2 = NL + "    ( poUIProcedure as DMCUIProcedureSvo ):";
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
  protected final String TEXT_5 = NL + "    /* poUIProcedure     UI Procedure instrance that triggered the event.     */";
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
      + NL + "  end method. /* initializePostingCodeComboBoxValues */";
  protected final String TEXT_8 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    // The Version entry must exist and be a PaVersion. If it is missing, the next line throws
    // NullPointerException; if it is another type, the cast throws ClassCastException.
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    boolean parameterSupported =version.isHigherOrEqualThan(new PaVersion(9,3));
    stringBuffer.append(TEXT_1);
    if (parameterSupported){
    stringBuffer.append(TEXT_2);
    }
    else{
    stringBuffer.append(TEXT_3);
    }
    // Appended between the two version-dependent parts because it ends with the Parameters
    // heading, which the parameter line must follow.
    stringBuffer.append(TEXT_4);
    if (parameterSupported){
    stringBuffer.append(TEXT_5);
    }
    else{
    stringBuffer.append(TEXT_6);
    }
    // TEXT_7 carries the placeholder body and the end method line. TEXT_8 then adds a line break
    // and two-space indent after the method.
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
