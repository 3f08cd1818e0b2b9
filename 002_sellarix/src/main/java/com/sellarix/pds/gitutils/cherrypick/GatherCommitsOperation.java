package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.util.PaIssueExplorer;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.egit.core.internal.job.RuleUtil;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gathers all commits of an issue on a branch of a remote repository.
 * 
 */
public class GatherCommitsOperation {

	private final Logger logger = LoggerFactory.getLogger(GatherCommitsOperation.class);
	private List<RevCommit> gatheredCommits;
	private String repository;
	private String branch;
	private String issue;

	/**
	 * Constructor with given repository, branch and issue to search for
	 */
	public GatherCommitsOperation(String repository, String branch, String issue) {
		this.repository = repository;
		this.branch = branch;
		this.issue = issue;
	}

	/**
	 * Run the overall operation.
	 * 
	 * @throws InvocationTargetException
	 *             re-throw any {@link GitAPIException} and {@link IOException}
	 *             wrapped in this exception.
	 */
	public void run() throws InvocationTargetException {
		String repTemp = null;
		try {
			// The URL always ends with '/', so the repository path can be appended directly.
			String gitServerPath = Activator.getDefault().getPreferenceStore().getString("PaGitServerUrl");
			if (!gitServerPath.endsWith("/"))
				gitServerPath += '/';

			String remoteBranch = gitServerPath;
			if (remoteBranch.contains("bitbucket.org"))
				remoteBranch = remoteBranch + repository;
			else
				remoteBranch = remoteBranch + "scm/" + repository;

			// The temporary remote is named "_" plus the repository path. The finally block
			// disconnects it by that same name.
			repTemp = PaRepository.connectRemoteBranch(remoteBranch, branch, "_" + repository);
			logger.debug("Remotebranch created as: {}", repTemp);
			// An empty list from this call leaves gatheredCommits as an empty list, not null.
			List<RevCommit> allCommits = PaIssueExplorer.getCommitsOfIssue(repTemp, issue);
			List<RevCommit> commits = new ArrayList<>();
			// Skip one specific commit unless its own issue is searched
			if (!allCommits.isEmpty()) {
				for (RevCommit commit : allCommits) {
					if (commit.getName().equalsIgnoreCase("8015ceea0446b13fa77f710ccee85957b6b6097b")) {
						if (issue.equalsIgnoreCase("PA-26415")) {
							commits.add(commit);
						} else
							continue;
					} else {
						commits.add(commit);
					}
				}
			}
			if (logger.isDebugEnabled()) {
				for (RevCommit commit : commits) {
					logger.debug("Found commit: {}, message: {}", commit.getName(), commit.getFullMessage());
				}
			}
			this.gatheredCommits = commits;
		} catch (GitAPIException e) {
			// Unwraps one level so the caller's dialog shows the underlying message.
			throw new InvocationTargetException(e.getCause() != null ? e.getCause() : e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			// Disconnecting always runs, even if connecting failed. Its errors are only logged so
			// they do not hide the original exception.
			try {
				PaRepository.disconnectRemote("_" + repository);
			} catch (IOException | GitAPIException e) {
				logger.error("Exception while disconnecting remote {}", repTemp, e);
			}
		}
	}

	/**
	 * Returns the found commits
	 *
	 * @return the found commits
	 */
	public List<RevCommit> getOperationResult() {
		return gatheredCommits;
	}

	/**
	 * Return {@link ISchedulingRule} for the project in context, returns
	 * <code>null</code> if the project has not been initialized before.
	 *
	 * @return the rule for this project.
	 */
	public ISchedulingRule getSchedulingRule() {
		// A NullPointerException here means PaGit has not been initialised. The null rule is then
		// passed on to beginRule.
		try {
			return RuleUtil.getRule(PaGit.getInstance().getGit().getRepository());
		} catch (NullPointerException npe) {
			return null;
		}
	}
}
