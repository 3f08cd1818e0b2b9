/*
 * Stand-in for Mylyn: an activation listener that does nothing unless a subclass overrides it.
 */
package org.eclipse.mylyn.tasks.core;

public abstract class TaskActivationAdapter implements ITaskActivationListener {

    @Override
    public void taskActivated(ITask task) {
    }

    @Override
    public void taskDeactivated(ITask task) {
    }
}
