/*
 * Tests the compile commands run on the selected repository by checking the CompileRequest records
 * that the fixture's ERP records hold. Each test builds its history with TestRepositories and then
 * runs a command through execute, which selects the work tree, runs the command and waits until
 * the record count matches. Counts are totals for the test, so a second command waits for two. The
 * assertions show files listed by bare name, sorted and comma-separated.
 */
package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.titled;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static com.sellarix.pds.gitutils.tests.GitUi.widgets;
import static com.sellarix.pds.gitutils.tests.GitUi.wizardPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.gitutils.checks.CompileBranchesPage;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Combo;
import org.junit.Rule;
import org.junit.Test;

/**
 * Compiles of the repository selected in the Git Repositories view through the ERP session of its
 * project: the list that the maker's tools make goes to the bridge, which records it.
 */
public class CompileTest {

    @Rule
    public ProjectFixture fixture = new ProjectFixture();

    @Test
    public void testBranchAndDeltaAreCompiledAndDeltaRecordsHead() throws Throwable {
        // report.p is committed before 72.TST-5 is branched. So the branch compile lists only the
        // two files of the branch, while the delta request also lists report.p.
        TestRepositories.commit(fixture.git, "src/report.p", "MESSAGE \"report\".\n", "TST-0: report");
        fixture.git.checkout().setCreateBranch(true).setName("72.TST-5").call();
        TestRepositories.commit(fixture.git, "src/order.p", "MESSAGE \"order 5\".\n", "TST-5: order");
        TestRepositories.commit(fixture.git, "src/invoice.w", "MESSAGE \"invoice\".\n", "TST-5: invoice");

        execute("compileBranch", 1);
        execute("compileDelta", 2);
        String head = fixture.git.getRepository().resolve("HEAD").name();
        // The delta compile writes HEAD into the object code info, and waiting for it keeps the
        // next compileDelta from running before that.
        assertTrue(GitUi.waitFor(() -> fixture.objectCodeInfo().contains("objectcode=" + head)));
        AtomicReference<String> message = new AtomicReference<>();
        // Registered before the command because, with HEAD recorded, the third delta has nothing
        // to compile: it shows this dialog and adds no request, which the count of 2 below
        // confirms.
        when("nothing to compile", titled("Compile Job"), shell -> {
            message.set(GitUi.labels(shell));
            press(button(shell, "OK"));
        });
        GitUi.execute("compileDelta");
        assertTrue(GitUi.waitFor(() -> message.get() != null));
        GitUi.check();

        List<Map<String, String>> requests = fixture.erpRecords("CompileRequest");
        assertEquals(2, requests.size());
        assertEquals(new File(fixture.temp, "72.TST-5_branchfiles.inp").getPath(), requests.get(0).get("InputFile"));
        assertEquals("invoice.w,order.p", requests.get(0).get("Files"));
        assertEquals("invoice.w,order.p,report.p", requests.get(1).get("Files"));
        assertEquals("No files to compile", message.get());
    }

    @Test
    public void testDiffOfNestedBranchNamesIsCompiled() throws Throwable {
        // A branch name with a slash, which the wizard must show as the full ref
        // refs/heads/team/TST-6 against 72.master.
        fixture.git.checkout().setCreateBranch(true).setName("team/TST-6").call();
        TestRepositories.commit(fixture.git, "src/order.p", "MESSAGE \"order 6\".\n", "TST-6: order");
        when("compile wizard", wizardPage(CompileBranchesPage.class), shell -> {
            List<Combo> branches = widgets(shell, Combo.class);
            assertEquals("refs/heads/team/TST-6", branches.get(0).getText());
            assertEquals("refs/heads/72.master", branches.get(1).getText());
            press(button(shell, "Finish"));
        });
        execute("compileBranchesDiff", 1);
        assertEquals("order.p", fixture.erpRecords("CompileRequest").get(0).get("Files"));
    }

    @Test
    public void testStagedFilesAndTheSourcesIncludingThemAreCompiled() throws Throwable {
        TestRepositories.commit(fixture.git, "src/incl/order.i", "DEFINE VARIABLE i AS INTEGER NO-UNDO.\n", "TST-0: include");
        TestRepositories.commit(fixture.git, "src/report.p", "{ incl/order.i }\n", "TST-0: report");
        // order.i and invoice.w are staged, and order.p is changed only after the add. The request
        // lists invoice.w and report.p, which includes order.i, but neither the include itself nor
        // the unstaged order.p.
        TestRepositories.write(fixture.git, "src/incl/order.i", "DEFINE VARIABLE j AS INTEGER NO-UNDO.\n".getBytes());
        TestRepositories.write(fixture.git, "src/invoice.w", "MESSAGE \"invoice\".\n".getBytes());
        fixture.git.add().addFilepattern("src").call();
        TestRepositories.write(fixture.git, "src/order.p", "MESSAGE \"not staged\".\n".getBytes());

        execute("compileStaged", 1);
        assertEquals(new File(fixture.temp, "stagedfiles.inp").getPath(), fixture.erpRecords("CompileRequest").get(0).get("InputFile"));
        assertEquals("invoice.w,report.p", fixture.erpRecords("CompileRequest").get(0).get("Files"));
    }

    /** Runs the command on the repository and waits for the ERP to have had that many compile requests. */
    private void execute(String command, int requests) throws Throwable {
        GitUi.select(fixture.workTree);
        GitUi.execute(command);
        // The wait is for equality, not at least, so each call waits for exactly the total the
        // caller gives.
        GitUi.awaitChecked(() -> fixture.erpRecords("CompileRequest").size() == requests);
    }
}
