/*
 * Stand-in for Mylyn: holds the active task; one task is active at a time.
 */
package org.eclipse.mylyn.internal.tasks.core;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;

public class TaskActivityManager implements ITaskActivityManager {

    private volatile ITask activeTask;

    @Override
    public ITask getActiveTask() {
        return activeTask;
    }

    @Override
    public void activateTask(ITask task) {
        activeTask = task;
    }

    @Override
    public void deactivateActiveTask() {
        activeTask = null;
    }
}
