package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.titled;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.checks.CheckTreeView;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;

import standin.erp.ErpData;
import standin.erp.ExampleProjects;

/**
 * The consistency check of the staged or unstaged files of the repository selected in the Git
 * Repositories view, by the ERP session of its project, whose result the checks perspective shows.
 */
public class ConsistencyCheckTest {

    @Rule
    public ProjectFixture fixture = new ProjectFixture();

    @Test
    public void testStagedFilesAreCheckedAndTheChecksPerspectiveShowsTheResult() throws Throwable {
        // where the import of a project records its check results: the session's temporary folder
        ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(new QualifiedName("acme-dev", "ConsistencyChecksLocationLocal"),
                fixture.temp.getPath());
        // Both files define a variable without NO-UNDO, which is the finding the checks tree is
        // expected to show below.
        TestRepositories.write(fixture.git, "src/order.p", "DEFINE VARIABLE total AS DECIMAL.\n".getBytes());
        // the ERP knows this object by its name, at the RelativePath sa/oe of its repository record
        TestRepositories.write(fixture.git, "src/sa/oe/oeeorder.p", "DEFINE VARIABLE amount AS DECIMAL.\n".getBytes());
        // Both files are added to the index first, so the stage command has staged files to check.
        fixture.git.add().addFilepattern("src").call();
        GitUi.select(fixture.workTree);
        GitUi.execute("stage");

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        assertTrue(GitUi.waitFor(() -> new File(fixture.temp, "ConsistencyCheck.xml").isFile()));
        // The scan ends before the perspective switches and the view selects the project, so this
        // waits longer than for the file.
        assertTrue(waitLong(() -> page.getPerspective().getId().equals("com.sellarix.pds.checks.sellaRixChecks")
                && page.findView(CheckTreeView.ID) != null && ((CheckTreeView) page.findView(CheckTreeView.ID)).getSelectedProject().equals("acme-dev")));
        TreeViewer tree = (TreeViewer) page.findView(CheckTreeView.ID).getSite().getSelectionProvider();
        tree.expandAll();
        TreeItem check = tree.getTree().getItem(0);
        assertEquals("Source Checks", check.getText());
        assertEquals("Missing NO-UNDO (2|2)", check.getItem(0).getText());

        // without the queue server, that runs the checks, the check of the unstaged files is refused
        ErpData erp = new ErpData(ExampleProjects.erpFolder(fixture.project));
        // With the queue server recorded as not running, the second check is refused.
        erp.write("QueueServer", List.of(Map.of("Name", "queue", "Running", "no")));
        // The work tree now differs from the index, so order.p has an unstaged change.
        TestRepositories.write(fixture.git, "src/order.p", "DEFINE VARIABLE total AS DECIMAL NO-UNDO.\n".getBytes());
        AtomicReference<String> refused = new AtomicReference<>();
        // The refusal dialog blocks the command, so what to do in it is registered before the
        // command runs.
        when("refusal", titled("StageHandler"), shell -> {
            refused.set(GitUi.labels(shell));
            press(button(shell, "OK"));
        });
        // Leaves the checks perspective that the first check switched to.
        page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("org.eclipse.ui.resourcePerspective"));
        GitUi.select(fixture.workTree);
        GitUi.execute("unstage");
        GitUi.check();
        assertEquals("The queue server is not available. Please start the queue server.", refused.get());
    }

    /** Waits for the condition as long as the scan takes (it waits 10 s for the session's check). */
    private static boolean waitLong(BooleanSupplier condition) throws InterruptedException {
        // The second wait runs only if the first returns false, which doubles the time allowed.
        return GitUi.waitFor(condition) || GitUi.waitFor(condition);
    }
}
