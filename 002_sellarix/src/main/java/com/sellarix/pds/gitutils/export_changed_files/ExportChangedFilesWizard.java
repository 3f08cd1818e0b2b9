/*
 * Single-page wizard whose finish step checks the page's inputs and then runs the page's Python
 * export, keeping the wizard open when either step fails.
 */
package com.sellarix.pds.gitutils.export_changed_files;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jgit.lib.Repository;

public class ExportChangedFilesWizard extends Wizard {

	private final ExportFilesPage exportChangePage;

	public ExportChangedFilesWizard(Repository repository) {
		exportChangePage = new ExportFilesPage(repository);
	}

	@Override
	public boolean performFinish() {

		// Returning false keeps the wizard open so the missing fields can be filled in.
		if (!exportChangePage.preconditionsMet()) {
			MessageDialog
					.openInformation(
							this.getShell(),
							"org.eclipse.jface.wizard.Wizard.pageImage",
							"Please fill out all fields.");
			return false;
		}
		String result = exportChangePage.runPythonExtractFiles();
		// runPythonExtractFiles returns an empty string on success; any other text is shown as the
		// error.
		if (!result.equals("")) {
			MessageDialog.openError(this.getShell(), "Error occured", result);
			return false;
		}
		return true;
	}

	@Override
	public void addPages() {
		addPage(exportChangePage);
	}
}
