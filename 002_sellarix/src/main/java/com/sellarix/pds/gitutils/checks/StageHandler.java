package com.sellarix.pds.gitutils.checks;

import com.openedge.pdt.project.OEPropertyStore;
import com.sellarix.pds.checks.CheckTreeView;
import com.sellarix.pds.paconnector.PaProject;

import java.io.File;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class StageHandler extends AbstractHandler {

	/**
	 * Set by deleteOldCheckResults during checkPreconditions, so it must run before the ScanJob is
	 * built; the job and its done listener both read this file.
	 */
	private File resultFile;

	/**
	 * Executes the checks for the staged files.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		RepositoryTools repositoryTools = new RepositoryTools(event);
		PaProject paProject = repositoryTools.getPaProject();

		List<String> checkList = repositoryTools.getStagedFiles();
		if(!checkList.isEmpty()) {
			// Runs only when staged files exist; an empty list shows an error dialog instead of
			// scanning.
			if(checkPreconditions(paProject)) {
				// resultFile is passed here, after checkPreconditions assigned it, so the job
				// writes where the listener looks.
				ScanJob scanJob = new ScanJob("Scan staged objects for selected branch", paProject, checkList, resultFile);
				scanJob.addJobChangeListener(new IJobChangeListener() {

					@Override
					public void awake(IJobChangeEvent event) { }
					@Override
					public void aboutToRun(IJobChangeEvent event) { }
					@Override
					public void running(IJobChangeEvent event) { }
					@Override
					public void scheduled(IJobChangeEvent event) { }
					@Override
					public void sleeping(IJobChangeEvent event) { }

					// done fires on a job thread; the perspective and view are opened only if the
					// scan produced a result file.
					@Override
					public void done(IJobChangeEvent event) {
						if(resultFile.exists()) {
							// Opened on the UI thread: the workbench and its widgets must not be touched
							// from the job thread.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									try {
										IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.sellarix.pds.checks.sellaRixChecks", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
										CheckTreeView checkTreeView = ((CheckTreeView)page.findView("com.sellarix.pds.checks.CheckTreeView"));
										checkTreeView.setSelectedProject(paProject);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				});
				// Marks the job as user initiated, so the platform shows its progress to the user.
				scanJob.setUser(true);
				scanJob.schedule();
			}
		} else {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "No check possible", "No staged files to check found");
		}
		return null;
	}

	/**
	 * Checks if preconditions are filled.<br/>
	 * Checks if old check results could be deleted<br/>
	 * If the queue queueServer is active
	 * 
	 * @param paProject
	 * @return
	 */
	private boolean checkPreconditions(PaProject paProject) {
		// The old result file is removed first, so a leftover file cannot be taken as the result
		// of this scan.
		if(deleteOldCheckResults(paProject) == false) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "StageHandler", "The existing file with the check results could not be deleted. The checks could not be performed.");
			return false;
		}
		if(isQueueServerAvailable(paProject) == false) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "StageHandler", "The queue server is not available. Please start the queue server.");
			return false;
		}
		return true;
	}

	/**
	 * Deletes the file with the old check results
	 * 
	 * @param paProject	the project for that the old results should be deleted
	 * @return
	 */
	private boolean deleteOldCheckResults(PaProject paProject) {
		try {
			OEPropertyStore oePropertyStore = new OEPropertyStore(paProject.getOeProject().getProject());
			String tempDir = "";
			if(oePropertyStore != null) {
				tempDir = oePropertyStore.getProperty("pvm_tempdir");
			}
			// The result path is the project property pvm_tempdir plus ConsistencyCheck.xml,
			// assigned to the field as a side effect.
			resultFile = new Path(tempDir).append("ConsistencyCheck.xml").toFile();
			// A missing file counts as success; otherwise the result depends on whether the delete
			// worked.
			if(!resultFile.exists()) {
				return Boolean.TRUE;
			} else {
				return resultFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	/**
	 * Returns the status of the queue queueServer
	 * 
	 * @param paProject	The selected oe project object
	 * @return True if the queue queueServer is running
	 */
	private boolean isQueueServerAvailable(PaProject paProject) {
		// The bridge is queried only when the project is available, because the && operator stops
		// at the first false value.
		if(paProject.isAvailable() && paProject.getBridge().isQueueServerAvailable()) {
			return true;
		}
		return false;
	}
}
