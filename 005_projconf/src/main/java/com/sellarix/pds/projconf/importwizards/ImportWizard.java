/*
 * Single-page import wizard: on Finish it takes the file paths from ImportPageOne and, for each
 * one ReadDemasFile accepts, schedules a background import job. performFinish therefore returns
 * true at once while the imports run later.
 */
package com.sellarix.pds.projconf.importwizards;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportWizard extends Wizard implements IImportWizard {
	
	protected ImportPageOne one;

	public ImportWizard() {
		setNeedsProgressMonitor(true);
	}
	
	public String getWindowTitle() {
	    return "Import DEMAS Installation";
	  }	
	
	@Override
	public void addPages() {
		one = new ImportPageOne();
		addPage(one);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	    setWindowTitle("Import sellaRix Project");
	    setNeedsProgressMonitor(true);		
	}

	@Override
	public boolean performFinish() {
		// one is set in addPages, which runs before Finish can be pressed.
		List<String> importProjects =one.getProjectFiles();
		System.out.println(importProjects.toString());
		for (String project :importProjects) {
			createProjectFromIniFile(project);
		}		
		
		return true;
	}
	
	private void createProjectFromIniFile(String demasfile) {
		ReadDemasFile installed = new ReadDemasFile(demasfile);
		// Files that ReadDemasFile rejects are skipped without a message.
		if (installed.isValidIni()) {
			Job importProjectJob = new ImportProjectJob(MessageFormat.format("Importing Project {0}", installed.getProject()), installed);
			// A user job makes the workbench show its progress to the user.
			importProjectJob.setUser(true);	
			importProjectJob.schedule();
		}
	}
}
