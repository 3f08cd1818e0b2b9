/*
 * Stand-in for Mylyn's Task List view: the tasks of the task list (tasks.json), the active one
 * marked; a double click activates a task, or deactivates the active one.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;
import org.eclipse.mylyn.tasks.core.TaskActivationAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Mylyn's Task List is a tree of categories, queries and tasks; this is a flat table of the tasks
 * only.
 */
public class TaskListView extends ViewPart {

    private final ITaskActivityManager activityManager = TasksUiPlugin.getTaskActivityManager();
    private TableViewer viewer;
    private final TaskActivationAdapter refresh = new TaskActivationAdapter() {
        @Override
        public void taskActivated(ITask task) {
            refresh();
        }

        @Override
        public void taskDeactivated(ITask task) {
            refresh();
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(LabelProvider.createTextProvider(element -> label((TaskTask) element)));
        viewer.setInput(TasksUiPlugin.getTaskList().getAllTasks());
        // Mylyn opens the task editor on a double click and activates a task through its own
        // control; here a double click toggles activation.
        viewer.addDoubleClickListener(event -> {
            ITask task = (ITask) viewer.getStructuredSelection().getFirstElement();
            if (task == activityManager.getActiveTask()) {
                activityManager.deactivateActiveTask();
            } else if (task != null) {
                activityManager.activateTask(task);
            }
        });
        getSite().setSelectionProvider(viewer);
        activityManager.addActivationListener(refresh);
    }

    private String label(TaskTask task) {
        String summary = task.getSummary() == null ? "" : "  " + task.getSummary();
        return (task == activityManager.getActiveTask() ? "\u25B6 " : "    ") + task.getTaskKey() + " (" + task.getTaskKind() + ")" + summary;
    }

    private void refresh() {
        viewer.getControl().getDisplay().asyncExec(() -> {
            if (!viewer.getControl().isDisposed()) {
                viewer.refresh();
            }
        });
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        activityManager.removeActivationListener(refresh);
        super.dispose();
    }
}
