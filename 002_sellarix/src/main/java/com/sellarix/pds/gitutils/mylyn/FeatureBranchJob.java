/*
 * Runs a feature branch operation as an Eclipse background job and then shows its results. run
 * hands the job's monitor to the operation, executes it, and posts an ActionResultDialog with the
 * operation's result list to the UI thread. The job reports itself as part of the EGit checkout
 * family. It always returns OK, so per-action problems surface only in the dialog.
 */
package com.sellarix.pds.gitutils.mylyn;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.JobFamilies;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureBranchJob extends Job {
    private final Logger logger = LoggerFactory.getLogger(FeatureBranchJob.class);
    private final FeatureBranchOperation operation;

    public FeatureBranchJob(FeatureBranchOperation operation) {
        super("Feature branch creation/checkout job");
        this.operation = operation;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // The monitor must be set before execute so the operation can report progress and see
        // cancellation.
        this.operation.setProgressMonitor(monitor);
        this.operation.execute();
        // The dialog is shown whenever execute returns, whatever the individual results.
        showResultDialog(this.operation.getResult());
        return Status.OK_STATUS;
    }

    @Override
    public boolean belongsTo(Object family) {
        // Joining the CHECKOUT family lets code that waits on or cancels checkout jobs find this
        // job too.
        if (JobFamilies.CHECKOUT.equals(family)) {
            return true;
        }
        return super.belongsTo(family);
    }

    // Shows result dialog to the user.
    private void showResultDialog(final List<ActionResult> results) {
        // The job runs off the UI thread, so the dialog is created and opened asynchronously on
        // the display thread.
        PlatformUI.getWorkbench().getDisplay()
                .asyncExec(() -> new ActionResultDialog(
                        getParentShell(), results)
                                .open());
    }

    // Picks the active workbench window's shell, else any open window's shell, else none.
    private static Shell getParentShell() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null) {
            IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
            window = windows.length > 0 ? windows[0] : null;
        }
        return window != null ? window.getShell() : null;
    }
}
