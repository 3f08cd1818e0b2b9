/*
 * Stand-in for OpenEdge Developer Studio: the built-in ABL data types by name (ignoring case).
 */
package com.openedge.core.metadata;

import java.util.Map;
import java.util.TreeMap;

public final class DataTypes {

    private static final Map<String, IDataType> TYPES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static final IDataType VOID = type("void");

    static {
        for (String name : new String[] { "character", "longchar", "integer", "int64", "decimal", "logical", "date",
                "datetime", "datetime-tz", "handle", "com-handle", "rowid", "recid", "raw", "memptr", "blob", "clob" }) {
            type(name);
        }
    }

    private DataTypes() {
    }

    private static IDataType type(String name) {
        IDataType type = () -> name;
        TYPES.put(name, type);
        return type;
    }

    /** Returns the built-in type of the name, or null for a class or an unknown name. */
    public static IDataType getDataType(String name) {
        return name == null ? null : TYPES.get(name);
    }
}
