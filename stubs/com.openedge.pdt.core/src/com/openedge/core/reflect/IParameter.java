/*
 * Stand-in for OpenEdge Developer Studio: a parameter of a method (mode input, output or
 * input-output; an extent of 0 means none).
 */
package com.openedge.core.reflect;

public interface IParameter {

    String getMode();

    String getName();

    String getDataType();

    Integer getExtent();
}
