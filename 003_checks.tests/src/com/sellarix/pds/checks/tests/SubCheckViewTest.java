/*
 * Exercises the sub-check view through its table. Before each test the fixture project is picked
 * in a newly opened checks view, and the sub-check view is found on the same page. Picking a
 * sub-check in the tree fills the table. Tests fire Selection and DefaultSelection events and menu
 * items directly. They then read the rows, the detail text fields, the editor that opens, the
 * entries written to the ERP data, and the mailto link written to the file named by the
 * MAILTO_FILE environment variable. From the rows asserted, the columns are user, reported date,
 * file or object, line, module and message.
 */
package com.sellarix.pds.checks.tests;

import static com.sellarix.pds.checks.tests.ChecksFixture.PROJECT;
import static com.sellarix.pds.checks.tests.ChecksFixture.selectSubCheck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.checks.CheckTreeView;
import com.sellarix.pds.checks.SubCheckView;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Before;
import org.junit.Test;

import standin.erp.ErpData;
import standin.erp.ExampleProjects;

/**
 * The sub-check view lists the entries of the sub-check picked in the checks view,
 * opens their source, adds repository entries to codecheckedby.xml in the ERP and mails them.
 */
public class SubCheckViewTest {

	private CheckTreeView checks;
	private SubCheckView subChecks;
	private Table table;

	@Before
	public void openViews() throws Exception {
		// The fixture project is shared with the other test classes; only the views are opened
		// anew for each test.
		ChecksFixture.project();
		checks = ChecksFixture.openCheckTreeView();
		ChecksFixture.selectProject(checks, PROJECT);
		// The sub-check view is only looked up, not opened, so the checks perspective must already
		// show it; findView gives null otherwise.
		subChecks = (SubCheckView) checks.getSite().getPage().findView(SubCheckView.ID);
		table = ((TableViewer) subChecks.getSite().getSelectionProvider()).getTable();
	}

	@Test
	public void listsEntriesWithDetailsAndOpensSourceAtLine() throws Exception {
		selectSubCheck(checks, "Missing NO-UNDO");
		// The table shows date and time, while the detail fields show the short date 5.3.2024.
		assertEquals(List.of("anna", "05.03.2024 14:07:09", "order.p", "2", "BX", "variable without NO-UNDO"), row(0));
		assertEquals("plan.p", row(1).get(2));

		table.setSelection(0);
		// Setting the selection programmatically fires no event, so Selection is sent by hand to
		// fill the detail fields.
		table.notifyListeners(SWT.Selection, new Event());
		List<String> details = new ArrayList<>();
		ChecksFixture.widgets(subChecks, Text.class).forEach(text -> details.add(text.getText()));
		// containsAll is used because the form holds more text fields than these; the last value
		// is the source line of the entry.
		assertTrue(details.toString(), details.containsAll(List.of("anna", "5.3.2024", "order.p", "2", "BX", "DEFINE VARIABLE i AS INTEGER.")));

		// the import makes src a folder linked to the installation's sources, outside the project's folder
		IFolder src = ChecksFixture.project().getFolder("src");
		// Only order.p is copied, so the link target holds just the file the editor must open.
		File sources = Files.createTempDirectory("src").toFile();
		Files.copy(src.getFile("order.p").getLocation().toFile().toPath(), new File(sources, "order.p").toPath());
		src.delete(true, null);
		src.createLink(new Path(sources.getPath()), 0, null);
		// DefaultSelection is the event a double-click or Enter sends; the view opens the source
		// of the selected row.
		table.notifyListeners(SWT.DefaultSelection, new Event());
		IEditorPart editor = checks.getSite().getPage().getActiveEditor();
		assertEquals("order.p", editor.getEditorInput().getName());
		// getStartLine counts from zero, so 1 is the line shown as 2 in the table.
		assertEquals(1, ((ITextSelection) ((ITextEditor) editor).getSelectionProvider().getSelection()).getStartLine());
	}

	@Test
	public void addsRepositoryEntriesToCodeCheckedByInTheErp() throws Exception {
		selectSubCheck(checks, "Missing label");
		// Both rows are selected and the event is fired, because the menu action works on the
		// table's selection.
		table.selectAll();
		table.notifyListeners(SWT.Selection, new Event());
		menuItem("Add to codecheckedby.xml").notifyListeners(SWT.Selection, new Event());

		// Both selected rows become entries in table order, so index 1 matches the second row,
		// carl's repository entry.
		List<Map<String, String>> entries = new ErpData(ExampleProjects.erpFolder(ChecksFixture.project())).read("codecheckedby");
		assertEquals(2, entries.size());
		assertEquals("BI_Order, Date", entries.get(1).get("Owning_ID"));
		assertEquals("Missing label", entries.get(1).get("DS_SubCheck_ID"));
		assertEquals("carl", entries.get(1).get("LastUser"));
	}

	@Test
	public void mailsTheSelectedEntries() throws Exception {
		File mail = new File(System.getenv("MAILTO_FILE"));
		// The file is deleted first so that waitFor sees only the link written by this click.
		mail.delete();
		selectSubCheck(checks, "Missing label");
		assertEquals(List.of("carl", "", "BI_Order, Date", "", "BI", "field without label"), row(1));
		table.selectAll();
		table.notifyListeners(SWT.Selection, new Event());
		menuItem("Send as Mail").notifyListeners(SWT.Selection, new Event());

		// The file may be written after the menu action returns, hence the polling until it has
		// content.
		assertTrue(ExampleProjects.waitFor(() -> mail.length() > 0));
		// The link is URL-encoded; decoding it gives the subject, project : sub-check (check), and
		// a body of tab-separated fields.
		String mailto = URLDecoder.decode(new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		assertTrue(mailto, mailto.startsWith("mailto:?subject=" + PROJECT + " : Missing label (Repository Checks)&body=Reported:\t5.3.2024"));
		// the second entry has no ReportedFirst
		assertTrue(mailto, mailto.contains("Reported:\t" + System.lineSeparator() + "CheckID:\tRepository Checks"));
		assertTrue(mailto, mailto.contains("Object:\t\tBI_Order, Date"));
	}

	@Test
	public void lineColumnSortsSourceAndRepositoryEntries() {
		selectSubCheck(checks, "Missing NO-UNDO");
		// Two clicks on the Line column give a descending sort; "10" before "2" shows that lines
		// compare as numbers, not text.
		table.getColumn(3).notifyListeners(SWT.Selection, new Event());
		table.getColumn(3).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("10", "2"), List.of(row(0).get(3), row(1).get(3)));

		selectSubCheck(checks, "Missing label");
		// Repository entries have no line value; sorting by Line must still keep both rows.
		table.getColumn(3).notifyListeners(SWT.Selection, new Event());
		assertEquals(2, table.getItemCount());
	}

	/**
	 * Reads the text of every column of one table row.
	 */
	private List<String> row(int index) {
		TableItem item = table.getItem(index);
		List<String> texts = new ArrayList<>();
		for (int column = 0; column < table.getColumnCount(); column++) {
			texts.add(item.getText(column));
		}
		return texts;
	}

	/**
	 * Finds the table's context-menu item by its exact label and fails the test if there is none.
	 */
	private MenuItem menuItem(String text) {
		for (MenuItem item : table.getMenu().getItems()) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
