package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.gitutils.common.CheckoutOperation;
import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.commands.PaIssueConveyanceCommand;
import com.sellarix.pds.pagit.model.PaCherryPickResult;
import com.sellarix.pds.pagit.util.PaBranchName;
import com.sellarix.pds.pagit.util.PaCommitMsg;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.core.EclipseGitProgressTransformer;
import org.eclipse.egit.ui.JobFamilies;
import org.eclipse.egit.ui.internal.staging.StagingView;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jgit.api.CherryPickResult.CherryPickStatus;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CherryPickJob extends Job {

	private final Logger logger = LoggerFactory.getLogger(CherryPickJob.class);

	private int noOfCommits = 0;

	public CherryPickJob(int noOfCommits) {
		super(MessageFormat.format("Cherry picking {0} commits", noOfCommits));
		this.noOfCommits = noOfCommits;
	}

	protected IStatus run(IProgressMonitor monitor) {
		PaIssueConveyanceCommand picCo = CherryPick.getInstance().getCherryPickCommand();
		CherryPickSettings cherryPickSettings = CherryPick.getInstance().getCherryPickSettings();
		PaCherryPickResult cpResult = null;
		CherryPickStatus cpStatus = null;

		SubMonitor progress = SubMonitor.convert(monitor, "Pa CherryPick", 2 + noOfCommits);
		CherryPickOperation cpOp = new CherryPickOperation(picCo);

		CheckoutOperation coOp;
		if ((String.valueOf(cherryPickSettings.getTargetBranchPoint()).startsWith("origin"))) {

			coOp = new CheckoutOperation(picCo.getRepository(), Constants.DEFAULT_REMOTE_NAME,
					cherryPickSettings.getTargetBranchPoint(), PaBranchName.getShortBranchName(picCo.getTargetRef()),
					cherryPickSettings.isUpdateTargetBranchPoint(), true);
		} else {
			coOp = new CheckoutOperation(picCo.getRepository(), PaBranchName.getShortBranchName(picCo.getTargetRef()));
		}
		try {

			progress.setTaskName("Creating the target branch");
			coOp.run();
			progress.worked(1);

			progress.setTaskName("Picking the commits");
			PaGit.getInstance().setProgressMonitor(new EclipseGitProgressTransformer(progress.newChild(noOfCommits)));
			cpOp.execute();
			CherryPick.getInstance().setCherryPickResult(cpOp.getOperationResult());
			cpResult = CherryPick.getInstance().getCherryPickResult();
			cpStatus = CherryPick.getInstance().getCherryPickResult().getStatus();

			if (cpStatus != CherryPickStatus.OK) {
				// prepare the staging view for resolving the open pick
				setConflictMessage(cherryPickSettings, cpResult);

			} else {
				// the source remote is no longer needed after a successful pick
				try {
					PaRepository.disconnectRemote(new StringBuilder().append('_')
							.append(cherryPickSettings.getSourceRepoString()).toString());
				} catch (IOException | GitAPIException e) {
					logger.error("Exception while disconnecting remote {}", picCo.getSourceRef(), e);
				}
			}
			showResultDialog(monitor, picCo.getRepository(), cpResult);
		} catch (InvocationTargetException | GitAPIException e) {
			final Throwable cause = e.getCause() == null ? e : e.getCause();
			final String msg = cause.getMessage();
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(null, "Cherry pick failed", msg);
				}
			});
		} finally {
			if (CherryPick.getInstance().getCherryPickResult() == null
					|| CherryPick.getInstance().getCherryPickResult() != null
							&& CherryPick.getInstance().getCherryPickResult().getStatus() == CherryPickStatus.OK)

			{
				// at the end: reinitialize, if the result is null or if result
				// is ok
				CherryPick.getInstance().reinitialize();
			}
			monitor.done();
		}

		return Status.OK_STATUS;
	}

	@Override
	public boolean belongsTo(Object family) {
		if (JobFamilies.CHERRY_PICK.equals(family)) {
			return true;
		}
		return super.belongsTo(family);
	}

	private void setConflictMessage(CherryPickSettings settings, PaCherryPickResult result) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			StagingView view = (StagingView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findView("org.eclipse.egit.ui.StagingView");
			logger.debug("Commit failed: Initialize the commit msg of the git staging view.");
			if (view != null) {
				String msg = PaCommitMsg.getCherryPickMsg(settings.getTargetIssue(),
						result.getOpenPicks().get(0).getFullMessage(), result.getOpenPicks().get(0).getId().name());
				msg += System.getProperty("line.separator");
				msg += System.getProperty("line.separator");
				msg += "Conflict resolution: DO NOT EDIT THIS MESSAGE";
				view.setCommitMessage(msg);
				view.setFocus();
			}
		});
	}

	private void showResultDialog(IProgressMonitor monitor, Repository repository, PaCherryPickResult cherryPickResult) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			new CherryPickResultDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), monitor,
					cherryPickResult).open();
		});
	}
}
