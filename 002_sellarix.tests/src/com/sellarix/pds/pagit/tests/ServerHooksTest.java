/*
 * Runs the PaServerHooks push checks on ReceiveCommands built in a local repository, and runs
 * PaCodepageConverter on staged files. createRepository writes two issues, starts JiraStandin and
 * points jira.server at it. It then commits base on master, creates 71.TST-146 at base and moves
 * master one commit further. push() detaches HEAD at base and commits there, so each pushed commit
 * has base as its parent and sits on no branch. Each hook returns true when it passes and
 * otherwise throws PaHookException; assertMessage checks that the thrown message contains a given
 * part.
 */
package com.sellarix.pds.pagit.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.pagit.exceptions.PaCherryPickException;
import com.sellarix.pds.pagit.exceptions.PaHookException;
import com.sellarix.pds.pagit.util.PaCodepageConverter;
import com.sellarix.pds.pagit.util.PaServerHooks;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.ReceiveCommand;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

import standin.jira.JiraStandin;

/**
 * The push policy checked on the server: the repository stands for the server receiving a push to
 * 71.TST-146 whose commits are not yet on any branch (committed on a detached HEAD); the issues come
 * from the Jira stand-in (TST-146 in progress, TST-91 open). Also the conversion of staged sources
 * to the project's code page.
 */
public class ServerHooksTest {

    /**
     * Target encoding for the converter test, the same as the sourcecodepage that test commits.
     */
    private static final Charset CP1252 = Charset.forName("cp1252");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Git git;
    private RevCommit base;
    private JiraStandin jira;

    @Before
    public void createRepository() throws Exception {
        File issues = tmp.newFile("issues.json");
        Files.write(issues.toPath(), "[{\"key\": \"TST-146\", \"status\": \"In Progress\"}, {\"key\": \"TST-91\", \"status\": \"Open\"}]"
                .getBytes(StandardCharsets.UTF_8));
        jira = new JiraStandin(issues, 0);
        // Resetting first keeps a setting such as files.sizeLimit from one test out of the next.
        TestConfig.reset();
        TestConfig.set("jira.server", jira.url());
        git = TestRepositories.create(tmp.newFolder("server"));
        base = TestRepositories.commit(git, "src/order.p", "order\n", "TST-0: order");
        // The branch points at base; the next commit only moves master.
        git.branchCreate().setName("71.TST-146").call();
        TestRepositories.commit(git, "src/master.p", "master\n", "TST-0: master moves on");
    }

    @After
    public void stopStandin() {
        jira.close();
    }

    /** The push of one new commit to 71.TST-146 (HEAD stays on it). */
    private ReceiveCommand push(String path, String content, String message) throws Exception {
        // Checking out a commit id detaches HEAD, so every push starts from base whatever earlier
        // pushes committed.
        git.checkout().setName(base.name()).call();
        RevCommit commit = TestRepositories.commit(git, path, content, message);
        // The old id is base and the new id is the commit, on the full ref name of the feature
        // branch.
        return new ReceiveCommand(base, commit, "refs/heads/71.TST-146");
    }

    @Test
    public void testGoodPushPasses() throws Exception {
        ReceiveCommand command = push("src/invoice.p", "invoice\n", "TST-146: invoice");
        Repository r = git.getRepository();

        // Every check is expected to pass for a keyed, textual, small commit on its own issue's
        // branch.
        assertTrue(PaServerHooks.areCommitMsgsWithIssueKey(r, command));
        assertTrue(PaServerHooks.areCommitsOnCorrectFeatureBranch(r, command));
        assertTrue(PaServerHooks.areIssuesOpenForAction(r, command));
        assertTrue(PaServerHooks.areIssuesForVersion(r, command));
        assertTrue(PaServerHooks.areFilesTextual(r, command));
        assertTrue(PaServerHooks.areFilesWithinSizeLimit(r, command));
        assertTrue(PaServerHooks.areCommitsMergedFromMaster(r, command));
    }

    @Test
    public void testPushBreakingARuleIsRefused() throws Exception {
        Repository r = git.getRepository();
        push("src/invoice.p", "invoice\n", "invoice");
        // HEAD is still on the keyless "invoice" commit, so later sits on top of it and the range
        // base..later holds both commits. The check must find the earlier one, whose message is
        // quoted in the error.
        RevCommit later = TestRepositories.commit(git, "src/later.p", "later\n", "TST-146: later");
        ReceiveCommand noKey = new ReceiveCommand(base, later, "refs/heads/71.TST-146");
        assertMessage("does not start with an issue key: invoice", () -> PaServerHooks.areCommitMsgsWithIssueKey(r, noKey));

        // TST-91 is Open and differs from the branch's TST-146, so this one push fails both the
        // state check and the branch check.
        ReceiveCommand openIssue = push("src/invoice.p", "invoice\n", "TST-91: invoice");
        assertMessage("in state Open and NOT in state [in progress]", () -> PaServerHooks.areIssuesOpenForAction(r, openIssue));
        assertMessage("(TST-91) does not match the issue key in the branch name (TST-146)",
                () -> PaServerHooks.areCommitsOnCorrectFeatureBranch(r, openIssue));

        TestConfig.set("files.sizeLimit", 100);
        // 101 ASCII characters give 101 bytes in UTF-8, one byte over the limit of 100.
        ReceiveCommand large = push("src/large.p", "x".repeat(101), "TST-146: large");
        assertMessage("File src/large.p exceeds the file size limit of 100 bytes", () -> PaServerHooks.areFilesWithinSizeLimit(r, large));

        // The NUL bytes in the content are what the test expects to mark the file as binary.
        ReceiveCommand binary = push("src/logo.bin", "GIF89a\0\0", "TST-146: logo");
        assertMessage("File src/logo.bin is probably binary", () -> PaServerHooks.areFilesTextual(r, binary));
    }

    private static void assertMessage(String part, ThrowingRunnable check) {
        PaHookException e = assertThrows(PaHookException.class, check);
        // The message is passed as the assertion text, so a failure shows the actual message.
        assertTrue(e.getMessage(), e.getMessage().contains(part));
    }

    @Test
    public void testCodepageConverterReencodesStagedSources() throws Exception {
        TestRepositories.commit(git, "pa_config_project.json", "{\"sourcecodepage\": \"cp1252\"}", "TST-0: config");
        // "ö" and "ß" take two bytes each in UTF-8 and one each in cp1252, so the bytes differ
        // after conversion.
        TestRepositories.write(git, "src/order.p", "/* Gr\u00f6\u00dfe */\n".getBytes(StandardCharsets.UTF_8));
        TestRepositories.write(git, "src/order.xml", "<Gr\u00f6\u00dfe/>\n".getBytes(StandardCharsets.UTF_8));
        TestRepositories.write(git, "doc/order.txt", "Gr\u00f6\u00dfe\n".getBytes(StandardCharsets.UTF_8));
        git.add().addFilepattern(".").call();

        PaCodepageConverter.convertStagedFiles(git);

        assertArrayEquals("/* Gr\u00f6\u00dfe */\n".getBytes(CP1252), Files.readAllBytes(file("src/order.p")));
        assertArrayEquals("<Gr\u00f6\u00dfe/>\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file("src/order.xml")));
        assertArrayEquals("Gr\u00f6\u00dfe\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file("doc/order.txt")));
        // No modified files means the index holds the same converted bytes as the work tree.
        assertTrue(git.status().call().getModified().isEmpty());

        TestRepositories.write(git, "src/name.p", "/* \u0141\u00f3d\u017a */\n".getBytes(StandardCharsets.UTF_8));
        git.add().addFilepattern("src/name.p").call();
        PaCherryPickException e = assertThrows(PaCherryPickException.class, () -> PaCodepageConverter.convertStagedFiles(git));
        assertTrue(e.getMessage(), e.getMessage().contains("U+0141 ('\u0141') at line 1, column 4"));
    }

    private Path file(String path) {
        // Relative paths are resolved against the repository's work tree.
        return new File(git.getRepository().getWorkTree(), path).toPath();
    }
}
