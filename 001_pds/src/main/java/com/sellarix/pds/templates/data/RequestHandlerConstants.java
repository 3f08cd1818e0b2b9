/*
 * Holds a shared string constant naming a handler method return type.
 */
package com.sellarix.pds.templates.data;

public class RequestHandlerConstants {
    public static final String QUALIFIED_HANDLER_METHOD_RETURN_TYPE_NAME = 
    		"HandlerMethodReturnType";
}
