package com.sellarix.pds.pagit.commands;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.exceptions.PaCherryPickException;
import com.sellarix.pds.pagit.model.PaCherryPickResult;
import com.sellarix.pds.pagit.util.PaIssueExplorer;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.GitCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.revwalk.RevCommit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the commits of one issue from a source branch and cherry-picks them onto a target
 * branch; later calls on the same instance resume.
 */
public class PaIssueConveyanceCommand extends GitCommand<PaCherryPickResult> {

    /**
     * logger for the issue conveyance
     */
    protected final Logger logger = LoggerFactory.getLogger(PaIssueConveyanceCommand.class);

    /**
     * The name of the source branch we want to get committed objects for
     */
    private String sourceRef = null;

    /**
     * The target branch to transfer committed objects for
     */
    private String targetRef = null;

    /**
     * The issue to transfer committed objects for
     */
    private String issue = null;

    /*
     * The name of the issue to which the commits are applied
     */
    private String targetIssue = "";

    /**
     * flag to control whether the source ref should be updated or not.
     */
    private boolean updateSourceRef = false;

    /**
     * Kept between calls; its presence marks a started conveyance, so the next call resumes
     * instead of starting over.
     */
    private PaCherryPickCommand cp = null;

    /**
     * creates a new instance.
     */
    public PaIssueConveyanceCommand() {
        super(PaGit.getInstance().getGit().getRepository());

        // Callable only once source ref, target ref and issue are all set; the target issue is
        // optional and defaults to empty.
        this.setCallable(false);
    }


    /**
     * set this instance callable when all necessary properties are set
     */
    private void setCallable() {
        if(null != sourceRef && null != targetRef && null != issue) {
            this.setCallable(true);
        } else {
            this.setCallable(false);
        }
    }


    /**
     *
     * @return the name of the source branch
     */
    public String getSourceRef() {
        return this.sourceRef;
    }

    /**
     *
     * @param sourceBranch the name of the source branch
     * @return this instance
     */
    public PaIssueConveyanceCommand setSourceRef(String sourceBranch) {
        this.sourceRef = sourceBranch;
        this.setCallable();
        return this;
    }


    /**
     *
     * @return the name of the target branch
     */
    public String getTargetRef() {
        return this.targetRef;
    }

    /**
     *
     * @param targetBranch the name of the target branch
     * @return this instance
     */
    public PaIssueConveyanceCommand setTargetRef(String targetBranch) {
        this.targetRef = targetBranch;
        this.setCallable();
        return this;
    }


    /**
     *
     * @return the name of the issue
     */
    public String getIssue() {
        return this.issue;
    }

    /**
     *
     * @param issue the name of the issue
     * @return this instance
     */
    public PaIssueConveyanceCommand setIssue(String issue) {
        this.issue = issue;
        this.setCallable();
        return this;
    }

    /**
     * Get target issue.
     *
     * @return the name of the targeted issue
     */
    public String getTargetIssue() {
        return targetIssue;
    }

    /**
     * Set targeted issue.
     *
     * @param targetIssue the name of the targeted issue
     * @return this instance
     */
    public PaIssueConveyanceCommand setTargetIssue(String targetIssue) {
        this.targetIssue = targetIssue;
        return this;
    }

    /**
     * Gets the value of the {@link #updateSourceRef} flag.
     *
     * @return the {@link #updateSourceRef} flag.
     */
    public boolean isUpdateSourceRef() {
        return this.updateSourceRef;
    }

    /**
     * Sets whether the source branch is updated before its commits are collected.
     *
     * @param updateSourceRef shall the {@link #sourceRef} be updated before
     *                      the commits of the issue are collected?
     * @return this instance
     */
    public PaIssueConveyanceCommand setUpdateSourceRef(boolean updateSourceRef) {
        this.updateSourceRef = updateSourceRef;
        return this;
    }

    /**
     * Performs checks:
     * - The source reference has to be a valid ref
     * - If the source ref is updated, the ref has to be remote-tracking branch
     * - The repository has to be in a safe state
     * @throws PaCherryPickException      if one of the checks fails
     */
    private void checkRepository() throws PaCherryPickException {
        if(!PaRepository.isValidRef(sourceRef)) {
            throw new PaCherryPickException("The source ref is no valid git reference!");
        }

        // Updating is only allowed for remote-tracking branches; a local source is fine while
        // updateSourceRef is false.
        if(!PaRepository.isRemoteTrackingBranch(sourceRef) && updateSourceRef) {
            throw new PaCherryPickException("The source ref is no remote-tracking branch and can not be updated automatically.");
        }

        // Blocks any call, resumed ones included, while a merge or pick is still unresolved.
        if(getRepository().getRepositoryState() != RepositoryState.SAFE) {
            throw new PaCherryPickException("The repository is currently in a state, which does not allow a cherry-pick operation.\n" +
                    "If there was a conflict, you have to solve the conflict by hand before being able to resume the cherry-pick.");
        }
    }


    /**
     * Executes the {@code conveyIssue} command with all the options and
     * parameters collected by the setter methods (e.g.
     * {@link #setSourceRef(String)}) of this class. If called again on the
     * same instance, the next open commit is skipped and the conveyance is resumed.
     * <p>
     * {@link #setSourceRef(String)} has to be called with a valid git revision reference, either a local branch (refs/heads/&lt;name&gt;)
     * or a remote-tracking branch (refs/remotes/&lt;name&gt;). It may be updated by the Issue Conveyance, if a remote-tracking
     * branch was provided and the flag {@link #setUpdateSourceRef(boolean)} was set to true.
     * {@link #setIssue(String)} has to be the name of the issue, which's commits should be transferred.
     * {@link #setTargetRef(String)} is the target branch, to which the commits will be applied.
     *
     * @return the result of the Issue Conveyance
     * @throws GitAPIException      if repository could not be updated or one of the provided
     *                              branches does not exist
     */
    @Override
    public PaCherryPickResult call() throws GitAPIException {
        checkCallable();
        checkRepository();

        try {
            if(cp == null) {
                // Updating and collecting commits happen only on the first call, so a resumed run
                // works on the same commit list.
                if (updateSourceRef) PaRepository.updateBranch(sourceRef);
                List<RevCommit> commits = PaIssueExplorer.getCommitsOfIssue(sourceRef, issue);
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Convey issue %s to branch %s by applying following commits: ",
                            issue, targetRef), commits);
                }

                cp = new PaCherryPickCommand();
                cp.setCommits(commits);
                cp.setTargetRef(targetRef);
                cp.setTargetIssue(targetIssue);
            }
            else {
                // On resume, the commit that stopped the last run is counted as done, on the
                // assumption that it was resolved by hand.
                cp.skipNextCommit();
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Resuming conveyance of issue %s to branch %s.", issue, targetRef));
                }
            }

            return cp.call();
        } catch (IOException e) {
            throw new PaCherryPickException("Issue conveyance failed due to a general IOException. Something went really wrong!");
        }
    }

    /**
     * All cherry-picked commits will be rolled back to the state
     * before the first cherry pick.
     *
     * @throws GitAPIException                          if a problem occurred while using the JGit-library
     * @throws IOException                              if a problem occurred while using the JGit-library
     */
    public void rollback() throws GitAPIException, IOException{
        if (null != cp) {
            cp.rollback();
        }
    }
}
