/*
 * Stand-in for Mylyn: the task repositories of the workbench; a change is handed on to be saved.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TaskRepositoryManager implements IRepositoryManager {

    private final List<TaskRepository> repositories = new CopyOnWriteArrayList<>();
    private final Runnable changed;

    public TaskRepositoryManager(Runnable changed) {
        this.changed = changed;
    }

    @Override
    public TaskRepository getRepository(String connectorKind, String repositoryUrl) {
        int index = repositories.indexOf(new TaskRepository(connectorKind, repositoryUrl));
        return index < 0 ? null : repositories.get(index);
    }

    /**
     * Mylyn also tells its repository listeners of an added repository; here only the save
     * callback runs, and only when the repository is new.
     */
    @Override
    public void addRepository(TaskRepository repository) {
        if (!repositories.contains(repository)) {
            repositories.add(repository);
            changed.run();
        }
    }

    @Override
    public Set<TaskRepository> getRepositories(String connectorKind) {
        return repositories.stream().filter(repository -> repository.getConnectorKind().equals(connectorKind))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public List<TaskRepository> getAllRepositories() {
        return new ArrayList<>(repositories);
    }
}
