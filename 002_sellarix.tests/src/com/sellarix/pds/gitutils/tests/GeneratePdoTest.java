/*
 * Commits two pDI files, changes only order.pdi on the new branch 72.TST-9, pushes 72.master and
 * 72.TST-9 to origin and runs the generatePDO command. The wizard handler reads the repository
 * path the page shows, fills in the two revisions and the output folder and finishes; a nested
 * handler reads the success dialog. While the command runs, a progress provider records every task
 * name that job monitors receive, and it is put back in a finally block. The assertions check the
 * repository path, the job's three steps in order, the message and the PDOs written under old and
 * new.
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

import com.sellarix.pds.gitutils.generate_pdos.GeneratePDOView;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.ProgressProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.progress.ProgressManager;
import org.junit.Rule;
import org.junit.Test;

/**
 * Generation of the PDOs of the pDI files that changed between two revisions of the repository
 * selected in the Git Repositories view, by the maker's tool, whose steps the job's progress shows.
 */
public class GeneratePdoTest {

    @Rule
    public ProjectFixture fixture = new ProjectFixture();

    @Test
    public void testPdosOfTheChangedPdiFilesAreGeneratedForBothRevisions() throws Throwable {
        TestRepositories.commit(fixture.git, "pdi/order.pdi", "<table name=\"order\"/>\n", "TST-0: order table");
        TestRepositories.commit(fixture.git, "pdi/item.pdi", "<table name=\"item\"/>\n", "TST-0: item table");
        fixture.git.checkout().setCreateBranch(true).setName("72.TST-9").call();
        TestRepositories.commit(fixture.git, "pdi/order.pdi", "<table name=\"order\"><field name=\"total\"/></table>\n", "TST-9: total");
        // The fetch brings origin's refs back into the local repository's remote-tracking refs
        // after the push.
        fixture.git.push().setRemote("origin").add("72.master").add("72.TST-9").call();
        fixture.git.fetch().setRemote("origin").call();
        File pdos = fixture.tmp.newFolder("pdos");
        AtomicReference<String> repositoryPath = new AtomicReference<>();
        AtomicReference<String> message = new AtomicReference<>();
        when("wizard", wizardPage(GeneratePDOView.class), shell -> {
            // Index 0 gets 72.master and index 1 gets 72.TST-9, which the assertions find as the
            // old and new PDOs; index 2 is only read, and index 3 gets the output folder.
            List<Text> fields = widgets(((WizardDialog) shell.getData()).getCurrentPage().getControl(), Text.class);
            repositoryPath.set(fields.get(2).getText());
            fields.get(0).setText("72.master");
            fields.get(1).setText("72.TST-9");
            fields.get(3).setText(pdos.getPath());
            when("result", titled("PDO Generation succeeded!"), result -> {
                message.set(GitUi.labels(result));
                press(button(result, "OK"));
            });
            press(button(shell, "Finish"));
        });
        // the steps that the progress of the job shows
        List<String> steps = new CopyOnWriteArrayList<>();
        // Installed before execute, so the job the command schedules gets a wrapped monitor; steps
        // is a CopyOnWriteArrayList because setTaskName can run on the job's thread while the UI
        // thread reads the list.
        Job.getJobManager().setProgressProvider(new ProgressProvider() {
            @Override
            public IProgressMonitor createMonitor(Job job) {
                // The wrapper passes every call on to the monitor ProgressManager would have
                // given, so progress still shows, and only adds a record of each task name
                // prefixed by the job name.
                return new ProgressMonitorWrapper(ProgressManager.getInstance().createMonitor(job)) {
                    @Override
                    public void setTaskName(String name) {
                        steps.add(job.getName() + ": " + name);
                        super.setTaskName(name);
                    }
                };
            }
        });
        boolean done;
        try {
            GitUi.select(fixture.workTree);
            GitUi.execute("generatePDO");
            // execute can return while the job still runs, so the test waits for the success
            // message instead.
            done = GitUi.waitFor(() -> message.get() != null);
        } finally {
            // Restored even when select or execute throws, so jobs of later tests are not
            // recorded.
            Job.getJobManager().setProgressProvider(ProgressManager.getInstance());
        }
        GitUi.check();

        assertTrue(done);
        assertEquals(fixture.workTree.getPath(), repositoryPath.get());
        // Other jobs report task names too, so only entries prefixed by "Generate PDO Job: " are
        // compared, in the order they were set.
        assertEquals(List.of("Checking out old PDIs", "Checking out new PDIs", "Generating PDOs").stream()
                .map(step -> "Generate PDO Job: " + step).toList(), steps.stream().filter(step -> step.startsWith("Generate PDO Job: ")).toList());
        assertEquals("You can find your PDOs at " + pdos + "/new", message.get());
        // new holds only order.pdo: item.pdi did not change between 72.master and 72.TST-9.
        assertEquals(List.of("order.pdo"), List.of(new File(pdos, "new").list()));
        assertTrue(Files.readString(new File(pdos, "new/order.pdo").toPath()).contains("<field name=\"total\"/>"));
        assertTrue(Files.readString(new File(pdos, "old/order.pdo").toPath()).contains("<table name=\"order\"/>"));
    }
}
