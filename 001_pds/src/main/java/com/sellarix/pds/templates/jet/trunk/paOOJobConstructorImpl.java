/*
 * Produces the ABL constructor for a job class and names it after the wizard's file name. Its
 * fixed body passes pcParameterString to super and stores it in prpcParameterString. create hands
 * a one-off line separator to the NL initializer through a static field, and the body text is
 * built with it.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOJobConstructorImpl implements IpaTemplateGenerator
{  
  protected static String newLineOverride;
  
  public synchronized static paOOJobConstructorImpl create( String lineSeparator )
  {
    newLineOverride = lineSeparator;
    
    paOOJobConstructorImpl result = new paOOJobConstructorImpl();
    
    newLineOverride = null;  
    return result;
  }
  
  public final String NL = (newLineOverride == null)  ? System.getProperties().getProperty("line.separator") : newLineOverride;
  
  protected final String constructorHeaderPrefix =
    "  constructor public ";
    
  /**
   * Starts with a space and a line break, so the parameter list follows on the next line after the
   * class name that generate appends.
   */
  protected final String constructorBodyText =
    " " + NL +
    "    ( pcParameterString as character  ):" + NL +
    "    /* Description -----------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /* Constructor                                                            */" + NL +
    "    /*                                                                        */" + NL +
    "    /* Parameters ------------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /* pcParameterString     Job parameter string                             */" + NL +
    "    /*                                                                        */" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "" + NL +
    "    super( pcParameterString )." + NL +
    "" + NL +
    "    prpcParameterString = pcParameterString." + NL +
    "" + NL +
    "  end constructor.";

  @Override
  public String generate( Map<String, Object> wizardSettings )  throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
    String fileName = (String)wizardSettings.get("FileName");
    // The class name is everything before the first dot: MyJob.cls gives MyJob and a.b.cls gives
    // a. A name with no dot makes indexOf return -1, and substring then throws
    // StringIndexOutOfBoundsException.
    String className = fileName.substring(0, fileName.indexOf("."));

    // Prefix, name and body must be appended in this order to form constructor public MyJob
    // followed by the parameter block.
    stringBuffer.append(constructorHeaderPrefix);
    stringBuffer.append(className);
    stringBuffer.append(constructorBodyText);
    
    return stringBuffer.toString();
  }
    
}
