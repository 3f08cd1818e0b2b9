/*
 * Integration tests for the issue conveyance command, which picks the commits of one issue from a
 * source ref onto a target ref and reports them as successful picks and open picks, with a status
 * and a new head. Every test works on the one repository that the PaGit singleton hands out, so
 * the working tree, HEAD and branch positions are shared by all tests. Most tests check out a
 * prepared branch, keep the returned Ref, run the command and then hard-reset to that Ref's commit
 * in a finally block, so the next test finds the branch where it was. getListOfChangedFiles checks
 * what the head commit left behind by diffing it against its first parent.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.commands.PaIssueConveyanceCommand;
import com.sellarix.pds.pagit.exceptions.PaCherryPickException;
import com.sellarix.pds.pagit.model.PaCherryPickResult;
import com.sellarix.pds.pagit.util.PaCommitMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.patch.FileHeader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.io.NullOutputStream;
import org.junit.Assert;
import org.junit.Test;

/**
 * The branches (71.CPT-1, 71.CPT-5, 71.CPT-10 and the rest), their remote-tracking copies under
 * origin and the commit ids asserted below must already exist in the shared repository, because no
 * test creates them.
 */
public class PaIssueConveyanceTest {

    /**
     * Returns the paths of files that a commit changes relative to its first parent, each path
     * once, in the order the diff scan reports them; a commit whose tree equals its parent's gives
     * an empty list.
     */
    private List<String> getListOfChangedFiles(RevCommit c) throws IOException {
        RevTree thisCommitTree = c.getTree();
        RevTree prevCommitTree = null;
        try (RevWalk revWalk = new RevWalk(PaGit.getInstance().getGit().getRepository());){
            // Uses parent 0 only, so a merge commit is compared with its first parent alone, and a
            // root commit has no parent to read; the walk re-parses the parent so that its tree is
            // loaded.
            RevCommit prev = revWalk.parseCommit(c.getParent(0).getId());
            prevCommitTree = prev.getTree();
        }

        // collect the paths of all files with non-empty edits against the first parent
        List<String> result = new ArrayList<String>();
        // Output goes to NullOutputStream because the formatter only scans trees and builds file
        // headers; no patch text is needed.
        try (DiffFormatter diffFormatter = new DiffFormatter (NullOutputStream.INSTANCE)) {
            diffFormatter.setRepository(PaGit.getInstance().getGit().getRepository());
            List<DiffEntry> diffEntries = diffFormatter.scan(prevCommitTree, thisCommitTree);
            for (DiffEntry diff: diffEntries) {
                FileHeader fileHeader = diffFormatter.toFileHeader(diff);
                for (Edit edit: fileHeader.toEditList()) {
                    // Only files with at least one non-empty edit count, so an entry that yields
                    // no real line edits is left out.
                    if (edit.getType() != Edit.Type.EMPTY) {
                        // One file can produce several edits, so this check keeps each path from
                        // being added more than once.
                        if (!result.contains (fileHeader.getNewPath()))
                            result.add(fileHeader.getNewPath());
                    }
                }
            }
            return result;
        }

    }

    /**
     * The checked-out branch is 71.CPT-2 while the target ref is 71.CPT-master, and the test
     * passes only if the command throws PaCherryPickException.
     */
    @Test
    public void testCherryPickFail () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        // The Ref returned by checkout still points at the branch tip from before the command ran,
        // and the reset in the finally block uses it.
        Ref ref = git.checkout().setName("71.CPT-2").call();

        Exception e = null;
        try {
            PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-0")
                    .setSourceRef("refs/heads/71.CPT-1")
                    .setTargetRef("refs/heads/71.CPT-master")
                    .setTargetIssue("CPT-Master").call();
        } catch (PaCherryPickException pge) {
            e = pge;
        } finally {
            // A hard reset moves the branch, index and working tree back to the saved commit even
            // when the command failed partway through.
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }

        // e is set only when PaCherryPickException is caught, and any other exception propagates
        // out and fails the test with an error.
        Assert.assertNotNull(e);
    }

    /**
     * The source ref names a branch under refs/heads that the prepared repository is not expected
     * to hold, and the test expects the command to reject it.
     */
    @Test
    public void testCherryPickFail2 () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setName("71.CPT-1").call();

        Exception e = null;
        try {
            PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-0")
                    .setSourceRef("refs/heads/71.CPT-9999999")
                    .setTargetRef("refs/heads/71.CPT-1")
                    .setTargetIssue("CPT-1").call();

        } catch (PaCherryPickException pge) {
            e = pge;
        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }

        Assert.assertNotNull(e);
    }

    /**
     * Nothing is checked out here, so no reset is needed, and the target ref is given as a short
     * name without the refs/heads prefix.
     */
    @Test
    public void testCherryPickFail3 () throws IOException, GitAPIException {
        Exception e = null;
        try {
            PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-0")
                    .setSourceRef("refs/heads/71.CPT-1")
                    .setTargetRef("71.CPT-99999")
                    .setTargetIssue("CPT-99999").call();
        } catch (PaCherryPickException pge) {
            e = pge;
        }

        Assert.assertNotNull(e);
    }

    /**
     * Two calls whose target is a remote-tracking branch, first by its full name and then in the
     * short origin form, and the test expects the command to reject both.
     */
    @Test
    public void testCherryPickFail4 () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setName("71.CPT-1").call();

        Exception e = null;
        try {
            PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-0")
                    .setSourceRef("refs/heads/71.CPT-1")
                    .setTargetRef("refs/remotes/origin/71.CPT-1")
                    .setTargetIssue("CPT-1").call();
        } catch (PaCherryPickException pge) {
            e = pge;
        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }

        Assert.assertNotNull(e);

        try {
            PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-0")
                    .setSourceRef("refs/heads/71.CPT-1")
                    .setTargetRef("origin/71.CPT-1")
                    .setTargetIssue("CPT-1").call();
        } catch (PaCherryPickException pge) {
            e = pge;
        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }

        Assert.assertNotNull(e);
    }


    /**
     * A temporary branch is created from master and checked out, so getFullBranch below returns
     * that branch's full name and the pick lands on a clean copy of master.
     */
    @Test
    public void testSimpleCherryPick1 () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setStartPoint("master").setCreateBranch(true).setName("71.CPT_tmp-2").call();

        try {
            // The source is the remote-tracking copy of 71.CPT-1, and the target ref is whatever
            // branch is checked out at this moment.
            PaCherryPickResult res = PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-1")
                    .setSourceRef("refs/remotes/origin/71.CPT-1")
                    .setTargetRef(git.getRepository().getFullBranch())
                    .setTargetIssue("CPT-1").call();

            // exactly 1 commit should be in the result
            Assert.assertEquals(1, res.getSuccessfulPicks().size());
            // the commit to pick
            Assert.assertEquals("f295fd2390312a1f0a938480068285784ce8e5f6", res.getSuccessfulPicks().get(0).name());
            Assert.assertEquals (0, res.getOpenPicks().size());

            // the new head commit has to change cpt-1.txt
            RevCommit head;
            // HEAD is resolved again after the command so that the commit it created is inspected,
            // not the Ref saved before the call.
            try (RevWalk rw = new RevWalk(git.getRepository());) {
                ObjectId newHeadId = PaGit.getInstance().getGit().getRepository().resolve (Constants.HEAD);
                head = rw.parseCommit(newHeadId);;
            }
            // Uses the Java assert keyword, which only checks when assertions are enabled on the
            // JVM, while the other checks go through JUnit's Assert.
            assert (getListOfChangedFiles(head).contains("cpt-1.txt"));

        } finally {
            // The reset moves the temporary branch back to master's commit and drops the picked
            // commit; the branch itself remains in the repository.
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }

    /**
     * CPT-3 has four commits on its branch, and the list of successful picks must hold them in the
     * order asserted, one commit id per position.
     */
    @Test
    public void testSimpleCherryPick2 () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setStartPoint("master").setCreateBranch(true).setName("71.CPT_tmp-3").call();

        try {
            PaCherryPickResult res = PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-3")
                    .setSourceRef("refs/remotes/origin/71.CPT-3")
                    .setTargetRef(git.getRepository().getFullBranch())
                    .setTargetIssue("CPT-3").call();

            // 4 commits should be in the result
            Assert.assertEquals(4, res.getSuccessfulPicks().size());
            // they should be transfered in the right order
            Assert.assertEquals("bad70708f42d474af9dbcfea18fd478aa1cfc07e", res.getSuccessfulPicks().get(0).name());
            // The order of getSuccessfulPicks is the order the commits were transferred, so a
            // change to the command's ordering breaks these index checks.
            Assert.assertEquals("6b8036880f08365f8c52aa9f27f7a26d8c41c989", res.getSuccessfulPicks().get(1).name());
            Assert.assertEquals("182bcc02b644396ab4e9783f05f3cd4f021b8283", res.getSuccessfulPicks().get(2).name());
            Assert.assertEquals("aa011296f4e76f1ff382953964fffca0a1dc4494", res.getSuccessfulPicks().get(3).name());
            Assert.assertEquals (0, res.getOpenPicks().size());

        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }

    @Test
    public void testSimpleCherryPickEmpty () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setName("71.CPT-1").call();

        // Issue CPT-0 is looked up on the remote master branch and carried to 71.CPT-1, and the
        // test expects no commit to be picked and none left open.
        PaCherryPickResult res = PaGit.getInstance().paIssueConveyenceCommand()
                .setIssue("CPT-0")
                .setSourceRef("refs/remotes/origin/71.CPT-master")
                .setTargetRef(git.getRepository().getFullBranch())
                .setTargetIssue("CPT-1").call();



        try {
            // exactly 0 commits should be in the result
            Assert.assertEquals(0, res.getSuccessfulPicks().size());
            Assert.assertEquals (0, res.getOpenPicks().size());
        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }

    @Test
    public void testCherryPickConflict () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setName("71.CPT-5").call();

        // Picking CPT-1's commit onto 71.CPT-5 is expected to stop with CONFLICTING, leaving that
        // commit open and none counted as successful.
        PaCherryPickResult res = PaGit.getInstance().paIssueConveyenceCommand()
                .setIssue("CPT-1")
                .setSourceRef("refs/remotes/origin/71.CPT-1")
                .setTargetRef(git.getRepository().getFullBranch())
                .setTargetIssue("CPT-5").call();

        try {
            Assert.assertEquals(CherryPickResult.CherryPickStatus.CONFLICTING,res.getStatus());
            // exactly 0 commits should be in the result
            Assert.assertEquals(0, res.getSuccessfulPicks().size());
            Assert.assertEquals (1, res.getOpenPicks().size());
            // the open one is f295fd23
            Assert.assertEquals("f295fd2390312a1f0a938480068285784ce8e5f6", res.getOpenPicks().get(0).name());

            // After the conflict the working tree still holds the conflicted file, which git
            // status reports; only cpt-1.txt may be in that state, and the finally reset clears
            // it.
            Assert.assertEquals(1, git.status().call().getConflicting().size());
            assert (git.status().call().getConflicting().contains("cpt-1.txt"));
        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }


    @Test
    public void testCherryPickConflictWithContinue () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setName("71.CPT-10").call();

        // The configured command is kept in a variable so that the same instance can be called a
        // second time after the conflict is settled by hand.
        PaIssueConveyanceCommand cmd =
        PaGit.getInstance().paIssueConveyenceCommand()
                .setIssue("CPT-11")
                // this is an artificial test case: CPT-11 has 3 commits (only target branch is still fixed to 71.CPT-10)
                .setSourceRef("refs/remotes/origin/71.CPT-11")
                .setTargetRef(git.getRepository().getFullBranch())
                .setTargetIssue("CPT-10");

        try {
            PaCherryPickResult res = cmd.call();

            // this operation should not be successful (conflict)
            Assert.assertEquals(CherryPickResult.CherryPickStatus.CONFLICTING,res.getStatus());
            // exactly 1 commits should be in the result
            Assert.assertEquals(1, res.getSuccessfulPicks().size());
            // the successfull one is 8ffbc346
            Assert.assertEquals("8ffbc3460089ce9f7fa74c10a3c93d89b868458e", res.getSuccessfulPicks().get(0).getName());

            // in total 2 commits are not picked yet
            Assert.assertEquals (2, res.getOpenPicks().size());
            // the 2 open commits are:
            Assert.assertEquals("3ef842fc1aca136dbe00ff42db94aaf419c5c8ec", res.getOpenPicks().get(0).getName());
            Assert.assertEquals("89173f5078831435a5abcbfd3e10d2e6d69f7153", res.getOpenPicks().get(1).getName());

            // now let's committ the 3ef842fc but let's first clean up our working directory
            // the conflict files are:  cpt-10.txt
            git.add().addFilepattern("cpt-10.txt").call();
            // The conflicted commit is finished by hand: the message comes from PaCommitMsg with
            // the target issue, the original full message and the original id, and the author is
            // copied from the open pick; setNoVerify skips the commit hooks.
            git.commit()
                    .setMessage(PaCommitMsg.getCherryPickMsg("CPT-10", res.getOpenPicks().get(0).getFullMessage(), res.getOpenPicks().get(0).getId().name()))
                    .setAuthor(res.getOpenPicks().get(0).getAuthorIdent())
                    .setNoVerify(true).call();

            // and retry the cherryPick
            PaCherryPickResult res2 = cmd.call();

            // 2. should work fine
            Assert.assertEquals(CherryPickResult.CherryPickStatus.OK,res2.getStatus());
            // 3 successfull picks in total, including the one we committed
            Assert.assertEquals(3, res2.getSuccessfulPicks().size());

            // the successfull ones in order
            Assert.assertEquals("8ffbc3460089ce9f7fa74c10a3c93d89b868458e", res2.getSuccessfulPicks().get(0).getName());
            // The second call is expected to count the commit made by hand as successful, keeping
            // the original id at position 1, and then to pick the remaining commit after it.
            Assert.assertEquals("3ef842fc1aca136dbe00ff42db94aaf419c5c8ec", res2.getSuccessfulPicks().get(1).getName());
            Assert.assertEquals("89173f5078831435a5abcbfd3e10d2e6d69f7153", res2.getSuccessfulPicks().get(2).getName());

            // In total 0 commits must be open now.
            Assert.assertEquals (0, res2.getOpenPicks().size());


        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }



    /**
     * The target issue CPT-12 differs from the source issue CPT-1, and running the same conveyance
     * twice onto the same branch must give OK both times.
     */
    @Test
    public void testCherryPickTwice () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setStartPoint("master").setCreateBranch(true).setName("71.CPT_tmp-1").call();

        try {
            PaCherryPickResult res = PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-1")
                    .setSourceRef("refs/remotes/origin/71.CPT-1")
                    .setTargetRef(git.getRepository().getFullBranch())
                    .setTargetIssue("CPT-12").call();

            // should be successful
            Assert.assertEquals(CherryPickResult.CherryPickStatus.OK,res.getStatus());
            // 1 commits should be in the result
            Assert.assertEquals(1, res.getSuccessfulPicks().size());
            // the commit to pick
            Assert.assertEquals("f295fd2390312a1f0a938480068285784ce8e5f6", res.getSuccessfulPicks().get(0).name());
            // The second call follows on the branch the first call advanced, and it must leave
            // nothing open because the commit is already there.
            Assert.assertEquals (0, res.getOpenPicks().size());

            // run the cherry-pick again, this should work just fine
            PaCherryPickResult res2 = PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-1")
                    .setSourceRef("refs/remotes/origin/71.CPT-1")
                    .setTargetRef(git.getRepository().getFullBranch())
                    .setTargetIssue("CPT-12").call();
            // should be successful
            Assert.assertEquals(CherryPickResult.CherryPickStatus.OK,res2.getStatus());
            // no commits should be open, because we have cherry picked it already
            Assert.assertEquals(0, res2.getOpenPicks().size());


        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }


    /**
     * The branch 71.CPT-6 is set up so that picking CPT-1's commit is still reported as one
     * successful pick, but the new head commit changes no file.
     */
    @Test
    public void testCherryPickWithEmptyCommit () throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setName("71.CPT-6").call();

        try {
            PaCherryPickResult res = PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-1")
                    .setSourceRef("refs/remotes/origin/71.CPT-1")
                    .setTargetRef(git.getRepository().getFullBranch())
                    .setTargetIssue("CPT-6").call();

            // exactly 1 commits should be in the result
            Assert.assertEquals(1, res.getSuccessfulPicks().size());
            // the commit to pick
            Assert.assertEquals("f295fd2390312a1f0a938480068285784ce8e5f6", res.getSuccessfulPicks().get(0).name());
            Assert.assertEquals (0, res.getOpenPicks().size());

            // the new head commit must not change any file
            RevCommit head;
            try (RevWalk rw = new RevWalk(git.getRepository());) {
                ObjectId newHeadId = PaGit.getInstance().getGit().getRepository().resolve (Constants.HEAD);
                head = rw.parseCommit(newHeadId);;
            }
            // An empty list means every diff entry against the head's first parent had only empty
            // edits or there were no entries at all.
            assert (getListOfChangedFiles(head).isEmpty());

        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }


    /**
     * The commit of CPT-9 is expected to apply onto 71.CPT-8 without a conflict, giving status OK
     * and one successful pick.
     */
    @Test
    public void testCherryPickWithAutoMerge() throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        Ref ref = git.checkout().setName("71.CPT-8").call();

        try {
            PaCherryPickResult res = PaGit.getInstance().paIssueConveyenceCommand()
                    .setIssue("CPT-9")
                    .setSourceRef("refs/remotes/origin/71.CPT-9")
                    .setTargetRef(git.getRepository().getFullBranch())
                    .setTargetIssue("CPT-8").call();

            // should be successful
            Assert.assertEquals(CherryPickResult.CherryPickStatus.OK,res.getStatus());
            // 1 commits should be in the result
            Assert.assertEquals(1, res.getSuccessfulPicks().size());
            // the successfull one
            Assert.assertEquals("7542d66823cc8f8faf99088b2befcc7fec0ee682", res.getSuccessfulPicks().get(0).name());
            // in total 0 commits are not picked yet
            Assert.assertEquals (0, res.getOpenPicks().size());

            // Prints the full message of the new head between separator lines so it can be read on
            // the console; nothing is asserted about that message.
            System.out.println ("###################################");
            System.out.println ("###################################");
            System.out.println ("###################################");
            System.out.println ("###################################");
            System.out.println (res.getNewHead().getFullMessage());
            System.out.println ("###################################");
            System.out.println ("###################################");
            System.out.println ("###################################");
            System.out.println ("###################################");



        } finally {
            git.reset().setRef(ref.getObjectId().name()).setMode(ResetCommand.ResetType.HARD).call();
        }
    }


}
