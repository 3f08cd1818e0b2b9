package com.sellarix.pds.pagit.tests;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;

/**
 * Makes the git repositories of the tests.
 */
public final class TestRepositories {

    private TestRepositories() {
    }

    public static Git create(File dir) throws GitAPIException {
        // The initial branch is fixed so the tests don't depend on git's configured default.
        return Git.init().setDirectory(dir).setInitialBranch("master").call();
    }

    /** A bare copy with all branches, as a server holds it. */
    public static Git bareCopy(File from, File to) throws GitAPIException {
        // A bare clone keeps the source's branches as its own local branches.
        return Git.cloneRepository().setURI(from.toURI().toString()).setDirectory(to).setBare(true).call();
    }

    /** Writes the file (UTF-8), stages it and commits. */
    public static RevCommit commit(Git git, String path, String content, String message) throws IOException, GitAPIException {
        // Commits on whatever HEAD is, including a detached one.
        write(git, path, content.getBytes(StandardCharsets.UTF_8));
        git.add().addFilepattern(path).call();
        return git.commit().setMessage(message).call();
    }

    /**
     * Writes the bytes as given, without staging, for content in other encodings.
     */
    public static void write(Git git, String path, byte[] content) throws IOException {
        File file = new File(git.getRepository().getWorkTree(), path);
        // Creates missing folders for paths such as src/sub/invoice.p.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }
}
