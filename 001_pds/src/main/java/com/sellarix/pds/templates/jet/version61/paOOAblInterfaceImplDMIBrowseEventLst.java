/*
 * Generates, as text, a subscribeBrowseEvents method that receives a browse instance. When the
 * sample handler generator is also selected, the method body subscribes that handler to the
 * row-display post-processing event. Selection is detected by looking for the string
 * "paOOAblBrowseEventSubscriptionMethodSample" in the MethodSnippetTemplates list. The
 * subscription call names 'setRowColorByWorkOrderState', the method produced by that sample
 * generator. The line separator reaches the instance through the static hand-off in create.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.List;
import java.util.Map;

public class paOOAblInterfaceImplDMIBrowseEventLst implements IpaTemplateGenerator
{
  protected static String nl;
  public static synchronized paOOAblInterfaceImplDMIBrowseEventLst create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOAblInterfaceImplDMIBrowseEventLst result = new paOOAblInterfaceImplDMIBrowseEventLst();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Ends with a line break and indentation, so whichever body line follows starts inside the
   * processing section.
   */
  protected final String TEXT_1 = "  method public void subscribeBrowseEvents" + NL + "    ( poBrowse as DMCBrowseSvo ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Subscription method for browse procedure events.                       */" + NL + "    /*                                                                        */" + NL + "    /* Notes -----------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* poBrowse     Browse procedure instance.                                */" + NL + "    /*                                                                        */" + NL + "    /* Examples --------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* Variables -------------------------------------------------------------*/" + NL + "    /*------------------------------------------------------------------------*/" + NL + NL + "    /* Buffers ---------------------------------------------------------------*/" + NL + NL + "    /*------------------------------------------------------------------------*/" + NL + "    /* Processing                                                             */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    ";
  protected final String TEXT_2 = NL + "    /* -> See https://wiki.acmesoft.example/x/page */" + NL + "    " + NL + "    /* TODO: Delete this auto-generated example or adapt it to your use case! */" + NL + "    poBrowse:prpoEventsBrowse:subscribeOnRowDisplay-PostProcessing( this-object, 'setRowColorByWorkOrderState':U ).";
  protected final String TEXT_3 = NL + "    ";
  protected final String TEXT_4 = NL + "    " + NL + "  end method. /* subscribeUIProcedureEvents */";
  protected final String TEXT_5 = NL + "  ";

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
    final StringBuffer stringBuffer = new StringBuffer(); 
    // Unchecked cast: the entry must be a list of strings or absent, and an absent entry leaves
    // the list null.
    List<String> methodSnippetTemplates   = (List<String>) wizardSettings.get("MethodSnippetTemplates");
    stringBuffer.append(TEXT_1);
    
    // The null check comes first so a missing list selects the empty body instead of throwing;
    // matching is by exact string equality with the sample generator's class name.
    if( methodSnippetTemplates!= null && methodSnippetTemplates.contains("paOOAblBrowseEventSubscriptionMethodSample") ){
    stringBuffer.append(TEXT_2);
    }else{
    // Without the sample, only an indented blank line is emitted, so the generated method has an
    // empty processing section.
    stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
