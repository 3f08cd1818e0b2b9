/*
 * Stand-in for Mylyn: the entry to the task activity.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;

public final class TasksUi {

    private TasksUi() {
    }

    public static ITaskActivityManager getTaskActivityManager() {
        return TasksUiPlugin.getTaskActivityManager();
    }
}
