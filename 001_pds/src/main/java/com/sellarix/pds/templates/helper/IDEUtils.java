package com.sellarix.pds.templates.helper;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public final class IDEUtils {
	
	private IDEUtils() {}

	/**
	 * opens a file in an editor
	 * @param monitor IProgressMonitor
	 * @param fileToOpen file to be opened */
	public static void openFileInEditor(final IProgressMonitor monitor, IFile fileToOpen) {
		try {
			// Refreshes first so the workspace knows about files written directly to disk before
			// the editor opens them.
			fileToOpen.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			monitor.worked(1);

			monitor.setTaskName("Opening file for editing...");
			// This needs an active workbench window. Without one, the chain fails with an
			// exception that is not a CoreException.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IDE.openEditor(page, fileToOpen, true);
		} catch (CoreException e) {
			// just do not open the file
			return;
		}
		// The second unit of work is reported only when no CoreException was thrown.
		monitor.worked(1);
	}

}
