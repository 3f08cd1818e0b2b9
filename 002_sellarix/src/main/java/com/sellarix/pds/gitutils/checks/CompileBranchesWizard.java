/*
 * Single-page wizard whose finish step hands the branch check and the job start to the page.
 */
package com.sellarix.pds.gitutils.checks;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jgit.lib.Repository;

public class CompileBranchesWizard extends Wizard {

	private final CompileBranchesPage cbPage;

	public CompileBranchesWizard(Repository repository) {
		setWindowTitle("Compile diff of branches ");
		cbPage = new CompileBranchesPage(repository);
	}

	@Override
	public void addPages() {
		addPage(cbPage);
	}

	@Override
	public boolean performFinish() {

		// A failed selection check returns false, which keeps the wizard open so the user can
		// correct the branches.
		if (!cbPage.selection_done()) {
			return false;
		}

		return true;
	}
}
