package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.PaGitConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.revwalk.RevCommit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds and parses commit messages that begin with issue keys and carry cherry-pick notices.
 */
public class PaCommitMsg {

  protected static final Logger logger = LoggerFactory.getLogger(PaCommitMsg.class);

  private static final String CP_COMMIT_SUFFIX = "(cherry picked from commit %s)";
  private static final String CP_COMMIT_SUFFIX_REGEX = "\\(cherry picked from commit ([0-9a-f]*)\\)";

  private PaCommitMsg() {
    super();
    // make sure no one can create an instance of this class
  }

  /**
   * extracts the issue key from the start of the commit message
   *
   * @param commit the commit to be checked
   * @return null if no issue key was found
   */
  public static String getIssueKeyFromCommitMsg(RevCommit commit) {

    String msg = commit.getFullMessage();
    // DOTALL lets ".*" run over the rest of a multi-line message. The key must sit at the very
    // start of the message.
    Pattern p = Pattern.compile("^(" + PaGitConfig.getStringFromConfig("issue_key_format") + ").*", Pattern.DOTALL);
    Matcher m = p.matcher(msg);
    if (m.find()) {
      return m.group(1);
    }
    return null;
  }

  /**
   * decides if a given commit message start with an issue key in an accepted format
   *
   * @param commit the commit to be checked
   * @return true if it matches any of the configured formats
   */
  public static boolean isCommitMsgWithIssueKey(RevCommit commit) {
    String key = getIssueKeyFromCommitMsg(commit);
    if (key == null) {
      if (logger.isDebugEnabled())
        logger.debug("Following msg has INVALID format: {}", commit.getFullMessage());
      return false;
    } else {
      if (logger.isDebugEnabled())
        logger.debug("Following msg has valid format: {}", commit.getFullMessage());
      return true;
    }
  }

  public static String getCherryPickMsg(String issue, String origCommitMsg, String commitId) {

    // Every matched issue key has its "-" replaced with "_" before the message is reused.
    String unchangedMsg = origCommitMsg;
    origCommitMsg = PaCommitMsg.replaceIssueKeyWithSimilarFormat(origCommitMsg, "-", "_");

    // check if the commit we want ot cherry pick already contains a cherry pick notice
    // if we do not check, the commit message gets longer and longer with every cherry pick
    if (isCherryPickMsg(issue, unchangedMsg)) {
      return unchangedMsg;
    } else {
      // The result has the form "ISSUE:\n(cherry picked from commit ID)\n<original message>".
      return getCherryPickedFromString(issue, commitId) + "\n" + origCommitMsg;
    }
  }


  public static String replaceIssueKeyWithSimilarFormat(String origCommitMsg, String target,
      String replacement) {
    Pattern pattern = Pattern.compile(PaGitConfig.getStringFromConfig("issue_key_format"), Pattern.DOTALL);
    Matcher matcher = pattern.matcher(origCommitMsg);
    // appendReplacement needs a StringBuffer here. quoteReplacement keeps "$" or "\" in the
    // message literal.
    StringBuffer buffer = new StringBuffer(origCommitMsg.length());
    while (matcher.find()) {
      String message = matcher.group(0);
      message = message.replace(target, replacement);
      matcher.appendReplacement(buffer, Matcher.quoteReplacement(message));
    }
    matcher.appendTail(buffer);
    origCommitMsg = buffer.toString();
    return origCommitMsg;
  }

  public static String getCherryPickedFromString(String commitId) {
    return String.format(CP_COMMIT_SUFFIX, commitId);
  }

  public static String getCherryPickedFromString(String issue, String commitId) {
    return String.format("%s:\n" + CP_COMMIT_SUFFIX, issue, commitId);
  }

  public static String getIdFromCherryPickMsg(String msg) {
    Matcher m = Pattern.compile(CP_COMMIT_SUFFIX_REGEX).matcher(msg);
    // The result of find is not checked; without a notice in msg, group(1) throws
    // IllegalStateException.
    m.find();
    String id = m.group(1);
    return id;
  }

  public static boolean isCherryPickMsg(String issue, String msg) {
    // The match is case-insensitive and anchored at the start of the text. The issue is spliced in
    // unquoted, so regex characters in it act as regex.
    Matcher m = Pattern.compile("\\A(?i)" + issue + ":\\s" + CP_COMMIT_SUFFIX_REGEX).matcher(msg);
    return m.find();
  }

}
