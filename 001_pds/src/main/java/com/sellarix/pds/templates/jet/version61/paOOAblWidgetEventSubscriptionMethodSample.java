package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblWidgetEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * The separator reaches NL only through the static nl, because the field initializers run during
   * construction. Clearing nl afterwards makes later plain construction use the system
   * line.separator, which is also what a null argument gives. The lock keeps concurrent calls from
   * reading each other's separator.
   */
  public static synchronized paOOAblWidgetEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblWidgetEventSubscriptionMethodSample result = new paOOAblWidgetEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT_ fields on purpose: initializers run top to bottom, and any fragment
   * above this line would embed null instead of a separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Ends on the bare method name; the parameter fragment that follows starts with NL and continues
   * the signature.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated widget event handler method example  - please update or delete.*/" + NL + "  method public void setDefaultPostingCodeForSelectedStorageArea";
  protected final String TEXT_2 = NL + "    ( poWidget as DMCWidgetSvo ):";
  protected final String TEXT_3 = NL + "    (  ):";
  protected final String TEXT_4 = NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */";
  protected final String TEXT_5 = NL + "    /* poWidget     Widget instance that triggered the event.                 */";
  protected final String TEXT_6 = NL + "    /* <none>                                                                 */";
  protected final String TEXT_7 = NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* TODO: Delete this auto-generated example method or adapt it to your    */" + NL + "    /*       use case. If you reuse this method, you should rename it to      */" + NL + "    /*       accurately reflect its purpose and behavior.                     */" + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method. /* setDefaultPostingCodeForSelectedStorageArea */";
  protected final String TEXT_8 = NL + "  ";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {

    StringBuffer stringBuffer = new StringBuffer();
    // Requires a PaVersion under Version. A missing entry causes a NullPointerException on the
    // next line, and another type causes a ClassCastException here.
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
    // Appends a final separator plus two spaces after the end method line.
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
