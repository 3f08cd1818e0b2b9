/*
 * Stand-in for Mylyn: an attribute of a task's data (id and value) with its child attributes.
 */
package org.eclipse.mylyn.tasks.core.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TaskAttribute {

    private final String id;
    private final Map<String, TaskAttribute> attributes = new LinkedHashMap<>();
    private String value = "";

    /** A child attribute of the parent (null for a root). */
    public TaskAttribute(TaskAttribute parent, String id) {
        this.id = id;
        if (parent != null) {
            parent.attributes.put(id, this);
        }
    }

    public String getId() {
        return id;
    }

    public Map<String, TaskAttribute> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
