/*
 * Drives task activation end to end through the SWT dialogs it opens. Each test registers its
 * handlers with GitUi.when before activating a task, because the activation itself opens the
 * wizard and, after Finish, a result dialog whose tree rows come back as status-and-step strings.
 * newerOnServer puts a commit on origin that the local clone lacks. A new branch whose head is
 * that commit therefore shows that the master was brought up to date from the server. The @After
 * hook deactivates the task, so each test starts with none active.
 */
package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.dialog;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static com.sellarix.pds.gitutils.tests.GitUi.widgets;
import static com.sellarix.pds.gitutils.tests.GitUi.wizardPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.gitutils.common.DiffOperation;
import com.sellarix.pds.gitutils.mylyn.ActionResultDialog;
import com.sellarix.pds.gitutils.mylyn.SelectRepositoryPage;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jgit.api.ResetCommand.ResetType;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The feature branch of a task that the developer activates: the wizard that the activation opens
 * checks the branch out of the repository in the Git Repositories view, or makes it from its master
 * branch, and reconciles the installation.
 */
public class FeatureBranchTest {

    @Rule
    public ProjectFixture fixture = new ProjectFixture();

    @After
    public void deactivate() {
        // Deactivation notifies listeners only when a task was active, so this has no effect after
        // a test that already ends with none active.
        TasksUi.getTaskActivityManager().deactivateActiveTask();
    }

    @Test
    public void testActivatedTaskGetsItsBranchFromTheNewestMasterAndCancelKeepsThePreviousTask() throws Throwable {
        // The local master now lags origin by this commit, which the assertions below expect as
        // the head of the new branch.
        RevCommit newer = newerOnServer();
        AtomicReference<String> branches = new AtomicReference<>();
        // Attributes come in id/value pairs. This story carries an epic key and a sprint key, and
        // the first combo of the second page is expected to offer Story, Epic and Sprint.
        TaskTask story = task("TST-5", "attribute.jira.issue_epic_key", "TST-100", "attribute.jira.issue_sprint_key", "Sprint 3");
        List<String> results = activate(story,
                shell -> {
                    press(button(shell, "Next >"));
                    // The WizardDialog is kept as the shell's data. Its current page's control
                    // holds the Text fields in widget order: the first shows the source branch and
                    // the second the new branch.
                    Composite page = (Composite) ((WizardDialog) shell.getData()).getCurrentPage().getControl();
                    List<Text> names = widgets(page, Text.class);
                    branches.set(names.get(0).getText() + " -> " + names.get(1).getText() + " "
                            + List.of(widgets(page, Combo.class).get(0).getItems()));
                    press(button(shell, "Next >"));
                    // The button labelled update artifacts is pressed before Finish. The expected
                    // results then list the reconciling steps that follow the checkout.
                    press(button(shell, "update artifacts"));
                    press(button(shell, "Finish"));
                });

        // A new branch name keeps the master's prefix, so 72.master with task key TST-5 gives
        // 72.TST-5.
        assertEquals("72.master -> 72.TST-5 [Story, Epic, Sprint]", branches.get());
        assertEquals(List.of("OK checkout", "OK init", "OK getchanges", "OK loaddiffs", "OK updatestartparam", "OK createdf",
                "OK loaddf", "OK restore_repository", "OK clean_rcode_smart", "OK uploaddb"), results);
        assertEquals("72.TST-5", fixture.git.getRepository().getBranch());
        // The head of the new branch is the commit that was only on the server.
        assertEquals(newer, fixture.git.log().setMaxCount(1).call().iterator().next());
        // The installation's object code info records the database as built from that commit's id.
        assertTrue(fixture.objectCodeInfo().contains("db=" + newer.name()));

        // cancelled, the activation of another task leaves the task active that was
        when("wizard of TST-6", wizardPage(SelectRepositoryPage.class), shell -> press(button(shell, "Cancel")));
        TasksUi.getTaskActivityManager().activateTask(task("TST-6"));
        GitUi.check();
        assertEquals("TST-5", TasksUi.getTaskActivityManager().getActiveTask().getTaskKey());

        // deactivated, the task opens its wizard again; cancelled, no task is active
        AtomicBoolean reopened = new AtomicBoolean();
        TasksUi.getTaskActivityManager().deactivateActiveTask();
        when("wizard of TST-5 again", wizardPage(SelectRepositoryPage.class), shell -> {
            reopened.set(true);
            press(button(shell, "Cancel"));
        });
        TasksUi.getTaskActivityManager().activateTask(story);
        GitUi.check();
        // The flag shows that the wizard did open for TST-5 again, so the null check below is not
        // passing merely because no wizard appeared.
        assertTrue(reopened.get());
        assertNull(TasksUi.getTaskActivityManager().getActiveTask());
    }

    @Test
    public void testDiffWithoutCommitsFailsAsAnOperation() {
        assertThrows(InvocationTargetException.class, () -> new DiffOperation(fixture.git.getRepository(), "72.master").run());
    }

    @Test
    public void testCheckoutThatFailsBeforeItsCommandIsShownAsFailed() throws Throwable {
        newerOnServer();
        // A local commit that is absent from the server, on top of a local master already behind
        // it, is the state that makes the checkout fail before its command runs.
        TestRepositories.commit(fixture.git, "src/local.p", "MESSAGE \"local\".\n", "TST-0: not on the server");
        // Finish is pressed on the first page, leaving every later page at its defaults.
        List<String> results = activate(task("TST-5"), shell -> press(button(shell, "Finish")));
        assertEquals(List.of("FAIL checkout"), results);
        // After the failed checkout the repository stays on its master branch.
        assertEquals("72.master", fixture.git.getRepository().getBranch());
    }

    /** A commit on the master branch of the server that the repository has not fetched yet. */
    private RevCommit newerOnServer() throws Exception {
        RevCommit newer = TestRepositories.commit(fixture.git, "src/order.p", "MESSAGE \"newer\".\n", "TST-2: newer on the server");
        fixture.git.push().setRemote("origin").add("72.master").call();
        // The hard reset drops the commit locally while origin keeps it.
        fixture.git.reset().setMode(ResetType.HARD).setRef("HEAD~1").call();
        return newer;
    }

    /** A Jira story of the task list with the attributes (id, value, ...) as its task data. */
    private static TaskTask task(String key, String... attributes) {
        TaskTask task = new TaskTask("jira", "https://jira.acme.example", key);
        task.setTaskKey(key);
        task.setTaskKind("Story");
        // Attributes are read two at a time, and a trailing id without a value is skipped; for
        // example, three strings set only the first pair.
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            task.setAttribute(attributes[i], attributes[i + 1]);
        }
        TasksUiPlugin.getTaskList().addTask(task);
        return task;
    }

    /** Activates the task, works the wizard that opens, and returns what the result dialog shows. */
    private List<String> activate(TaskTask task, Consumer<Shell> wizard) throws Throwable {
        AtomicReference<List<String>> results = new AtomicReference<>();
        // Both handlers must exist before activateTask opens the wizard. The result dialog comes
        // once the wizard finishes.
        when("feature branch wizard", wizardPage(SelectRepositoryPage.class), wizard);
        when("result dialog", dialog(ActionResultDialog.class), shell -> {
            // The dialog's first Tree holds one row per step. ReconcileTest.results turns the rows
            // into strings such as OK checkout.
            results.set(ReconcileTest.results(widgets(shell, Tree.class).get(0)));
            press(button(shell, "Close"));
        });
        // Selects the fixture's work tree in the Git Repositories view, which is the repository
        // the wizard works on.
        GitUi.select(fixture.workTree);
        TasksUi.getTaskActivityManager().activateTask(task);
        // Waits until the result dialog's handler has stored its rows.
        GitUi.awaitChecked(() -> results.get() != null);
        return results.get();
    }
}
