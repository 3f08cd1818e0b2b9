/*
 * Checks that PaCommitMsg.getIdFromCherryPickMsg pulls the commit id out of a cherry-pick trailer.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.util.PaCommitMsg;

import java.io.IOException;

import org.eclipse.jgit.api.errors.GitAPIException;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PaCommitMsgTest {

  /**
   * The parts are joined with no line breaks, so the trailer follows the other text directly and
   * the id has to be found inside one run-on line.
   */
  private final static String CP_MESSAGE = "Upgrade maven-compiler-plugin to 3.7.0"
          + "Change-Id: I9c4ab591b809cee732b2d064d74d9809c023c78c8"
          + "Signed-off-by: Jane Doe <jane.doe@mail.example>"
          + "(cherry picked from commit ebfe163043035a651b6f3f4213f17ad9f723f22c)";

  @Test
  public void testGetRepo() throws GitAPIException, IOException {

    assertEquals("ebfe163043035a651b6f3f4213f17ad9f723f22c", PaCommitMsg.getIdFromCherryPickMsg(CP_MESSAGE));

  }
}
