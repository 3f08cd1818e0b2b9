/*
 * Runs the export command on the local repository and works its wizard twice in one go: first with
 * feature-x, a branch with no commits of its own, whose error dialog is read and closed, then with
 * the issue branch, whose success message is read. The handlers are registered with when before
 * execute, because execute does not return while the wizard is open; GitUi.check then rethrows
 * whatever a handler recorded. The assertions check the error text, the folder named after the
 * branch under the chosen destination, the exported files and the new content of order.p.
 */
package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.titled;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static com.sellarix.pds.gitutils.tests.GitUi.widgets;
import static com.sellarix.pds.gitutils.tests.GitUi.wizardPage;
import static org.junit.Assert.assertEquals;

import com.sellarix.pds.gitutils.export_changed_files.ExportFilesPage;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;

/**
 * Export of the files a branch of the repository selected in the Git Repositories view changed,
 * by the maker's tool, into the folder it reports.
 */
public class ExportChangedFilesTest {

    @Rule
    public ServerFixture fixture = new ServerFixture();

    @Test
    public void testChangedFilesOfTheBranchLandInTheReportedFolderAndErrorsAreShown() throws Throwable {
        fixture.local.checkout().setCreateBranch(true).setName("72.TST-5").call();
        // Every "5\n" in the fixture's lines becomes "five\n"; the same replace gives the content
        // expected of the exported order.p at the end.
        TestRepositories.commit(fixture.local, "order.p", ServerFixture.LINES.replace("5\n", "five\n"), "TST-5: last line");
        TestRepositories.commit(fixture.local, "src/new.p", "new\n", "TST-5: new.p");
        // feature-x starts at the tip of 72.TST-5 and stays checked out while the command runs.
        fixture.local.checkout().setCreateBranch(true).setName("feature-x").call();
        File destination = fixture.tmp.newFolder("export");

        AtomicReference<String> error = new AtomicReference<>();
        AtomicReference<String> exported = new AtomicReference<>();
        when("export wizard", wizardPage(ExportFilesPage.class), shell -> {
            Composite page = (Composite) ((WizardDialog) shell.getData()).getCurrentPage().getControl();
            Combo branches = widgets(page, Combo.class).get(0);
            widgets(page, Text.class).get(0).setText(destination.getPath());
            branches.select(branches.indexOf("feature-x"));
            // Registered before Finish is pressed: the error dialog opens from inside the press,
            // so only a timer already waiting can read and close it and let the press return.
            when("error", titled("Error occured"), dialog -> {
                error.set(GitUi.labels(dialog));
                press(button(dialog, "OK"));
            });
            press(button(shell, "Finish"));
            // The wizard stays open after the error, so the same combo is set to the issue branch
            // and Finish is pressed again.
            branches.select(branches.indexOf("72.TST-5"));
            when("exported", titled("Files exported"), dialog -> {
                exported.set(GitUi.labels(dialog));
                press(button(dialog, "OK"));
            });
            press(button(shell, "Finish"));
        });
        GitUi.select(fixture.local.getRepository().getWorkTree());
        GitUi.execute("exportChangedFiles");
        GitUi.check();

        assertEquals("No master branch found for branch feature-x", error.get());
        File folder = new File(destination, "72.TST-5");
        assertEquals("Files were copied to " + folder, exported.get());
        // Only regular files are compared, as paths relative to the branch folder and sorted, so
        // neither the walk order nor the folders themselves matter.
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            assertEquals(List.of("order.p", "src/new.p"), files.filter(Files::isRegularFile)
                    .map(file -> folder.toPath().relativize(file).toString()).sorted().toList());
        }
        assertEquals(ServerFixture.LINES.replace("5\n", "five\n"), Files.readString(new File(folder, "order.p").toPath()));
    }
}
