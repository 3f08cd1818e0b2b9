/*
 * Checks the git command-line grep against a fixed repository. Four files on 71.master hold five
 * lines that match FINDME when case is ignored: two in src/order.p and one each in
 * src/sub/invoice.p, pdi/order.pdi and doc/readme.txt. Counts are result lines, so a file with two
 * matching lines counts twice. A later commit on the checked-out branch 71.TST-2 would add one to
 * every src count if the search ignored the configured branch.
 */
package com.sellarix.pds.pagit.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.sellarix.pds.pagit.grep.GitCliGrep;
import com.sellarix.pds.pagit.grep.GrepConfig;
import com.sellarix.pds.pagit.grep.GrepConfig.SearchScope;
import com.sellarix.pds.pagit.grep.JgitGrep;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Searches with the git command line in the branch 71.master of a repository whose sources (src),
 * database definitions (pdi) and other files name "FINDME".
 */
public class GitCliGrepTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Git git;

    @Before
    public void createRepository() throws Exception {
        TestConfig.reset();
        git = TestRepositories.create(tmp.getRoot());
        TestRepositories.commit(git, "src/order.p", "/* FINDME */\nrun x.\nfindme-too\n", "TST-1: order");
        TestRepositories.commit(git, "src/sub/invoice.p", "FindMe\n", "TST-1: invoice");
        TestRepositories.commit(git, "pdi/order.pdi", "ADD TABLE \"findme\"\n", "TST-1: table");
        TestRepositories.commit(git, "doc/readme.txt", "FINDME\n", "TST-1: readme");
        // Renames the current branch, so 71.master holds the four commits the tests count.
        git.branchRename().setNewName("71.master").call();
        // changes on another branch are not searched
        git.checkout().setCreateBranch(true).setName("71.TST-2").call();
        TestRepositories.commit(git, "src/new.p", "FINDME\n", "TST-2: new");
    }

    private int count(String term, SearchScope scope, GrepConfig config) throws Exception {
        // Every count searches 71.master, not the checked-out branch 71.TST-2.
        config.setBranch("71.master");
        config.setSearchScope(scope);
        GitCliGrep grep = new GitCliGrep(git.getRepository(), term, config);
        // The executable is given as plain git. The last test swaps in a path that does not exist.
        grep.setGitCLI("git");
        return grep.getResults().size();
    }

    @Test
    public void testCountsPerScope() throws Exception {
        // SRC takes both matching lines of src/order.p plus src/sub/invoice.p in the subfolder,
        // giving 3. PDI takes only pdi/order.pdi. SRC_PDI gives 4, and ALL adds doc/readme.txt for
        // 5.
        assertEquals(3, count("FINDME", SearchScope.SRC, new GrepConfig()));
        assertEquals(1, count("FINDME", SearchScope.PDI, new GrepConfig()));
        assertEquals(4, count("FINDME", SearchScope.SRC_PDI, new GrepConfig()));
        assertEquals(5, count("FINDME", SearchScope.ALL, new GrepConfig()));
        assertEquals(0, count("NOTTHERE", SearchScope.ALL, new GrepConfig()));
    }

    @Test
    public void testLimitCaseAndWordBoundaries() throws Exception {
        GrepConfig config = new GrepConfig();
        // The limit caps the five matches at two.
        config.setLimit(2);
        assertEquals(2, count("FINDME", SearchScope.ALL, config));

        config = new GrepConfig();
        // When the search is case-sensitive, only the FINDME lines of src/order.p and
        // doc/readme.txt match.
        config.setIgnoreCase(false);
        assertEquals(2, count("FINDME", SearchScope.ALL, config));

        config = new GrepConfig();
        // With word boundaries on, FIND no longer matches inside FINDME, FindMe or findme-too.
        config.setWordBoundaries(true);
        assertEquals(0, count("FIND", SearchScope.ALL, config));
    }

    @Test
    public void testQuotedArgumentAndJgitDefaultConfig() throws Exception {
        // the term holds git grep's arguments; one with a space stands in double quotes
        assertEquals(1, count("-e \"run x\"", SearchScope.SRC, new GrepConfig()));

        // the JGit backend without a file filter searches every file of the scope
        GrepConfig config = new GrepConfig();
        config.setBranch("71.master");
        // The result of 3 equals the SRC count, made up of the two lines of src/order.p and the
        // one of src/sub/invoice.p.
        assertEquals(3, new JgitGrep(git.getRepository(), "FINDME", config).getResults().size());
    }

    @Test
    public void testRawLinesKeepTheResultsAndReportFailures() throws Exception {
        GrepConfig config = new GrepConfig();
        config.setBranch("71.master");
        GitCliGrep grep = new GitCliGrep(git.getRepository(), "FINDME", config);
        grep.setGitCLI("git");
        // The raw lines come from running the executable. getResults afterwards still gives the
        // three results of the default scope.
        assertFalse(grep.retriveResultLines().isEmpty());
        assertEquals(3, grep.getResults().size());

        grep.setGitCLI(new File(tmp.getRoot(), "no-git").getPath());
        // A missing executable makes the raw-line call throw IOException.
        assertThrows(IOException.class, grep::retriveResultLines);
    }
}
