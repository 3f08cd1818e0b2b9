/*
 * Both tests work on a wizard main page that offers variants. The first loops over one row per
 * wizard, choosing the variant by its label, describing it, setting a file name, finishing and
 * reading the file written under src/sa/oe. The second picks a library variant whose version check
 * refuses the project's version, then lowers the version field until it is accepted.
 */
package com.sellarix.pds.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPage;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The wizards whose main page offers program variants write the chosen variant's file from
 * its template; a variant whose version check refuses the version shows why and cannot finish.
 */
public class ConfigListWizardsTest {

	@Test
	public void chosenVariantIsWrittenFromItsTemplate() throws Exception {
		IProject project = Ui.project("variants", "X");
		// Columns: wizard id, variant label, file name, and a text the written file must contain,
		// which is a template name for most rows and a title or an exit name for the others.
		String[][] wizards = { { "AnalyzerExport", "Analyzer Summary Export", "oevanexp.p", "paanalyzerexportsum.pjet" },
				{ "AppServer", "Internal Appserver", "oenordsv.p", "paappserver.pjet" },
				{ "BackgroundProgram", "Wfl Decision Program", "oeorddec.p", "paworkflowdecisionprogram.pjet" },
				{ "DataSetObject", "Business Entity Object", "oeeorder.p", "pabusinessentityobject.pjet" },
				{ "StructuredInclude", "Printlayout Include", "oeordinc.i", "Print Layout Conversion" },
				{ "SuperProcService", "Session Service", "oecordsv.p", "pasuperprocedure.pjet" },
				{ "UiProgram", "Update Dialog", "oeordupd.w", "paupdatedialog.pjet" },
				{ "UserExitIncludeFile", "UserExit Include", "oeordupd.xxw", "_AFTERDISPLAY" } };
		for (String[] wizard : wizards) {
			WizardDialog dialog = Ui.open(wizard[0], project);
			WizardMainPage page = Ui.mainPage(dialog, wizard[1]);
			Ui.describe(page, "Orders");
			page.setFileName(wizard[2]);
			// The wizard id is the failure message, so a failing row names its wizard.
			assertNull(wizard[0], page.getErrorMessage());
			Ui.finish(dialog);

			assertTrue(wizard[0], Ui.read(project.getFile("src/sa/oe/" + wizard[2])).contains(wizard[3]));
		}
	}

	@Test
	public void versionAboveTheVariantsMaximumIsRefused() throws Exception {
		IProject project = Ui.project("libraries", "X");
		WizardDialog dialog = Ui.open("StructuredInclude", project);
		WizardMainPage page = Ui.mainPage(dialog, "Method Library");
		page.setFileName("oeordlib.lib");

		assertEquals("In Pa 9.4.2, libs may not be created anymore. Use classes instead.", page.getErrorMessage());
		assertFalse(page.getWizard().canFinish());

		Ui.describe(page, "Order methods");
		// The version field is found by its tooltip; 5.9 lies below the variant's maximum, which
		// clears the error and enables Finish.
		Ui.control((Composite) page.getControl(), Text.class, text -> "Current Sellarix Version".equals(text.getToolTipText()))
				.setText("5.9");
		assertNull("a version below the maximum is accepted", page.getErrorMessage());
		assertTrue(page.getWizard().canFinish());
		dialog.close();
	}
}
