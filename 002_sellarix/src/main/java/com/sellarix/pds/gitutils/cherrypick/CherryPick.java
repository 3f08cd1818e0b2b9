/*
 * Holds the plugin's single cherry-pick session as a lazily created singleton.
 * createCherryPickCommand stores the settings, connects the source repository as a temporary
 * remote and builds the conveyance command from that remote ref to the local target branch.
 * Callers store the outcome through setCherryPickResult. cancelCherryPick can roll back and then
 * disconnects the temporary remote. Afterwards reinitialize clears all three fields, so the next
 * session has to start with createCherryPickCommand again.
 */
package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.commands.PaIssueConveyanceCommand;
import com.sellarix.pds.pagit.model.PaCherryPickResult;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CherryPick {

  private final Logger logger = LoggerFactory.getLogger(CherryPick.class);

  private CherryPickSettings cherryPickSettings;
  private PaCherryPickResult cherryPickResult;
  private PaIssueConveyanceCommand cherryPickCommand;

  /**
   * Initialization-on-demand holder: the JVM builds INSTANCE once, on the first getInstance call,
   * with no explicit locking.
   */
  private static final class CherryPickInstanceHolder {
    static final CherryPick INSTANCE = new CherryPick();
  }

  private CherryPick() {}

  public static CherryPick getInstance() {
    return CherryPickInstanceHolder.INSTANCE;
  }

  public CherryPickSettings getCherryPickSettings() {
    return cherryPickSettings;
  }

  public PaCherryPickResult getCherryPickResult() {
    return cherryPickResult;
  }

  public void setCherryPickResult(PaCherryPickResult cherryPickResult) {
    this.cherryPickResult = cherryPickResult;
  }

  public PaIssueConveyanceCommand getCherryPickCommand() {
    return cherryPickCommand;
  }

  /**
   * getCherryPickCommand and getCherryPickSettings return null until this has run.
   */
  public void createCherryPickCommand(CherryPickSettings settings) throws IOException, GitAPIException {
    cherryPickSettings = settings;
    String gitServerPath = Activator.getDefault().getPreferenceStore() .getString("PaGitServerUrl");
    // A server value without a trailing slash gets one, so the repository path that follows is
    // always joined after a separator.
    if(!gitServerPath.endsWith("/")) gitServerPath = gitServerPath + '/';
    String result = gitServerPath;
    // Hosts whose URL contains this service name take the repository path directly; any other
    // server gets the scm/ segment before it.
    if(result.contains("bitbucket.org")) result = result + cherryPickSettings.getSourceRepoString();
    else result = result + "scm/" + cherryPickSettings.getSourceRepoString();

    // create temporary remote branch
    String repTemp = PaRepository.connectRemoteBranch(result, cherryPickSettings.getSourceBranch(),
                                                      "_" + cherryPickSettings.getSourceRepoString());
    // The temporary remote is named with an underscore prefix on the source repository string, and
    // cancelCherryPick disconnects by that same name, so both must change together; repTemp
    // becomes the source ref and the target is the local branch under refs/heads/.
    cherryPickCommand = PaGit.getInstance().paIssueConveyenceCommand()//
        .setIssue(cherryPickSettings.getSourceIssue())//
        .setTargetIssue(cherryPickSettings.getTargetIssue())//
        .setSourceRef(repTemp)//
        .setTargetRef("refs/heads/" + cherryPickSettings.getTargetBranch());
  }

  public void cancelCherryPick(boolean rollback) {
    // disconnect remote
    try {
      // Rollback runs before the disconnect; if it throws, the disconnect is skipped, but the
      // state is still cleared below.
      if(rollback) cherryPickCommand.rollback();
      PaRepository.disconnectRemote("_" + cherryPickSettings.getSourceRepoString());
    } catch(IOException | GitAPIException e) {
      logger.error("Exception while disconnecting remote {}", cherryPickCommand.getSourceRef(), e);
    }

    // Runs whether or not cleanup succeeded, so a failed cancel still leaves no session behind.
    reinitialize();
  }

  public void reinitialize() {
    cherryPickSettings = null;
    cherryPickCommand = null;
    cherryPickResult = null;
  }

}
