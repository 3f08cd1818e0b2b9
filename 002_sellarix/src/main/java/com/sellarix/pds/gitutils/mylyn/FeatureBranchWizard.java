/*
 * Collects feature branch settings over three pages and, on finish, schedules a FeatureBranchJob
 * for them. All pages share one FeatureBranchSettings, and the action page also shares the
 * ReconcileActionSettings, so what the pages write is what the operation reads. The constructor
 * also copies the task's epic, parent and sprint keys from its task data into the settings.
 */
package com.sellarix.pds.gitutils.mylyn;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.egit.core.internal.job.RuleUtil;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Main Wizard dialog for creating a new pA Feature Branch
 */
public class FeatureBranchWizard extends Wizard {

	private final SelectRepositoryPage repPage;

	private final SelectActionPage actionsPage;
	
	private final SelectBranchesPage branchesPage;

	private FeatureBranchSettings settings = new FeatureBranchSettings();

	private ReconcileActionSettings recoSettings = new ReconcileActionSettings();

	public FeatureBranchWizard(ITask task) {
		settings.setTask(task);

		// The pages hold this settings object, so replacing it later through setSettings does not
		// reach them.
		repPage = new SelectRepositoryPage(settings);

		actionsPage = new SelectActionPage(settings, recoSettings);
		
		branchesPage = new SelectBranchesPage(settings);

		try {
			TaskData taskData = TasksUiPlugin.getTaskDataManager().getTaskData(task);
			// Attributes other than the three keys are ignored; if reading the task data fails,
			// the fields keep their empty defaults.
			for (TaskAttribute attribute : taskData.getRoot().getAttributes().values()) {
				if (attribute.getId().equals("attribute.jira.issue_epic_key")) {
					settings.setTaskEpic(attribute.getValue());
				} else if (attribute.getId().equals("attribute.jira.issue_parent_key")) {
					settings.setTaskParent(attribute.getValue());
				} else if (attribute.getId().equals("attribute.jira.issue_sprint_key")) {
					// replace spaces with underscores for use in a branch name
					settings.setTaskSprint(attribute.getValue().replace(" ", "_"));
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		super.setWindowTitle("sellaRix Feature Branch Generator");
	}

	@Override
	public boolean performFinish() {
		featureBranchAction();
		// Returns true even when no job was scheduled, so the wizard always closes on finish.
		return true;
	}

	@Override
	public void addPages() {
		// The page order is set here, not by the order in which the pages were constructed.
		super.addPage(repPage);
		super.addPage(branchesPage);
		super.addPage(actionsPage);
	
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	public FeatureBranchSettings getSettings() {
		return settings;
	}

	public void setSettings(FeatureBranchSettings settings) {
		this.settings = settings;
	}

	private void featureBranchAction() {
		// A job is scheduled only when a repository is chosen and at least one of the two page
		// conditions holds.
		if (settings.getRepository() != null && (repPage.canFlipToNextPage() || branchesPage.isPageComplete())) {
			FeatureBranchOperation op = new FeatureBranchOperation(settings, recoSettings);
			FeatureBranchJob job = new FeatureBranchJob(op);
			job.setUser(true);
			// Uses the same repository rule as FeatureBranchOperation.getSchedulingRule, so jobs
			// on one repository run one after another.
			job.setRule(RuleUtil.getRule(settings.getRepository()));
			job.schedule();
		}
	}

}
