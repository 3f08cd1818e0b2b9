/*
 * Each test opens a wizard on a fresh project, fills its first page, then completes the main page
 * with a variant and file name through finishMainPage. It checks both the file written under
 * src/sa/oe and the repository records that Ui.erp(project).find returns for a map of key values.
 * firstPage and type work on whichever page is shown at the time; the listener test instead starts
 * its wizard through a command and fills the dialog from a handler registered beforehand.
 */
package com.sellarix.pds.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.ui.wizards.wizardpages.InstanceListenerTargetPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPage;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredTree;
import org.junit.Test;

/**
 * The wizards that also write to the ERP's repository, and the instance listener wizard as
 * the command on a program starts it.
 */
public class RepositoryWizardsTest {

	/**
	 * Returns the page shown when called, not always the wizard's first page.
	 */
	private static Composite firstPage(WizardDialog dialog) {
		return (Composite) dialog.getCurrentPage().getControl();
	}

	/**
	 * The one-element array is a counter the lambda can change; it grows on each field tested, so
	 * the test holds for the field with the given index, e.g. index 2 for the third field tested.
	 */
	private static void type(Composite page, int index, String text) {
		int[] count = { 0 };
		Ui.control(page, Text.class, field -> count[0]++ == index).setText(text);
	}

	private static void finishMainPage(WizardDialog dialog, String variant, String fileName) throws Exception {
		WizardMainPage page = Ui.mainPage(dialog, variant);
		page.setFileName(fileName);
		// The error message is the failure text, so an incomplete page reports why.
		assertTrue(page.getErrorMessage(), page.isPageComplete());
		Ui.finish(dialog);
	}

	@Test
	public void datasetDefinitionFileAndDatasetEntry() throws Exception {
		IProject project = Ui.project("datasets", "X");
		WizardDialog dialog = Ui.open("DatasetDefinitionFile", project);
		type(firstPage(dialog), 0, "dsOrderSa");
		type(firstPage(dialog), 1, "OrderBeo.cls");
		type(firstPage(dialog), 2, "OrderDao.cls");
		finishMainPage(dialog, "Sellarix Dataset", "sa_order.pds");

		assertTrue(Ui.read(project.getFile("src/sa/oe/sa_order.pds")).contains("dsOrderSa"));
		Map<String, String> dataset = Ui.erp(project).find("Dataset", Map.of("Name", "dsOrderSa"));
		// The data access object is stored with its sa/oe folder, while the definition file is
		// stored by name alone.
		assertEquals("sa/oe/OrderDao.cls", dataset.get("DataAccessObject"));
		assertEquals("sa_order.pds", dataset.get("DefinitionFile"));
	}

	@Test
	public void tempTableDefinitionFileLikeTheTableOfItsNameAndEntityEntry() throws Exception {
		IProject project = Ui.project("temptables", "X");
		WizardDialog dialog = Ui.open("TempTableDefinitionFile", project);
		type(firstPage(dialog), 0, "ttKunde");
		assertTrue(dialog.getCurrentPage().getErrorMessage(), dialog.getCurrentPage().isPageComplete());
		// The first page alone is complete, yet Finish stays disabled until the main page is
		// filled.
		assertFalse("the main page is still empty", dialog.getCurrentPage().getWizard().canFinish());
		finishMainPage(dialog, "Sellarix Temp-Table", "sa_kunde.tdf");

		assertTrue(Ui.read(project.getFile("src/sa/oe/sa_kunde.tdf")).contains("like Kunde"));
		assertEquals("Kunde", Ui.erp(project).find("Entity", Map.of("TempTableName", "ttKunde")).get("LikeDBTableName"));
	}

	@Test
	public void datasetCustomizationSetsTheNewInstance() throws Exception {
		IProject project = Ui.project("customizations", "X");
		WizardDialog dialog = Ui.open("DatasetCustomizationWizard", project);
		TreeViewer datasets = Ui.control(firstPage(dialog), FilteredTree.class, tree -> true).getViewer();
		// Selects the first dataset offered; the tree's input must be a List.
		datasets.setSelection(new StructuredSelection(((List<?>) datasets.getInput()).get(0)));
		finishMainPage(dialog, "Business Entity Object", "oxeorder.p");

		assertTrue(project.getFile("src/sa/oe/oxeorder.p").exists());
		Map<String, String> dataset = Ui.erp(project).find("Dataset", Map.of("Name", "dsOrder"));
		// The customization moves the dataset's business entity object to the new file and sets
		// BEOCustomized, while its data access object stays as it was.
		assertEquals("oxeorder.p", dataset.get("BusinessEntityObject"));
		assertEquals("true", dataset.get("BEOCustomized"));
		assertEquals("OrderDao.cls", dataset.get("DataAccessObject"));
	}

	@Test
	public void instanceListenerOfTheSelectedProgramIsWrittenAndRegistered() throws Exception {
		IProject project = Ui.project("listeners", "X");
		Ui.select(project.getFile("src/order.p"));
		// Registered before the command runs, since the command opens the wizard; checked
		// exceptions are wrapped because the handler cannot throw them, and the dialog is closed
		// in every case.
		Ui.onDialogs(WizardDialog.class, dialog -> {
			try {
				Ui.click((Composite) dialog.getCurrentPage().getControl(), "Window Events");
				finishMainPage(dialog, "Listener", "OECOrderLst.cls");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				dialog.close();
			}
		});
		Ui.execute("com.sellarix.pds.ui.createInstanceListener");

		IFolder folder = project.getFolder("src/sa/oe");
		assertTrue(Ui.read(folder.getFile("OECOrderLstX.cls")).matches("(?s).*implements DMIWindowEventLst.*subscribeWindowEvents.*"));
		assertTrue(Ui.read(folder.getFile("OECOrderLst.cls")).contains("sa.oe.OECOrderLstX"));
		Map<String, String> listener = Ui.erp(project).find("InstanceListener", Map.of("ListenerId", "OECOrderLst.cls"));
		assertEquals("order.p", listener.get("Target"));
		assertEquals("Window", listener.get("ListenerTypes"));
	}

	@Test
	public void listenerTypeClearedForItsTargetsIsNeitherImplementedNorRegistered() throws Exception {
		IProject project = Ui.project("cleared", "X");
		WizardDialog dialog = Ui.open("InstanceListenerWizard", project);
		IWizardPage[] pages = dialog.getCurrentPage().getWizard().getPages();
		// Order matters here: both event types are clicked on the listener page before any target
		// exists, then order.p is added as target and the listener page is shown again; the
		// assertions expect only Window to remain.
		dialog.showPage(pages[1]);
		Ui.click((Composite) pages[1].getControl(), "Database Trigger Events");
		Ui.click((Composite) pages[1].getControl(), "Window Events");
		dialog.showPage(pages[0]);
		((InstanceListenerTargetPage) pages[0]).addFile(project.getFile("src/order.p"));
		dialog.showPage(pages[1]);
		finishMainPage(dialog, "Listener", "OECOrderLst.cls");

		assertFalse(Ui.read(project.getFile("src/sa/oe/OECOrderLstX.cls")).contains("DMITriggerProcedureLst"));
		assertEquals("Window", Ui.erp(project).find("InstanceListener", Map.of("Target", "order.p")).get("ListenerTypes"));
	}

	@Test
	public void requestHandlerOfTheLevelIsBoundToItsMainClass() throws Exception {
		IProject project = Ui.project("handlers", "X");
		WizardDialog dialog = Ui.open("RequestHandlerWizard", project);
		Ui.click(firstPage(dialog), "GET");
		finishMainPage(dialog, "OOABL Class", "OECOrderHdlX.cls");

		// The handler class inherits the class of the same name without X and implements the GET
		// handler interface with a handleGet method.
		assertTrue(Ui.read(project.getFile("src/sa/oe/OECOrderHdlX.cls")).matches(
				"(?s).*class sa\\.oe\\.OECOrderHdlX\\s+inherits sa\\.oe\\.OECOrderHdl\\s+implements adm\\.method\\.cls\\.DMIWebRequestHandlerGET.*"
						+ "method public WebResponse handleGet.*"));
		// The binding record is found by base class and custom level X and names the new class as
		// its target.
		assertEquals("sa.oe.OECOrderHdlX",
				Ui.erp(project).find("DIBinding", Map.of("BaseClass", "sa.oe.OECOrderHdl", "CustomLevel", "X")).get("TargetClass"));
	}
}
