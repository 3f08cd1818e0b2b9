/*
 * Stand-in for OpenEdge Developer Studio: the description of a property that a code template
 * writes. It is not static, has no annotations, and has get and set accessors without bodies in
 * the property's own mode.
 */
package com.openedge.core.metadata;

public abstract class OOABLProperty {

    private final String name;
    private final String type;
    private final int mode;

    protected OOABLProperty(String name, String type, int mode) {
        this.name = name;
        this.type = type;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public String[] getAnnotations() {
        return new String[0];
    }

    public boolean isStatic() {
        return false;
    }

    public boolean isGet() {
        return true;
    }

    public boolean isGetBody() {
        return false;
    }

    public int getGetMode() {
        return mode;
    }

    public boolean isSet() {
        return true;
    }

    public boolean isSetBody() {
        return false;
    }

    public int getSetMode() {
        return mode;
    }
}
