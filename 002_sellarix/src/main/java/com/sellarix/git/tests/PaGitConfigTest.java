/*
 * Checks that PaGitConfig looks up values by dotted key and returns null for unknown keys. It also
 * checks the effect of layering a user JSON file over the base configuration.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.exceptions.PaGitTransException;

import java.io.IOException;

import org.eclipse.jgit.api.errors.GitAPIException;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PaGitConfigTest {

  @Test
  public void testConfig() throws IOException, GitAPIException, PaGitTransException {
    // Dotted keys reach nested values. jira.wrong gives null even though jira.consumer_key
    // resolves, so a missing leaf and a missing top-level key both give null.
    assertEquals("OauthKey", PaGitConfig.getStringFromConfig("jira.consumer_key"));
    assertNull(PaGitConfig.getStringFromConfig("wrong_key"));
    assertNull(PaGitConfig.getStringFromConfig("jira.wrong"));
    assertEquals(1, PaGitConfig.getListFromConfig("wfl.committable").size());
    assertEquals("in progress", PaGitConfig.getListFromConfig("wfl.committable").get(0));
  }

  @Test
  public void testConfigOverload() throws IOException, GitAPIException, PaGitTransException {
    // loadFileConfig is static, and JUnit does not fix method order. If its overlay stays loaded,
    // testConfig's expectations have to hold with the overlay in place too.
    PaGitConfig.loadFileConfig("user_config.json");
    // getIntFromConfig is compared against Integer.valueOf(1) so that assertEquals compares two
    // Integer objects.
    assertEquals(Integer.valueOf(1), PaGitConfig.getIntFromConfig("_issue_key_format"));
    assertEquals("1", PaGitConfig.getStringFromConfig("new_key"));
    // Keys absent from the user file still resolve from the base configuration.
    assertEquals("OauthKey", PaGitConfig.getStringFromConfig("jira.consumer_key"));
    assertNull(PaGitConfig.getStringFromConfig("wrong_key"));
  }

}
