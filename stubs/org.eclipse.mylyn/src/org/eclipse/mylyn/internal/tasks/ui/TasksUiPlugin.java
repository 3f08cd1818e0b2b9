/*
 * Stand-in for Mylyn: the plug-in that holds the task activity and the task data.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;

public class TasksUiPlugin {

    private static final TaskActivityManager TASK_ACTIVITY_MANAGER = new TaskActivityManager();
    private static final TaskDataManager TASK_DATA_MANAGER = new TaskDataManager();

    public static TaskActivityManager getTaskActivityManager() {
        return TASK_ACTIVITY_MANAGER;
    }

    public static TaskDataManager getTaskDataManager() {
        return TASK_DATA_MANAGER;
    }
}
