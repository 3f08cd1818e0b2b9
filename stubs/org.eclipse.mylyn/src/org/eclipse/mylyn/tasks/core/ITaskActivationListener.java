/*
 * Stand-in for Mylyn: is told when a task becomes active or stops being active.
 */
package org.eclipse.mylyn.tasks.core;

public interface ITaskActivationListener {

    void taskActivated(ITask task);

    void taskDeactivated(ITask task);
}
