package com.sellarix.pds.pagit.commands;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.exceptions.PaCherryPickException;
import com.sellarix.pds.pagit.model.PaCherryPickResult;
import com.sellarix.pds.pagit.util.PaCommitMsg;
import com.sellarix.pds.pagit.util.PaGitTransaction;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.CherryPickCommand;
import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.GitCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.MessageRevFilter;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies commits one by one onto the checked-out target branch, records the origin in each
 * message, and stops at the first pick that is not OK.
 */
public class PaCherryPickCommand extends GitCommand<PaCherryPickResult> {
    private final Logger logger = LoggerFactory.getLogger(PaCherryPickCommand.class);
    private static final String REFLOG_PREFIX = "pa-cherry-pick";
    private String targetIssue = "";

    /**
     * The target branch {@link #setTargetRef(String)}
     */
    private String targetRef = null;

    /**
     * true, if the repository should be rolled back, if a
     * cherry-pick fails.
     */
    private boolean resetOnFailure = true;

    /**
     * true, if the repository should be rolled back, if a
     * cherry-pick results conflicting.
     */
    private boolean resetOnConflict = false;

    /**
     * The commits to cherry-pick {@link #setCommits(List)}
     */
    private List<RevCommit> commits = null;

    /**
     * Created on the first run and kept afterwards, so rollback always returns to the state before
     * the very first pick, including across resumed calls.
     */
    private PaGitTransaction trans = null;

    /**
     * These lists persist between calls, which is what lets a resumed run skip commits that are
     * already done.
     */
    List<RevCommit> successfulPicks = new ArrayList<>();
    List<RevCommit> openPicks = new ArrayList<>();;

    /**
     * creates a new instance.
     */
    protected PaCherryPickCommand() {
        // Not callable until both a target ref and commits are set.
        super(PaGit.getInstance().getGit().getRepository());
        this.setCallable(false);
    }

    protected PaCherryPickCommand(String targetRef, List<RevCommit> commits) {
        super(PaGit.getInstance().getGit().getRepository());
        this.targetRef = targetRef;
        this.commits = commits;
        this.openPicks.addAll(commits);
        this.setCallable(true);
    }

    private void setCallable() {
        if (null != this.targetRef && null != this.commits) {
            this.setCallable(true);
        } else {
            this.setCallable(false);
        }
    }

    /**
     * Gets the target branch
     *
     * @return the target branch
     */
    public String getTargetRef() {
        return this.targetRef;
    }

    /**
     * Specifies the target branch for cherry-picking.
     *
     * @param targetRef the target branch for cherry-picking
     * @return this instance
     */
    public PaCherryPickCommand setTargetRef(String targetRef) {
        this.targetRef = targetRef;
        this.setCallable();
        return this;
    }

    /**
     * Gets the target issue.
     *
     * @return the name of the target issue
     */
    public String getTargetIssue() {
        return targetIssue;
    }

    /**
     * Set the name of the issue, which should be the target of the cherry pick.
     *
     * @param targetIssue the name of the issue, for which the cherry picked commits should be applied to
     */
    public void setTargetIssue(String targetIssue) {
        this.targetIssue = targetIssue;
    }

    /**
     * Gets the value of the {@link #resetOnFailure} flag.
     *
     * @return the {@link #resetOnFailure} flag.
     */
    public boolean getResetOnFailure() {
        return this.resetOnFailure;
    }

    /**
     * If a cherry-pick fails, the repository will be rolled back.
     *
     * @param resetOnFailure roll back the repository, if a cherry-pick fails? If not set,
     *                       <code>true</code> will be interpreted.
     * @return this instance
     */
    public PaCherryPickCommand setResetOnFailure(boolean resetOnFailure) {
        this.resetOnFailure = resetOnFailure;
        return this;
    }

    /**
     * Gets the value of the {@link #resetOnConflict} flag.
     *
     * @return the {@link #resetOnConflict} flag.
     */
    public boolean getResetOnConflict() {
        return this.resetOnConflict;
    }

    /**
     * If a cherry-pick results conflicting changes, the
     * repository will be rolled back.
     *
     * @param resetOnConflict roll back the repository, if a cherry-pick results conflicting? If not set,
     *                        <code>false</code> will be interpreted.
     * @return this instance
     */
    public PaCherryPickCommand setResetOnConflict(boolean resetOnConflict) {
        this.resetOnConflict = resetOnConflict;
        return this;
    }

    /**
     * Gets the commits to cherry pick
     *
     * @return the commits to cherry pick
     */
    public List<RevCommit> getCommits() {
        return this.commits;
    }

    /**
     * @param commits the commits to cherry pick
     * @return this instance
     */
    public PaCherryPickCommand setCommits(List<RevCommit> commits) {
        this.commits = commits;
        // Copies the list so that removing finished picks does not change the caller's list.
        this.openPicks = new ArrayList<>(commits);
        this.setCallable();

        return this;
    }

    /**
     * Executes the {@code cherryPick} command with all the options and
     * parameters collected by the setter methods (e.g.
     * {@link #setTargetRef(String)}) of this class.
     *
     * @return the result of the cherry-pick
     * @throws IOException      if an I/O error occurs.
     * @throws GitAPIException  if a problem occurred while using the JGit-library
     */
    private PaCherryPickResult cherryPick() throws IOException, GitAPIException {
        Git git = PaGit.getInstance().getGit();
        CherryPickResult result = null;
        RevCommit newHead = null;
        ProgressMonitor monitor = PaGit.getInstance().getProgressMonitor();

        // The transaction must be taken before any pick is made so that rollback has the original
        // target state.
        if(trans == null) {
            trans = new PaGitTransaction(targetRef);
        }

        try(RevWalk walk = new RevWalk(PaGit.getInstance().getGit().getRepository())) {
            monitor.beginTask("Cherry picking", commits.size());
            // newHead starts as the current tip, so a run in which nothing is applied still
            // reports a valid head.
            newHead = walk.parseCommit(PaGit.getInstance().getGit().getRepository().resolve(targetRef));

            for(RevCommit commit : commits) {
                if(isAlreadyApplied(commit)) {
                    monitor.update(1);
                }
                else if(commit.getParentCount() != 1) {
                    successfulPicks.add(commit);
                    openPicks.remove(commit);
                }
                else {
                    CherryPickCommand cmd = git.cherryPick();
                    cmd.include(commit);
                    // Picks without committing, so the commit made below can carry the rewritten
                    // message and the original author.
                    cmd.setNoCommit(true);

                    result = cmd.call();
                    // A failed or conflicting pick can roll back the whole transaction, not just
                    // the current pick, depending on the flags.
                    if(result.getStatus() == CherryPickResult.CherryPickStatus.FAILED && resetOnFailure) rollbackPicks();
                    if(result.getStatus() == CherryPickResult.CherryPickStatus.CONFLICTING && resetOnConflict) rollbackPicks();

                    if(result.getStatus() != CherryPickResult.CherryPickStatus.OK) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(String.format("Cherry-pick of commit %s failed with status %s.",
                                    commit.getName(),
                                    result.getStatus().toString()));
                        }
                        // Returns early with partial lists; the caller can resume through a new
                        // call after resolving the problem.
                        return new PaCherryPickResult(newHead, successfulPicks, openPicks, result.getStatus());
                    }
                    else {
                        if (logger.isDebugEnabled()) {
                            logger.debug(String.format("Applying commit %s to branch %s.", commit.getName(), targetRef));
                        }
                        newHead = git.commit()
                                .setMessage(PaCommitMsg.getCherryPickMsg(targetIssue,
                                        commit.getFullMessage(),
                                        commit.getId().name()))
                                .setAuthor(commit.getAuthorIdent()).setNoVerify(true)
                                .setReflogComment(REFLOG_PREFIX + " " + commit.getShortMessage()).call();

                        successfulPicks.add(commit);
                        openPicks.remove(commit);
                    }

                    monitor.update(1);
                }
            }

        } catch (GitAPIException e) {
            logger.error("Not all commits could be cherry-picked.", e);
            // Any JGit error rolls back unconditionally, whatever the reset flags say.
            trans.rollback();
            throw e;
        } finally {
            monitor.endTask();
        }

        return new PaCherryPickResult(newHead, successfulPicks, openPicks, CherryPickResult.CherryPickStatus.OK);
    }

    /**
     * Executes the {@code cherryPick} command with all the options and
     * parameters collected by the setter methods (e.g.
     * {@link #setTargetRef(String)}) of this class.
     *
     * @return the result of the cherry-pick
     * @throws PaCherryPickException      if an error occurs.
     */
    @Override
    public PaCherryPickResult call() throws GitAPIException {
        checkCallable();

        try {
            checkRepositoryState();
            return this.cherryPick();
        } catch (IOException e) {
            throw new PaCherryPickException("Cherry pick failed due to a general IOException. Something went really wrong!");
        }
    }

    private void rollbackPicks() throws GitAPIException, IOException {
        trans.rollback();
        successfulPicks = new ArrayList<>();
        openPicks = new ArrayList<>(commits);
    }

    private void checkRepositoryState() throws GitAPIException, IOException {
        //Check if target ref is local branch
        if(!PaRepository.isValidRef(targetRef)) {
            throw new PaCherryPickException("The target ref is no valid git reference!");
        }
        if(PaRepository.isRemoteTrackingBranch(targetRef)) {
            throw new PaCherryPickException("The target ref has to reference a local branc, not a remote-tracking branch!");
        }

        // Compares against the full branch name, so the target ref must be given in refs/heads/...
        // form to match.
        if(!PaGit.getInstance().getGit().getRepository().getFullBranch().equals(targetRef)) {
            throw new PaCherryPickException("You have to checkout the target branch before running a cherry pick.");
        }

        //Check if working tree is clean
        if(PaGit.getInstance().getGit().status().call().hasUncommittedChanges()) {
            throw new PaCherryPickException("Your working tree is dirty: Please stash or commit your changes before applying the cherry pick.");
        }
    }

    private boolean isAlreadyApplied(RevCommit sourceCommit) throws IOException {
        //Search in successful picks, if the sourceCommit is already contained
        for(RevCommit c : successfulPicks) {
            if(c.getName().equals(sourceCommit.getName())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Commit %s is already applied.", sourceCommit.getName()));
                }
                return true;
            }
        }
        //Search in target branch, if the sourceCommit is already in there
        try(RevWalk walk = new RevWalk(PaGit.getInstance().getGit().getRepository())) {
            // Searches the target branch history for a commit whose message references this source
            // commit's id.
            RevFilter filter = MessageRevFilter.create(PaCommitMsg.getCherryPickedFromString(sourceCommit.getId().name()));
            walk.markStart(walk.parseCommit(PaGit.getInstance().getGit().getRepository().resolve(targetRef)));
            walk.setRevFilter(filter);
            RevCommit commit = walk.iterator().next();
            if(null != commit) {
                // Adds the origin commit recovered from the message, not the matching commit on
                // the target branch.
                String hash = PaCommitMsg.getIdFromCherryPickMsg(commit.getFullMessage());
                RevCommit origCommit = walk.parseCommit(PaGit.getInstance().getGit().getRepository().resolve(hash));
                //If change is already applied, add it to the successful picks
                successfulPicks.add(origCommit);
                openPicks.remove(origCommit);
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Commit %s is already applied.", commit.getName()));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * All cherry-picked commits will be rolled back to the state
     * before the first cherry pick.
     *
     * @throws GitAPIException if a problem occurred while using the
     *                         JGit-library
     * @throws IOException     if a problem occurred while using the
     *                         JGit-library
     */
    public void rollback() throws GitAPIException, IOException {
        if(null != trans) {
            trans.rollback();
        }
    }

    /**
     * Skips the commit, that would be cherry picked next
     */
    public void skipNextCommit() {
        if(!openPicks.isEmpty()) {
            // Treats the first still-open commit as done without applying it; used to resume after
            // a conflict was resolved by hand.
            successfulPicks.add(openPicks.remove(0));
        }
    }
}
