/*
 * Stand-in for OpenEdge Developer Studio: a built-in ABL data type.
 */
package com.openedge.core.metadata;

public interface IDataType {

    String getName();
}
