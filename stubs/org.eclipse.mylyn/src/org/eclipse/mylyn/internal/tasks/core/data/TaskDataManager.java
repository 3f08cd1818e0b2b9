/*
 * Stand-in for Mylyn: the task data of the tasks. Mylyn gets it from the task's repository
 * connector; the stand-in has no connector, so there is none to give.
 */
package org.eclipse.mylyn.internal.tasks.core.data;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class TaskDataManager {

    public TaskData getTaskData(ITask task) throws CoreException {
        throw new CoreException(Status.error("No task data for " + task.getTaskKey() + ": no repository connector"));
    }
}
