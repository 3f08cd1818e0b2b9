package com.sellarix.pds.gitutils.tests;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.gitutils.cherrypick.CherryPick;
import com.sellarix.pds.pagit.tests.TestConfig;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import standin.bitbucket.BitbucketStandin;

/**
 * The Bitbucket Server stand-in with the repository TST/erp (named "ERP Core"), its clone in the
 * Git Repositories view (72.master checked out) and the settings that point the plug-in at the
 * server. The server's branches, from the commit "TST-0: order" (order.p, lines 1 to 5):
 * 71.master; 71.TST-1 with "TST-1: add invoice.p", "TST-9: another issue", "TST-1: first line of
 * order.p"; 71.TST-3 with "TST-3: third line" (line 3), "TST-3: add report.p", "TST-3: third line
 * again" (line 3 once more); 72.master with "TST-2: 72" (line 3, in conflict with TST-3).
 */
public class ServerFixture extends ExternalResource {

    /**
     * Five lines; each branch changes one line, and changes to the same line conflict.
     */
    static final String LINES = "1\n2\n3\n4\n5\n";

    final TemporaryFolder tmp = new TemporaryFolder();
    BitbucketStandin bitbucket;
    /** The developer's repository that made the server's history; it pushes to the server. */
    Git work;
    File server;
    /** The clone in the Git Repositories view. */
    Git local;
    RevCommit invoice;
    RevCommit orderChange;

    @Override
    protected void before() throws Throwable {
        GitUi.reset();
        tmp.create();
        TestConfig.reset();
        work = TestRepositories.create(tmp.newFolder("work"));
        TestRepositories.commit(work, "order.p", LINES, "TST-0: order");
        // 71.master, 71.TST-3 and 72.master all start at "TST-0: order"; 71.TST-1 is created from
        // it below.
        work.branchRename().setOldName("master").setNewName("71.master").call();
        work.branchCreate().setName("71.TST-3").call();
        work.branchCreate().setName("72.master").call();
        work.checkout().setCreateBranch(true).setName("71.TST-1").call();
        invoice = TestRepositories.commit(work, "invoice.p", "invoice\n", "TST-1: add invoice.p");
        TestRepositories.commit(work, "other.p", "other\n", "TST-9: another issue");
        orderChange = TestRepositories.commit(work, "order.p", LINES.replace("1\n", "one\n"), "TST-1: first line of order.p");
        work.checkout().setName("71.TST-3").call();
        TestRepositories.commit(work, "order.p", LINES.replace("3\n", "three\n"), "TST-3: third line");
        TestRepositories.commit(work, "report.p", "report\n", "TST-3: add report.p");
        TestRepositories.commit(work, "order.p", LINES.replace("3\n", "THREE\n"), "TST-3: third line again");
        // The work repository is left on 72.master.
        work.checkout().setName("72.master").call();
        TestRepositories.commit(work, "order.p", LINES.replace("3\n", "drei\n"), "TST-2: 72");

        File projects = tmp.newFolder("bitbucket");
        // The path below the projects folder gives project TST and repository erp, served as
        // scm/TST/erp.git.
        server = new File(projects, "TST/erp.git");
        TestRepositories.bareCopy(work.getRepository().getWorkTree(), server).close();
        Files.write(new File(server, "description").toPath(), "ERP Core\n".getBytes(StandardCharsets.UTF_8));
        // false: the server API, not the cloud API.
        bitbucket = new BitbucketStandin(projects, false, 0);

        // Cloned through the server's URL, so origin is the server.
        local = Git.cloneRepository().setURI(bitbucket.url() + "scm/TST/erp.git").setBranch("72.master")
                .setDirectory(tmp.newFolder("local")).call();
        StoredConfig config = local.getRepository().getConfig();
        // A repository-local identity for the commits the picks make in the clone.
        config.setString("user", null, "name", "Developer");
        config.setString("user", null, "email", "developer@acme.example");
        config.save();

        // Points the tools and the plug-in at this server; after() resets the two preferences.
        TestConfig.set("bitbucket.server", bitbucket.url());
        IPreferenceStore preferences = Activator.getDefault().getPreferenceStore();
        preferences.setValue("PaGitServerUrl", bitbucket.url());
        preferences.setValue("PaGitDefaultRepo", "TST/erp");
    }

    /** A commit on a branch of the server, made after the clone. */
    RevCommit commitOnServer(String branch, String path, String content, String message) throws Exception {
        work.checkout().setName(branch).call();
        RevCommit commit = TestRepositories.commit(work, path, content, message);
        // The clone does not see this commit until it fetches.
        work.push().setRemote(server.toURI().toString()).setRefSpecs(new RefSpec(branch + ":" + branch)).call();
        return commit;
    }

    void deleteOnServer(String branch) {
        try (Git git = Git.open(server)) {
            // Forced, so branches not merged anywhere are deleted too.
            git.branchDelete().setBranchNames(branch).setForce(true).call();
        } catch (IOException | GitAPIException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The commit id of the branch on the server, or null. */
    String onServer(String branch) {
        try (Git git = Git.open(server)) {
            // The full ref name avoids matching a tag or a remote branch; resolve gives null when
            // the branch is absent.
            ObjectId id = git.getRepository().resolve("refs/heads/" + branch);
            return id == null ? null : id.name();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The newest commits of the branch checked out in the clone, newest first. */
    List<RevCommit> log(int count) throws Exception {
        List<RevCommit> log = new ArrayList<>();
        local.log().setMaxCount(count).call().forEach(log::add);
        return log;
    }

    @Override
    protected void after() {
        // Cherry-pick state and the active task are reset before the preferences, so later tests
        // start from defaults.
        CherryPick.getInstance().reinitialize();
        TasksUi.getTaskActivityManager().deactivateActiveTask();
        GitUi.clear();
        Activator.getDefault().getPreferenceStore().setToDefault("PaGitServerUrl");
        Activator.getDefault().getPreferenceStore().setToDefault("PaGitDefaultRepo");
        // The server is closed before the folder it serves is deleted.
        bitbucket.close();
        local.close();
        work.close();
        tmp.delete();
    }
}
