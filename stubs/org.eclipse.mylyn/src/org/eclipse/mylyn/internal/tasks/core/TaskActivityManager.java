/*
 * Stand-in for Mylyn: holds the active task; one task is active at a time. The listeners are told
 * of each activation and of the deactivation of the active task; as in Mylyn, the activation of a
 * task in place of another deactivates that one first.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivationListener;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;

public class TaskActivityManager implements ITaskActivityManager {

    private final List<ITaskActivationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ITask activeTask;

    @Override
    public ITask getActiveTask() {
        return activeTask;
    }

    @Override
    public void activateTask(ITask task) {
        deactivateActiveTask();
        activeTask = task;
        listeners.forEach(listener -> listener.taskActivated(task));
    }

    @Override
    public void deactivateActiveTask() {
        ITask task = activeTask;
        activeTask = null;
        if (task != null) {
            listeners.forEach(listener -> listener.taskDeactivated(task));
        }
    }

    @Override
    public void addActivationListener(ITaskActivationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeActivationListener(ITaskActivationListener listener) {
        listeners.remove(listener);
    }
}
