package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblUIProcedureEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * Passes lineSeparator to the NL field initializer through the static nl, because field
   * initializers run inside the constructor and take no arguments. nl is reset to null afterwards,
   * so an instance made with plain new falls back to the system line.separator; a null argument
   * does the same. synchronized stops two concurrent create calls from swapping separators.
   */
  public static synchronized paOOAblUIProcedureEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblUIProcedureEventSubscriptionMethodSample result = new paOOAblUIProcedureEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Must stay above the TEXT_ fields: instance initializers run in textual order, and a TEXT_
   * field declared earlier would read NL while it is still null and embed the word null.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Later fragments begin with NL instead of ending with it, so the method name here stays open
   * for the parameter list on the next line.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated ui procedure event handler method example  - please update or delete.*/" + NL + "  method public void initializePostingCodeComboBoxValues";
  protected final String TEXT_2 = NL + "    ( poUIProcedure as DMCUIProcedureSvo ):";
  protected final String TEXT_3 = NL + "    (  ):";
  protected final String TEXT_4 = NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */";
  protected final String TEXT_5 = NL + "    /* poUIProcedure     UI Procedure instrance that triggered the event.     */";
  protected final String TEXT_6 = NL + "    /* <none>                                                                 */";
  protected final String TEXT_7 = NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* TODO: Delete this auto-generated example method or adapt it to your    */" + NL + "    /*       use case. If you reuse this method, you should rename it to      */" + NL + "    /*       accurately reflect its purpose and behavior.                     */" + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method. /* initializePostingCodeComboBoxValues */";
  protected final String TEXT_8 = NL + "  ";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {

    StringBuffer stringBuffer = new StringBuffer();
    // A missing Version entry fails with NullPointerException at the comparison below; a value of
    // another type fails this cast with ClassCastException.
    PaVersion version = (PaVersion) wizardSettings.get( "Version" );
    boolean parameterSupported = version.isHigherOrEqualThan( new PaVersion( 9, 3 ) );
    
    stringBuffer.append(TEXT_1);
    
    if (parameterSupported)
    {
        stringBuffer.append(TEXT_2);
    }
    else
    {
        stringBuffer.append(TEXT_3);
    }
    
    stringBuffer.append(TEXT_4);
    
    if (parameterSupported)
    {
        stringBuffer.append(TEXT_5);
    }
    else
    {
        stringBuffer.append(TEXT_6);
    }
    
    stringBuffer.append(TEXT_7);
    // The output ends with a line separator and a two-space indent after the end method line.
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
