/*
 * Each test creates a sellaRix project with Ui.project, runs a command by its id through
 * Ui.execute and reads the resulting files. The generating commands run as jobs of
 * ContentGenerator.JOB_FAMILY, so each run is followed by a join on that family before any file is
 * read; the unit test command is checked through the editor it opens and the results file it
 * writes.
 */
package com.sellarix.pds.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.generator.ContentGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The commands of the Project Explorer's Sellarix menu on the selected resource.
 */
public class CommandsTest {

	/**
	 * Counts the non-overlapping matches that successive find calls report, e.g. 2 for
	 * "_BEFORESAVE ... _BeforeSave" with the pattern "_BEFORESAVE|_BeforeSave", and 0 for empty
	 * text.
	 */
	private static int count(String text, String regex) {
		int count = 0;
		for (Matcher matcher = Pattern.compile(regex).matcher(text); matcher.find();) {
			count++;
		}
		return count;
	}

	@Test
	public void userExitsOfTheProgramAreWrittenAndRefreshed() throws Exception {
		IProject project = Ui.project("exits", "X");
		Ui.select(project.getFile("src/order.p"));
		Ui.execute("com.sellarix.pds.ui.generateUserExits");
		Job.getJobManager().join(ContentGenerator.JOB_FAMILY, null);

		IFile include = project.getFile("src/order.xxp");
		// Either spelling of the BeforeSave exit counts, and exactly one must appear.
		assertEquals(1, count(Ui.read(include), "_BEFORESAVE|_BeforeSave"));
		assertTrue(Ui.read(project.getFile("src/basis/incl/b__alp92.cdf")).contains("order"));

		// the include starts with its first definition line
		String generated = Ui.read(include);
		// Cuts off everything before the line that holds the first "&GLOB {&PA-X": lastIndexOf
		// finds the newline before it and +1 moves to the line start; with no newline before it,
		// -1 + 1 keeps the whole text.
		String fromDefinitions = generated.substring(generated.lastIndexOf('\n', generated.indexOf("&GLOB {&PA-X")) + 1);
		include.setContents(new ByteArrayInputStream(fromDefinitions.getBytes(StandardCharsets.UTF_8)), true, false, null);
		// Adds an AfterDelete exit for order.p to the ERP data, so the second run has a new exit
		// to write into the existing include.
		Ui.erp(project).append("UserExit", Map.of("SourceFileName", "order.p", "UserExitName", "AfterDelete",
				"IsSpecialUserExit", "false", "UserExitOccurrence", "1"));
		Ui.select(project.getFile("src/order.p"));
		// Answers the MessageDialogs of the second run, the first with Yes and the next with OK.
		Ui.onDialogs(MessageDialog.class, Ui.press("Yes"), Ui.press("OK"));
		Ui.execute("com.sellarix.pds.ui.generateUserExits");
		Job.getJobManager().join(ContentGenerator.JOB_FAMILY, null);

		String refreshed = Ui.read(include);
		// The refresh must neither duplicate the existing exit nor drop the new one.
		assertEquals(1, count(refreshed, "_BEFORESAVE|_BeforeSave"));
		assertTrue(refreshed.contains("&IF DEFINED(AFTERDELETE) = 2 &THEN"));
	}

	@Test
	public void oneTriggerFileForEachMissingTrigger() throws Exception {
		IProject project = Ui.project("triggers", "X");
		Ui.execute("com.sellarix.pds.ui.generateAllMissingDbTriggers");
		Job.getJobManager().join(ContentGenerator.JOB_FAMILY, null);

		assertTrue(Ui.read(project.getFile("src/s_kundec.p")).contains("Kunde"));
		assertTrue(Ui.read(project.getFile("src/s_kunded.p")).contains("Kunde"));
		assertFalse("in the repository already", project.getFile("src/s_kundew.p").exists());
	}

	@Test
	public void unitTestResultsOfTheFolderAreOpened() throws Exception {
		IProject project = Ui.project("unittests", "X");
		IFolder tests = project.getFolder("src/tests");
		tests.create(true, true, null);
		// Three methods carry @Test: savesOrder passes, rejectsEmptyOrder fails with "not
		// rejected" and printsOrder is also @Ignore, while helper has no @Test, giving tests=3,
		// failures=1 and skipped=1 below.
		String source = "class tests.OrderTest:\n  @Test.\n  method public void savesOrder():\n  end method.\n"
				+ "  @Test.\n  method public void rejectsEmptyOrder():\n    Assert:Fail(\"not rejected\").\n  end method.\n"
				+ "  @Test.\n  @Ignore.\n  method public void printsOrder():\n  end method.\n  method private void helper():\n  end method.\nend class.\n";
		tests.getFile("OrderTest.cls").create(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), true, null);
		Ui.select(tests);
		Ui.execute("com.sellarix.pds.ui.runUnitTests");

		File results = new File(project.getLocation().toFile().getParentFile(), "tmp/results.xml");
		assertEquals(results.toURI(), ((IURIEditorInput) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor().getEditorInput()).getURI());
		String xml = new String(Files.readAllBytes(results.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.matches("(?s).*<testsuites[^>]* failures=\"1\"[^>]* skipped=\"1\" tests=\"3\".*"));
		assertTrue(xml.contains("<failure message=\"not rejected\"/>"));
	}
}
