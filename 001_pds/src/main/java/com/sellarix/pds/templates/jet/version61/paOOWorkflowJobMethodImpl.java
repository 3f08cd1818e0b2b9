/*
 * Emits fixed ABL text for a protected processing override that receives BBT_WflBPInstHead and
 * BBT_WflBPInstActivity buffers, documented in its Parameters block. The settings map does not
 * change the output. create fixes the line separator embedded in the text.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOWorkflowJobMethodImpl implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * Passes the separator to the NL field initializer through the static nl and then clears it, so
   * a null argument or plain new gives the system separator.
   */
  public static synchronized paOOWorkflowJobMethodImpl create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOWorkflowJobMethodImpl result = new paOOWorkflowJobMethodImpl();
    nl = null;
    return result;
  }

  /**
   * Must come before TEXT_1 because instance fields initialize in declaration order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * The signature takes two buffer parameters, each declared with buffer name for table, separated
   * by a comma and a line break.
   */
  protected final String TEXT_1 = "  method override  protected void processing" + NL + "    ( buffer pbBBT_WflBPInstHead     for BBT_WflBPInstHead," + NL + "      buffer pbBBT_WflBPInstActivity for BBT_WflBPInstActivity ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Performs the job processing logic                                      */" + NL + "    /*                                                                        */" + NL + "    /* Parameters ------------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* pbBBT_WflBPInstHead         Business process instance                  */" + NL + "    /* pbBBT_WflBPInstActivity     Business process instance Activities       */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* TODO: Implement job processing (see https://wiki.example/x/b-DuFg) */" + NL + "    " + NL + "  end method.";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {

    StringBuffer stringBuffer = new StringBuffer();
    
		String fileName = (String) wizardSettings.get("FileName");
		// Throws NullPointerException if FileName is missing and StringIndexOutOfBoundsException
		// if it contains no dot. Any other name leaves the output unchanged.
		fileName.substring(0, fileName.indexOf("."));
    
    stringBuffer.append(TEXT_1);
    return stringBuffer.toString();
  }
}
