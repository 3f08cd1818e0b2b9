/*
 * Background Eclipse job that asks a PaProject's bridge to scan a comma-joined list of names. It
 * then schedules a system ObserverJob on the result file and waits for the "ObserverJob" job
 * family. Afterwards it sleeps ten seconds and reports OK. Progress properties give the job an
 * icon, keep one finished entry of its family in the progress view, and attach an action that
 * opens the checks perspective. Jobs count as one family when they are ScanJobs with equal names.
 */
package com.sellarix.pds.gitutils.checks;

import com.sellarix.pds.checks.CheckTreeView;
import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.paconnector.PaProject;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressConstants;

/**
 * Create a new job to check changed repo local files.
 *
 * 
 */
class ScanJob extends Job {
    
    private PaProject paProject;
    private List<String> checkList;
    private File resultFile;
    
    /**
     * @param name Job name
     * @param paProject PaProject
     * @param checkList List&lt;String&gt;
     * @param resultFile File
     */
    public ScanJob(String name, PaProject paProject, List<String> checkList, File resultFile) {
        super(name);
        this.paProject = paProject;
        this.checkList = checkList;
        this.resultFile = resultFile;
        setProperty(IProgressConstants.ICON_PROPERTY,
                ImageDescriptor.createFromURL(CheckTreeView.class.getResource("/images/bug_yellow_view.png")));
        setProperty(IProgressConstants.PROPERTY_IN_DIALOG, Boolean.FALSE);
        setProperty(IProgressConstants.KEEPONE_PROPERTY, Boolean.TRUE);
        // further attach an Action that can be invoked by the user when the job has
        // completed, to open the checks perspective
        setProperty(IProgressConstants.ACTION_PROPERTY, getReservationCompletedAction());
    }
    
    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // When the project is unavailable the scan request is skipped, but the observer still runs
        // and is waited for.
        if (paProject.isAvailable()) {
            com.sellarix.pds.gitutils.Activator.logToConsole(String.format("Check %d changed files. *.w and Unittest files may be ignored by check", checkList.size()));
            // For example, ["A.p", "B.w"] is sent as "A.p,B.w".
            paProject.getBridge().scanObjects(String.join(",", checkList));
        }
        // wait for the check results before finishing
        ObserverJob observerJob = new ObserverJob("Wait for check results", resultFile);
        observerJob.setSystem(true);
        observerJob.schedule();
        IJobManager manager = Job.getJobManager();
        try {
            // join blocks until every job whose belongsTo accepts the string "ObserverJob" has
            // finished. Cancelling through the monitor throws OperationCanceledException, which
            // ends this job with CANCEL_STATUS.
            manager.join("ObserverJob", monitor);
        } catch (OperationCanceledException e) {
            com.sellarix.pds.gitutils.Activator.logToConsole(e.toString());
            return Status.CANCEL_STATUS;
        } catch (InterruptedException e) {
            com.sellarix.pds.gitutils.Activator.logToConsole("Interupt Exception detected");
            // Restoring the interrupt flag makes the Thread.sleep below throw at once, so the
            // ten-second wait is skipped but OK is still returned.
            Thread.currentThread().interrupt();
        }
        com.sellarix.pds.gitutils.Activator.logToConsole(
                "Job created. Switching automatically to the checks view in 10 seconds.");
        com.sellarix.pds.gitutils.Activator.logToConsole(
                "The check is finished only when the blue Pa message box JOB READY appears."); 
        try {
            // give the check time to finish job
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return new Status(IStatus.OK, "com.sellarix.pds.paconnector", "Scan has been completed. Open Sellarix Checks perspective.");
    }

    protected Action getReservationCompletedAction() {
        return new Action("View scan status") {
            @Override public void run() {
                // Runs when the user picks the action from the finished job's progress entry; any
                // failure while opening the perspective is only printed.
                try {
                    PlatformUI.getWorkbench().showPerspective(
                            "com.sellarix.pds.checks.sellaRixChecks",
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    
    @Override
    public boolean belongsTo(Object family) {
        // Equal names put two ScanJobs in one family, which the KEEPONE property and family-wide
        // operations such as cancel or join rely on.
        if (family instanceof ScanJob) {
            return getName().equals(((ScanJob) family).getName());
        }
        return false;
    }
}
