/*
 * Emits an ABL constructor that takes a character job parameter string, passes it to super and
 * stores it in prpcParameterString. The constructor name comes from the wizard FileName setting.
 * create fixes the line separator used in the fixed text.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOJobConstructorImpl implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * Passes the separator to the NL initializer through the static nl, then clears it; a null
   * argument gives the system separator.
   */
  public static synchronized paOOJobConstructorImpl create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOJobConstructorImpl result = new paOOJobConstructorImpl();
    nl = null;
    return result;
  }

  /**
   * Must precede the TEXT_ fields, which read it as they initialize in declaration order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "  constructor public ";
  /**
   * Starts with a space, so the output reads constructor public Name followed by a space and then
   * the separator.
   */
  protected final String TEXT_2 = " " + NL + "    ( pcParameterString as character  ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Constructor                                                            */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* pcParameterString     Job parameter string                             */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    super( pcParameterString )." + NL + "    " + NL + "    prpcParameterString = pcParameterString." + NL + "    " + NL + "  end constructor.";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {

    StringBuffer stringBuffer = new StringBuffer();
    
		String fileName = (String) wizardSettings.get("FileName");
		// Keeps the text before the first dot: MyJob.cls gives MyJob, and a.b.cls gives a. A name
		// with no dot makes indexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException. A missing FileName throws NullPointerException.
		String className = fileName.substring(0, fileName.indexOf("."));
    
    stringBuffer.append(TEXT_1);
    
	stringBuffer.append(className);

    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}
