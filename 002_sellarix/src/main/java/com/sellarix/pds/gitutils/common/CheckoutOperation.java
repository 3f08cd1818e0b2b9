package com.sellarix.pds.gitutils.common;

import com.sellarix.pds.pagit.PaGit;
import com.sellarix.pds.pagit.util.PaBranchName;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.egit.core.credentials.UserPasswordCredentials;
import org.eclipse.egit.core.internal.credentials.EGitCredentialsProvider;
import org.eclipse.egit.core.op.FetchOperation;
import org.eclipse.egit.ui.internal.SecureStoreUtils;
import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.CheckoutResult;
import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.InvalidObjectIdException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Perform checkout a branch
 * 
 * <pre>
 * The possible cases:
 * (0) The branch does not exist (locally or on the server)
 *      - if updateSourceRef, the sourceRef could be fetched and sourceRef is not a remote tracking branch
 *              then checkout sourceRef and merge (ff only) its remote counterpart into it
 *                  git checkout sourceRef
 *                  git merge --ff-only remote/sourceRef
 *      - Create a local branch (without tracking) with a branch off from sourceRef
 *        (git checkout -b branch sourceRef)
 *      - the two-argument constructor uses sourceRef = HEAD
 * (1) The branch exists locally
 *      - checkout the branch
 *      - if updateTargetRef and the fetch of the branch succeeded
 *              then merge remote/targetRef into targetRef (fast-forward if possible)
 * (2) The branch does not exist locally but exists in the remote repository
 *      - fetch remote.branch (git fetch remote.branch)
 *      - Create a local branch (git branch) tracking remote.branch
 *          git checkout -b branch remote.branch   You can check configuration: git config --get-regexp 'branch.v31.*':
 *                                                 branch.branch.remote is set to the remote name and branch.branch.merge
 *                                                 is set to the long symbolic reference name
 *                                                 E.g. if the local branch (short branch name) v31 is set to refs/heads/v31 under remote origin
 *                                                 the corresponding entries in .git/config are
 *                                                 branch.v31.remote = origin
 *                                                 branch.v31.merge = refs/heads/v31
 * </pre>
 */
public class CheckoutOperation {
	/** Logger. */
    private final Logger logger = LoggerFactory.getLogger(CheckoutOperation.class);
    
    protected static final String DEFAULT_SOURCE = "HEAD";
    
    /** 
     * git branch/tag/ref to switch to
     */
    protected String targetRef;
    
    /**
     * the branch/tag/ref to switch from (if branch does not exist --> create a new branch off the sourceRef)
     */
    protected String sourceRef;
    /**
     * flag which indicates if the targetRef must be updated from its remote counterpart or not
     */
    protected boolean updateTargetRef;
    /**
     * flag which indicates if the sourceRef must be updated from its remote counterpart or not
     */
    protected boolean updateSourceRef;
    /**the remote repository*/
    protected String remote;
    /**the git repository*/
    protected Repository repository;
    /**the progress monitor*/
    protected IProgressMonitor monitor;
    
    /**the checkout command*/
    private CheckoutCommand cmd;
    /**the merge command*/
    protected MergeCommand mergeCmd;
    /**the merge result*/
    protected MergeResult mergeResult;
    
    /**
     * Constructor
     * 
     * @param repository the repository
     * @param remote the remote
     * @param sourceRef the source ref (used if the target ref does not exist)
     * @param targetRef the target ref (name of the new branch)
     * @param updateSourceRef true if the source ref must be updated from remote
     * @param updateTargetRef true if the target ref must be updated from remote
     */
    public CheckoutOperation(final Repository repository,
                             final String remote,
							 final String sourceRef, 
							 final String targetRef, 
							 final boolean updateSourceRef,
							 final boolean updateTargetRef) {
		this.repository = repository;
		this.sourceRef = sourceRef;
		this.targetRef = targetRef;
		this.updateSourceRef = updateSourceRef;
		this.updateTargetRef = updateTargetRef;
		this.remote= remote;
		// Each instance initialises PaGit with its own Git wrapper, and run() closes PaGit in its
		// finally block. Build a new operation for every run.
		PaGit.init(new Git(repository));
	}
    
    /**
     * Constructor which sets the source ref to HEAD, the remote to origin, no update. 
     * 
     * @param repository the repository
     * @param targetRef the target ref (name of the new branch)
     */
    public CheckoutOperation(Repository repository, String targetRef) {
    	this(repository, "origin", DEFAULT_SOURCE, targetRef, false, false);
    }
    
    /**
     * Executable method
     */
    public void run() throws InvocationTargetException {
    	if (logger.isInfoEnabled()) {
    		logger.info(MessageFormat.format("Checkout/creation of branch {0}", this.targetRef));
    	}
    	try {
    		// The order matters: local branches first, then the remote (a network ls-remote), and
    		// only if both miss is a new branch created. If the remote lookup fails, it counts as
    		// "not on server", so a new branch is created from sourceRef.
    		if (this.isLocalBranch(this.targetRef)){
    			checkoutLocalBranch();
    		} else 
    			if (isServerBranch(this.targetRef)){
    				checkoutServerBranch();
    			} else {
    				createNewBranch();
    			}
    	} finally {
    		PaGit.getInstance().close();
    	}
	}
    
    /*****************************************************************************************************************************************************/
    /** auxiliary methods. **/
    /*****************************************************************************************************************************************************/
    
    /**
     * Try to fetch the ref from the remote
     * 
     * @param refName the ref name
     * 
     * @return true if the fetch operation was successfully/false otherwise
     */
    protected boolean tryFetch(String refName) {
    	// This returns false, without throwing, when the ref is not on the server, when no remote
    	// config matches this.remote, or when the fetch fails. Those errors are only logged.
    	if (isServerBranch(refName)) {
    		try {
				RemoteConfig remoteConfig = this.getRemoteConfig();
				if (remoteConfig != null) {
					// For example, refName "v31" or "origin/v31" with remote "origin" gives
					// +refs/heads/v31:refs/remotes/origin/v31. The leading '+' lets the
					// remote-tracking ref move even when the update is not a fast-forward.
					String serverName = PaBranchName.getShortBranchName(refName);
					RefSpec spec = new RefSpec("+refs/heads/" + serverName + ":refs/remotes/" + remote + "/" + serverName);
					// The spec is added only to this in-memory RemoteConfig and is not saved to
					// the repository config here.
					remoteConfig.addFetchRefSpec(spec);
					FetchOperation op = new FetchOperation(this.repository, remoteConfig, remoteConfig.getTimeout(), false);
					EGitCredentialsProvider credentialProvider = this.getCredentialProvider();
					op.setCredentialsProvider(credentialProvider);
					op.run(this.monitor);
					return true;
				}
			} catch (URISyntaxException e) {
				logger.warn("The remote config seems to be strange", e);
			} catch (InvocationTargetException e) {
				logger.warn("Error while running the fetch operation ()", e);
			}
    	}
    	return false;
    }
    
    /**
     * return the remote config 
     * 
     * @return the remote config or null if the config does not exist
     * @throws URISyntaxException 
     */
    protected RemoteConfig getRemoteConfig() throws URISyntaxException {
    	// The name must match exactly and the first match wins. No matching remote yields null.
    	List<RemoteConfig> remoteConfigs = RemoteConfig.getAllRemoteConfigs(this.repository.getConfig());
		for (RemoteConfig rc : remoteConfigs) {
			if (rc.getName().equals(this.remote)) {
				return rc;
			}
		}
		return null;
    }
    
    /**
     * Set the progress monitor
     * 
     * @param monitor the monitor
     */
    public void setProgressMonitor(IProgressMonitor monitor) {
    	this.monitor = monitor;
    }
    
    /**
     * Retrieve the result of the checkout command
     * 
     * @return result the checkout result
     */
    public CheckoutResult getResult() {
    	// This is null until a checkout command has been built, for example before run() or when
    	// run() failed before checkout.
    	if (this.cmd != null){
    		// A failed merge after a successful checkout is still reported as ERROR_RESULT. A null
    		// mergeResult means no merge ran, so the checkout result stands.
    		if (this.mergeResult != null 
    		  &&(this.mergeResult.getMergeStatus() != MergeResult.MergeStatus.FAST_FORWARD)
    		  &&(this.mergeResult.getMergeStatus() != MergeResult.MergeStatus.MERGED)
    		  &&(this.mergeResult.getMergeStatus() != MergeResult.MergeStatus.ALREADY_UP_TO_DATE)) {
    			return CheckoutResult.ERROR_RESULT;
    		} else {
    			return cmd.getResult();
    		}
    	} else {
    		return null;
    	}
    }
    
    /**
     * Test if a ref is a local branch
     * 
     * @param refName the ref name
     * @return true on existence / false otherwise
     */
	protected boolean isLocalBranch(String refName) {
		try {
			// Short names are compared so that "refs/heads/v31" and "v31" count as the same
			// branch.
			String shortRefName = PaBranchName.getShortBranchName(refName);
			List<Ref> refs = PaGit.getInstance().getGit().branchList().call();
			for (Ref ref : refs) {
				if (PaBranchName.getShortBranchName(ref.getName()).equals(shortRefName)) {
					return true;
				}
			}
		} catch (GitAPIException e) {
			logger.error(e.getMessage(), e);
		}
		return false;
	}
    
    /**
     * Test if a ref is a server branch
     * 
     * @param refName the ref name
     * @return true on existence / false otherwise
     */
    protected boolean isServerBranch(String refName) {
    	try {
    		String shortRefName = PaBranchName.getShortBranchName(refName);
    		LsRemoteCommand cmd = PaGit.getInstance().getGit().lsRemote();
    		// Only heads are listed, never tags, so a tag named like targetRef is not treated as a
    		// server branch.
    		cmd = cmd.setHeads(true).setTags(false).setCredentialsProvider(this.getCredentialProvider());
    		Collection<Ref> refs = cmd.setRemote(this.remote).call();
    		for (Ref ref : refs) {
    			if (PaBranchName.getShortBranchName(ref.getName()).equals(shortRefName)) {
   					return true;
   				}
   			}
    	} catch (GitAPIException e) {
			logger.error("Error while retrieving server branches.", e);
    	}
    	return false;
    }
    
    
    /**
     * Retrieve the credential provider
     * 
     * @return the egit credential provider
     */
	protected EGitCredentialsProvider getCredentialProvider() {
		UserPasswordCredentials credentials = null;
		RemoteConfig remoteConfig;
		try {
			remoteConfig = this.getRemoteConfig();
			try {
	            if (remoteConfig != null) {
	                // Only the first URI of the remote is used for the credential lookup.
	                credentials = SecureStoreUtils.getCredentials(remoteConfig.getURIs().get(0));
	            }
	        } catch (IllegalArgumentException e) {
	            logger.warn("Could not get credentials for the URI of following git repository: {}",
	            		remoteConfig.getURIs().isEmpty() ? remoteConfig.getName()+" - NO URI!" : remoteConfig.getURIs().get(0));
	        }
		} catch (URISyntaxException e) {
			logger.warn("Could not get credentials for the URI due to URI syntax exception", e);
		}
		
		// Without stored credentials, a provider with no user and password is used.
		if (credentials != null) {
			return new EGitCredentialsProvider(credentials.getUser(), credentials.getPassword());
		} else {
			return new EGitCredentialsProvider();
		}
	}
    
	/**
	 * Checkout a local branch
	 * 
	 * @throws InvocationTargetException
	 */
    private void checkoutLocalBranch() throws InvocationTargetException {
		try {
	    	this.cmd = PaGit.getInstance().getGit().checkout().setName(this.targetRef);
    		this.cmd.call();
    		if (logger.isInfoEnabled()) {
    			logger.info(MessageFormat.format("Checkout of existing local branch {0} successful", this.targetRef));
    		}
			// A merge is only attempted when the fetch succeeded, so remote/targetRef exists. FF
			// mode fast-forwards when it can and creates a merge commit otherwise.
			if (this.updateTargetRef && this.tryFetch(this.targetRef)) {
				this.mergeCmd = PaGit.getInstance().getGit().merge().setFastForward(MergeCommand.FastForwardMode.FF)
						.include(repository.resolve(remote + "/" + this.targetRef));
				mergeResult = this.mergeCmd.call();
				if (mergeResult.getMergeStatus().isSuccessful()) {
					if (logger.isInfoEnabled()) {
						logger.info(MessageFormat.format("Merge of remote branch {0} successful", this.remote + "/" + this.targetRef));
					}
				} else {
					if (logger.isInfoEnabled()) {
						logger.error(MessageFormat.format("Error while updating local ref {0}  while merging", this.targetRef));
					}
					// This exception is not caught by the catch below and propagates to the caller
					// unchanged.
					throw new InvocationTargetException(new Throwable("Merge into {0} failed"));
				}
			}
    	} catch (GitAPIException | IOException e) {
			logger.error(MessageFormat.format("Error while checkout of local branch {0}", this.targetRef), e);
			// The cause is unwrapped when present, so callers see the underlying failure rather
			// than the JGit wrapper.
			throw new InvocationTargetException(e.getCause() != null ? e.getCause() : e);
		}
	}
    
    /**
	 * Checkout a branch of the server
	 * Note that it is necessary to fetch the branch from server --> set remote config + fetch
	 * 
     * @throws InvocationTargetException 
	 */
	private void checkoutServerBranch() throws InvocationTargetException {
		try {
			// The fetch result is ignored. The start point remote/targetRef must already exist
			// locally, or the checkout fails with a GitAPIException.
			this.tryFetch(this.targetRef);
			this.cmd = PaGit.getInstance().getGit().checkout().setCreateBranch(true).setName(this.targetRef)
					.setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).setStartPoint(this.remote + "/" + this.targetRef);
			this.cmd.call();
			logger.info(MessageFormat.format("Branch {0} created by checkout of remote branch {1}", this.targetRef, this.remote + "/" + this.targetRef));
		} catch (GitAPIException e) {
			logger.error(MessageFormat.format("Error while checkout of server branch {0}", this.targetRef), e);
			throw new InvocationTargetException(e.getCause() != null ? e.getCause() : e);
		}
	}

    /**
     * Create a new branch
     * 
     * @throws InvocationTargetException
     */
	private void createNewBranch() throws InvocationTargetException {
		try {
			//if requested, fetch the source ref and fast-forward the local source branch to its remote counterpart
			if (this.updateSourceRef && this.tryFetch(this.sourceRef) && !PaRepository.isRemoteTrackingBranch(this.sourceRef)) {
				// If resolving the remote ref fails (IOException or an invalid id), only a warning
				// is logged and the branch is still created from the un-updated sourceRef.
				try {
					//checkout the source ref and then execute the merge
					PaGit.getInstance().getGit().checkout().setCreateBranch(false).setName(this.sourceRef).call();
					//we fetched the sourceRef --> we have a remote ref which we can merge into the local ref
					this.mergeCmd = PaGit.getInstance().getGit().merge().setFastForward(MergeCommand.FastForwardMode.FF_ONLY)
							.include(repository.resolve(remote + "/" + this.sourceRef));
					// FF_ONLY fails when the local source branch has diverged. That throws
					// InvocationTargetException, which aborts run() before targetRef is created.
					mergeResult = this.mergeCmd.call();
					if (mergeResult.getMergeStatus().isSuccessful()) {
						if (logger.isInfoEnabled()) {
							logger.info(MessageFormat.format("Merge of remote branch {0} successful", this.remote + "/" + this.targetRef));
						}
					} else {
						if (logger.isInfoEnabled()) {
							logger.error(MessageFormat.format("Error while updating local ref {0}  while merging", this.targetRef));
						}
						throw new InvocationTargetException(new Throwable("Merge into {0} failed"));
					}
				} catch (InvalidObjectIdException | IOException ioie) {
					if (logger.isWarnEnabled()) {
						logger.warn(MessageFormat.format("Source ref {0} could not be updated and/or merged into {1}.", this.sourceRef, this.targetRef), ioie);
					}
				}
			}
			// NOTRACK creates the new branch without upstream configuration, unlike
			// checkoutServerBranch.
			cmd = PaGit.getInstance().getGit().checkout().setCreateBranch(true).setName(this.targetRef)
	    			.setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.NOTRACK).setStartPoint(this.sourceRef);
			cmd.call();
	    	if (logger.isInfoEnabled()) {
	    		logger.info(MessageFormat.format("Creation of branch {0} by branching-off local branch {1}", this.targetRef, this.sourceRef));
	    	}
		} catch (GitAPIException e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Error while creating new local branch {0}", this.targetRef), e);
			}
			throw new InvocationTargetException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
