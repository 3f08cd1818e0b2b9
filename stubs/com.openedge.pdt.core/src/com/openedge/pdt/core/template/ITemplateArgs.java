/*
 * Stand-in for OpenEdge Developer Studio: the arguments of a code template by name ("methodinfo"
 * and "generatebody" for a method, "propertyinfo" for a property).
 */
package com.openedge.pdt.core.template;

public interface ITemplateArgs {

    Object getObj(String name);
}
