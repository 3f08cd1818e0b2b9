/*
 * Stand-in for Mylyn: the task repositories of the workbench.
 */
package org.eclipse.mylyn.tasks.core;

import java.util.List;
import java.util.Set;

public interface IRepositoryManager {

    /** The repository of the kind at the URL, or null. */
    TaskRepository getRepository(String connectorKind, String repositoryUrl);

    /** Adds the repository unless one of the same kind and URL is there already. */
    void addRepository(TaskRepository repository);

    Set<TaskRepository> getRepositories(String connectorKind);

    List<TaskRepository> getAllRepositories();
}
