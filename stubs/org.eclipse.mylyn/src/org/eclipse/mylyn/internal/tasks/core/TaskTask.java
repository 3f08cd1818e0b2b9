/*
 * Stand-in for Mylyn: a task of a repository connector (e.g. a Jira issue) in the task list.
 */
package org.eclipse.mylyn.internal.tasks.core;

import org.eclipse.mylyn.tasks.core.ITask;

public class TaskTask implements ITask {

    private final String connectorKind;
    private final String repositoryUrl;
    private final String taskId;
    private String taskKey;
    private String taskKind;

    public TaskTask(String connectorKind, String repositoryUrl, String taskId) {
        this.connectorKind = connectorKind;
        this.repositoryUrl = repositoryUrl;
        this.taskId = taskId;
    }

    @Override
    public String getConnectorKind() {
        return connectorKind;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String getTaskKind() {
        return taskKind;
    }

    public void setTaskKind(String taskKind) {
        this.taskKind = taskKind;
    }
}
