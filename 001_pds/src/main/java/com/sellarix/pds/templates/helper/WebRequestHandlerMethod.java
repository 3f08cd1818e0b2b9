package com.sellarix.pds.templates.helper;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.paconnector.utils.PaOOABLUtil;
import com.sellarix.pds.templates.data.RequestHandlerConstants;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

import java.util.Map;

/**
 * The method of a request handler class that implements adm.method.cls.DMIWebRequestHandler<HTTP
 * method>: it gets the request and answers with an object of the handler method return type
 * (HandlerMethodReturnType). The templates paOOAblInterfaceImplDMIWebRequestHandlerGET, DELETE, POST
 * and PUT of the template sets are this one for their HTTP method.
 */
public class WebRequestHandlerMethod implements IpaTemplateGenerator
{
  /**
   * Read only by the NL initializer while an instance is built; create sets it just before
   * construction and clears it right after.
   */
  protected static String nl;

  /**
   * Set, construct and clear stay together under the class lock, as in the other templates.
   */
  public static synchronized WebRequestHandlerMethod create(String lineSeparator, String httpMethod)
  {
    nl = lineSeparator;
    WebRequestHandlerMethod result = new WebRequestHandlerMethod(httpMethod);
    nl = null;
    return result;
  }

  /**
   * Fixed once per instance: the separator passed to create, or the system separator when the
   * constructor is called without create.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : (nl);
  protected final String TEXT_1 = "  method public ";
  protected final String TEXT_2 = " handle";
  protected final String TEXT_3 = NL + "    ( poRequest as DMCWebRequestSvo ):"
      + NL + "    /* Description -----------------------------------------------------------*/"
      + NL + "    /*                                                                        */";
  protected final String TEXT_4 = NL + "    /*                                                                        */"
      + NL + "    /* Parameters ------------------------------------------------------------*/"
      + NL + "    /*                                                                        */"
      + NL + "    /* poRequest    Web request.                                              */"
      + NL + "    /*                                                                        */"
      + NL + "    /*------------------------------------------------------------------------*/"
      + NL + "    " + NL + "    return new ";
  /**
   * TEXT_5 closes the method and indents the next line two spaces, ready for the class's next
   * member.
   */
  protected final String TEXT_5 = "()." + NL + "    " + NL + "  end method." + NL + "  ";

  private final String httpMethod;

  protected WebRequestHandlerMethod(String httpMethod)
  {
    this.httpMethod = httpMethod;
  }

  @Override
  public String generate(Map<String, Object> wizardSettings) throws TemplateGenerationException
  {
    // The output is the method header, a description comment naming the HTTP method, and a body
    // that returns a new object of the return type.
    StringBuffer stringBuffer = new StringBuffer();
    String returnType = (String) wizardSettings.get(RequestHandlerConstants.QUALIFIED_HANDLER_METHOD_RETURN_TYPE_NAME);
    // The class's using statements hold the qualified type, so its name alone is written.
    returnType = PaOOABLUtil.getClassNameFromQualifiedName(returnType);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(returnType);
    stringBuffer.append(TEXT_2);
    // The method name keeps the first letter and lowercases the rest, e.g. "DELETE" gives
    // handleDelete and "GET" gives handleGet.
    stringBuffer.append(httpMethod.charAt(0) + httpMethod.substring(1).toLowerCase());
    stringBuffer.append(TEXT_3);
    stringBuffer.append(NL);
    stringBuffer.append(CodeFormatter.SingleLineComment("Handles a " + httpMethod + " request.", 5));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(returnType);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
