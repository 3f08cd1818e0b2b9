/*
 * Stand-in for Mylyn: the task the developer works on (the active task), and the listeners that are
 * told when it changes.
 */
package org.eclipse.mylyn.tasks.core;

public interface ITaskActivityManager {

    /** @return the active task, or null when none is active */
    ITask getActiveTask();

    /** Makes the task the active one, in place of the active task, which is deactivated first. */
    void activateTask(ITask task);

    void deactivateActiveTask();

    void addActivationListener(ITaskActivationListener listener);

    void removeActivationListener(ITaskActivationListener listener);
}
