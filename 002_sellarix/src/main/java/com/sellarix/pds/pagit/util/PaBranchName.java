/*
 * Classifies branch refs as feature, master, sprint or codefreeze by matching their short names
 * against regex patterns read from configuration on each call, and derives an issue key or a
 * version from them. Every check first reduces the ref with getShortBranchName, which strips the
 * ref prefix and any remote name. Each one-argument overload uses the repository of the PaGit
 * singleton.
 */
package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.PaGitConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.Repository;

public class PaBranchName {

  private PaBranchName() {
    // don't allow to create instances
  }

  /**
   * Sprint branches are not counted as valid here, although getVersion accepts them.
   */
  public static boolean isValidRef(String ref, Repository rep) {
    String shortRef = getShortBranchName(ref, rep);
    if (isFeatureBranch(shortRef, rep) || isMasterBranch(shortRef, rep)
        || isCodeFreezeBranch(shortRef, rep))
      return true;

    return false;
  }

  public static boolean isValidRef(String ref) {
    if (isFeatureBranch(ref, PaGit.getInstance().getGit().getRepository())
        || isMasterBranch(ref, PaGit.getInstance().getGit().getRepository())
        || isCodeFreezeBranch(ref, PaGit.getInstance().getGit().getRepository()))
      return true;

    return false;
  }

  public static boolean isFeatureBranch(String ref, Repository rep) {
    // String.matches needs the whole short name to match the pattern, and unlike the other kinds
    // the name is not lowercased first.
    return getShortBranchName(ref, rep).matches(PaGitConfig.getStringFromConfig("branch_name.feature"));
  }

  public static boolean isFeatureBranch(String ref) {
    return isFeatureBranch(ref, PaGit.getInstance().getGit().getRepository());
  }

  public static boolean isMasterBranch(String ref, Repository rep) {
    // The name is lowercased before matching, so "Master" is tested as "master".
    return getShortBranchName(ref, rep).toLowerCase().matches(PaGitConfig.getStringFromConfig("branch_name.master"));
  }

  public static boolean isMasterBranch(String ref) {
    return isMasterBranch(ref, PaGit.getInstance().getGit().getRepository());
  }

  public static boolean isSprintBranch(String ref, Repository rep) {
    return getShortBranchName(ref, rep).toLowerCase().matches(PaGitConfig.getStringFromConfig("branch_name.sprint"));
  }

  public static boolean isSprintBranch(String ref) {
    return isSprintBranch(ref, PaGit.getInstance().getGit().getRepository());
  }

  public static boolean isCodeFreezeBranch(String ref) {
    return isCodeFreezeBranch(ref, PaGit.getInstance().getGit().getRepository());
  }

  public static boolean isCodeFreezeBranch(String ref, Repository rep) {
    return getShortBranchName(ref, rep).toLowerCase().matches(PaGitConfig.getStringFromConfig("branch_name.codefreeze"));
  }

  public static String getBranchName(final String ref) {
    return Repository.shortenRefName(ref);
  }

  /**
   * Example: "refs/remotes/origin/feature/x" shortens to "origin/feature/x", and with a remote
   * named "origin" becomes "feature/x". Only the first remote whose prefix matches is stripped; if
   * none matches, the shortened name is returned as is.
   */
  public static String getShortBranchName(final String ref, Repository rep) {
    String shortName = getBranchName(ref);
    for (String remote : rep.getRemoteNames()) {
      String remotePrefix = remote+"/";
      if (shortName.startsWith(remotePrefix)) {
        return shortName.substring(remotePrefix.length());
      }
    }
    return shortName;
  }

  public static String getShortBranchName(final String ref) {
    return getShortBranchName(ref, PaGit.getInstance().getGit().getRepository());
  }

  public static String getIssue(String ref) {
    return getIssue(ref, PaGit.getInstance().getGit().getRepository());
  }

  public static String getIssue(String ref, Repository rep) {
    // Only feature branches carry an issue key; any other ref gives null.
    if (!isFeatureBranch(ref, rep))
      return null;
    String shortBranchName = getShortBranchName(ref, rep);
    // The key must end the short name and may be preceded by text ending in a dot; group 2 is the
    // key itself, so a name "<prefix>.<key>" yields "<key>".
    Pattern p = Pattern.compile("(.*\\.)?(" + PaGitConfig.getStringFromConfig("issue_key_format") + ")$");
    Matcher m = p.matcher(shortBranchName);
    if (m.find()) {
      return m.group(2);
    }
    return null;
  }

  public static String getVersion(String ref) {
    return getVersion(ref, PaGit.getInstance().getGit().getRepository());
  }

  public static String getVersion(String ref, Repository rep) {
    String shortBranchName = getShortBranchName(ref, rep);
    // Returns null unless the name is one of the four configured kinds.
    if (!(isCodeFreezeBranch(shortBranchName, rep) || isFeatureBranch(shortBranchName, rep)
        || isMasterBranch(shortBranchName, rep) || isSprintBranch(shortBranchName, rep))) {
      return null;
    }
    if (shortBranchName.indexOf('.') >= 0) {
      // A name of one or two digits, a dot, a digit, a dot and a digit, such as "7.1.2" or
      // "10.2.3", is returned whole; any other dotted name gives the text before its first dot,
      // e.g. "7.x" gives "7".
      if (Pattern.matches("^\\d\\d?\\.\\d\\.\\d$", shortBranchName)) {
        return shortBranchName;
      } else {
        return shortBranchName.substring(0, shortBranchName.indexOf('.'));
      }
    } else if (isCodeFreezeBranch(shortBranchName, rep)) {
      return shortBranchName;
    }
    return null;
  }

}
