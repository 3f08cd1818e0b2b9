/*
 * Emits a fixed pair of ABL override method stubs, extractParameters and processing, for a job
 * class generated by the wizard. The create factory passes a line separator to the NL initializer
 * through a static field. generate then appends the single prebuilt text block.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOJobMethodImpl implements IpaTemplateGenerator
{
  
  /**
   * Set by create only for the duration of the constructor call, then reset to null.
   */
  protected static String newLineOverride;
  
  public synchronized static paOOJobMethodImpl create( String lineSeparator )
  {
    newLineOverride = lineSeparator;
    
    paOOJobMethodImpl result = new paOOJobMethodImpl();
    
    newLineOverride = null;  
    return result;
  }
  
  public final String NL = (newLineOverride == null)  ? System.getProperties().getProperty("line.separator") : newLineOverride;
  
  /**
   * Declared after NL so that its initializer sees the chosen separator. The first end method is
   * followed by three NLs, which leaves two blank lines between the stubs.
   */
  protected final String methodsText =
    "  method override protected void extractParameters" + NL +
    "    (  ):" + NL +
    "    /* Description -----------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /* Extracts parameters from parameter string                              */" + NL +
    "    /*                                                                        */" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "" + NL +
    "    /* TODO: Implement parameter extraction (see https://docs.example/x/CGGzDQ) */" +  NL +
    "" + NL +
    "  end method." + NL +
    NL +
    NL +
    "  method override  protected void processing" + NL +
    "    (  ):" + NL +
    "    /* Description -----------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /* Performs the job processing logic                                      */" + NL +
    "    /*                                                                        */" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "" + NL +
    "    /* TODO: Implement job processing (see https://docs.example/x/CGGzDQ) */" +  NL +
    "" + NL +
    "  end method.";

  

  @Override
  public String generate( Map<String, Object> wizardSettings )  throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
    String fileName = (String)wizardSettings.get("FileName");
    // FileName must be present and contain a dot; otherwise this line throws before any text is
    // produced.
    String className = fileName.substring(0, fileName.indexOf("."));

    // Once the FileName check passes, the output is the same for every settings map.
    stringBuffer.append(methodsText);
    
    return stringBuffer.toString();
  }
    
}
