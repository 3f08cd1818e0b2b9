package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.PaGit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.FetchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.FetchResult;
import org.eclipse.jgit.transport.RefSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for retrieving local and remote branches from the active PaGit
 * repository, based on their ref name. This also has methods for connecting and
 * disconnecting remote branches to the local repository.<br>
 * Additionally to the conventional handling of git branch names an driver
 * specific handling is needed. A solid solution of the branch handling is the
 * purpose of {@link PaBranchName}.
 *
 * @see PaBranchName
 */
public class PaRepository {
	private static final Logger logger = LoggerFactory
			.getLogger(PaRepository.class);

	/**
	 * Only static usage, nobody will create an object of this type.
	 */
	private PaRepository() {
	}

	/**
	 * Updates the server branch (from the remote!) for the provided local client
	 * branch. Works for local branches of the running pagit repository as well as
	 * for remote tracking branches.
	 *
	 * @param localBranch
	 *            branch to update on the {@link PaGit} repository
	 * @return the result of the fetch operation
	 * @throws GitAPIException
	 *             In case of any problem while executing the fetch operation.
	 */
	public static FetchResult updateBranch(String localBranch)
			throws GitAPIException {

		RefSpec refSpec = null;
		String remote = null;

		// The commit is resolved only for the log message; a failure to resolve must not stop the
		// fetch, so the IOException is ignored here.
		if (logger.isDebugEnabled()) {
			try {
				logger.debug(String.format("Update branch %s. Current commit: %s.",
						localBranch,
						PaGit.getInstance()
								.getGit()
								.getRepository()
								.resolve(localBranch) != null ? PaGit.getInstance()
												.getGit()
												.getRepository()
												.resolve(
														localBranch)
												.name() : null));
			}
			catch (IOException e) {
				;
			}

		}

		// A remote tracking ref is refetched into itself; for a local branch the refspec is built
		// from its merge and tracking config, so a branch without that config yields null parts in
		// the refspec string.
		if (isRemoteTrackingBranch(localBranch)) {
			// localBranch is a remote tracking branch itself, we fetch it through
			// its remote.
			remote = PaGit.getInstance()
					.getGit()
					.getRepository()
					.getRemoteName(localBranch);
			// Strips the remote prefix, so "refs/remotes/origin/feature" becomes "feature" on the
			// server side.
			String branchName = PaGit.getInstance()
					.getGit()
					.getRepository()
					.shortenRemoteBranchName(localBranch);
			// The leading plus forces the update even when the server history is not a
			// fast-forward of the tracking ref. Example: "refs/remotes/origin/master" gives
			// "+refs/heads/master:refs/remotes/origin/master".
			String refString = String.format("+refs/heads/%s:%s", branchName,
					localBranch);
			refSpec = new RefSpec(refString);
		} else {
			// We find the tracked branch from the PaGit repository.
			Config repoConfig = PaGit.getInstance()
					.getGit()
					.getRepository()
					.getConfig();
			BranchConfig branchConfig = new BranchConfig(repoConfig,
					PaBranchName.getShortBranchName(localBranch));
			remote = branchConfig.getRemote();
			// Both parts are short names resolved through config; the destination keeps the remote
			// prefix, e.g. "origin/master" becomes "refs/remotes/origin/master".
			String refString = String.format(
					"+refs/heads/%s:refs/remotes/%s",
					getLocalServerBranch(localBranch),
					getRemoteTrackingBranch(localBranch));
			refSpec = new RefSpec(refString);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Fetching from: %s.", remote));
			logger.debug(String.format("Used RefSpec for fetch operation: %s.",
					refSpec.toString()));
		}
		FetchCommand fetch = PaGit.getInstance().getGit().fetch();
		// The fetch uses only this one refspec, not the configured fetch specs of the remote, so
		// other branches of that remote stay untouched.
		fetch.setRemote(remote);
		fetch.setRefSpecs(refSpec);
		// Progress and credentials are optional; without a credential provider the fetch relies on
		// whatever access the transport has by default.
		if (PaGit.getInstance().getProgressMonitor() != null) {
			fetch.setProgressMonitor(PaGit.getInstance().getProgressMonitor());
		}
		if (PaGit.getInstance().getCredentialProvider() != null) {
			fetch.setCredentialsProvider(PaGit.getInstance()
					.getCredentialProvider());
		}
		FetchResult result = fetch.call();
		return result;
	}

	/**
	 * Connects a remote branch with the current PaGit repository, so that local
	 * branches in the PaGit repository can be, e.g., used for a merge.
	 *
	 * @param url
	 *            the url to connect
	 * @param branch
	 *            the branch to connect
	 * @param remoteName
	 *            the name to use for the remote in the PaGit repository
	 * @return the ref name to use for the local tracking branch
	 * @throws IOException
	 *             In case of any problem during communication with the url.
	 * @throws GitAPIException
	 *             In case of any problem during communication with the url.
	 */
	public static String connectRemoteBranch(String url, String branch,
			String remoteName) throws IOException, GitAPIException {

		String remote;
		remote = getRemoteName(url);
		// An already configured remote with the same URL is reused under its existing name, and
		// remoteName is then ignored; the config is not touched in that case.
		if (remote == null) {
			// The remote is not yet configured, we have to use the provided name
			remote = remoteName;
			StoredConfig config = PaGit.getInstance()
					.getGit()
					.getRepository()
					.getConfig();
			config.setString("remote", remote, "url", url);
			// The configured fetch spec covers only this one branch, so a plain fetch of this
			// remote will bring in just that branch.
			String refSpec = "+refs/heads/" + branch + ":" + "refs/remotes/"
					+ remote
					+ "/" + branch;
			config.setString("remote", remote, "fetch", refSpec);
			// Saved before the fetch, because updateBranch looks up the remote name from the
			// stored configuration.
			config.save();
		}
		// The full ref form makes updateBranch take its remote tracking path, so no branch config
		// is needed for the new ref.
		String ref = "refs/remotes/" + remote + "/" + branch;
		// We do a fetch so that the remote tracking branch is available as a
		// local ref in the PaGit repository
		updateBranch(ref);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Remote branch is now available with ref %s.",
					ref));
		}
		return ref;
	}

	/**
	 * Connects a remote branch with the current PaGit repository, so that local
	 * branches in the PaGit repository can be, e.g., used for a merge.<br>
	 * The remote is named after the repository of the provided URL, prefixed
	 * with an underscore.
	 *
	 * @param repoURL
	 *            the url to connect
	 * @param branch
	 *            the branch to connect
	 * @return the ref name to use for the local tracking branch
	 * @throws IOException
	 *             In case of any problem during communication with the url.
	 * @throws GitAPIException
	 *             In case of any problem during communication with the url.
	 */
	public static String connectRemoteBranch(String repoURL, String branch)
			throws GitAPIException, IOException {
		String remoteName = GitServerNameUtil.getRepositoryFromUrl(repoURL);
		// The underscore prefix keeps these remotes apart from regular remote names such as
		// origin; e.g. a URL whose repository part is "mygitrepo" gives "_mygitrepo".
		remoteName = "_" + remoteName;
		return connectRemoteBranch(repoURL, branch, remoteName);
	}

	/**
	 * Removes all remote tracking branches and other information for the provided
	 * remote from the PaGit repository.
	 *
	 * @param remote
	 *            the remote to disconnect
	 * @throws IOException
	 *             In case of any problem during communication with the url.
	 * @throws GitAPIException
	 *             In case of any problem during communication with the url.
	 */
	public static void disconnectRemote(String remote)
			throws IOException, GitAPIException {
		// Remove any remote tracking branches
		for (Ref ref : PaGit.getInstance()
				.getGit()
				.branchList()
				.setListMode(ListBranchCommand.ListMode.ALL)
				.call()) {
			// The trailing slash keeps a remote "a" from matching branches of a remote "ab".
			// Deletion is forced, so unmerged tracking refs go too.
			if (ref.getName().startsWith("refs/remotes/" + remote + "/")) {
				PaGit.getInstance()
						.getGit()
						.branchDelete()
						.setForce(true)
						.setBranchNames(ref.getName())
						.call();
			}
		}
		// Remove all config settings concerning this remote
		StoredConfig config = PaGit.getInstance()
				.getGit()
				.getRepository()
				.getConfig();
		// The section is removed after the branches, because deleting the branches needs no config
		// but the section held their fetch spec and URL.
		config.unsetSection("remote", remote);
		config.save();
	}

	/**
	 * Inspects the git config file to get the name to use for the remote specified
	 * by the url
	 *
	 * @return the name of the remote as configured in the repository, or
	 *         <code>null</code> if the provided url is unknown
	 */
	private static String getRemoteName(String url) {
		StoredConfig config = PaGit.getInstance()
				.getGit()
				.getRepository()
				.getConfig();
		// The first remote whose URL matches exactly is returned; URLs differing only in form,
		// such as a trailing slash, are treated as different.
		Set<String> allRemotes = config.getSubsections("remote");
		for (String remote : allRemotes) {
			String remoteUrl = config.getString("remote", remote, "url");
			if (url.equals(remoteUrl)) {
				// We have found the requested server
				return remote;
			}
		}
		return null;
	}

	/**
	 * Returns the remote tracking branch of the provided branch.<br>
	 * If the provided branch is a remote tracking branch itself, the name of the
	 * remoteTrackingBranch has simply the form <code>origin/master</code>.
	 * Otherwise this method tries to find the remote tracking branch (if any)
	 * which is connected to the provided branch.
	 *
	 * @param rep
	 *            the used repository
	 * @param branch
	 *            the branch for which to find the remote tracking branch
	 * @return the remote tracking branch in {@code rep} related to the provided
	 *         branch, or {@code null} if {@code branch} is not available in the
	 *         repository
	 */
	public static String getRemoteTrackingBranch(Repository rep, String branch) {
		// An unresolvable branch gives null before any config lookup, so callers cannot tell a
		// missing branch from one with no tracking branch.
		if (!isValidRef(rep, branch)) {
			return null;
		}
		if (isRemoteTrackingBranch(rep, branch)) {
			// The existing remote tracking branch is provided (e.g.,
			// origin/master). We return this name.
			return PaBranchName.getBranchName(branch);
		}
		// Check for real remote tracking branches
		Config repoConfig = rep.getConfig();
		BranchConfig branchConfig = new BranchConfig(repoConfig,
				PaBranchName.getShortBranchName(branch, rep));
		String remoteTrackingBranch = branchConfig.getRemoteTrackingBranch();
		if (remoteTrackingBranch != null) {
			return PaBranchName.getBranchName(remoteTrackingBranch);
		}
		// Does a branch with the name origin/xyz exist for local branch xyz?
		remoteTrackingBranch = "origin/"
				+ PaBranchName.getShortBranchName(branch, rep);
		if (isValidRef(rep, remoteTrackingBranch)) {
			return remoteTrackingBranch;
		}
		return null;
	}

	/**
	 * Returns the remote tracking branch of the provided branch.<br>
	 * If the provided branch is a remote tracking branch itself, the name of the
	 * remoteTrackingBranch has simply the form <code>origin/master</code>.
	 * Otherwise this method tries to find the remote tracking branch (if any)
	 * which is connected to the provided branch.
	 *
	 * @param branch
	 *            the branch for which to find the remote tracking branch
	 * @return the remote tracking branch in used repository related to the provided
	 *         branch, or {@code null} if {@code branch} is not available in the
	 *         repository
	 */
	public static String getRemoteTrackingBranch(String branch) {
		return getRemoteTrackingBranch(PaGit.getInstance().getGit().getRepository(),
				branch);
	}

	/**
	 * Returns the local server branch to which the provided branch is connected.
	 * The returned branch name points to a branch of the active {@link PaGit}
	 * repository, not on the where the provided branch is stored. If there is no
	 * known local server branch, {@code null} is returned. <br>
	 * <b>It is not checked if the local server branch actually exists! </b>
	 * 
	 * @see #isValidRef(String)
	 * @param branch
	 *            the branch for which to find the local server branch
	 * @return the branch in the {@link PaGit} repository name of the server branch
	 *         whose server is provided by the provided branch, {@code null} if
	 *         there is no such branch, or if the provided branch is not stored in
	 *         the {@link PaGit} repository,
	 */
	public static String getLocalServerBranch(String branch) {
		// Only refs that resolve in the PaGit repository are accepted; the config is then read
		// from that same repository.
		if (!isValidRef(branch)) {
			return null;
		}
		// For a remote tracking branch the short name itself is the server branch, e.g.
		// "_mygitrepo/master".
		if (isRemoteTrackingBranch(branch)) {
			// e.g., master or _mygitrepo/master are local server branches itself
			return PaBranchName.getShortBranchName(branch);
		}
		// We find the tracked branch from the PaGit repository.
		Config repoConfig = PaGit.getInstance()
				.getGit()
				.getRepository()
				.getConfig();
		BranchConfig branchConfig = new BranchConfig(repoConfig,
				PaBranchName.getShortBranchName(branch));
		// The merge setting holds the server side ref, e.g. "refs/heads/master", which is reduced
		// to its branch name.
		String serverBranch = branchConfig.getMerge();
		if (serverBranch != null) {
			return PaBranchName.getBranchName(serverBranch);
		} else {
			return null;
		}
	}

	/**
	 * Checks if the provided ref is available in the PaGit repository
	 * 
	 * @param ref
	 *            ref to check
	 * @return <code>true</code> if the ref exists in the local PaGit repository,
	 *         <code>false</code> if this ref is not locally available in the
	 *         PaGit repository, or if the existence could not be checked.
	 */
	public static boolean isValidRef(String ref) {
		return isValidRef(PaGit.getInstance().getGit().getRepository(), ref);
	}

	/**
	 * Checks if the provided ref is available in provided repository
	 * 
	 * @param rep
	 *            repository to use
	 *
	 * @param ref
	 *            ref to check
	 * @return <code>true</code> if the ref exists, <code>false</code> if this ref
	 *         is not available, or if the existence could not be checked.
	 */
	public static boolean isValidRef(Repository rep, String ref) {
		// Any ref expression that resolve understands counts, including commit ids and expressions
		// such as "HEAD~1", not only branch names.
		try {
			if (rep.resolve(ref) != null) {
				return true;
			} else {
				return false;
			}
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Checks if the provided ref is named like a remote tracking branch in the
	 * local used PaGit repository.
	 * 
	 * @param ref
	 *            branch ref to check
	 * @return {@code true} if the ref is named as remote tracking branch of a
	 *         server, {@code false} otherwise
	 */
	public static boolean isRemoteTrackingBranch(String ref) {
		return isRemoteTrackingBranch(PaGit.getInstance().getGit().getRepository(),
				ref);
	}

	/**
	 * Checks if the provided ref is named like a remote tracking branch in the
	 * provided repository
	 * 
	 * @param rep
	 *            repository to use
	 * @param ref
	 *            branch ref to check
	 * @return {@code true} if the ref is named as remote tracking branch of a
	 *         server, {@code false} otherwise
	 */
	public static boolean isRemoteTrackingBranch(Repository rep, String ref) {
		// Purely name based: a full "refs/remotes/" ref counts even if it does not exist, and a
		// short name counts when it starts with a configured remote name.
		if (ref.startsWith("refs/remotes/")) {
			// Full ref name
			return true;
		} else {
			// Short ref name. We have to find out, which is the remote name
			for (String remote : rep.getRemoteNames()) {
				// Two different styles of remote branch names
				if (ref.startsWith(remote + "/")
						|| ref.startsWith("remotes/" + remote + "/")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Retrieves the branch with namerev, the best name relativ to the current
	 * head.<br>
	 * Uses the {@link org.eclipse.jgit.api.NameRevCommand}.
	 *
	 * @param rep
	 *            the repo to check
	 * @param commit
	 *            the commit to search the namerev for
	 * @return name of the first branch leading to the commit. Or {@code null} if
	 *         there is no branch leading to the commit.
	 */
	public static String getBranchOfCommit(Repository rep, RevCommit commit) {
		// Only refs under "refs/heads/" are used for naming, so remote tracking branches never
		// appear in the result. The Git wrapper is closed on exit.
		try (Git nameGit = new Git(rep)) {
			Map<ObjectId, String> commitNameMap = nameGit.nameRev()
					.addPrefix("refs/heads/")
					.add(commit)
					.call();
			// The map may lack the commit when no local branch reaches it; null is returned then.
			if (commitNameMap != null
					&& commitNameMap.get(commit.getId()) != null)
				return commitNameMap.get(commit.getId());
		}
		catch (GitAPIException e) {
			if (logger.isErrorEnabled()) {
				logger.error(
						"A GitAPIException occured while calling NameRevCommand:",
						e);
			}
		}
		catch (MissingObjectException e) {
			if (logger.isErrorEnabled()) {
				logger.error(
						"A MissingObjectException occured while calling NameRevCommand:",
						e);
			}
		}
		catch (JGitInternalException e) {
			if (logger.isErrorEnabled()) {
				logger.error(
						"A JGitInternalException occured while calling NameRevCommand:",
						e);
			}
		}
		return null;
	}

	/**
	 * Retrieves the branch with namerev, the best name relativ to the current
	 * head.<br>
	 * Uses the {@link org.eclipse.jgit.api.NameRevCommand}.
	 *
	 * @param commit
	 *            the commit to search the namerev for
	 * @return name of the first branch leading to the commit. Or {@code null} if
	 *         there is no branch leading to the commit.
	 */
	public static String getBranchOfCommit(RevCommit commit) {
		return getBranchOfCommit(PaGit.getInstance().getGit().getRepository(),
				commit);
	}

	/**
	 * Determines all local branches in the given repository.
	 * 
	 * @param rep
	 *            repository to check
	 *
	 * @return A list of local branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/head/" ect.) <br>
	 *         An empty list if there are no local branches.
	 */
	public static List<String> getLocalBranches(Repository rep) {
		List<String> result = new ArrayList<>();
		try (Git git = new Git(rep)) {
			// Without a list mode only local branches are listed.
			List<Ref> branches = git.branchList().call();
			for (Ref b : branches) {
				result.add(PaBranchName.getShortBranchName(b.getName(), rep));
			}
		}
		catch (GitAPIException e) {
			if (logger.isErrorEnabled()) {
				logger.error(
						"A GitAPIException occured while calling branchList command:",
						e);
			}
		}
		return result;
	}

	/**
	 * Determines all remote branches in the repository used by the PaGit
	 * repository.
	 * 
	 * @see #getRemoteBranches(Repository)
	 * @return A list of remote branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/remotes/" ect.) <br>
	 *         An empty list if there are no remote branches.
	 */
	public static List<String> getRemoteBranches() {
		return getRemoteBranches(PaGit.getInstance().getGit().getRepository());
	}

	/**
	 * Determines all server branches in the repository.
	 * 
	 * @param rep
	 *            the repository to use
	 * @return A list of server branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/remotes/" ect.) <br>
	 *         An empty list if there are no server branches.
	 */
	public static List<String> getRemoteBranches(Repository rep) {
		List<String> result = new ArrayList<>();
		try (Git git = new Git(rep)) {
			// Only remote tracking refs are listed; their short names keep the remote prefix as
			// PaBranchName returns it.
			List<Ref> branches = git.branchList()
					.setListMode(ListBranchCommand.ListMode.REMOTE)
					.call();
			for (Ref b : branches) {
				result.add(PaBranchName.getShortBranchName(b.getName(), rep));
			}
		}
		catch (GitAPIException e) {
			if (logger.isErrorEnabled()) {
				logger.error(
						"A GitAPIException occured while calling branchList command:",
						e);
			}
		}
		return result;
	}

	/**
	 * Determines all local branches in the repository used by the active PaGit
	 * repository.
	 * 
	 * @see #getLocalBranches(Repository)
	 * @return A list of local branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/head/" ect.) <br>
	 *         An empty list if there are no local branches.
	 */
	public static List<String> getLocalBranches() {
		return getLocalBranches(PaGit.getInstance().getGit().getRepository());
	}

	/**
	 * Determines all local master branches in the given repository.
	 * 
	 * @param rep
	 *            the repository to be checked
	 * 
	 * @return A list of master branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/head/" ect.) <br>
	 *         An empty list if there are no master branches.
	 */
	public static List<String> getMasterBranches(Repository rep) {
		List<String> result = new ArrayList<>();
		try (Git git = new Git(rep)) {
			List<Ref> branches = git.branchList().call();
			for (Ref b : branches) {
				// The filter decides on the full ref name; the short name is added only for
				// matches.
				if (PaBranchName.isMasterBranch(b.getName(), rep)) {
					result.add(PaBranchName.getShortBranchName(b.getName(), rep));
				}
			}
		}
		catch (GitAPIException e) {
			if (logger.isErrorEnabled()) {
				logger.error(
						"A GitAPIException occured while calling branchList command:",
						e);
			}
		}
		return result;
	}

	/**
	 * Determines all local master branches in the active PaGit repository.
	 * 
	 * @return A list of master branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/head/" ect.) <br>
	 *         An empty list if there are no master branches.
	 */
	public static List<String> getMasterBranches() {
		return getMasterBranches(PaGit.getInstance().getGit().getRepository());
	}

	/**
	 * Determines all local code freeze branches in the given repository.
	 * 
	 * @param rep
	 *            the repository to be checked
	 * 
	 * @return A list of code freeze branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/head/" ect.) <br>
	 *         An empty list if there are no code freeze branches.
	 */
	public static List<String> getCodeFreezeBranches(Repository rep) {
		List<String> result = new ArrayList<>();
		try (Git git = new Git(rep)) {
			List<Ref> branches = git.branchList().call();
			for (Ref b : branches) {
				// As for master branches, only local branches are checked against the code freeze
				// naming.
				if (PaBranchName.isCodeFreezeBranch(b.getName(), rep)) {
					result.add(PaBranchName.getShortBranchName(b.getName(), rep));
				}
			}
		}
		catch (GitAPIException e) {
			if (logger.isErrorEnabled()) {
				logger.error(
						"A GitAPIException occured while calling branchList command:",
						e);
			}
		}
		return result;
	}

	/**
	 * Determines all local code freeze branches in the active PaGit repository.
	 * 
	 * @return A list of code freeze branch names<br>
	 *         Returns only the branch name, not the long repository name! (e.g.
	 *         remove the keywords "refs/head/" ect.) <br>
	 *         An empty list if there are no code freeze branches.
	 */
	public static List<String> getCodeFreezeBranches() {
		return getCodeFreezeBranches(PaGit.getInstance().getGit().getRepository());
	}
}
