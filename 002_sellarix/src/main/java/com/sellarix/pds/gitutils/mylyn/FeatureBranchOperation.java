/*
 * Runs the feature branch workflow: a checkout of the source and target branches through
 * CheckoutOperation, then, when reconcile stages are set, a database and binary update through
 * DbAndBinaryOperation followed by a second checkout. Call setProgressMonitor before execute if
 * progress should be shown. execute runs everything synchronously and stores the operations it
 * creates in fields. getResult reads those fields to report the checkout status ahead of the
 * database/binary results.
 */
package com.sellarix.pds.gitutils.mylyn;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.gitutils.common.CheckoutOperation;
import com.sellarix.pds.gitutils.external.DbAndBinaryOperation;
import com.sellarix.pds.paconnector.Activator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.egit.core.EclipseGitProgressTransformer;
import org.eclipse.egit.core.internal.job.RuleUtil;
import org.eclipse.egit.core.internal.util.ProjectUtil;
import org.eclipse.jgit.api.CheckoutResult;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureBranchOperation {

	private final Logger logger = LoggerFactory.getLogger(FeatureBranchOperation.class);

	private FeatureBranchSettings settings;

	private ReconcileActionSettings recoSettings;

	private IProgressMonitor monitor;

	private CheckoutOperation coOp;

	private DbAndBinaryOperation updateDbBinaryOp;

	public FeatureBranchOperation(FeatureBranchSettings settings) {
		this.settings = settings;
		// With this constructor the reconcile stages follow settings.getCheckoutAction() alone.
		this.recoSettings = new ReconcileActionSettings(settings.getCheckoutAction());
		// PaGit is initialized with a Git wrapper for the chosen repository, so settings must
		// already hold a repository; execute later sets its progress monitor on this shared
		// instance.
		PaGit.init(new Git(settings.getRepository()));
	}

	public FeatureBranchOperation(FeatureBranchSettings settings, ReconcileActionSettings recoSettings) {
		this.settings = settings;
		this.recoSettings = recoSettings;
		PaGit.init(new Git(settings.getRepository()));
	}

	public void execute() {
		Runnable r = new Runnable() {

			public void run() {
				try {

					// Ten ticks in all: one goes to the Git progress transformer and one is
					// reported after the checkout. A null monitor field is accepted by
					// SubMonitor.convert.
					SubMonitor subMonitor = SubMonitor.convert(monitor, "pA feature branch creation", 10);
					// set monitor
					PaGit.getInstance().setProgressMonitor(new EclipseGitProgressTransformer(subMonitor.newChild(1)));

					// update/checkout code
					coOp = new CheckoutOperation(settings.getRepository(), "origin", settings.getSourceBranch(), settings.getTargetBranch(), settings.isUpdateSourceBranch(), settings.isUpdateTargetBranch());
					// coOp is a field, so getResult sees whichever checkout ran last.
					coOp.setProgressMonitor(subMonitor);
					coOp.run();
					subMonitor.worked(1);

					if (!recoSettings.getPaUpdateStages().isEmpty()) {
						performReconcileJob(settings.getRepository(), recoSettings, subMonitor);
					}

				} catch (InvocationTargetException e) {
					logger.error("An error {0} occured", e);
				}
			}

			// When the df is loaded, closes the repository's projects first, then runs the
			// database/binary stages, checks out again and reopens the same projects. The project
			// list is therefore captured before anything is closed. A failure in the second
			// checkout is only logged, and the projects are still reopened.
			public void performReconcileJob(Repository repository, ReconcileActionSettings recoSettings, IProgressMonitor monitor) {
				IProject[] projects = ProjectUtil.getProjects(repository);
				final ArrayList<IProject> openedProjects = new ArrayList<>(Arrays.asList(projects));
				// One tick per update stage.
				final SubMonitor subMonitorArtifacts = SubMonitor.convert(monitor, "database reconcile and artifact update", recoSettings.getPaUpdateStages().size());
				// close the repository's projects while the database is updated
				if (recoSettings.isLoadDf()) {
					Activator.getDefault().getProjectManager().closeProjects(openedProjects, subMonitorArtifacts);
				}

				updateDbBinaryOp = new DbAndBinaryOperation(repository, recoSettings);
				updateDbBinaryOp.setProgressMonitor(subMonitorArtifacts);
				updateDbBinaryOp.execute();

				try {
					// This second checkout has no progress monitor and replaces coOp, so the
					// checkout status reported by getResult comes from it.
					coOp = new CheckoutOperation(settings.getRepository(), "origin", settings.getSourceBranch(), settings.getTargetBranch(), settings.isUpdateSourceBranch(), settings.isUpdateTargetBranch());
					coOp.run();
				} catch (InvocationTargetException e) {
					logger.error("An error {0} occured", e);
				}

				if (recoSettings.isLoadDf()) {
					Activator.getDefault().getProjectManager().openProjects(openedProjects, subMonitorArtifacts);
				}
			}
		};

		// BusyIndicator.showWhile runs the runnable on the calling thread and returns only when it
		// has finished.
		BusyIndicator.showWhile(Display.getCurrent(), r);

	}

	public ISchedulingRule getSchedulingRule() {
		// Null settings gives no rule, so a job using it is not serialized against the repository.
		if (settings != null)
			return RuleUtil.getRule(settings.getRepository());
		else
			return null;
	}

	public void setProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * Empty when execute never ran. When a checkout ran, its entry is always at index 0, before
	 * the database/binary results. Its status is FAIL when the checkout failed before it had a
	 * result or its status is not OK.
	 */
	public List<ActionResult> getResult() {
		List<ActionResult> results = new ArrayList<>();

		if (updateDbBinaryOp != null) {
			results.addAll(updateDbBinaryOp.getActionResults());
		}

		// coOp's result is null when the checkout threw before finishing, and that case counts as
		// a failure.
		if (coOp != null) {
			ActionResult checkoutResult = new ActionResult("checkout");
			if (coOp.getResult() == null || coOp.getResult().getStatus() != CheckoutResult.Status.OK)
				checkoutResult.setStatus("FAIL");
			results.add(0, checkoutResult);
		}

		return results;
	}

	public FeatureBranchSettings getSettings() {
		return settings;
	}

	public void setSettings(FeatureBranchSettings settings) {

		this.settings = settings;
	}

}
