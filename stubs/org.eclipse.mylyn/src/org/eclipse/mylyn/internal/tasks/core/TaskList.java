/*
 * Stand-in for Mylyn: the task list's queries and tasks; a change is handed on to be saved.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class TaskList {

    private final List<RepositoryQuery> queries = new CopyOnWriteArrayList<>();
    private final List<TaskTask> tasks = new CopyOnWriteArrayList<>();
    private final Runnable changed;

    public TaskList(Runnable changed) {
        this.changed = changed;
    }

    /** @throws IllegalArgumentException when the query is in the list already */
    public void addQuery(RepositoryQuery query) {
        if (queries.contains(query)) {
            throw new IllegalArgumentException("The task list holds the query " + query.getSummary() + " already");
        }
        queries.add(query);
        changed.run();
    }

    public Set<RepositoryQuery> getRepositoryQueries(String repositoryUrl) {
        return queries.stream().filter(query -> Objects.equals(query.getRepositoryUrl(), repositoryUrl))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public List<RepositoryQuery> getQueries() {
        return new ArrayList<>(queries);
    }

    public void addTask(TaskTask task) {
        tasks.add(task);
        changed.run();
    }

    public List<TaskTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }
}
