/*
 * Runs GitCliGrep searches against the repository at PaGitTest.TMP_GIT_DIRECTORY on branch
 * origin/SearchUnitTest and checks the hit counts. All tests share one static GrepConfig, which
 * setup builds once and the tests then change. Because of this, the search scope carries over from
 * one test to the next.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.exceptions.PaGitGrepException;
import com.sellarix.pds.pagit.grep.GitCliGrep;
import com.sellarix.pds.pagit.grep.GitGrep;
import com.sellarix.pds.pagit.grep.GrepConfig;
import com.sellarix.pds.pagit.grep.GrepConfig.SearchScope;

import java.io.IOException;

import org.eclipse.jgit.api.errors.GitAPIException;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class PaGitGrepTest {

  private static final String BRANCH = "origin/SearchUnitTest";
  private static GrepConfig config;
  private static GitGrep grep;

  @BeforeClass
  public static void setup() throws IOException, GitAPIException {
    config = new GrepConfig();
    // The limit of 20 is above every count asserted below (3, 0 and 2).
    config.setLimit(20);
    config.setBranch(BRANCH);
    config.setSearchScope(SearchScope.SRC);
    config.setWordBoundaries(false);
    config.setIgnoreCase(true);
  }

  @Test
  public void testSimpleSearchWithMatch() throws IOException, PaGitGrepException {
    String searchTerm = "FINDME";
    // ALL is not reset afterwards, so a later test in the same run searches with it unless that
    // test sets its own scope.
    config.setSearchScope(SearchScope.ALL);
    grep = new GitCliGrep(PaGitTest.TMP_GIT_DIRECTORY, searchTerm, config);
    assertEquals(3, grep.getResults().size());
  }

  @Test
  public void testSimpleSearchWithoutMatch() throws IOException, PaGitGrepException {
    String searchTerm = "NonExistingTerm";
    // The scope here is whatever the shared config holds, SRC or ALL depending on run order, and
    // zero hits is expected either way.
    grep = new GitCliGrep(PaGitTest.TMP_GIT_DIRECTORY, searchTerm, config);
    assertEquals(0, grep.getResults().size());
  }

  @Test
  public void testSimplePDISearch() throws IOException, PaGitGrepException {
    // The current scope is saved here and restored in finally, so a failed assertion does not
    // leave PDI set for the other tests.
    SearchScope sc = config.getSearchScope();
    try {
      String searchTerm = "a_afa00003";
      config.setSearchScope(SearchScope.PDI);
      grep = new GitCliGrep(PaGitTest.TMP_GIT_DIRECTORY, searchTerm, config);
      assertEquals(2, grep.getResults().size());
    } finally {
      config.setSearchScope(sc);
    }
  }
}
