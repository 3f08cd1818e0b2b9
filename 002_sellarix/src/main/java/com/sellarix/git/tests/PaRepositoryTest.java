/*
 * Tests the static helpers of PaRepository against the repository reached through
 * PaGit.getInstance(), whose remote "origin" must have the branch 71.TST-146. Names are given in
 * four spellings: bare, origin/, refs/heads/ and refs/remotes/origin/. Each spelling must map to
 * the same result, and names that do not exist must give null or false. testConnectRemoteBranch
 * and testUpdateBranch add, remove, delete and fetch refs, so they change the repository they run
 * against.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Config;
import org.junit.Assert;
import org.junit.Test;

public class PaRepositoryTest {

    @Test
    public void testGetRemoteTrackingBranch() {
        // Every spelling of an existing branch is expected to normalise to "origin/<name>".
        Assert.assertEquals("origin/71.TST-146", PaRepository.getRemoteTrackingBranch("71.TST-146"));
        Assert.assertEquals("origin/71.TST-146", PaRepository.getRemoteTrackingBranch("refs/remotes/origin/71.TST-146"));
        Assert.assertEquals("origin/71.TST-146", PaRepository.getRemoteTrackingBranch("origin/71.TST-146"));
        Assert.assertEquals("origin/71.TST-146", PaRepository.getRemoteTrackingBranch("refs/heads/71.TST-146"));
        // Unknown branches give null whichever prefix they carry, so the lookup must check
        // existence and not only rewrite the string.
        Assert.assertNull(PaRepository.getRemoteTrackingBranch("71.DOES_NOT_EXIST"));
        Assert.assertNull(PaRepository.getRemoteTrackingBranch("origin/DOES_NOT_EXIST"));
        Assert.assertNull(PaRepository.getRemoteTrackingBranch("refs/remotes/origin/DOES_NOT_EXIST"));
    }

    @Test
    public void testGetLocalServerBranch() {
        // This is the same mapping as above, but it yields the bare branch name with every prefix
        // removed.
        Assert.assertEquals("71.TST-146", PaRepository.getLocalServerBranch("71.TST-146"));
        Assert.assertEquals("71.TST-146", PaRepository.getLocalServerBranch("refs/remotes/origin/71.TST-146"));
        Assert.assertEquals("71.TST-146", PaRepository.getLocalServerBranch("origin/71.TST-146"));
        Assert.assertEquals("71.TST-146", PaRepository.getLocalServerBranch("refs/heads/71.TST-146"));
        Assert.assertNull(PaRepository.getLocalServerBranch("71.DOES_NOT_EXIST"));
        Assert.assertNull(PaRepository.getLocalServerBranch("origin/DOES_NOT_EXIST"));
        Assert.assertNull(PaRepository.getLocalServerBranch("refs/remotes/origin/DOES_NOT_EXIST"));
    }

    @Test
    public void testIsBranchValid() {
        // Plain assert statements are checked only when the JVM runs with assertions enabled,
        // while the Assert.assertFalse lines always run.
        assert PaRepository.isValidRef("71.TST-146");
        assert PaRepository.isValidRef("refs/remotes/origin/71.TST-146");
        assert PaRepository.isValidRef("origin/71.TST-146");
        assert PaRepository.isValidRef("refs/heads/71.TST-146");
        Assert.assertFalse(PaRepository.isValidRef("71.DOES_NOT_EXIST"));
        Assert.assertFalse(PaRepository.isValidRef("origin/71.DOES_NOT_EXIST"));
        Assert.assertFalse(PaRepository.isValidRef("refs/remotes/origin/71.DOES_NOT_EXIST"));
    }

    @Test
    public void testIsRemoteTrackingBranch() {
        // Whether a name is remote-tracking is judged by its form and not by its existence. Bare
        // and refs/heads names are false even when they exist, and origin/71.DOES_NOT_EXIST is
        // true.
        Assert.assertFalse(PaRepository.isRemoteTrackingBranch("71.TST-146"));
        Assert.assertFalse(PaRepository.isRemoteTrackingBranch("refs/heads/71.TST-146"));
        assert PaRepository.isRemoteTrackingBranch("refs/remotes/origin/71.TST-146");
        assert PaRepository.isRemoteTrackingBranch("origin/71.TST-146");
        Assert.assertFalse(PaRepository.isRemoteTrackingBranch("71.DOES_NOT_EXIST"));
        assert PaRepository.isRemoteTrackingBranch("origin/71.DOES_NOT_EXIST");
        assert PaRepository.isRemoteTrackingBranch("refs/remotes/origin/71.DOES_NOT_EXIST");
    }

    @Test
    public void testConnectRemoteBranch() throws GitAPIException, IOException {
        // The Config is fetched once and queried again after each connect and disconnect, so the
        // checks see changes only if those calls update this same repository config.
        Config config = PaGit.getInstance().getGit().getRepository().getConfig();
        Set<String> remotes = null;
        // Without a target name the test expects a remote named after the URL's trailing path,
        // _test/unit-test-tmp, and returns the full remote-tracking ref of the connected branch.
        String repTemp = PaRepository.connectRemoteBranch("https://git.vendor.example/scm/test/unit-test-tmp.git", "71.TST-146");
        Assert.assertEquals("refs/remotes/_test/unit-test-tmp/71.TST-146", repTemp);
        // check if remote was added
        remotes = config.getSubsections("remote");
        assert remotes.contains("_test/unit-test-tmp");
        // check if ref exists
        assert PaRepository.isValidRef("refs/remotes/_test/unit-test-tmp/71.TST-146");
        // now disconnect remote
        PaRepository.disconnectRemote("_test/unit-test-tmp");
        remotes = config.getSubsections("remote");
        // check if remote was disconnected
        assert !remotes.contains("_test/unit-test-tmp");
        // check that ref no longer exists
        assert !PaRepository.isValidRef("refs/remotes/_test/unit-test-tmp/71.TST-146");

        // again with target name specified
        repTemp = PaRepository.connectRemoteBranch("https://git.vendor.example/scm/test/unit-test-tmp.git", "71.TST-146", "unit2");
        Assert.assertEquals("refs/remotes/unit2/71.TST-146", repTemp);
        // check if remote was added
        remotes = config.getSubsections("remote");
        assert remotes.contains("unit2");
        // check if ref exists
        assert PaRepository.isValidRef("refs/remotes/unit2/71.TST-146");
        // now disconnect remote
        PaRepository.disconnectRemote("unit2");
        remotes = config.getSubsections("remote");
        // check if remote was disconnected
        assert !remotes.contains("unit2");
        // check that ref no longer exists
        assert !PaRepository.isValidRef("refs/remotes/unit2/71.TST-146");
    }


    @Test
    public void testUpdateBranch() throws GitAPIException, IOException {
        String ref="refs/remotes/origin/71.TST-146";
        // The remote-tracking ref is deleted first and resolve must return null, so a non-null
        // hash afterwards can only come from updateBranch fetching it again.
        PaGit.getInstance().getGit().branchDelete().setBranchNames(ref).call();
        Assert.assertNull(PaGit.getInstance().getGit().getRepository().resolve(ref));
        PaRepository.updateBranch(ref);
        String newHash=PaGit.getInstance().getGit().getRepository().resolve(ref).name();
        // The expected hash pins the commit that origin/71.TST-146 must point at on the server.
        Assert.assertEquals("3b508ce7552360059c470e1fa9ef1574bdb68b2a",newHash);
    }


    @Test
    public void testGetMasterBranches(){
        List<String> branches = PaRepository.getMasterBranches();

        // The repository must have exactly two master branches with "71.master" first, so the
        // returned order matters.
        Assert.assertEquals(2L, branches.size());
        Assert.assertEquals("71.master",branches.get(0));
    }

    @Test
    public void testGetCodeFreezeBranches(){
        List<String> branches = PaRepository.getCodeFreezeBranches();
        // Exactly one code-freeze branch, "71c03", is expected.
        Assert.assertEquals(1L, branches.size());
        Assert.assertEquals("71c03",branches.get(0));
    }
}
