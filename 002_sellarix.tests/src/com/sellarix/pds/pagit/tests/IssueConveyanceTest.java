/*
 * Runs PaIssueConveyanceCommand on a clone, picking the TST-1 commits from a server branch onto
 * target branches. Before each test, a work repository is built with branches 71.TST-1, 71.TST-2
 * and 71.TST-3, copied bare under scm/TST/erp.git and cloned. The clone is registered with
 * `PaGit.init`, and 71.TST-1 of the bare copy is connected as `source`. `conveyance` checks out
 * the target from origin and builds the command, since the command requires its target branch to
 * be checked out.
 */
package com.sellarix.pds.pagit.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.commands.PaIssueConveyanceCommand;
import com.sellarix.pds.pagit.exceptions.PaCherryPickException;
import com.sellarix.pds.pagit.model.PaCherryPickResult;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.CherryPickResult.CherryPickStatus;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Issue conveyance as the cherry-pick job runs it: the issue's branch of a server repository is
 * connected as a remote ("_TST/erp" from the clone URL .../scm/TST/erp.git) and the issue's commits
 * are picked onto the checked-out target branch.
 */
public class IssueConveyanceTest {

    private static final String LINES = "1\n2\n3\n4\n5\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Git git;
    private RevCommit invoice;
    private RevCommit orderChange;
    private String source;

    @Before
    public void createRepositories() throws Exception {
        TestConfig.reset();
        File workFolder = tmp.newFolder("work");
        Git work = TestRepositories.create(workFolder);
        TestRepositories.commit(work, "order.p", LINES, "TST-0: order");
        work.branchCreate().setName("71.TST-2").call();
        work.branchCreate().setName("71.TST-3").call();
        work.checkout().setCreateBranch(true).setName("71.TST-1").call();
        invoice = TestRepositories.commit(work, "invoice.p", "invoice\n", "TST-1: add invoice.p");
        TestRepositories.commit(work, "other.p", "other\n", "TST-9: another issue");
        // The message names TST-1 twice, and both occurrences are expected to become TST_1 in the
        // picked commit's message.
        orderChange = TestRepositories.commit(work, "order.p", LINES.replace("1\n", "one\n"), "TST-1: first line of order.p, see TST-1");
        work.checkout().setName("71.TST-2").call();
        TestRepositories.commit(work, "order.p", LINES.replace("5\n", "five\n"), "TST-2: last line of order.p");
        work.checkout().setName("71.TST-3").call();
        TestRepositories.commit(work, "order.p", LINES.replace("1\n", "first\n"), "TST-3: first line of order.p");
        work.checkout().setName("master").call();
        // The bare copy's path ends in scm/TST/erp.git, from which the remote name "_TST/erp" in
        // `source` is expected to be derived.
        File server = new File(tmp.getRoot(), "scm/TST/erp.git");
        TestRepositories.bareCopy(workFolder, server);

        // The clone's origin is the work folder, which is why `conveyance` can branch each target
        // from origin/<target>.
        git = Git.cloneRepository().setURI(workFolder.toURI().toString()).setDirectory(tmp.newFolder("clone")).call();
        PaGit.init(git);
        source = PaRepository.connectRemoteBranch(server.getPath(), "71.TST-1");
    }

    private PaIssueConveyanceCommand conveyance(String target, String targetIssue) throws Exception {
        git.checkout().setCreateBranch(true).setName(target).setStartPoint("origin/" + target).call();
        // This overrides the "TST-2" that `command` sets by default.
        return command(source, "refs/heads/" + target).setTargetIssue(targetIssue);
    }

    @Test
    public void testIssueIsConveyedWithCherryPickMessage() throws Exception {
        assertEquals("refs/remotes/_TST/erp/71.TST-1", source);

        PaCherryPickResult result = conveyance("71.TST-2", "TST-2").call();

        assertEquals(CherryPickStatus.OK, result.getStatus());
        // The TST-9 commit is skipped, and the two TST-1 commits are picked in their original
        // order.
        assertEquals(List.of(invoice, orderChange), result.getSuccessfulPicks());
        assertTrue(result.getOpenPicks().isEmpty());
        // The expected message is the target issue key, then the cherry-pick line with the source
        // commit id, then the original message with TST-1 rewritten as TST_1.
        assertEquals("TST-2:\n(cherry picked from commit " + orderChange.name() + ")\nTST_1: first line of order.p, see TST_1",
                result.getNewHead().getFullMessage());
        assertEquals("one\n2\n3\n4\nfive\n", read("order.p"));
        assertTrue(new File(git.getRepository().getWorkTree(), "invoice.p").exists());
        assertFalse(new File(git.getRepository().getWorkTree(), "other.p").exists());

        // conveyed once more, the commits are found on the target branch and not picked again
        PaCherryPickResult again = command(source, "refs/heads/71.TST-2").call();
        assertEquals(CherryPickStatus.OK, again.getStatus());
        // An equal head means no new commit was made on the second call.
        assertEquals(result.getNewHead(), again.getNewHead());
    }

    @Test
    public void testConflictStopsAndResumeContinuesAfterManualCommit() throws Exception {
        PaIssueConveyanceCommand command = conveyance("71.TST-3", "TST-3");

        PaCherryPickResult result = command.call();
        assertEquals(CherryPickStatus.CONFLICTING, result.getStatus());
        assertEquals(List.of(invoice), result.getSuccessfulPicks());
        assertEquals(List.of(orderChange), result.getOpenPicks());
        assertEquals(Set.of("order.p"), git.status().call().getConflicting());

        // The conflict is resolved and committed by hand, then the same command object is called
        // again.
        Files.write(new File(git.getRepository().getWorkTree(), "order.p").toPath(), LINES.replace("1\n", "first one\n").getBytes(StandardCharsets.UTF_8));
        git.add().addFilepattern("order.p").call();
        git.commit().setMessage("TST-3: resolved").call();
        PaCherryPickResult resumed = command.call();

        assertEquals(CherryPickStatus.OK, resumed.getStatus());
        // After the resume, orderChange is reported as picked, with nothing left open.
        assertEquals(List.of(invoice, orderChange), resumed.getSuccessfulPicks());
        assertTrue(resumed.getOpenPicks().isEmpty());
    }

    @Test
    public void testRefusedUnlessSourceExistsAndTargetIsCheckedOutAndClean() throws Exception {
        conveyance("71.TST-2", "TST-2");
        // The first call fails because the source ref does not exist; the second fails because
        // master is not the checked-out branch (71.TST-2 is).
        assertThrows(PaCherryPickException.class, command("refs/remotes/_TST/erp/71.TST-99", "refs/heads/71.TST-2")::call);
        assertThrows(PaCherryPickException.class, command(source, "refs/heads/master")::call);

        Files.write(new File(git.getRepository().getWorkTree(), "order.p").toPath(), "changed\n".getBytes(StandardCharsets.UTF_8));
        // An uncommitted change in the work tree makes the command refuse even with a valid source
        // and the checked-out target.
        assertThrows(PaCherryPickException.class, command(source, "refs/heads/71.TST-2")::call);
    }

    private PaIssueConveyanceCommand command(String sourceRef, String targetRef) {
        // Each call builds a new command for issue TST-1 with target issue TST-2.
        return PaGit.getInstance().paIssueConveyenceCommand().setIssue("TST-1").setSourceRef(sourceRef)
                .setTargetRef(targetRef).setTargetIssue("TST-2");
    }

    private String read(String path) throws Exception {
        // Reads the work-tree file as UTF-8, the encoding the tests write it in.
        return new String(Files.readAllBytes(new File(git.getRepository().getWorkTree(), path).toPath()), StandardCharsets.UTF_8);
    }
}
