/*
 * Single-page wizard that collects reconcile choices for a repository's current branch and, on
 * finish, schedules a background job to carry them out. The constructor fills a
 * FeatureBranchSettings with the repository, its database and artifacts commits, and the current
 * branch as both source and target. It then passes that object and a ReconcileActionSettings to
 * the selection page. The page records the chosen actions in the ReconcileActionSettings, and the
 * job later reads them from there.
 */
package com.sellarix.pds.gitutils.external;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.gitutils.mylyn.FeatureBranchSettings;
import com.sellarix.pds.gitutils.mylyn.ReconcileActionSettings;
import com.sellarix.pds.gitutils.mylyn.SelectActionPage;

import java.io.IOException;

import org.eclipse.egit.core.internal.job.RuleUtil;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jgit.lib.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBAndBinaryWizard extends Wizard {

	private final Logger logger = LoggerFactory.getLogger(DBAndBinaryWizard.class);
	private final SelectActionPage actionsPage;
	private FeatureBranchSettings settings = new FeatureBranchSettings();
	private ReconcileActionSettings recoSettings = new ReconcileActionSettings();

	public DBAndBinaryWizard(Repository repository) {
		// If the branch lookup fails, source and target stay as the empty string and the wizard
		// still opens.
		String branch = "";
		try {
			branch = repository.getBranch();
		} catch (IOException e) {
			logger.error("Couldn't get branch of repository!");
		}

		this.settings.setRepository(repository);
		this.settings.setDbCommit(Activator.fetchDbCommit(repository));
		this.settings.setArtifactsCommit(Activator.fetchArtifactsCommit(repository));
		this.settings.setSourceBranch(branch);
		this.settings.setTargetBranch(branch);
		this.settings.setUpdateSourceBranch(false);
		this.settings.setUpdateTargetBranch(false);
		this.actionsPage = new SelectActionPage(this.settings, this.recoSettings);
		super.setWindowTitle("Sellarix local reconcile");
	}

	@Override
	public boolean performFinish() {
		reconcileAction();
		return true;
	}

	@Override
	public void addPages() {
		super.addPage(actionsPage);
	}

	private void reconcileAction() {
		 
		// Finishing with an incomplete page, or without a repository, closes the wizard without
		// scheduling anything, because performFinish returns true either way.
		if (this.settings.getRepository() != null && this.actionsPage.isPageComplete()) {
			final DbAndBinaryJob job = new DbAndBinaryJob(this.settings.getRepository(), recoSettings);
			job.setUser(true);
			// The repository's scheduling rule keeps the job from running alongside other jobs
			// that hold the same repository rule.
			job.setRule(RuleUtil.getRule(settings.getRepository()));
			job.schedule();
		}
	}
}
