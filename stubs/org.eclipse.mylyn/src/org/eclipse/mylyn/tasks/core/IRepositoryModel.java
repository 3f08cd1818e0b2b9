/*
 * Stand-in for Mylyn: makes the elements of the task list.
 */
package org.eclipse.mylyn.tasks.core;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

public interface IRepositoryModel {

    /** A new query on the repository; it is in the task list once added there. */
    RepositoryQuery createRepositoryQuery(TaskRepository repository);
}
