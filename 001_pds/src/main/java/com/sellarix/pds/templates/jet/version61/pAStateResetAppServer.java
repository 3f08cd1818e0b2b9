package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

/**
                Not supported anymore. Only message displayed if still accessed somehow.
             
 */
public class pAStateResetAppServer implements IpaTemplateGenerator  {
  
  /**
   * Read by the NL initializer during construction, so create sets it just before instantiation
   * and resets it afterwards under the class lock.
   */
  protected static String lineSeparatorOverride;
  /**
   @return an instance of the jet2java template
   */
  public static synchronized pAStateResetAppServer create(String lineSeparatorOverride)
  {
    pAStateResetAppServer.lineSeparatorOverride = lineSeparatorOverride;
    pAStateResetAppServer result = new pAStateResetAppServer();
    pAStateResetAppServer.lineSeparatorOverride = null;
    return result;
  }

  /**
                The line separator string to use depending on environment
             
   */
  public final String NL = lineSeparatorOverride == null ? System.getProperties().getProperty("line.separator") : lineSeparatorOverride;

  /**
   * Built in a field initializer that depends on NL, so this field must come after NL; the message
   * is surrounded by tab characters.
   */
  protected final String notSupportedMessage = new StringBuilder()
    .append("\t\t")
    .append(this.NL)
    .append("This Template is not supported any longer. Please use \"sellaRix AppServer (>= 5.3)\" Template instead.")
    .append("\t\t")
    .toString();

  /**
                Method to render the JET template
             
  */
  @Override
  public String generate(Map<String, Object> argument) throws TemplateGenerationException  {
   // Ignores its arguments and always returns the same not-supported message.
   final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(notSupportedMessage);
    final String ___ouputString = stringBuffer.toString();
    return ___ouputString;
  }

}
