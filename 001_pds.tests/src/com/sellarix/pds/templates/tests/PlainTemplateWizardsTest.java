/*
 * Runs each single-template wizard on one project at level X. It first checks the main page's
 * validation messages, then finishes with a valid name. It verifies that the file was written in
 * src/sa/oe with text from its template and that it is the active editor.
 */
package com.sellarix.pds.templates.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.templates.wizards.wizardpages.WizardMainPage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The wizards that write one file from a template: the program registered in the repository is
 * written in its folder and opened.
 */
public class PlainTemplateWizardsTest {

	@Test
	public void programIsWrittenInItsFolderAndOpened() throws Exception {
		IProject project = Wizards.project("plain", "X");
		// Each row holds the wizard id, a valid file name, the letter required as its third
		// character, and a text the written file must contain.
		String[][] wizards = { { "BusinessCockpitExport", "oevcockp.p", "v", "Name   : oevcockp.p" },
				{ "StateResetAppServer", "oeasrord.p", "a", "not supported any longer" },
				{ "StatefreeAppServer", "oegsford.p", "g", "not supported any longer" },
				{ "StatelessAppServer", "oenslord.p", "n", "not supported any longer" } };
		for (String[] wizard : wizards) {
			WizardDialog dialog = Wizards.open(wizard[0], project);
			WizardMainPage page = (WizardMainPage) dialog.getCurrentPage();
			page.setFileName("");
			assertEquals("File extension must be specified", page.getErrorMessage());
			// oexcockp.p has x as its third character, which matches none of v, a, g or n, so
			// every wizard reports its own required letter.
			page.setFileName("oexcockp.p");
			assertEquals("Thirdt Digit of File name must be \"" + wizard[2] + "\"", page.getErrorMessage());
			assertFalse(page.isPageComplete());

			// The name is set anew here, so the invalid one entered above does not carry over.
			Wizards.finish(dialog, wizard[1]);

			IFile file = project.getFile("src/sa/oe/" + wizard[1]);
			assertTrue(wizard[0], Wizards.read(file).contains(wizard[3]));
			// The editor input's adapter gives the workspace file, which must be the file just
			// written.
			assertEquals(file, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()
					.getEditorInput().getAdapter(IFile.class));
		}
	}
}
