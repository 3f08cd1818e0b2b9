package com.sellarix.pds.templates.jet.trunk;

import com.sellarix.pds.templates.helper.WebRequestHandlerMethod;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

/**
 * The method of a request handler for GET requests (interface adm.method.cls.DMIWebRequestHandlerGET).
 */
public class paOOAblInterfaceImplDMIWebRequestHandlerGET
{
  /**
   * JetTemplateFactory calls this by reflection; the instance writes a handleGet method.
   */
  public static IpaTemplateGenerator create(String lineSeparator)
  {
    return WebRequestHandlerMethod.create(lineSeparator, "GET");
  }
}
