package com.sellarix.pds.templates.jet.trunk;

import com.sellarix.pds.templates.helper.WebRequestHandlerMethod;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;

/**
 * The method of a request handler for DELETE requests (interface adm.method.cls.DMIWebRequestHandlerDELETE).
 */
public class paOOAblInterfaceImplDMIWebRequestHandlerDELETE
{
  /**
   * JetTemplateFactory calls this by reflection; the instance writes a handleDelete method.
   */
  public static IpaTemplateGenerator create(String lineSeparator)
  {
    return WebRequestHandlerMethod.create(lineSeparator, "DELETE");
  }
}
