package com.sellarix.pds.templates.jet.version61;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

public class paOOJobMethodImpl implements IpaTemplateGenerator
{
  protected static String nl;
  /**
   * Hands lineSeparator to the NL initializer through the static nl and then clears it, so plain
   * construction or a null argument uses the system separator.
   */
  public static synchronized paOOJobMethodImpl create(String lineSeparator)
  {
    nl = lineSeparator;
    paOOJobMethodImpl result = new paOOJobMethodImpl();
    nl = null;
    return result;
  }

  /**
   * Declared before TEXT_1 so that TEXT_1, initialized next, reads a separator rather than null.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * The two methods are separated by two lines that each hold only two spaces; both declare an
   * empty parameter list.
   */
  protected final String TEXT_1 = "  method override protected void extractParameters" + NL + "    (  ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Extracts parameters from parameter string                              */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* TODO: Implement parameter extraction (see https://wiki.example/x/CGGzDQ) */" + NL + "    " + NL + "  end method." + NL + "  " + NL + "  " + NL + "  method override  protected void processing" + NL + "    (  ):" + NL + "    /* Description -----------------------------------------------------------*/" + NL + "    /*                                                                        */" + NL + "    /* Performs the job processing logic                                      */" + NL + "    /*                                                                        */" + NL + "    /*------------------------------------------------------------------------*/" + NL + "    " + NL + "    /* TODO: Implement job processing (see https://wiki.example/x/CGGzDQ) */" + NL + "    " + NL + "  end method.";

  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {

    StringBuffer stringBuffer = new StringBuffer();
    
		String fileName = (String) wizardSettings.get("FileName");
		// Fails with NullPointerException when FileName is absent and with
		// StringIndexOutOfBoundsException when it has no dot. In every other case the generated
		// text is the same.
		fileName.substring(0, fileName.indexOf("."));
    
    stringBuffer.append(TEXT_1);
    return stringBuffer.toString();
  }
}
