package com.sellarix.pds.templates.jet.trunk;

import com.sellarix.pds.templates.helper.WebRequestHandlerMethod;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

/**
 * The method of a request handler for POST requests (interface adm.method.cls.DMIWebRequestHandlerPOST).
 */
public class paOOAblInterfaceImplDMIWebRequestHandlerPOST
{
  /**
   * JetTemplateFactory calls this by reflection; the instance writes a handlePost method.
   */
  public static IpaTemplateGenerator create(String lineSeparator)
  {
    return WebRequestHandlerMethod.create(lineSeparator, "POST");
  }
}
