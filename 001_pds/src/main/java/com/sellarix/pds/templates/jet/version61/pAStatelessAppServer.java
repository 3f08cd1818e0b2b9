/*
 * Returns a fixed notice that this template is no longer supported and names the template to use
 * instead; it ignores its argument map. As in the other generators, create sets a static line
 * separator only while one instance is constructed, so that the instance's text uses it.
 */
package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class pAStatelessAppServer implements IpaTemplateGenerator  {
  
  protected static String lineSeparatorOverride;
  /**
   @return an instance of the jet2java template
   */
  public static synchronized pAStatelessAppServer create(String lineSeparatorOverride)
  {
    // Set before construction so the NL initializer reads it, then reset to null for later
    // constructions.
    pAStatelessAppServer.lineSeparatorOverride = lineSeparatorOverride;
    pAStatelessAppServer result = new pAStatelessAppServer();
    pAStatelessAppServer.lineSeparatorOverride = null;
    return result;
  }

  /**
                The line separator string to use depending on environment
             
   */
  public final String NL = lineSeparatorOverride == null ? System.getProperties().getProperty("line.separator") : lineSeparatorOverride;

  /**
   * Built after NL in declaration order. It starts with the separator and carries the notice text.
   */
  protected final String notSupportedMessage = new StringBuilder()
    .append(this.NL)
    .append("This Template is not supported any longer. Please use \"sellaRix AppServer (>= 5.3)\" Template instead.")
    .toString();

  /**
                Method to render the JET template
             
  */
  @Override
  public String generate(Map<String, Object> argument) throws TemplateGenerationException  {
   final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(notSupportedMessage);
    final String ___ouputString = stringBuffer.toString();
    return ___ouputString;
  }

}
