/*
 * Stand-in for Mylyn: the entry to the task repositories, the task list model and the task activity.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;

public final class TasksUi {

    private TasksUi() {
    }

    public static IRepositoryManager getRepositoryManager() {
        return TasksUiPlugin.getRepositoryManager();
    }

    public static IRepositoryModel getRepositoryModel() {
        return repository -> new RepositoryQuery(repository.getConnectorKind(), repository.getRepositoryUrl());
    }

    public static ITaskActivityManager getTaskActivityManager() {
        return TasksUiPlugin.getTaskActivityManager();
    }
}
