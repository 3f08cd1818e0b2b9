/*
 * Drives a two-page cherry-pick wizard whose pages fill one shared CherryPickSettings. The
 * constructor records the target repository directory, builds both pages and initialises PaGit
 * with a Git wrapper of that repository. gatherCommits takes the source repository, branch and
 * issue from the settings, runs a GatherCommitsOperation, stores the result and passes it to the
 * commit page. performFinish builds the cherry-pick command from the same settings and schedules a
 * job sized by those commits. gatherCommits therefore has to run before finishing.
 */
package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.pagit.PaGit;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.core.internal.job.RuleUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * A wizard for configuring the cherry pick command / operation.
 * 
 */
public class CherryPickWizard extends Wizard {

	private final CherryPickPage cpPage;
	private final CherryPickCommitPage comPage;
	private Repository targetRepository;
	private List<RevCommit> sourceCommits;
	private CherryPickSettings cherryPickSettings = new CherryPickSettings();

	public List<RevCommit> getSourceCommits() {
		return sourceCommits;
	}

	public CherryPickSettings getSettings() {
		return cherryPickSettings;
	}

	/**
	 * Constructor setting up the passed repository as the target for the cherry
	 * pick.
	 **/
	public CherryPickWizard(Repository repository) {
		cherryPickSettings.setTargetRepository(repository.getDirectory().toString());
		targetRepository = repository;
		cpPage = new CherryPickPage(repository);
		comPage = new CherryPickCommitPage();
		cherryPickSettings.setTargetRepository(repository.getDirectory().toString());
		PaGit.init(new Git(targetRepository));
	}

	public boolean performFinish() {
		try {
			CherryPick.getInstance().createCherryPickCommand(cherryPickSettings);
		} catch (IOException | GitAPIException e) {
			// Prefers the wrapped cause so the dialog shows the underlying message as its title
			// and that exception's stack trace as its body; returning false keeps the wizard open.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			MessageDialog.openError(getShell(), cause.getMessage(), Arrays.toString(cause.getStackTrace()));
			return false;
		}
		// It needs gatherCommits to have filled sourceCommits first, or this throws.
		Job cherryPickJob = new CherryPickJob(sourceCommits.size());
		cherryPickJob.setUser(true);
		// The job holds the scheduling rule of the command's repository, so it does not run
		// alongside other jobs that hold that repository's rule.
		cherryPickJob.setRule(RuleUtil.getRule(CherryPick.getInstance().getCherryPickCommand().getRepository()));
		cherryPickJob.schedule();

		return true;
	}

	public void addPages() {
		addPage(cpPage);
		addPage(comPage);
	}

	/** Trigger search for matching commits. */
	public boolean gatherCommits() {
		GatherCommitsOperation op = new GatherCommitsOperation(cherryPickSettings.getSourceRepoString(),
				cherryPickSettings.getSourceBranch(), cherryPickSettings.getSourceIssue());

		// beginRule blocks other work on the same repository while the search runs, and endRule in
		// the finally block pairs with it even when run fails.
		final Runnable r = () -> {
			ISchedulingRule rule = op.getSchedulingRule();
			try {
				Job.getJobManager().beginRule(rule, null);
				op.run();
			} catch (InvocationTargetException e) {
				MessageDialog.openError(getShell(), e.getCause().getMessage(),
						Arrays.toString(e.getCause().getStackTrace()));
				// Leaves the stored result unset, so the assignment below reads null.
				return;
			} finally {
				Job.getJobManager().endRule(rule);
			}
		};

		// showWhile runs the runnable on this thread and returns only when it has finished, so the
		// result can be read directly afterwards.
		BusyIndicator.showWhile(Display.getCurrent(), r);
		// Null if run failed before storing a result, which the return below treats as no commits.
		sourceCommits = op.getOperationResult();
		comPage.setCommitsfound(sourceCommits);
		// Returns true only when at least one commit was found; null and an empty list both give
		// false.
		return sourceCommits != null && !(sourceCommits.isEmpty());
	}
}
