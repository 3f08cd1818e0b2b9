package com.sellarix.pds.gitutils.mylyn;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;
import org.eclipse.mylyn.tasks.core.TaskActivationAdapter;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the feature-branch wizard when a task is activated. If the wizard is cancelled, it
 * restores the previous task or deactivates the new one.
 */
public  class TaskActionListener  extends TaskActivationAdapter {
	private final Logger logger = LoggerFactory.getLogger(TaskActionListener.class);
	private WizardDialog wizard;
	FeatureBranchWizard featureBranchWizard = null;
	ITask oldActiveTask = null;

	@Override
	public void taskActivated(ITask task) {
		ITaskActivityManager taskActivityManager = TasksUi.getTaskActivityManager();
		if (taskActivityManager != null) {

			// True when the key has more than one hyphen, e.g. "A-B-12" gives 2; "A-12" gives 1.
			boolean isOldTaskId = StringUtils.countMatches(task.getTaskKey(),"-") > 1;

			String taskId = task.getTaskKey();
			logger.debug("Task {} activated", taskId);

			// Only non-jira tasks with such keys are skipped; jira tasks always reach the wizard.
			if (!task.getConnectorKind().equals("jira") && isOldTaskId) {
				logger.debug("Task {} is not handled by GIT. The feature branch wizard is skipped", taskId);
				return;
			}
			// the task that the cancellation below reactivates while its wizard is set, prevent loop
			if (wizard != null) {
				return;
			}
			featureBranchWizard = new FeatureBranchWizard(task);
			wizard = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), featureBranchWizard);
			int dialogResult = wizard.open();
			if (dialogResult == Window.CANCEL) {
				if (oldActiveTask != null && !StringUtils.equals(oldActiveTask.getTaskKey(), task.getTaskKey())) {
					taskActivityManager.activateTask(oldActiveTask);
					logger.debug("Task {} reactivated because of cancellation", oldActiveTask.getTaskKey());
				} else {
					taskActivityManager.deactivateActiveTask();
				}
			} else if (dialogResult == Window.OK) {
				logger.debug("Task {} saved", task.getTaskKey());
				// Remembered, so a later cancel can return to this task.
				oldActiveTask = task;
			}
			wizard = null;
		}
	}

	/**
	 * Mylyn deactivates the active task before it activates another, so a cancel of that one's
	 * wizard returns to the task deactivated last; the cancellation's own deactivation is none.
	 */
	@Override
	public void taskDeactivated(ITask task) {
		if (wizard == null) {
			oldActiveTask = task;
		}
	}
}
