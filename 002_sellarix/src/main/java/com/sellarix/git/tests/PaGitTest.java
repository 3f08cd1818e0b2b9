package com.sellarix.git.tests;

import com.sellarix.pds.pagit.PaGit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.util.FileUtils;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Fixture of the pagit tests: builds the repository at TMP_GIT_DIRECTORY and initialises PaGit on
 * it, then runs the tests that need nothing else. The repository has the local branches master,
 * 71.master, 71c03 and 71.TST-146 (tracking origin/71.TST-146) and the remote branch
 * origin/SearchUnitTest with three lines holding "FINDME" and two lines holding "a_afa00003"
 * below pa.pdi_path; its remote origin is the repository itself.
 * PaGitGrepTest runs the git executable at GitCliGrep's default (Windows) path. PaRepositoryTest,
 * PaIssueExplorerTest and PaIssueConveyanceTest need the maker's test repository (fixed commit
 * ids, its server), PaJiraTest and BitbucketRestCallTest the configured servers, PaGitConfigTest
 * its own config.json and user_config.json.
 */
@RunWith(Suite.class)
@SuiteClasses({ PaBranchNameTest.class, PaCommitMsgTest.class, PaGitGrepTest.class, PaGitTransTest.class })
public class PaGitTest {

  // A fixed folder, so every run reuses and first deletes it.
  public static final String TMP_GIT_DIRECTORY = System.getProperty("java.io.tmpdir") + File.separator + "pagit-test";

  @BeforeClass
  public static void createRepository() throws IOException, GitAPIException {
    File dir = new File(TMP_GIT_DIRECTORY);
    // Removes the previous run's repository; SKIP_MISSING lets the first run pass.
    FileUtils.delete(dir, FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);
    Git git = Git.init().setDirectory(dir).setInitialBranch("master").call();
    // Branches are created from HEAD, which needs a commit.
    git.commit().setMessage("TST-1: initial commit").call();
    for (String branch : new String[] { "71.master", "71c03", "71.TST-146" }) {
      git.branchCreate().setName(branch).call();
    }
    // The search data exists only on this branch; after the fetch only origin/SearchUnitTest keeps
    // it.
    git.checkout().setCreateBranch(true).setName("SearchUnitTest").call();
    write(dir, "src/search.p", "/* FINDME */\nfindme-too\n");
    // With search.p, three lines hold "FINDME" in any case and two hold "a_afa00003".
    write(dir, "pdi/a_afa.pdi", "ADD TABLE \"a_afa00003\"\nADD FIELD \"x\" OF \"a_afa00003\"\nfindMe\n");
    git.add().addFilepattern(".").call();
    git.commit().setMessage("TST-2: search data").call();
    git.checkout().setName("master").call();

    // The remote is the repository itself, so the fetch copies the local branches to
    // refs/remotes/origin.
    git.remoteAdd().setName("origin").setUri(new URIish(dir.toURI().toURL())).call();
    git.fetch().setRemote("origin").setRefSpecs("+refs/heads/*:refs/remotes/origin/*").call();
    // Forced, since its commit is not merged into master.
    git.branchDelete().setBranchNames("SearchUnitTest").setForce(true).call();
    StoredConfig config = git.getRepository().getConfig();
    // Makes 71.TST-146 track origin/71.TST-146.
    config.setString("branch", "71.TST-146", "remote", "origin");
    config.setString("branch", "71.TST-146", "merge", "refs/heads/71.TST-146");
    config.save();
    // Initialised after the repository is complete.
    PaGit.init(git);
  }

  private static void write(File dir, String path, String content) throws IOException {
    File file = new File(dir, path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
  }
}
