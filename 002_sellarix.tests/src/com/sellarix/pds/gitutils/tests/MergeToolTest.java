/*
 * Builds a repository where master and the branch theirs both change the single line of a.p and
 * b.p, merges theirs into master so both files conflict, and configures a merge tool whose command
 * copies the remote version over the merged file. The file-selection handler records the listed
 * files and unchecks the second one before pressing Ok, so the command runs the tool for a.p only.
 * The test then waits until b.p is the only conflict left and checks that a.p holds their text.
 */
package com.sellarix.pds.gitutils.tests;

import static com.sellarix.pds.gitutils.tests.GitUi.button;
import static com.sellarix.pds.gitutils.tests.GitUi.press;
import static com.sellarix.pds.gitutils.tests.GitUi.titled;
import static com.sellarix.pds.gitutils.tests.GitUi.when;
import static com.sellarix.pds.gitutils.tests.GitUi.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.pagit.tests.TestRepositories;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The merge tool for the conflicting files of the repository selected in the Git Repositories
 * view: git mergetool runs for each file checked in the list (here a tool that takes their side).
 */
public class MergeToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Git git;

    /**
     * Removes the repository from the Git Repositories view preference and closes it.
     */
    @After
    public void forget() {
        GitUi.clear();
        git.close();
    }

    @Test
    public void testMergeToolRunsForEachCheckedConflictingFile() throws Throwable {
        // Clears any earlier failure and routes exceptions thrown in event handlers to GitUi's
        // failure, which check() rethrows.
        GitUi.reset();
        git = TestRepositories.create(tmp.newFolder("repo"));
        commit("", "TST-1: a and b");
        git.checkout().setCreateBranch(true).setName("theirs").call();
        commit("their ", "TST-2: their a and b");
        git.checkout().setName("master").call();
        commit("our ", "TST-3: our a and b");
        // Both sides changed the same lines, so the merge leaves a.p and b.p conflicting, as the
        // assertion below confirms.
        git.merge().include(git.getRepository().resolve("theirs")).call();
        StoredConfig config = git.getRepository().getConfig();
        config.setString("merge", null, "tool", "theirs");
        // git mergetool replaces $REMOTE and $MERGED with the paths of their version and the
        // working-tree file; with trustExitCode the exit status of cp decides whether the file
        // counts as resolved.
        config.setString("mergetool", "theirs", "cmd", "cp \"$REMOTE\" \"$MERGED\"");
        config.setBoolean("mergetool", "theirs", "trustExitCode", true);
        config.setBoolean("mergetool", null, "prompt", false);
        // No prompt before each file and no .orig backup left in the working tree.
        config.setBoolean("mergetool", null, "keepBackup", false);
        config.save();
        assertEquals(Set.of("a.p", "b.p"), git.status().call().getConflicting());

        AtomicReference<List<String>> listed = new AtomicReference<>();
        when("file selection", titled("Select conflicted files to merge"), shell -> {
            Table table = widgets(shell, Table.class).get(0);
            listed.set(Stream.of(table.getItems()).map(TableItem::getText).toList());
            // Item 1 is b.p, as the listed assertion shows, so only a.p stays checked.
            table.getItem(1).setChecked(false);
            press(button(shell, "Ok"));
        });
        GitUi.select(git.getRepository().getWorkTree());
        GitUi.execute("openMergeTool");
        // A status call that throws counts as not yet merged and the poll goes on.
        boolean merged = GitUi.waitFor(() -> {
            try {
                return git.status().call().getConflicting().equals(Set.of("b.p"));
            } catch (Exception e) {
                return false;
            }
        });
        GitUi.check();
        assertTrue(merged);
        assertEquals(List.of("a.p", "b.p"), listed.get());
        assertEquals("their a\n", Files.readString(new File(git.getRepository().getWorkTree(), "a.p").toPath()));
    }

    /**
     * a.p is written and staged here and b.p goes through TestRepositories.commit, so each call
     * gives both files the same prefix: side "their " makes "their a\n" and "their b\n".
     */
    private void commit(String side, String message) throws Exception {
        TestRepositories.write(git, "a.p", (side + "a\n").getBytes(StandardCharsets.UTF_8));
        git.add().addFilepattern("a.p").call();
        TestRepositories.commit(git, "b.p", side + "b\n", message);
    }
}
