/*
 * Stand-in for Mylyn: the task data of the tasks. Mylyn gets it from the task's repository
 * connector; the stand-in has no connector and gives the attributes that the task list keeps for
 * its tasks (tasks.json), each an attribute of the data's root. A task outside the task list has
 * no data.
 */
package org.eclipse.mylyn.internal.tasks.core.data;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class TaskDataManager {

    public TaskData getTaskData(ITask task) throws CoreException {
        if (!TasksUiPlugin.getTaskList().getAllTasks().contains(task)) {
            throw new CoreException(Status.error("No task data for " + task.getTaskKey() + ": the task list does not hold it"));
        }
        TaskData data = new TaskData();
        ((TaskTask) task).getAttributes().forEach((id, value) -> new TaskAttribute(data.getRoot(), id).setValue(value));
        return data;
    }
}
