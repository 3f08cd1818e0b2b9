/*
 * Stand-in for Mylyn: the data of a task as its repository gives it, a tree of attributes.
 */
package org.eclipse.mylyn.tasks.core.data;

public final class TaskData {

    private final TaskAttribute root = new TaskAttribute(null, "root");

    public TaskAttribute getRoot() {
        return root;
    }
}
