package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.exceptions.PaGitException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.RevWalkUtils;
import org.eclipse.jgit.revwalk.filter.AndRevFilter;
import org.eclipse.jgit.revwalk.filter.CommitTimeRevFilter;
import org.eclipse.jgit.revwalk.filter.MaxCountRevFilter;
import org.eclipse.jgit.revwalk.filter.MessageRevFilter;
import org.eclipse.jgit.transport.ReceiveCommand;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaIssueExplorer {

  protected final static Logger logger = LoggerFactory.getLogger(PaIssueExplorer.class);

  /**
   * Default limit on commits examined, and the date before which commits are ignored, for the
   * two-argument getCommitsOfIssue.
   */
  public final static int MAX_COMMITS_IN_HISTORY = 10000;
  public static String DATE_OF_ARAMIS_GOLIVE = "31.05.2019";

  private PaIssueExplorer() {}

  /**
   * not implemented yet, always throws an UnsupportedOperationException
   */
  public static String getFirstVersion(String version, String issue) {
    throw new UnsupportedOperationException("getFirstVersion is not yet implemented");
  }

  /**
   * Returns the tag that marks where the branch's own history starts, or null if the branch has no
   * version. Codefreeze branches use "<version>.origin". Other branches use the lexically greatest
   * tag name starting with the version and not continuing it with a further digit, for example
   * "7.1" sorts before "7.2".
   */
  private static String getLastOriginTag(final String ref) throws GitAPIException, IOException {
    String version = PaBranchName.getVersion(ref);
    if (version == null) {
      return null;
    }
    String bestMatchingTagName = null;
    if (!PaBranchName.isCodeFreezeBranch(ref)) {
      List<Ref> allTags = PaGit.getInstance().getGit().tagList().call();
      for (Ref tag : allTags) {
        // if the tag is lower than the highest matching tag, ignore it
        String shortName = Repository.shortenRefName(tag.getName());
        if (shortName.startsWith(version) && (shortName.length() == version.length()
            || !Character.isDigit(shortName.charAt(version.length())))) {
          if (bestMatchingTagName == null)
            bestMatchingTagName = tag.getName();
          else if (bestMatchingTagName.compareTo(
              tag.getName()) < 0)
            bestMatchingTagName = tag.getName();
        }
      }
    } else {
      bestMatchingTagName = new StringBuilder(version).append(".origin").toString();
    }
    return bestMatchingTagName;
  }

  /**
   * retrieves all commits of an issue on the given branch and stop
   * traversal at the marked CodeFreeze commit @param maxNoOfCommits: traverses maxNoOfCommits on
   * the branch @param earliestCommits: discard all commits older than the given date
   */
  public static List<RevCommit> getCommitsOfIssue(final String ref, final String issue, int maxNoOfCommits,
      Date earliestCommits) throws GitAPIException, IOException {
    List<RevCommit> resultCommits = new ArrayList<RevCommit>();
    ObjectId id = PaGit.getInstance().getGit().getRepository().resolve(ref);
    ProgressMonitor monitor = PaGit.getInstance().getProgressMonitor();
    // Looked up before the id check, so a bad ref may fail inside getVersion before the
    // PaGitException below.
    String lastOriginTag = getLastOriginTag(ref);
    if (id == null)
      throw new PaGitException(
          "Following branch could not be resolved: " + ref);

    monitor.beginTask("Collecting commits", ProgressMonitor.UNKNOWN);
    try (RevWalk revWalk = new RevWalk(PaGit.getInstance().getGit().getRepository())) {
      revWalk.markStart(revWalk.parseCommit(PaGit.getInstance().getGit().getRepository().resolve(ref)));
      if (lastOriginTag != null) {
        // Commits reachable from the origin tag are excluded, so the walk stops at the codefreeze
        // point.
        revWalk.markUninteresting(revWalk.parseCommit(PaGit.getInstance().getGit().getRepository().resolve(lastOriginTag)));
      }
      revWalk.setRevFilter(
          AndRevFilter.create(
              AndRevFilter.create(
                  MessageRevFilter.create(issue + ":"),
                  MaxCountRevFilter.create(maxNoOfCommits)),
              CommitTimeRevFilter.after(earliestCommits)));

      for (RevCommit commit : revWalk) {
        // ignore all commits that were leafs of the marked
        // origin-tags. They are already marked as uninteresting
        // in the revWalk
        resultCommits.add(commit);
        monitor.update(1);
      }
      // RevWalk yields newest first; the list is reversed so it runs oldest first.
      Collections.reverse(resultCommits);
    } finally {
      monitor.endTask();
    }

    return resultCommits;
  }

  /**
   * retrieves all commits of an issue on the given branch and stop
   * traversal at the marked CodeFreeze commit
   */
  public static List<RevCommit> getCommitsOfIssue(final String ref, final String issue)
      throws GitAPIException, IOException {

    try {
      return getCommitsOfIssue(ref, issue, MAX_COMMITS_IN_HISTORY,
          new SimpleDateFormat("dd.MM.yyyy").parse(DATE_OF_ARAMIS_GOLIVE));
    } catch (ParseException pex) {
      throw new PaGitException("Error while parsing the date format (should never happen): "
          + pex.getMessage());
    }
  }

  /**
   * Lists the commits introduced by a push command that are not reachable from any existing local
   * branch, newest first.
   */
  public static List<RevCommit> getNewCommits(Repository r, ReceiveCommand command) throws IOException {

    List<RevCommit> commits = new ArrayList<>();
    // The branch search runs on a walk of its own, because it resets the walk it is given.
    try (RevWalk rw = new RevWalk(r); RevWalk branchWalk = new RevWalk(r)) {
      ObjectId start = r.resolve(command.getOldId().getName());
      ObjectId end = r.resolve(command.getNewId().getName());
      // A zero new id means a ref deletion, which brings no new commits.
      if (end.equals(ObjectId.zeroId()))
        return commits;

      // A zero old id means a new ref, so there is no lower bound for the walk.
      if (!start.equals(ObjectId.zeroId()))
        rw.markUninteresting(rw.parseCommit(start));
      rw.markStart(rw.parseCommit(end));

      Collection<Ref> allRefs = r.getRefDatabase().getRefs(Constants.R_HEADS).values();
      RevCommit c;
      while ((c = rw.next()) != null) {
        Collection<Ref> existingRefs = RevWalkUtils.findBranchesReachableFrom(c, branchWalk, allRefs);
        if (existingRefs.isEmpty()) {
          // commit is not on any existing branch, so we add it as new commit
          commits.add(c);
        } else {
          // as soon as we find a "overlapping" commit we can stop our walk, because
          // everything in the past will already be seen in the other (already pushed)
          // references
          rw.markUninteresting(c);
        }
      }
    }
    return commits;
  }
}
