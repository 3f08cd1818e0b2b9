/*
 * Stand-in for OpenEdge Developer Studio: the access modes of class members, from the most to the
 * least restricted; a mode is the index of its keyword in ACESSORS.
 */
package com.openedge.core.metadata;

public final class Mode {

    public static final int PRIVATE = 0;
    public static final int PROTECTED = 1;
    public static final int PUBLIC = 2;

    public static final String[] ACESSORS = { "private", "protected", "public" };

    private Mode() {
    }
}
