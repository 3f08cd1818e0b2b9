/*
 * Stand-in for Mylyn: the plug-in that holds the task repositories, the task list, the task activity
 * and the task data. The repositories and the task list's queries and tasks are kept in the plain
 * file tasks.json of the plug-in's state location (workspace metadata), written at each change and
 * read at start, so they outlive the workbench. A task there: {"kind", "repositoryUrl", "id", "key",
 * "taskKind", "summary", "attributes": {"<attribute id>": "<value>"}}.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.osgi.framework.BundleContext;

public class TasksUiPlugin extends Plugin {

    private static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private static final TaskActivityManager TASK_ACTIVITY_MANAGER = new TaskActivityManager();
    private static final TaskDataManager TASK_DATA_MANAGER = new TaskDataManager();

    private static TasksUiPlugin plugin;

    private File file;
    private boolean loading;
    private TaskRepositoryManager repositoryManager;
    private TaskList taskList;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        file = getStateLocation().append("tasks.json").toFile();
        repositoryManager = new TaskRepositoryManager(this::save);
        taskList = new TaskList(this::save);
        load();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static TaskRepositoryManager getRepositoryManager() {
        return plugin.repositoryManager;
    }

    public static TaskList getTaskList() {
        return plugin.taskList;
    }

    public static TaskActivityManager getTaskActivityManager() {
        return TASK_ACTIVITY_MANAGER;
    }

    public static TaskDataManager getTaskDataManager() {
        return TASK_DATA_MANAGER;
    }

    private void load() throws IOException {
        if (!file.isFile()) {
            return;
        }
        loading = true;
        try {
            JsonNode saved = MAPPER.readTree(file);
            for (JsonNode node : saved.path("repositories")) {
                TaskRepository repository = new TaskRepository(node.path("kind").textValue(), node.path("url").textValue());
                repository.setCategory(node.path("category").textValue());
                repository.setRepositoryLabel(node.path("label").textValue());
                repositoryManager.addRepository(repository);
            }
            for (JsonNode node : saved.path("queries")) {
                RepositoryQuery query = new RepositoryQuery(node.path("kind").textValue(), node.path("repositoryUrl").textValue());
                query.setSummary(node.path("summary").textValue());
                query.setUrl(node.path("url").textValue());
                readAttributes(node, query::setAttribute);
                taskList.addQuery(query);
            }
            for (JsonNode node : saved.path("tasks")) {
                TaskTask task = new TaskTask(node.path("kind").textValue(), node.path("repositoryUrl").textValue(), node.path("id").textValue());
                task.setTaskKey(node.path("key").textValue());
                task.setTaskKind(node.path("taskKind").asText());
                task.setSummary(node.path("summary").textValue());
                readAttributes(node, task::setAttribute);
                taskList.addTask(task);
            }
        } finally {
            loading = false;
        }
    }

    private synchronized void save() {
        if (loading) {
            return;
        }
        ObjectNode saved = MAPPER.createObjectNode();
        ArrayNode repositories = saved.putArray("repositories");
        for (TaskRepository repository : repositoryManager.getAllRepositories()) {
            repositories.addObject().put("kind", repository.getConnectorKind()).put("url", repository.getRepositoryUrl())
                    .put("category", repository.getCategory()).put("label", repository.getRepositoryLabel());
        }
        ArrayNode queries = saved.putArray("queries");
        for (RepositoryQuery query : taskList.getQueries()) {
            ObjectNode node = queries.addObject().put("kind", query.getConnectorKind()).put("repositoryUrl", query.getRepositoryUrl())
                    .put("summary", query.getSummary()).put("url", query.getUrl());
            writeAttributes(node, query.getAttributes());
        }
        ArrayNode tasks = saved.putArray("tasks");
        for (TaskTask task : taskList.getAllTasks()) {
            ObjectNode node = tasks.addObject().put("kind", task.getConnectorKind()).put("repositoryUrl", task.getRepositoryUrl())
                    .put("id", task.getTaskId()).put("key", task.getTaskKey()).put("taskKind", task.getTaskKind())
                    .put("summary", task.getSummary());
            writeAttributes(node, task.getAttributes());
        }
        try {
            MAPPER.writeValue(file, saved);
        } catch (IOException e) {
            getLog().error("Could not save the task repositories and queries to " + file, e);
        }
    }

    private static void readAttributes(JsonNode node, BiConsumer<String, String> attribute) {
        node.path("attributes").fields().forEachRemaining(field -> attribute.accept(field.getKey(), field.getValue().textValue()));
    }

    private static void writeAttributes(ObjectNode node, Map<String, String> attributes) {
        ObjectNode saved = node.putObject("attributes");
        attributes.forEach(saved::put);
    }
}
