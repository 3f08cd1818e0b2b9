/*
 * Stand-in for OpenEdge Developer Studio: a property of a built-in data type, no-undo, without
 * extent and initial value.
 */
package com.openedge.core.metadata;

public class DataTypeProperty extends OOABLProperty {

    public DataTypeProperty(String name, String type, int mode) {
        super(name, type, mode);
    }

    /** 0 means no extent. */
    public Integer getExtent() {
        return 0;
    }

    public boolean isInitial() {
        return false;
    }

    public String getInitialValue() {
        return "";
    }

    public boolean isNoUndo() {
        return true;
    }
}
