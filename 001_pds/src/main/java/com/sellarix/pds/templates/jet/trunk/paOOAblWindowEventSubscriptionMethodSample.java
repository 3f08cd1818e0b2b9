/*
 * Builds the text of a sample ABL window event handler method for a code wizard, and picks its
 * parameter list from the product version in the wizard settings. The synchronized create factory
 * sets a static line-separator override just long enough for the constructor's field initializers
 * to copy it into NL. Every text fragment is then built with that separator. generate joins the
 * fixed fragments in a set order and swaps two of them depending on the version test.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOAblWindowEventSubscriptionMethodSample implements IpaTemplateGenerator
{
  
  /**
   * Static hand-off slot that is read only while an instance is being initialized; create clears
   * it again, so a later plain construction falls back to the system separator.
   */
  protected static String newLineOverride;
  
  /**
   * Synchronized because the override lives in a shared static: without the class lock, two
   * callers could swap separators between the assignment and the constructor reading it.
   */
  public synchronized static paOOAblWindowEventSubscriptionMethodSample create( String lineSeparator )
  {
    newLineOverride = lineSeparator;
    
    paOOAblWindowEventSubscriptionMethodSample result = new paOOAblWindowEventSubscriptionMethodSample();
    
    newLineOverride = null;  
    return result;
  }
  
  /**
   * Must stay above the text fields, because instance initializers run in declaration order; a
   * fragment declared earlier would concatenate a null NL and contain the word null.
   */
  public final String NL = (newLineOverride == null)  ? System.getProperties().getProperty("line.separator") : newLineOverride;
  
  protected final String methodHeaderText = 
    "  /* TODO: Auto-generated window event handler method example  - please update or delete.*/" + NL +
    "  method public void transferStockToRestrictedArea";
  
  /**
   * Starts with NL, like its fallback parameterSignatureEmpty, so the parameter list lands on the
   * line after the method name.
   */
  protected final String parameterSignatureWithWindow =
    NL +
    "    ( poWindow as DMCWindowSvo ):";
  
  protected final String parameterSignatureEmpty =
	NL +
	"    (  ):";
  
  protected final String descriptionBlock =
    NL +
    "    /* Description -----------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /*                                                                        */" + NL +
    "    /*                                                                        */" + NL +
    "    /* Notes -----------------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /*                                                                        */" + NL +
    "    /*                                                                        */" + NL +
    "    /* Parameters ------------------------------------------------------------*/" + NL +
    "    /*                                                                        */";
  
  protected final String parameterDocWithWindow =
    NL +
    "    /* poWindow     Window instrance that triggered the event.                */";
  
  protected final String parameterDocNone =
    NL +
    "    /* <none>                                                                 */";
  
  protected final String examplesAndBodyText =
    NL +
    "    /*                                                                        */" + NL +
    "    /* Examples --------------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /*                                                                        */" + NL +
    "    /*                                                                        */" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "    " + NL +
    "    /* Variables -------------------------------------------------------------*/" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "" + NL +
    "    /* Buffers ---------------------------------------------------------------*/" + NL +
    "" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "    /* Processing                                                             */" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "" + NL +
    "    /* TODO: Delete this auto-generated example method or adapt it to your    */" + NL +
    "    /*       use case. If you reuse this method, you should rename it to      */" + NL +
    "    /*       accurately reflect its purpose and behavior.                     */" + NL +
    "    <Insert your processing code here>" + NL +
    "    " + NL +
    "  end method. /* transferStockToRestrictedArea */";
  
  protected final String methodFooterText =	
    NL +
    "  ";


  @Override
  public String generate( Map<String, Object> wizardSettings )  throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    // The Version entry must be a PaVersion; if the entry is missing, version is null and the next
    // line throws NullPointerException.
    PaVersion version = (PaVersion)wizardSettings.get("Version");
    boolean parameterSupported = version.isHigherOrEqualThan(new PaVersion(9, 3));

    // Order is header, signature, description, parameter doc, examples and body, then footer,
    // which leaves a line break and two spaces after end method.
    stringBuffer.append(methodHeaderText);
    if (parameterSupported)
    	stringBuffer.append(parameterSignatureWithWindow);
    else
    	stringBuffer.append(parameterSignatureEmpty);
    stringBuffer.append(descriptionBlock);
    if (parameterSupported)
    	stringBuffer.append(parameterDocWithWindow);
    else
    	stringBuffer.append(parameterDocNone);
    stringBuffer.append(examplesAndBodyText);
    stringBuffer.append(methodFooterText);

    return stringBuffer.toString();
  }
    
}
