/*
 * Generates the processing override stub for a workflow job class; its ABL signature takes two
 * buffers, for BBT_WflBPInstHead and BBT_WflBPInstActivity. A static override set by the
 * synchronized create factory decides the line separator captured in NL. generate returns the
 * fixed method text built with that separator.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOWorkflowJobMethodImpl implements IpaTemplateGenerator
{
  
  protected static String newLineOverride;
  
  /**
   * Holds the class lock while the static override is set, read by the NL initializer and cleared,
   * so concurrent callers cannot pick up each other's separator.
   */
  public synchronized static paOOWorkflowJobMethodImpl create( String lineSeparator )
  {
    newLineOverride = lineSeparator;
    
    paOOWorkflowJobMethodImpl result = new paOOWorkflowJobMethodImpl();
    
    newLineOverride = null;  
    return result;
  }
  
  public final String NL = (newLineOverride == null)  ? System.getProperties().getProperty("line.separator") : newLineOverride;
  
  /**
   * Relies on NL being initialized above it. Each line ends in NL except the final end method, so
   * the returned text has no trailing line break.
   */
  protected final String methodText =
    "  method override  protected void processing" + NL +
    "    ( buffer pbBBT_WflBPInstHead     for BBT_WflBPInstHead," + NL +
    "      buffer pbBBT_WflBPInstActivity for BBT_WflBPInstActivity ):" + NL +
    "    /* Description -----------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /* Performs the job processing logic                                      */" + NL +
    "    /*                                                                        */" + NL +
    "    /* Parameters ------------------------------------------------------------*/" + NL +
    "    /*                                                                        */" + NL +
    "    /* pbBBT_WflBPInstHead         Business process instance                  */" + NL +
    "    /* pbBBT_WflBPInstActivity     Business process instance Activities       */" + NL +
    "    /*                                                                        */" + NL +
    "    /*------------------------------------------------------------------------*/" + NL +
    "    " + NL +
    "    /* TODO: Implement job processing (see https://docs.example/x/b-DuFg) */" +  NL +
    "    " + NL +
    "  end method.";

  

  @Override
  public String generate( Map<String, Object> wizardSettings )  throws TemplateGenerationException
  {
    StringBuffer stringBuffer = new StringBuffer();
    
    String fileName = (String)wizardSettings.get("FileName");
    // Throws NullPointerException when the FileName entry is absent, and
    // StringIndexOutOfBoundsException when it has no dot; either happens before methodText is
    // appended.
    String className = fileName.substring(0, fileName.indexOf("."));

    stringBuffer.append(methodText);
    
    return stringBuffer.toString();
  }
    
}
