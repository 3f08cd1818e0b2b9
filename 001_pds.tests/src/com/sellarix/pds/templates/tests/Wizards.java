package com.sellarix.pds.templates.tests;

import static org.junit.Assert.assertTrue;

import com.sellarix.pds.generator.ContentGenerator;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.templates.wizards.wizardpages.WizardMainPage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;

import standin.erp.ExampleProjects;

/**
 * The new-file wizards as the workbench runs them, on a sellaRix project selected in the Project
 * Explorer.
 */
final class Wizards {

	/**
	 * Wizard ids are the controller class names under this package.
	 */
	static final String PACKAGE = "com.sellarix.pds.templates.wizards.controller.";

	private Wizards() {
	}

	/** A new available project on a fresh stand-in ERP, selected in the Project Explorer. */
	static IProject project(String name, String customLevel) throws Exception {
		IProject project = ExampleProjects.create(name, customLevel);
		// Waits until the project manager knows the project and reports it available, since a new
		// project is not usable at once.
		assertTrue(ExampleProjects.waitFor(() -> paProject(project) != null && paProject(project).isAvailable()));
		ISetSelectionTarget explorer = (ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.eclipse.ui.navigator.ProjectExplorer");
		// Selecting the project in the Project Explorer makes it the workbench selection as well,
		// as when a user starts a wizard there.
		explorer.selectReveal(new StructuredSelection(project));
		return project;
	}

	static PaProject paProject(IProject project) {
		return Activator.getDefault().getProjectManager().getPaProject(project);
	}

	/** The registered wizard, initialized and with its pages created; its first page is the main page. */
	static WizardDialog open(String wizardClass, IProject project) throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// findWizard returns null for an id that is not registered, so a misspelt class name fails
		// here with a NullPointerException.
		INewWizard wizard = (INewWizard) workbench.getNewWizardRegistry().findWizard(PACKAGE + wizardClass).createWizard();
		wizard.init(workbench, new StructuredSelection(project));
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		// create() builds the pages. Afterwards getCurrentPage is the first page.
		dialog.create();
		return dialog;
	}

	/** Enters the file name into the main page and finishes, waiting for the files to be written. */
	static void finish(WizardDialog dialog, String fileName) throws Exception {
		WizardMainPage page = (WizardMainPage) dialog.getCurrentPage();
		page.setFileName(fileName);
		// The page's error message serves as the assertion message, so a failure shows why the
		// page is incomplete.
		assertTrue(page.getErrorMessage(), page.isPageComplete());
		assertTrue(dialog.getCurrentPage().getWizard().performFinish());
		dialog.close();
		// performFinish returns before generation ends. Joining the job family waits until the
		// files are written.
		Job.getJobManager().join(ContentGenerator.JOB_FAMILY, null);
	}

	static String read(IFile file) throws Exception {
		// Reads from the file system at the resource's location, decoding the bytes as UTF-8.
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
	}
}
