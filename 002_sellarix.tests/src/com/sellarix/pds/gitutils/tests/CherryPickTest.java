package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.dialog;
import static com.sellarix.pds.gitutils.tests.GitUi.group;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.titled;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static com.sellarix.pds.gitutils.tests.GitUi.widgets;
import static com.sellarix.pds.gitutils.tests.GitUi.wizardPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.gitutils.cherrypick.CherryPickPage;
import com.sellarix.pds.gitutils.cherrypick.CherryPickResultDialog;
import com.sellarix.pds.gitutils.mylyn.SelectRepositoryPage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.JobFamilies;
import org.eclipse.egit.ui.internal.push.PushWizardDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jgit.api.CherryPickResult.CherryPickStatus;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;

/**
 * Cherry-pick of an issue from a branch of the server into the repository selected in the Git
 * Repositories view, and the resume and cancel of a pick that stopped at a conflict.
 */
public class CherryPickTest {

    @Rule
    public ServerFixture fixture = new ServerFixture();

    /** In the cherry-pick wizard: picks the issue's server branch and fetches its commits. */
    static void fetchCommits(String sourceBranch, Consumer<Shell> then) {
        when("cherry-pick wizard", wizardPage(CherryPickPage.class), shell -> {
            widgets(group(shell, "Source"), Combo.class).get(2).setText(sourceBranch);
            press(button(shell, "Fetch Commits"));
            then.accept(shell);
        });
    }

    @Test
    public void testIssueIsPickedOntoNewBranchFromFetchedBranchPointAndPushed() throws Throwable {
        RevCommit newerMaster = fixture.commitOnServer("72.master", "master.p", "72\n", "TST-4: newer on the server");
        TaskTask task = new TaskTask("jira", "https://jira.acme.example", "10001");
        task.setTaskKey("TST-1");
        // the activation offers a feature branch, in no repository yet
        when("feature branch wizard", wizardPage(SelectRepositoryPage.class), shell -> press(button(shell, "Finish")));
        TasksUi.getTaskActivityManager().activateTask(task);
        AtomicReference<String> feature = new AtomicReference<>();
        when("cherry-pick wizard", wizardPage(CherryPickPage.class), shell -> {
            feature.set(widgets(group(shell, "Source"), Text.class).get(0).getText());
            widgets(group(shell, "Source"), Combo.class).get(2).setText("71.TST-1");
            press(button(shell, "Fetch Commits"));
            press(button(shell, "Finish"));
        });
        closeResult(CherryPickStatus.OK);
        when("push wizard", dialog(PushWizardDialog.class), shell -> press(button(shell, "Finish")));
        GitUi.select(fixture.local.getRepository().getWorkTree());
        GitUi.execute("cherryPick");

        GitUi.awaitChecked(() -> fixture.onServer("72.TST-1") != null);
        assertEquals("TST-1", feature.get());
        Repository repository = fixture.local.getRepository();
        assertEquals("72.TST-1", repository.getBranch());
        assertEquals(fixture.onServer("72.TST-1"), repository.resolve("HEAD").name());
        List<RevCommit> log = fixture.log(3);
        assertEquals("TST-1:\n(cherry picked from commit " + fixture.orderChange.name() + ")\nTST_1: first line of order.p",
                log.get(0).getFullMessage());
        assertTrue(log.get(1).getFullMessage().contains(fixture.invoice.name()));
        assertEquals(newerMaster, log.get(2));
        assertFalse(new File(repository.getWorkTree(), "other.p").exists());
        assertEquals(Set.of("origin"), repository.getRemoteNames());
        // the reconcile that the result dialog preselects (Load XML) ran after the push
        File objectCodeInfo = new File(repository.getDirectory(), "objectcodeinfo");
        GitUi.awaitChecked(() -> objectCodeInfo.exists());
        assertTrue(Files.readString(objectCodeInfo.toPath()).contains("artifacts=" + repository.resolve("HEAD").name()));
    }

    @Test
    public void testConflictIsResumedAfterManualCommitAndCancelledToTheBranchPoint() throws Throwable {
        Repository repository = fixture.local.getRepository();
        RevCommit branchPoint = fixture.log(1).get(0);
        IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
        page.showView("org.eclipse.egit.ui.StagingView");
        GitUi.select(repository.getWorkTree());
        assertFalse(GitUi.isEnabled("resumeCherryPick"));
        assertFalse(GitUi.isEnabled("cancelCherryPick"));
        fetchCommits("71.TST-3", shell -> press(button(shell, "Finish")));
        waitForPick(closeResult(CherryPickStatus.CONFLICTING), () -> GitUi.execute("cherryPick"));

        // the user resolves the conflict and commits with the staging view's message
        Text staging = widgets(page.getWorkbenchWindow().getShell(), Text.class).stream()
                .filter(text -> text.getText().contains("Conflict resolution: DO NOT EDIT THIS MESSAGE")).findFirst().get();
        assertTrue(staging.getText().startsWith("TST-3:\n(cherry picked from commit "));
        assertEquals(Set.of("order.p"), fixture.local.status().call().getConflicting());
        resolve("order.p", ServerFixture.LINES.replace("3\n", "drei three\n"));
        fixture.local.commit().setMessage(staging.getText()).call();
        GitUi.select(repository.getWorkTree());
        assertFalse(GitUi.isEnabled("cherryPick"));
        waitForPick(closeResult(CherryPickStatus.CONFLICTING), () -> GitUi.execute("resumeCherryPick"));
        assertTrue(new File(repository.getWorkTree(), "report.p").exists());
        assertEquals(Set.of("order.p"), fixture.local.status().call().getConflicting());

        when("question", titled("Cancel cherry pick"), shell -> press(button(shell, "Yes")));
        GitUi.select(repository.getWorkTree());
        GitUi.execute("cancelCherryPick");
        GitUi.check();
        assertEquals(branchPoint, fixture.log(1).get(0));
        assertTrue(fixture.local.status().call().isClean());
        assertEquals(Set.of("origin"), repository.getRemoteNames());
        GitUi.select(repository.getWorkTree());
        assertTrue(GitUi.isEnabled("cherryPick"));
    }

    @Test
    public void testWizardStaysOpenWhenTheSourceBranchIsGoneAtFinish() throws Throwable {
        AtomicBoolean stayedOpen = new AtomicBoolean();
        fetchCommits("71.TST-1", shell -> {
            fixture.deleteOnServer("71.TST-1");
            when("error dialog", titled("Remote does not have refs/heads/71.TST-1"), error -> press(button(error, "OK")));
            press(button(shell, "Finish"));
            stayedOpen.set(((WizardDialog) shell.getData()).getCurrentPage() instanceof CherryPickPage);
            press(button(shell, "Cancel"));
        });
        GitUi.select(fixture.local.getRepository().getWorkTree());
        GitUi.execute("cherryPick");
        GitUi.check();
        assertTrue(stayedOpen.get());
        assertEquals(0, Job.getJobManager().find(JobFamilies.CHERRY_PICK).length);
        assertEquals("72.master", fixture.local.getRepository().getBranch());
    }

    /** Closes the result dialog of the cherry-pick, which has to show the status. */
    private static AtomicBoolean closeResult(CherryPickStatus status) {
        AtomicBoolean closed = new AtomicBoolean();
        when("result dialog " + status, dialog(CherryPickResultDialog.class), shell -> {
            assertEquals("CherryPick Result: " + status, shell.getText());
            press(button(shell, "Close"));
            closed.set(true);
        });
        return closed;
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs the command and waits until its cherry-pick job is done and its result dialog closed. */
    private static void waitForPick(AtomicBoolean resultClosed, Step command) throws Throwable {
        command.run();
        GitUi.awaitChecked(() -> resultClosed.get() && Job.getJobManager().find(JobFamilies.CHERRY_PICK).length == 0);
    }

    private void resolve(String path, String content) throws Exception {
        Files.write(new File(fixture.local.getRepository().getWorkTree(), path).toPath(), content.getBytes(StandardCharsets.UTF_8));
        fixture.local.add().addFilepattern(path).call();
    }
}
