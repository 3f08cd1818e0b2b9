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

/**
 * Unstage handler to check modified files
 *
 */
public class UnstageHandler extends AbstractHandler {

	/**
	 * Assigned in deleteOldCheckResults and read by ScanJob and its done listener;
	 * checkPreconditions must run first.
	 */
	private File resultFile;

	/**
	 * executes the checks for the unstaged files
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		RepositoryTools repositoryTools = new RepositoryTools(event);
		PaProject paProject = repositoryTools.getPaProject();
		List<String> checkList = repositoryTools.getUnstagedFiles();
		// An empty list skips checkPreconditions and returns silently, with no error dialog as in
		// the staged case.
		if(checkList.size() > 0 && checkPreconditions(paProject)) {
			ScanJob scanJob = new ScanJob("Scan unstaged objects for selected branch", paProject, checkList, resultFile);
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

				@Override
				public void done(IJobChangeEvent event) {
					// Called on a job thread; the view opens only when the scan wrote the result
					// file.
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
			scanJob.setUser(true);
			scanJob.schedule();
		}

		return null;
	}

	/**
	 * checks if preconditions are filled<br/>
	 * check if old check results could be removed<br/>
	 * if the queue queueServer is active
	 * 
	 * @param paProject
	 * @return
	 */
	private boolean checkPreconditions(PaProject paProject) {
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
	 * deletes the file with the old check results
	 * 
	 * @param paProject	the project for that the old results should be deleted
	 * @return
	 */
	private boolean deleteOldCheckResults(PaProject paProject) {
		try {
			// Deletes the old check result
			OEPropertyStore oePropertyStore = new OEPropertyStore(paProject.getOeProject().getProject());
			String tempDir = "";
			if(oePropertyStore != null) {
				tempDir = oePropertyStore.getProperty("pvm_tempdir");
			}
			// The result file is pvm_tempdir plus ConsistencyCheck.xml; the field is updated here
			// as a side effect.
			resultFile = new Path(tempDir).append("ConsistencyCheck.xml").toFile();
			// A missing file counts as success, so the first scan in a temp dir goes ahead.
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
	 * get the state of the queue queueServer
	 * 
	 * @param paProject
	 * @return
	 */
	private boolean isQueueServerAvailable(PaProject paProject) {
		// The bridge is asked only after isAvailable returns true.
		if(paProject.isAvailable() && paProject.getBridge().isQueueServerAvailable()) {
			return true;
		}
		return false;
	}
}
