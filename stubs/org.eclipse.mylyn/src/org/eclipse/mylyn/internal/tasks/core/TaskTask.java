/*
 * Stand-in for Mylyn: a task of a repository connector (e.g. a Jira issue) in the task list, with
 * the attributes its repository gives it (id and value, such as attribute.jira.issue_epic_key).
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.ITask;

public class TaskTask implements ITask {

    private final String connectorKind;
    private final String repositoryUrl;
    private final String taskId;
    private String taskKey;
    private String taskKind;
    private String summary;
    private final Map<String, String> attributes = new LinkedHashMap<>();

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAttribute(String id, String value) {
        attributes.put(id, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
