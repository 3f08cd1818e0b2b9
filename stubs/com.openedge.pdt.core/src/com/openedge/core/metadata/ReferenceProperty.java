/*
 * Stand-in for OpenEdge Developer Studio: a property whose type is a class, no-undo.
 */
package com.openedge.core.metadata;

public class ReferenceProperty extends OOABLProperty {

    public ReferenceProperty(String name, String type, int mode) {
        super(name, type, mode);
    }

    public boolean isNoUndo() {
        return true;
    }
}
