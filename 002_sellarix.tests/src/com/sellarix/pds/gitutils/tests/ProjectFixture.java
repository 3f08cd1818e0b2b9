package com.sellarix.pds.gitutils.tests;

import static org.junit.Assert.assertTrue;

import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.pagit.tests.TestConfig;
import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import standin.erp.ErpData;
import standin.erp.ExampleProjects;

/**
 * A managed sellaRix project on the stand-in ERP whose folder is the work tree of a git repository,
 * for the Git Repositories view: the project acme-dev in acme/dev/acme-dev (the commands find
 * the project of a repository by its path, <project>/<variant>/<folder>/.git), branch 72.master
 * with the example's files (src/order.p) and pa_config_project.json of a consolidation repository
 * (repository_type cons), and the remote origin, a bare repository holding 72.master.
 */
public class ProjectFixture extends ExternalResource {

    final TemporaryFolder tmp = new TemporaryFolder();
    IProject project;
    Git git;
    File workTree;
    /** The ERP session's temporary folder (start-up parameter temp, project property pvm_tempdir). */
    File temp;

    @Override
    protected void before() throws Throwable {
        GitUi.reset();
        tmp.create();
        TestConfig.reset();
        // Gives the path <project>/<variant>/<folder>, acme/dev/acme-dev, by which the commands
        // find the project.
        File installation = tmp.newFolder("acme", "dev");
        project = ExampleProjects.create(installation, "acme-dev", "X");
        // The commands need the project managed and available before they run.
        assertTrue(GitUi.waitFor(() -> paProject() != null && paProject().isAvailable()));
        temp = new File(installation, "tmp");
        workTree = project.getLocation().toFile();
        git = Git.init().setDirectory(workTree).setInitialBranch("72.master").call();
        StoredConfig config = git.getRepository().getConfig();
        // A repository-local identity, so that commits do not depend on the user's global config.
        config.setString("user", null, "name", "Developer");
        config.setString("user", null, "email", "developer@acme.example");
        config.save();
        TestRepositories.write(git, "pa_config_project.json", "{\"repository_type\": \"cons\"}\n".getBytes());
        git.add().addFilepattern(".").call();
        git.commit().setMessage("TST-0: project").call();
        File server = new File(tmp.getRoot(), "server.git");
        // The bare copy is made after the first commit, so origin holds 72.master.
        TestRepositories.bareCopy(workTree, server).close();
        config.setString("remote", "origin", "url", server.toURI().toString());
        config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
        config.save();
        // The fetch creates refs/remotes/origin/72.master.
        git.fetch().setRemote("origin").call();
    }

    PaProject paProject() {
        return Activator.getDefault().getProjectManager().getPaProject(project);
    }

    /** The records of a table of the stand-in ERP (none while the ERP writes the table). */
    List<Map<String, String>> erpRecords(String table) {
        try {
            return new ErpData(ExampleProjects.erpFolder(project)).read(table);
        } catch (IOException e) {
            return List.of();
        }
    }

    /** The repository's objectcodeinfo file ("" without one). */
    String objectCodeInfo() {
        try {
            // Inside the .git folder, so writing it never makes the work tree dirty.
            return Files.readString(new File(git.getRepository().getDirectory(), "objectcodeinfo").toPath());
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    protected void after() {
        GitUi.clear();
        // The repository is closed before the project and its content are deleted.
        git.close();
        try {
            project.delete(true, true, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        tmp.delete();
    }
}
