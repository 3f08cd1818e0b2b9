/*
 * Runs a bundled ABLUnit procedure inside the live Sellarix session for the file or folder
 * selected in the workspace, then opens the results.xml in the session's temp directory. execute
 * first resolves the project from the text selection and builds a run context. Only if that
 * succeeds does it gather the procedure file from this plug-in's bundle, the selected resource and
 * the output directory. Each helper shows its own error dialog and returns null on failure, so
 * execute only checks for null and skips the run when any piece is missing.
 */
package com.sellarix.pds.ui.handlers;

import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.exception.SellaRixNotAvailableException;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;

/**
 * Command handler that runs the bundled ABLUnit procedure in the live Sellarix session against the
 * selected file or folder, then opens the resulting results.xml.
 */
public class RunUnitTestHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The project comes from the current text selection; a null project is reported by
		// getPaProjectSessionRunContext, which then returns null.
		PaProject paProject = Activator.getDefault().getProjectManager().getPaProjectByTextSelection();
		RunProgramInPa runPaProgram = getPaProjectSessionRunContext(paProject);
		if(runPaProgram != null) {
			File runUnitTestProcedure = getRunUnitTestProcedureResource();
			File selectedUnitTestResource = getSelectedUnitTestResource();
			IPath outputDirectory = getOutputDirectory(paProject);
			// getOutputDirectory returns null when the session has no temp value; otherwise the
			// path is made absolute before it is turned into an OS string.
			if (outputDirectory != null) {
				outputDirectory = outputDirectory.makeAbsolute();
			}
			
			if(runUnitTestProcedure != null && selectedUnitTestResource != null && outputDirectory != null) {
				// The procedure receives two arguments in this order: the absolute path of the
				// selected test file or folder, then the output directory in OS form.
				runPaProgram.runExternalProcedure(runUnitTestProcedure.getAbsolutePath(), new String[]{
					selectedUnitTestResource.getAbsolutePath(), 
					outputDirectory.toOSString()
				});
				openUnitTestResults(event, outputDirectory);
			} 
		}
		return null;
	}

	private void openUnitTestResults(ExecutionEvent event, IPath outputDirectory) {
		// The results file is looked up by the fixed name results.xml directly inside the output
		// directory passed to the procedure.
		IPath resultsXmlPath = outputDirectory.append("results.xml");
		
		// The store comes from the local file system, so the results file is opened even though it
		// lies outside the workspace.
		IFileStore resultsXml = EFS.getLocalFileSystem().getStore(resultsXmlPath);
		IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();
		
		try {
			IDE.openEditorOnFileStore(page, resultsXml);
		} catch (PartInitException e) {
			// On failure the dialog names the full results path so the user can open it by hand.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error showing unit test results",
					"There was an error trying to display the unit test results.\n" + 
			        String.format("Please open the test results in %s manually.", resultsXmlPath.toOSString()));
		}
	}

	private File getSelectedUnitTestResource() {
		File unitTestResource = null;
		// A selected folder takes priority; the selected file is only looked up when no folder is
		// selected.
		Object folderFromActiveSelection = Activator.getDefault().getProjectManager().getFolderFromActiveSelection();
		if (folderFromActiveSelection == null) {
			folderFromActiveSelection = Activator.getDefault().getProjectManager().getFileFromActiveSelection();
		}
		
		if (folderFromActiveSelection != null) {
			// The raw location gives the resource's path on disk, which the session procedure
			// needs as a plain absolute file path.
			unitTestResource = ((IResource)folderFromActiveSelection).getRawLocation().makeAbsolute().toFile();
		} else {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "No resource selected", "There is no unit test file / folder selected");
		}
		return unitTestResource;
	}

	private IPath getOutputDirectory(PaProject paProject) {
		IPath outputDirectory = null;
		// The session's "temp" start parameter, with an empty default, supplies the output
		// directory; null and empty are both treated as missing.
		String tempDirectory  = paProject.getBridge().getpAStartupParam("temp", "");
		
		if(tempDirectory == null || tempDirectory.isEmpty()) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "No temp directory available", "Could not read temp direcotry from the current Sellarix session!");
		} else {
			outputDirectory = new Path(tempDirectory);
		}
		
		return outputDirectory;
	}
	
	
	private File getRunUnitTestProcedureResource() {
		File procedure = null;
		try {
			// The procedure is packaged inside the com.sellarix.pds.ui bundle; toFileURL turns its
			// bundle URL into a file URL so it can be passed to the session as a plain path.
			Bundle bundle = Platform.getBundle("com.sellarix.pds.ui");
			Path UnitTestprocedurePath = new Path("resources/unittest/runAblUnitFromPDS.p"); 
		    URL procedureLocation = FileLocator.find(bundle, UnitTestprocedurePath, null);  
			procedureLocation = FileLocator.toFileURL(procedureLocation); 
			procedure = new File(procedureLocation.getFile()).getAbsoluteFile();
		} catch (IOException e) {
			// An IOException only prints the stack trace and leaves the result null, which makes
			// execute skip the run.
			e.printStackTrace();
		}
		return procedure;
	}

	/**
	 * Returns null after a dialog in three cases: no project, a project that is not available, or
	 * a run context constructor that throws SellaRixNotAvailableException.
	 */
	private RunProgramInPa getPaProjectSessionRunContext(PaProject paProject) {
		RunProgramInPa runPaProgram = null;
		if (paProject != null) {
			if (paProject.isAvailable()) {
				try {
					runPaProgram = new RunProgramInPa(paProject);
				} catch (SellaRixNotAvailableException e) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Sellarix not available", "No Sellarix project available or still starting");
				}
			} else {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Sellarix not available", "No Sellarix project available or still starting");
			}
		} else {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "No Project", "No Sellarix project found");
		}
		return runPaProgram;
	}

}
