/*
 * Drives the checks view through its widgets as a user would. The fixture creates one project with
 * a results file, and each test opens a fresh view and picks a project in the first combo. It then
 * compares the expanded tree's lines, or the colors of its icons, with the results. The team and
 * module combos narrow the tree. The Local and Remote radio buttons switch between the results
 * file and a copy that the Python tool fetches into the checks folder, depending on preferences.
 * All tests share the one fixture project and the plugin's preference store, so a preference set
 * in one test stays set for any test that runs later.
 */
package com.sellarix.pds.checks.tests;

import static com.sellarix.pds.checks.tests.ChecksFixture.PROJECT;
import static com.sellarix.pds.checks.tests.ChecksFixture.openCheckTreeView;
import static com.sellarix.pds.checks.tests.ChecksFixture.select;
import static com.sellarix.pds.checks.tests.ChecksFixture.selectProject;
import static com.sellarix.pds.checks.tests.ChecksFixture.treeLines;
import static com.sellarix.pds.checks.tests.ChecksFixture.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.checks.CheckTreeView;
import com.sellarix.pds.paconnector.Activator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.erp.ExampleProjects;

/**
 * The checks view shows the check results of the picked project, filtered by team
 * and module, from the local file or, through the Python tool, from the remote bucket.
 */
public class CheckTreeViewTest {

	/**
	 * Runs once for the class; the fixture creates the project only on its first call in the JVM,
	 * so later calls from any test class reuse the same project and folder.
	 */
	@BeforeClass
	public static void createProject() throws Exception {
		ChecksFixture.project();
	}

	@Test
	public void showsChecksWithCountsAndPrioritiesFilteredByTeamAndModule() throws Exception {
		// openCheckTreeView hides an already open view first, so every test starts with a view
		// that lists the projects existing at that moment.
		CheckTreeView view = openCheckTreeView();
		selectProject(view, PROJECT);

		// The first number in parentheses follows the filters and the second stays the total:
		// after the team filter below, Missing NO-UNDO reads (1|2).
		assertEquals(List.of("Source Checks", "  Missing NO-UNDO (2|2)", "  Unused include (1|1)", "Repository Checks", "  Missing label (2|2)"),
				treeLines(view));
		// The view's selection provider is its TreeViewer, which gives access to the raw SWT items
		// and their icons.
		TreeItem[] checks = ((TreeViewer) view.getSite().getSelectionProvider()).getTree().getItems();
		// a check shows the highest priority (lowest number) of its sub-checks
		assertEquals(new RGB(0xe0, 0x20, 0x20), color(checks[0]));
		// getItem(1) is the second sub-check, Unused include, whose own icon color differs from
		// its parent check's.
		assertEquals(new RGB(0x20, 0xa0, 0x20), color(checks[0].getItem(1)));
		assertEquals(new RGB(0xe0, 0xc0, 0x20), color(checks[1]));

		// The fixture collects the combos depth-first from the view's form, which gives the order
		// project, team, module.
		List<Combo> combos = widgets(view, Combo.class);
		// the Basis team owns BX but not the INWB module BI; common modules stay shown
		select(combos.get(1), "Basis-Team (B*, D*, IB, IS)");
		assertEquals(List.of("Source Checks", "  Missing NO-UNDO (1|2)", "  Unused include (1|1)"), treeLines(view));
		// The module combo is refilled from the chosen team, with <ALL> first.
		assertEquals(List.of("<ALL>", "BX", "I_"), List.of(combos.get(2).getItems()));
		// a module of its own hides the common modules
		select(combos.get(2), "BX");
		// Unused include drops out under BX alone, so its entries lie only in a common module.
		assertEquals(List.of("Source Checks", "  Missing NO-UNDO (1|2)"), treeLines(view));
	}

	@Test
	public void projectWithoutResultsShowsEmptyTree() throws Exception {
		// Neither project has results: unchecked gets an empty temporary folder as its checks
		// location, while notimported gets no location property at all.
		ExampleProjects.create("unchecked", "X");
		ExampleProjects.create("notimported", "X");
		ChecksFixture.setChecksLocation("unchecked", Files.createTempDirectory("nochecks").toFile());
		CheckTreeView view = openCheckTreeView();

		// Showing the filled fixture project first proves that switching to the other project
		// really empties the tree.
		selectProject(view, PROJECT);
		selectProject(view, "unchecked");
		assertEquals(List.of(), treeLines(view));
		// a project that the import has not recorded a checks folder for
		selectProject(view, PROJECT);
		selectProject(view, "notimported");
		assertEquals(List.of(), treeLines(view));
	}

	@Test
	public void remoteResultsComeThroughThePythonToolWhenEnabled() throws Exception {
		// A temporary folder serves as the bucket, with the results under a folder named after the
		// project; the copy renames one check category, so the tree shows which file was read.
		File bucket = Files.createTempDirectory("bucket").toFile();
		File remote = new File(bucket, PROJECT + "/ConsistencyCheck.xml");
		remote.getParentFile().mkdirs();
		String local = new String(Files.readAllBytes(new File(ChecksFixture.checksFolder(), "ConsistencyCheck.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(remote.toPath(), local.replace("Repository Checks", "Nightly Repository Checks").getBytes(StandardCharsets.UTF_8));
		IPreferenceStore preferences = Activator.getDefault().getPreferenceStore();
		preferences.setValue("AWSS3ConsistencyChecksBucket", bucket.getPath());
		preferences.setValue("AWSCodeArtifactProfile", "developer");
		CheckTreeView view = openCheckTreeView();
		selectProject(view, PROJECT);
		// These are the Local and Remote radio buttons; clickRemote finds them by their text.
		List<Button> locations = widgets(view, Button.class);

		preferences.setValue("EnablePaPdsPythonPlugins", true);
		clickRemote(locations);
		// Index 3 is the second check line, after Source Checks and its two sub-checks.
		assertEquals("Nightly Repository Checks", treeLines(view).get(3));
		// The fetched results are kept as ConsistencyCheckRemote.xml beside the local file.
		assertTrue(new File(ChecksFixture.checksFolder(), "ConsistencyCheckRemote.xml").isFile());

		// a project the bucket has no results for
		assertTrue(remote.delete());
		// on Linux the exit code 404 arrives as 148, which the view reports as an error
		ChecksFixture.closeDialog("Download Error");
		clickRemote(locations);
		assertEquals(List.of(), treeLines(view));

		preferences.setValue("EnablePaPdsPythonPlugins", false);
		// With the plugins off, Remote shows an explanatory dialog instead of fetching; the text
		// of its labels is kept so the assertion can check that it names the setting.
		AtomicReference<String> message = ChecksFixture.closeDialog("Remote results unavailable");
		clickRemote(locations);
		assertTrue(message.get(), message.get().contains("Pa Settings -> Enable Sellarix PDS Python plugins"));
		assertEquals(List.of(), treeLines(view));
	}

	/**
	 * setSelection on one radio button does not clear its siblings in SWT, so Local is cleared
	 * here by hand; the Selection event is then fired because setting a selection programmatically
	 * sends none.
	 */
	private static void clickRemote(List<Button> locations) {
		Button remote = locations.stream().filter(button -> button.getText().equals("Remote")).findFirst().get();
		locations.stream().filter(button -> button.getText().equals("Local")).findFirst().get().setSelection(false);
		remote.setSelection(true);
		remote.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Maps the pixel value at (8,8) of the item's icon through the image's palette to an RGB, so
	 * icons of different priorities can be told apart by that pixel's color.
	 */
	private static RGB color(TreeItem item) {
		ImageData icon = item.getImage().getImageData();
		return icon.palette.getRGB(icon.getPixel(8, 8));
	}
}
