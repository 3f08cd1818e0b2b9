/*
 * Remembers the commit a branch points to when constructed and can later hard-reset the branch
 * back to it, using the Git of the PaGit singleton. Create it before changing the branch; rollback
 * checks the branch out if needed, resets it, then returns to the branch that was checked out
 * before.
 */
package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.PaGit;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaGitTransaction {

  protected final Logger logger = LoggerFactory.getLogger(PaGitTransaction.class);

  private String commit;
  private String branch;

  public PaGitTransaction(String branch) throws IOException {
    Git git = PaGit.getInstance().getGit();
    this.branch = branch;
    // The full commit id is stored, so the rollback target stays fixed however the branch moves
    // afterwards.
    commit = git.getRepository().resolve(branch).getName();
    if (logger.isDebugEnabled()) {
      logger.debug("Starting transaction on branch {}. Current commit id = {}", branch, commit);
    }
  }

  private void rollback(String branch, String commit) throws IOException, GitAPIException {
    Git git = PaGit.getInstance().getGit();
    String oldBranch = null;
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("Switching from branch {} to branch  {}.", git.getRepository().getBranch(), branch);
      }
      if (!branch.equals(git.getRepository().getBranch())) {
        // oldBranch is set only when a checkout happens, so the finally block switches back only
        // if this call switched away.
        oldBranch = git.getRepository().getBranch();
        git.checkout().setName(branch).call();
      }

      if (logger.isDebugEnabled()) {
        logger.debug("Reset tip of branch {}, current tip = {}, new tip = {}.", branch,
            git.getRepository().resolve("HEAD").getName(), commit);
      }
      // A hard reset also discards uncommitted index and working tree changes.
      git.reset().setMode(ResetCommand.ResetType.HARD).setRef(commit).call();
    } finally {
      if (oldBranch != null) {
        if (logger.isDebugEnabled()) {
          logger.debug("Switching back from branch {} to branch  {}.", branch, oldBranch);
        }
        git.checkout().setName(oldBranch).call();
      }
    }
  }

  public void rollback() throws IOException, GitAPIException {
    if (logger.isDebugEnabled()) {
      logger.debug("Rollback branch {} to commit  {}.", branch, commit);
    }
    rollback(branch, commit);
  }
}
