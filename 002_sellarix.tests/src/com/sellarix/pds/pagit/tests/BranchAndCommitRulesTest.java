/*
 * Checks branch-name parsing, issue keys in commit messages, the selection of an issue's commits
 * on a branch, and the rollback of PaGitTransaction. Before each test, a repository is created in
 * the temporary folder with one commit on master and an origin remote, then it is registered with
 * `PaGit.init`. The tests that need feature or code-freeze branches create them from that commit.
 */
package com.sellarix.pds.pagit.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.util.PaBranchName;
import com.sellarix.pds.pagit.util.PaCommitMsg;
import com.sellarix.pds.pagit.util.PaGitTransaction;
import com.sellarix.pds.pagit.util.PaIssueExplorer;

import java.io.File;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.URIish;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Branch names, commit messages and the commits of an issue on a branch.
 */
public class BranchAndCommitRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Git git;

    @Before
    public void createRepository() throws Exception {
        TestConfig.reset();
        git = TestRepositories.create(tmp.getRoot());
        TestRepositories.commit(git, "order.p", "0\n", "TST-0: order");
        // Origin points at the repository itself, which gives the repository a remote without a
        // second repository.
        git.remoteAdd().setName("origin").setUri(new URIish(tmp.getRoot().toURI().toURL())).call();
        PaGit.init(git);
    }

    @Test
    public void testCommitsOfIssueOnFeatureBranch() throws Exception {
        git.checkout().setCreateBranch(true).setName("71.TST-5").call();
        RevCommit first = TestRepositories.commit(git, "a.p", "a\n", "TST-5: a");
        // The TST-6 commit and the TST-50 commit (whose key starts with "TST-5") are both expected
        // to be left out, so the issue key must match in full.
        TestRepositories.commit(git, "b.p", "b\n", "TST-6: b");
        TestRepositories.commit(git, "c.p", "c\n", "TST-50: c");
        RevCommit last = TestRepositories.commit(git, "d.p", "d\n", "TST-5: d");
        git.checkout().setName("master").call();

        assertTrue(PaBranchName.isFeatureBranch("refs/heads/71.TST-5"));
        assertEquals("TST-5", PaBranchName.getIssue("refs/heads/71.TST-5"));
        assertEquals("71", PaBranchName.getVersion("refs/heads/71.TST-5"));
        // The expected list is oldest first and skips the two foreign commits in between.
        assertEquals(List.of(first, last), PaIssueExplorer.getCommitsOfIssue("refs/heads/71.TST-5", "TST-5"));
        assertEquals("TST-5", PaCommitMsg.getIssueKeyFromCommitMsg(last));
    }

    @Test
    public void testBranchKinds() {
        // "Master" with a capital M inside a remote-tracking ref still counts as a master branch.
        assertTrue(PaBranchName.isMasterBranch("refs/remotes/origin/71.Master"));
        assertTrue(PaBranchName.isSprintBranch("71.XYZ_Sprint_1"));
        // A code-freeze name such as 71c03 is recognised even with the remote prefix "origin/".
        assertTrue(PaBranchName.isCodeFreezeBranch("origin/71c03"));
        assertFalse(PaBranchName.isFeatureBranch("71.XYZ_Sprint_1"));
        assertEquals("71.TST-5", PaBranchName.getShortBranchName("refs/remotes/origin/71.TST-5"));
        // For a code-freeze branch the whole "71c03" is the version, whether or not an issue key
        // follows.
        assertEquals("71c03", PaBranchName.getVersion("71c03.TST-5"));
        assertEquals("71c03", PaBranchName.getVersion("71c03"));
        // A master branch has no issue, and an unknown branch name yields no version.
        assertNull(PaBranchName.getIssue("71.master"));
        assertNull(PaBranchName.getVersion("71.unknown"));
    }

    @Test
    public void testMissingConfigFileChangesNothing() {
        // Loading a file that does not exist must not throw, and the default branch rules must
        // still apply afterwards.
        PaGitConfig.loadFileConfig(new File(tmp.getRoot(), "missing.json").getPath());
        assertTrue(PaBranchName.isFeatureBranch("71.TST-5"));
    }

    @Test
    public void testCommitsOfIssueStartAfterOriginTagAndGoLive() throws Exception {
        git.checkout().setCreateBranch(true).setName("71.TST-5").call();
        RevCommit released = TestRepositories.commit(git, "a.p", "a\n", "TST-5: released");
        // Tagging the first commit 71.1 is expected to exclude it, so only commits after the tag
        // belong to the issue.
        git.tag().setName("71.1").setObjectId(released).call();
        RevCommit afterTag = TestRepositories.commit(git, "b.p", "b\n", "TST-5: after the release");
        assertEquals(List.of(afterTag), PaIssueExplorer.getCommitsOfIssue("refs/heads/71.TST-5", "TST-5"));

        git.checkout().setCreateBranch(true).setName("71c03").setStartPoint("master").call();
        TestRepositories.commit(git, "c.p", "c\n", "TST-5: before the code freeze");
        // A tag named after the branch plus ".origin" marks where the code-freeze branch's issue
        // commits begin, so the commit before it is not counted.
        git.tag().setName("71c03.origin").call();
        RevCommit onCodeFreeze = TestRepositories.commit(git, "d.p", "d\n", "TST-5: on the code freeze");
        assertEquals(List.of(onCodeFreeze), PaIssueExplorer.getCommitsOfIssue("refs/heads/71c03", "TST-5"));

        git.checkout().setCreateBranch(true).setName("72.TST-5").setStartPoint("master").call();
        // Author and committer carry a fixed early time, and the expected result leaves this
        // commit out while keeping the later one.
        PersonIdent beforeGoLive = new PersonIdent("Dev", "dev@acme.example", Instant.parse("2019-01-01T00:00:00Z"), ZoneOffset.UTC);
        TestRepositories.write(git, "e.p", "e\n".getBytes());
        git.add().addFilepattern("e.p").call();
        git.commit().setMessage("TST-5: dated before the go-live").setAuthor(beforeGoLive).setCommitter(beforeGoLive).call();
        RevCommit afterGoLive = TestRepositories.commit(git, "f.p", "f\n", "TST-5: after the go-live");
        assertEquals(List.of(afterGoLive), PaIssueExplorer.getCommitsOfIssue("refs/heads/72.TST-5", "TST-5"));
    }

    @Test
    public void testTransactionRollsBackBranchThatIsNotCheckedOut() throws Exception {
        git.branchCreate().setName("71.TST-5").call();
        git.checkout().setName("71.TST-5").call();
        RevCommit start = git.log().setMaxCount(1).call().iterator().next();
        // The transaction is created while 71.TST-5 still points at `start`. The two commits move
        // the branch, and master is checked out before the rollback.
        PaGitTransaction transaction = new PaGitTransaction("71.TST-5");
        TestRepositories.commit(git, "a.p", "a\n", "TST-5: a");
        TestRepositories.commit(git, "b.p", "b\n", "TST-5: b");
        git.checkout().setName("master").call();

        transaction.rollback();

        // The rollback resets the branch ref without changing which branch is checked out.
        assertEquals(start, git.getRepository().resolve("71.TST-5"));
        assertEquals("master", git.getRepository().getBranch());
    }
}
