/*
 * Runs the dbAndBinary command on the ProjectFixture repository and drives its dialogs through
 * handlers registered beforehand. The first test records the first commit as reconciled, adds two
 * commits, chooses actions in the wizard, and checks the stage results, the recorded commits and a
 * clean tree. The second test is first refused because of an untracked file, then runs into a
 * stage that fails. `reconcile` registers the result-dialog handler, selects the work tree, runs
 * the command and waits until the handler has read the log.
 */
package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.dialog;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.titled;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static com.sellarix.pds.gitutils.tests.GitUi.widgets;
import static com.sellarix.pds.gitutils.tests.GitUi.wizardPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.gitutils.mylyn.ActionResultDialog;
import com.sellarix.pds.gitutils.mylyn.SelectActionPage;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.junit.Rule;
import org.junit.Test;

/**
 * The local reconcile of the database and the binaries with the commit checked out in the
 * repository selected in the Git Repositories view, by the maker's tool, one stage after another.
 */
public class ReconcileTest {

    @Rule
    public ProjectFixture fixture = new ProjectFixture();

    @Test
    public void testSelectedStagesRunInOrderAndRecordTheReconciledCommits() throws Throwable {
        // The fixture's single commit is recorded below as the last reconciled state of both the
        // database and the artifacts.
        String reconciled = fixture.git.getRepository().resolve("HEAD").name();
        // The path lands in the repository directory, where `objectCodeInfo()` reads it, so the
        // file is not part of the work tree and the status stays clean.
        TestRepositories.write(fixture.git, ".git/objectcodeinfo", ("db=" + reconciled + "\nartifacts=" + reconciled + "\n").getBytes());
        TestRepositories.commit(fixture.git, "pdi/order.pdi", "<table name=\"order\"/>\n", "TST-7: order table");
        RevCommit head = TestRepositories.commit(fixture.git, "artifacts/core.state_info", "core 1.1\n", "TST-7: core 1.1");
        AtomicReference<List<String>> shown = new AtomicReference<>();
        when("reconcile wizard", wizardPage(SelectActionPage.class), shell -> {
            // Only labels exactly 10 characters long are kept, which picks out the abbreviated
            // commit ids; the first two are expected to be the recorded commit and the new head.
            shown.set(widgets(shell, Label.class).stream().map(Label::getText).filter(text -> text.length() == 10).toList());
            // With both buttons pressed in this order, the expected results below match the
            // LOAD_XML list of ReconcileStagesTest, which has loaddiffs and updatestartparam but
            // no createdf.
            press(button(shell, "create DF"));
            press(button(shell, "load DF"));
            press(button(shell, "Finish"));
        });
        List<String> results = reconcile();

        // Only the first two matching labels are compared, so further 10-character labels on the
        // page do not affect the test.
        assertEquals(List.of(reconciled.substring(0, 10), head.name().substring(0, 10)), shown.get().subList(0, 2));
        assertEquals(List.of("OK init", "OK getchanges", "OK loaddiffs", "OK updatestartparam", "OK restore_repository",
                "OK updateartifacts", "OK clean_rcode_smart", "OK uploaddb"), results);
        // the database was not loaded, the artifacts were updated
        assertTrue(fixture.objectCodeInfo().contains("db=" + reconciled));
        assertTrue(fixture.objectCodeInfo().contains("artifacts=" + head.name()));
        // The run is expected to leave no changed or untracked files behind.
        assertTrue(fixture.git.status().call().isClean());
    }

    @Test
    public void testFailingStageResetsTheWorkTreeAndDirtyTreeIsRefused() throws Throwable {
        // The committed pdi file has an unclosed table tag, which makes the loaddiffs stage fail
        // in the second run.
        TestRepositories.commit(fixture.git, "pdi/order.pdi", "<table name=\"order\">\n", "TST-8: order table, unfinished");
        // This untracked file makes the work tree dirty, so the first run of the command must be
        // refused.
        TestRepositories.write(fixture.git, "src/new.p", "MESSAGE \"new\".\n".getBytes());
        AtomicReference<String> refused = new AtomicReference<>();
        when("refusal", titled("Repository Status"), shell -> {
            refused.set(GitUi.labels(shell));
            press(button(shell, "OK"));
        });
        // In this first run only the refusal handler is registered; it captures the dialog text
        // and presses OK.
        GitUi.select(fixture.workTree);
        GitUi.execute("dbAndBinary");
        GitUi.check();
        assertEquals("Repository is not clean. Operations are not permitted! Clean your repository and try again.", refused.get());

        // Deleting the file leaves the tree clean, so the second run gets past the check.
        new File(fixture.workTree, "src/new.p").delete();
        // Finish is pressed without changing any choice; the results below show that this run
        // still reaches loaddiffs.
        when("reconcile wizard", wizardPage(SelectActionPage.class), shell -> press(button(shell, "Finish")));
        AtomicReference<List<String>> log = new AtomicReference<>();
        List<String> results = reconcile(log);

        // Stages after the first failure are expected not to run or be reported, so the list ends
        // at FAIL loaddiffs.
        assertEquals(List.of("OK init", "OK getchanges", "FAIL loaddiffs"), results);
        // The log is passed as the assertion message, so a failure prints the lines that were
        // actually shown.
        assertTrue(log.get().toString(), log.get().stream().anyMatch(line -> line.startsWith("pDI pdi/order.pdi cannot be loaded: ")));
        // After the failure, no reconcile.state file may remain, the tree must be clean, and no
        // objectcodeinfo may exist, since `objectCodeInfo()` returns "" only when the file is
        // missing.
        assertFalse(new File(fixture.workTree, "reconcile.state").exists());
        assertTrue(fixture.git.status().call().isClean());
        assertEquals("", fixture.objectCodeInfo());
    }

    private List<String> reconcile() throws Throwable {
        // A fresh reference holding null is passed because `reconcile` waits for it to become
        // non-null; the log itself is discarded.
        return reconcile(new AtomicReference<>());
    }

    /**
     * Runs the reconcile command and returns the results its dialog shows; the log lines of the last
     * stage go to log.
     */
    private List<String> reconcile(AtomicReference<List<String>> log) throws Throwable {
        // The handler fills this list, so it must be declared before the handler is registered.
        List<String> results = new ArrayList<>();
        when("result dialog", dialog(ActionResultDialog.class), shell -> {
            Tree tree = widgets(shell, Tree.class).get(0);
            results.addAll(results(tree));
            // The last item is the last stage that ran, for example FAIL loaddiffs in the failing
            // test.
            log.set(log(tree, tree.getItemCount() - 1));
            press(button(shell, "Close"));
        });
        GitUi.select(fixture.workTree);
        GitUi.execute("dbAndBinary");
        // `log` returns a list even when it is empty, so a non-null value means the handler has
        // also filled the results. A reference that already held a value would end the wait at
        // once.
        GitUi.awaitChecked(() -> log.get() != null);
        return results;
    }

    /** The results that the tree of the result dialog shows, "<status> <action>". */
    static List<String> results(Tree tree) {
        // Column 0 holds the status and column 1 the stage, giving entries such as "OK init".
        return Arrays.stream(tree.getItems()).map(item -> item.getText(0) + " " + item.getText(1)).toList();
    }

    /** The log lines of a result, as the user sees them who opens it. */
    private static List<String> log(Tree tree, int index) {
        // The tree's Expand listeners are notified with the item, as opening it would do, before
        // its child items are read.
        Event expand = new Event();
        expand.item = tree.getItem(index);
        tree.notifyListeners(SWT.Expand, expand);
        // Column 1 of each child item holds one log line.
        return Arrays.stream(tree.getItem(index).getItems()).map(line -> line.getText(1)).toList();
    }
}
