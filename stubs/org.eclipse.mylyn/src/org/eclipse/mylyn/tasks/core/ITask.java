/*
 * Stand-in for Mylyn: a task of a task repository.
 */
package org.eclipse.mylyn.tasks.core;

public interface ITask {

    /** The key the repository shows, e.g. the Jira issue key. */
    String getTaskKey();

    /** The kind of task in its repository, e.g. "Sub-task". */
    String getTaskKind();

    /** The kind of repository connector, e.g. "jira". */
    String getConnectorKind();
}
