/*
 * Generates a sample browse event handler method as text. The method is named
 * setRowColorByWorkOrderState, and its signature and parameter documentation depend on the version
 * in the wizard settings. One version comparison decides two paired choices. The first is whether
 * the method declares a poBrowse parameter. The second is whether the parameter section documents
 * that parameter or says none. Instances get their line separator through the same static hand-off
 * in create as the other generators.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblBrowseEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  protected static String nl;
  public static synchronized paOOAblBrowseEventSubscriptionMethodSample create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblBrowseEventSubscriptionMethodSample result = new paOOAblBrowseEventSubscriptionMethodSample();
    nl = null;
    return result;
  }

  /**
   * Initialized before the TEXT_ constants, which all embed it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Stops right after the method name so that TEXT_2 or TEXT_3 can supply the parameter list.
   */
  protected final String TEXT_1 = "  /* TODO: Auto-generated ui procedure event handler method example - please update or delete.*/" + NL + "  method public void setRowColorByWorkOrderState";
  protected final String TEXT_2 = NL + "    ( poBrowse as DMCBrowseSvo ):";
  protected final String TEXT_3 = NL + "    (  ):";
  protected final String TEXT_4 = NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */";
  protected final String TEXT_5 = NL + "    /* poBrowse     Browse Procedure instrance that triggered the event.      */";
  protected final String TEXT_6 = NL + "    /* <none>                                                                 */";
  protected final String TEXT_7 = NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* TODO: Delete this auto-generated example method or adapt it to your    */" + NL + "    /*       use case. If you reuse this method, you should rename it to      */" + NL + "    /*       accurately reflect its purpose and behavior.                     */" + NL + "    <Insert your processing code here>" + NL + "    " + NL + "  end method. /* setRowColorByWorkOrderState */";
  protected final String TEXT_8 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
    final StringBuffer stringBuffer = new StringBuffer(); 
    PaVersion version = (PaVersion) wizardSettings.get("Version");
    // The Version entry must be present; a null value throws NullPointerException here. The result
    // is computed once so that signature and documentation always agree.
    boolean parameterSupported =  version.isHigherOrEqualThan(new PaVersion(9, 3));
    stringBuffer.append(TEXT_1);
    // True gives "( poBrowse as DMCBrowseSvo ):"; false gives "(  ):".
    if(parameterSupported){
    stringBuffer.append(TEXT_2);
    }else{
    stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    if(parameterSupported){
    stringBuffer.append(TEXT_5);
    }else{
    stringBuffer.append(TEXT_6);
    }
    stringBuffer.append(TEXT_7);
    // A line break plus indentation after "end method.", so text appended after this snippet
    // starts on a fresh indented line.
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
