/*
 * Builds an ABL include body wrapped in a guard: it defines a global symbol named after the file
 * only if that symbol is not yet defined, then adds the description comment, then &ENDIF. An
 * instance comes from create, and generate fills the name and description into the fixed
 * constants.
 */
package com.sellarix.pds.templates.jet.trunk;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.helper.CodeFormatter;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class pACDFInclude implements IpaTemplateGenerator {
  protected static String nl;
  /**
   * Sets nl only while the constructor runs, so the NL field takes this separator, or the system
   * one when null is passed.
   */
  public static synchronized pACDFInclude create(String lineSeparator)
  {
    nl = lineSeparator;
    pACDFInclude result = new pACDFInclude();
    nl = null;
    return result;
  } 

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "&IF defined(";
  protected final String TEXT_2 = ") = 0 &THEN" + NL + NL + "&GLOBAL-DEFINE ";
  protected final String TEXT_3 = "  yes" + NL + NL
    + "/*----------------------------------------------------------------------------*/";
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL
    + "/*----------------------------------------------------------------------------*/" + NL
    + NL
    + NL
    + NL
    + "&ENDIF";
  
  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException {
  	
	StringBuffer stringBuffer = new StringBuffer();

    String cdfFileName				= (String)wizardSettings.get("FileName");
  	// For example "order.i" gives "order_i", a name usable as a preprocessor symbol; a missing
  	// FileName fails here with NullPointerException.
  	String cdfBaseName				= cdfFileName.replace(".", "_");
  	String description 				= (String)wizardSettings.get("Description");
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(cdfBaseName);
    stringBuffer.append(TEXT_2);
    // The same name is tested and then defined, so a second inclusion in one compile skips the
    // body.
    stringBuffer.append(cdfBaseName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CodeFormatter.MultiLineComment( description ));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_4);    
   
    return stringBuffer.toString();
  }
}
