/*
 * Stand-in for OpenEdge Developer Studio: the description of a method that a code template writes.
 * It is neither static nor final, has no annotations and no catch or finally block.
 */
package com.openedge.core.metadata;

import com.openedge.core.reflect.IParameter;

public class MethodInfo {

    private final String name;
    private final String returnType;
    private final IParameter[] parameters;
    private final int mode;
    private final boolean override;

    public MethodInfo(String name, String returnType, IParameter[] parameters, int mode, boolean override) {
        this.name = name;
        this.returnType = returnType;
        this.parameters = parameters;
        this.mode = mode;
        this.override = override;
    }

    public String getName() {
        return name;
    }

    public String getReturnType() {
        return returnType;
    }

    public IParameter[] getParameters() {
        return parameters;
    }

    public int getMode() {
        return mode;
    }

    public boolean isOverride() {
        return override;
    }

    public String[] getAnnotations() {
        return new String[0];
    }

    public boolean isStatic() {
        return false;
    }

    public boolean isFinal() {
        return false;
    }

    /** The extent of the return type; 0 means none. */
    public Integer getExtent() {
        return 0;
    }

    public boolean isGenerateCatch() {
        return false;
    }

    public boolean isGenerateFinally() {
        return false;
    }
}
