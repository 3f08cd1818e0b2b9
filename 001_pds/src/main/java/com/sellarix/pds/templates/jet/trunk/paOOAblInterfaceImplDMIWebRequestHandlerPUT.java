package com.sellarix.pds.templates.jet.trunk;

import com.sellarix.pds.templates.helper.WebRequestHandlerMethod;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

/**
 * The method of a request handler for PUT requests (interface adm.method.cls.DMIWebRequestHandlerPUT).
 */
public class paOOAblInterfaceImplDMIWebRequestHandlerPUT
{
  /**
   * JetTemplateFactory calls this by reflection; the instance writes a handlePut method.
   */
  public static IpaTemplateGenerator create(String lineSeparator)
  {
    return WebRequestHandlerMethod.create(lineSeparator, "PUT");
  }
}
