/*
 * Tests that query, through a static call, which commits on a named ref belong to an issue,
 * checking only how many come back and, in one case, the commit id. There are plain calls and
 * calls with two more arguments, a number and a cut-off date that change the result.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.util.PaIssueExplorer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.Assert;
import org.junit.Test;

public class PaIssueExplorerTest {

    @Test
    public void testVerySimpleGetIssue () throws GitAPIException, IOException {

        // A single CPT-1 commit is expected on its branch, and its id is compared with the one the
        // conveyance tests pick.
        List<RevCommit> res = PaIssueExplorer.getCommitsOfIssue("origin/71.CPT-1", "CPT-1");

        // exactly 1 commits should be in the result
        Assert.assertEquals(1, res.size());

        // the commit to pick
        RevCommit rc = res.get(0);
        Assert.assertEquals("f295fd2390312a1f0a938480068285784ce8e5f6", rc.getName());

    }

    @Test
    public void testSimpleGetIssue () throws GitAPIException, IOException {

        List<RevCommit> res = PaIssueExplorer.getCommitsOfIssue("origin/71.CPT-2", "CPT-2");
        Assert.assertEquals(2, res.size());
    }

    @Test
    public void testGetIssueAfterMerge () throws GitAPIException, IOException {

        List<RevCommit> res = PaIssueExplorer.getCommitsOfIssue("origin/71.CPT-3", "CPT-3");
        // 4 commits
        Assert.assertEquals(4, res.size());

        // The same issue looked up on the master branch, where only one of its commits is expected
        // to be found.
        res = PaIssueExplorer.getCommitsOfIssue("origin/71.CPT-master", "CPT-3");
        // 1 commits
        Assert.assertEquals(1, res.size());
    }

    @Test
    public void testGetIssueWithSync () throws GitAPIException, IOException {
        List<RevCommit> res = PaIssueExplorer.getCommitsOfIssue("origin/71.CPT-4", "CPT-4");
        // 3 commits
        Assert.assertEquals(3, res.size());
    }

    @Test
    public void testGetIssueWithDifferentDateFilter () throws GitAPIException, IOException, ParseException {
        // The date is parsed in day.month.year form from the constant DATE_OF_ARAMIS_GOLIVE, and
        // with that cut-off all four commits are expected.
        List<RevCommit> res = PaIssueExplorer.getCommitsOfIssue("origin/71.CPT-3", "CPT-3",10000,  new SimpleDateFormat("dd.MM.yyyy").parse(PaIssueExplorer.DATE_OF_ARAMIS_GOLIVE));
        // 4 commits
        Assert.assertEquals(4, res.size());

        // A different cut-off date on the same ref and issue leaves only one commit, so the date
        // argument limits which commits are returned.
        res = PaIssueExplorer.getCommitsOfIssue("origin/71.CPT-3", "CPT-3",10000,  new SimpleDateFormat("dd.MM.yyyy").parse("01.05.2019"));
        // 1 commits
        Assert.assertEquals(1, res.size());

    }

}
