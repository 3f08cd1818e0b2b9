/*
 * Eclipse background job that runs one DbAndBinaryOperation for a repository and then shows that
 * operation's per-stage results in a dialog. When the settings ask for a DF load, the repository's
 * workspace projects are closed before the operation and reopened after it. Closing and reopening
 * share a progress monitor sized by the number of update stages. The job also declares itself part
 * of the checkout job family.
 */
package com.sellarix.pds.gitutils.external;

import com.sellarix.pds.gitutils.mylyn.ActionResult;
import com.sellarix.pds.gitutils.mylyn.ActionResultDialog;
import com.sellarix.pds.gitutils.mylyn.ReconcileActionSettings;
import com.sellarix.pds.paconnector.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.core.internal.util.ProjectUtil;
import org.eclipse.egit.ui.JobFamilies;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.ui.PlatformUI;

public class DbAndBinaryJob extends Job {

	private final Repository repository;
	private final DbAndBinaryOperation operation;
	private final ReconcileActionSettings recoSettings;

	public DbAndBinaryJob(Repository repository, ReconcileActionSettings recoSettings) {
		super("Running database reconcile and update of binaries");
		this.operation = new DbAndBinaryOperation(repository, recoSettings);
		this.recoSettings = recoSettings;
		this.repository = repository;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		SubMonitor progressMonitor = SubMonitor.convert(monitor, "checking for relevant updates on current branch...", 1);
		IProject[] projects = ProjectUtil.getProjects(repository);
		// The list is a mutable copy of the repository's projects, and the same list is passed to
		// both the close and the reopen call.
		ArrayList<IProject> openedProjects = new ArrayList<IProject>(Arrays.asList(projects));
		SubMonitor subMonitorArtifacts = SubMonitor.convert(monitor, "database reconcile and artifact update", recoSettings.getPaUpdateStages().size());
		if (recoSettings.isLoadDf()) {
			Activator.getDefault().getProjectManager().closeProjects(openedProjects, subMonitorArtifacts);
		}
		operation.setProgressMonitor(progressMonitor);
		operation.execute();
		if (recoSettings.isLoadDf()) {
			Activator.getDefault().getProjectManager().openProjects(openedProjects, subMonitorArtifacts);
		}
		// The dialog is shown and OK is returned whatever the stages reported, so failures reach
		// the user only through the ActionResult entries.
		showResultDialog(operation.getActionResults());
		return Status.OK_STATUS;
	}
	
	@Override
	public boolean belongsTo(Object family) {
		// Reporting the checkout family lets code that waits for or looks up checkout jobs treat
		// this reconcile the same way.
		if (JobFamilies.CHECKOUT.equals(family))
			return true;
		return super.belongsTo(family);
	}
	
	private void showResultDialog(List<ActionResult> results) {
		// Job.run executes off the UI thread, so the dialog is created asynchronously on the
		// workbench display.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> new ActionResultDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), results).open());
	}
}
