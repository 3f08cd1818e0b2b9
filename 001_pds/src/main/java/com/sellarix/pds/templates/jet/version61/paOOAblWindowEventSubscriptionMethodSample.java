package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblWindowEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * Field initializers cannot take constructor arguments, so the separator is parked in the static
   * nl for the NL initializer to read. It is cleared again so an instance made with plain new, or
   * from a null argument, uses the system line.separator. synchronized serializes the handoff
   * between threads.
   */
  public static synchronized paOOAblWindowEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblWindowEventSubscriptionMethodSample result = new paOOAblWindowEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Keep this above the TEXT_ fields: instance fields initialize in declaration order, and a
   * fragment declared earlier would contain the text null where the separator belongs.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * The signature is completed by TEXT_2 or TEXT_3, each of which begins on a new line.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated window event handler method example  - please update or delete.*/" + NL + "  method public void transferStockToRestrictedArea";
  protected final String TEXT_2 = NL + "    ( poWindow as DMCWindowSvo ):";
  protected final String TEXT_3 = NL + "    (  ):";
  protected final String TEXT_4 = NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */";
  protected final String TEXT_5 = NL + "    /* poWindow     Window instrance that triggered the event.                */";
  protected final String TEXT_6 = NL + "    /* <none>                                                                 */";
  protected final String TEXT_7 = NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* TODO: Delete this auto-generated example method or adapt it to your    */" + NL + "    /*       use case. If you reuse this method, you should rename it to      */" + NL + "    /*       accurately reflect its purpose and behavior.                     */" + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method. /* transferStockToRestrictedArea */";
  protected final String TEXT_8 = NL + "  ";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {

    StringBuffer stringBuffer = new StringBuffer();
    // The settings map must hold a PaVersion under Version. A missing entry throws
    // NullPointerException in the comparison, and a wrong type throws ClassCastException at the
    // cast.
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
    // Leaves the output ending in a separator followed by a two-space indent.
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
