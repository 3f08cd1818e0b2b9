/*
 * Checks repository and branch listing against a local BitbucketStandin server in both Server and
 * Cloud modes. Before each test, one work repository with master and branches 71.TST-1 to
 * 71.TST-101 is copied bare to acme/TST/erp.git, and 100 empty bare repositories are created under
 * acme/ARC. Each test then calls `start` to run the server on that folder and point TestConfig at
 * it. After each test, the server is closed.
 */
package com.sellarix.pds.pagit.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.pagit.model.server.GitServerRepository;
import com.sellarix.pds.pagit.model.server.GitServerRepository.ServerType;
import com.sellarix.pds.pagit.util.bitbucket.BitbucketGetRepoList;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.bitbucket.BitbucketStandin;

/**
 * Repository and branch lists of Bitbucket Server and Cloud, through the stand-ins. The workspace
 * "acme" holds TST/erp.git with master and 101 feature branches and 100 empty repositories of
 * project ARC, so that every list takes more than one page of 100.
 */
public class BitbucketListsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File workspace;
    private BitbucketStandin standin;

    @Before
    public void createRepositories() throws Exception {
        TestConfig.reset();
        Git work = TestRepositories.create(tmp.newFolder("work"));
        TestRepositories.commit(work, "order.p", "order\n", "TST-0: order");
        // The 101 branches plus master give 102 branches, so the branch list needs two pages of
        // 100.
        for (int i = 1; i <= 101; i++) {
            work.branchCreate().setName("71.TST-" + i).call();
        }
        workspace = tmp.newFolder("acme");
        TestRepositories.bareCopy(work.getRepository().getWorkTree(), new File(workspace, "TST/erp.git"));
        for (int i = 0; i < 100; i++) {
            // The three-digit counter (%03d) makes the names archive000 to archive099; together
            // with TST/erp these are 101 repositories, again more than one page.
            Git.init().setBare(true).setDirectory(new File(workspace, String.format("ARC/archive%03d.git", i))).call();
        }
    }

    @After
    public void stopStandin() {
        standin.close();
    }

    /**
     * Only the API path differs between the modes: "2.0/" for Cloud and "rest/api/1.0/" for
     * Server. The workspace name matches the folder name "acme".
     */
    private void start(boolean cloud) throws Exception {
        standin = new BitbucketStandin(workspace, cloud, 0);
        TestConfig.set("bitbucket.server", standin.url());
        TestConfig.set("bitbucket.api_path", cloud ? "2.0/" : "rest/api/1.0/");
        TestConfig.set("bitbucket.workspace", "acme");
    }

    /** Repositories by project and name, the branches of TST/erp. */
    private void assertListsThroughStandin(boolean cloud, ServerType type) throws Exception {
        start(cloud);

        List<GitServerRepository> repositories = new BitbucketGetRepoList().fetchRepositories();

        // 100 ARC repositories plus TST/erp make 101. Index 0 is expected to be ARC/archive000 and
        // index 100 TST/erp, so ARC entries come before TST.
        assertEquals(101, repositories.size());
        assertEquals("ARC/archive000", repositories.get(0).getDisplayName());
        GitServerRepository erp = repositories.get(100);
        assertEquals("TST/erp", erp.getDisplayName());
        assertEquals(type, erp.getServerType());
        List<String> branches = erp.getBranches();
        // The expected 102 is master plus the 101 feature branches.
        assertEquals(102, branches.size());
        assertTrue(branches.containsAll(List.of("master", "71.TST-1", "71.TST-101")));
    }

    @Test
    public void testServerRepositoriesAndBranches() throws Exception {
        assertListsThroughStandin(false, ServerType.BITBUCKET);
    }

    @Test
    public void testCloudRepositoriesAndBranches() throws Exception {
        assertListsThroughStandin(true, ServerType.BITBUCKET_CLOUD);
    }

    @Test
    public void testFailedCallGivesEmptyList() throws Exception {
        start(false);
        // The server has no XXX/erp, and the failed branch call is expected to return an empty
        // list rather than throw.
        GitServerRepository unknown = new GitServerRepository();
        unknown.setServerType(ServerType.BITBUCKET);
        unknown.setProject("XXX");
        unknown.setName("erp");
        assertTrue(unknown.getBranches().isEmpty());

        // The first server is closed here because `start` overwrites the `standin` field, and the
        // After method closes only the current server.
        standin.close();
        start(true);
        // This overrides the "acme" that `start` set, so the repository list request asks for a
        // workspace the server does not have.
        TestConfig.set("bitbucket.workspace", "unknown");
        assertTrue(new BitbucketGetRepoList().fetchRepositories().isEmpty());
    }
}
