package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.exceptions.PaHookException;
import com.sellarix.pds.pagit.model.jira.JiraIssue;
import com.sellarix.pds.pagit.model.jira.JiraIssueCache;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.transport.ReceiveCommand;
import org.eclipse.jgit.util.io.NullOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains different implementations of a server hook.
 * Additionally, this class offers some tools to help checking.
 * If the check fails, an exception is thrown.
 *  
 */
public class PaServerHooks {
	protected static final Logger logger = LoggerFactory.getLogger(PaServerHooks.class);
    private PaServerHooks(){}
	
    /**
     * Checks if the commits of the "tobe push" new branch (command) are part of the referenced feature branch  
     * (Updates inside a feature branch reference (contained in Jira Issue Key) may not contain 
     * commit messages from other feature branches (another jira issue key) )
     * 
     * @param r Repository
     * @param command The command (new branch) which includes all commits, parent ...
     * @return true if it is a ok
     * @throws PaHookException 
     * @throws IOException 
     */
    public static boolean areCommitsOnCorrectFeatureBranch(Repository r, ReceiveCommand command) throws IOException, PaHookException{
        //If it is not a feature branch, there is no need to do the following tests
        if (!PaBranchName.isFeatureBranch(command.getRefName(), r))
            return true;
        // The branch's issue key is read once and compared against the key of every new commit.
        String featureOfBranch = PaBranchName.getIssue(command.getRefName(),r);
        for (final RevCommit commit : PaIssueExplorer.getNewCommits(r, command)) {
        	final String featureOfCommit = PaCommitMsg.getIssueKeyFromCommitMsg(commit);
            // Commits without an issue key pass this check. Enforcing the key is left to
            // areCommitMsgsWithIssueKey.
            if(featureOfCommit != null && !featureOfCommit.equals(featureOfBranch) ){
                String msg = String.format(
                        "The commit %s must not be applied to the given branch. The issue key given in the commit message (%s) "
                        + "does not match the issue key in the branch name (%s), where the commit should be "
                        + " applied to",
                        commit.getName(),featureOfCommit,featureOfBranch);
                if(logger.isInfoEnabled())
                	logger.info(msg);
                throw new PaHookException(msg);
            }
        }
        // Reached only when no new commit carries a different issue key.
        return true;
    }
    
    /**
     * Helper method.
     * Returns the valid workflow states corresponding to the branch (feature   -> committable; master/release -> publishable)
     * 
     * @param ref The given branch reference (e.g. "refs/heads/feature/TEST-1_MyTest")
 	 * @param r Repository
     * @return Array of accepted workflow states
     */
    private static String[] getValidStates(String ref, Repository r){
        
        List<String> allValidStates;
        // Feature branches accept committable states. Every other branch, including master and
        // release, accepts publishable states.
        if (PaBranchName.isFeatureBranch(ref,r)){
           allValidStates = PaGitConfig.getListFromConfig("wfl.committable");
        } else {
            allValidStates = PaGitConfig.getListFromConfig("wfl.publishable"); 
        }
        // The array is sized to the list, so toArray fills it without allocating a new one.
        String[] arr = new String[allValidStates.size()];
        return allValidStates.toArray(arr);
    }
    
    /**
     * Checks if the commits of the "tobe push" new branch (command) refer to open (committable/publishable) issues regarding
     * the right workflow state (e.g. feature -> committable, master/release -> publishable).
     * 
     * @param r Repository
     * @param command The command (new branch) which includes all commits, parent ...
     * @return true if it is ok
     * @throws IOException
     * @throws PaHookException
     */
    public static boolean areIssuesOpenForAction(Repository r, ReceiveCommand command)throws IOException, PaHookException{
        // The issue cache lives only for this call, so each issue key is fetched at most once per
        // push check.
        JiraIssueCache jirea = new JiraIssueCache();
        JiraIssue issue;
        //Getting valid workflow states
        String[] validStates = getValidStates(command.getRefName(),r);
        // Checking if issues of commits are in the right wfl state and exists...   
        for (final RevCommit commit : PaIssueExplorer.getNewCommits(r, command)) {
            String key = PaCommitMsg.getIssueKeyFromCommitMsg(commit);
            // Commits without an issue key are not looked up.
            if (key == null) continue;
            // An unknown issue rejects the push, the same as an issue in the wrong state.
            issue = jirea.getIssue(key);
            if (issue == null)
            {
            	String msg = String.format(
            	        "Issue %s could not be found on the JIRA server",key);
                if(logger.isInfoEnabled())
                	logger.info(msg);
            	throw new PaHookException(msg);
            }
            if (!issue.isInWflState(validStates)){
                String msg = String.format(
                        "Issue %s does not allow an update of reference %s, because it is "
                        + "in state %s and NOT in state %s",
                        key, command.getRefName(), issue.getStatusName(), Arrays.toString(validStates));
                if(logger.isInfoEnabled())
                	logger.info(msg);
                throw new PaHookException(msg);
            }    
        }
        return true;
    }
    
    /**
     * Checks if the commits of the "tobe push" new branch (command) refer to issues having set the 
     * correct fix version. 
     * 
     * @param r Repository
     * @param command The command (new branch) which includes all commits, parent ...
     * @return true if it is ok
     * @throws IOException
     * @throws PaHookException
     */
    public static boolean areIssuesForVersion(Repository r, ReceiveCommand command) throws IOException, PaHookException{
        JiraIssueCache jirea = new JiraIssueCache();
        JiraIssue issue;
        // Every new commit's issue must carry the version parsed from the branch name.
        String version = PaBranchName.getVersion(command.getRefName(), r);
        for( final RevCommit commit : PaIssueExplorer.getNewCommits(r, command)) {
            String key = PaCommitMsg.getIssueKeyFromCommitMsg(commit);
            // Commits without an issue key are not looked up.
            if (key == null) continue;
            issue = jirea.getIssue(key);
            if (issue == null)
            {
            	String msg =
            	        String.format("Issue %s could not be found on the JIRA server",key); 
                if(logger.isInfoEnabled())
                	logger.info(msg);
            	throw new PaHookException(msg);
            }
            if(!issue.isForVersion(version))
            {
            	String msg =
            	        String.format("Issue %s must not be committed to version %s", key, version);
                if(logger.isInfoEnabled())
                	logger.info(msg);
            	throw new PaHookException(msg);
            }
        }
        return true;
    }
    
    /**
     * Checks if the commit messages are all formatted correctly, i.e. they start with
     * a JIRA issue key.
     * 
     * @param r Repository
     * @param command command (new branch) which includes all commits, parent ...
     * @return true if successful
     * @throws PaHookException
     * @throws IOException
     */
    public static boolean areCommitMsgsWithIssueKey(Repository r, ReceiveCommand command) throws IOException, PaHookException{
    	List<RevCommit> commits = PaIssueExplorer.getNewCommits(r, command);
    	for (final RevCommit commit : commits) {
    		//Merges do not need to have an issue id
    		if( commit.getParentCount() > 1){
    			continue;
    		}
    		else if ( !PaCommitMsg.isCommitMsgWithIssueKey(commit)){
    			String msg = String.format(
    					"Following commit message of commit %s is invalid, because it does not start with an issue key: %s",
    					commit.getName(), commit.getFullMessage());
    			// Unlike the other checks, this rejection is not logged. The message goes only
    			// into the exception.
    			throw new PaHookException(msg);
    		}
    	}
    	return true;
    }
    
    /**
     * Checks for a changed file, if it is not a binary. A zero byte within the first bytes
     * marks the file as binary.
     * @param diff A diffEntry containing information about one changed file.
     * @param revWalk A revWalk instance to check the binary status
     * @return true if it is a textual file
     * @throws IOException
     */
    private static boolean isDiffTextual(DiffEntry diff, RevWalk revWalk) throws IOException
    {
    	/* size of the buffer used to check if a file is binary */
		final int size_of_check_buffer_bytes = 100;
		// Only the first 100 bytes of the new blob are examined. A zero byte found later does not
		// mark the file as binary.
		ObjectLoader obj = revWalk.getObjectReader().open(diff.getNewId().toObjectId());
    	byte[] blob = obj.getCachedBytes(size_of_check_buffer_bytes);
    	
    	/* Check characters until first occurrence of zero, just like C's strlen() */
    	for(int i=0 ; i<Integer.min(size_of_check_buffer_bytes, blob.length) ;i++)
    		if(blob[i] == 0)
    			return false;
    	return true;
    }
    
    /**
     * Checks if the added or modified files are textual, unless they are listed
     * on the whitelist given in the config file files.whitelist.
     * 
     * @param rep Repository
     * @param command Command (= push)
     * @return true if successful
     * @throws PaHookException
     */
    public static boolean areFilesTextual(Repository rep, ReceiveCommand command) throws PaHookException{
    	/* get whitelist from pagit.conf*/ 
		List<String> wl = PaGitConfig.getListFromConfig("files.whitelist");
		
		// A zero new id means the ref is being deleted. No content arrives, so there is nothing to
		// check.
		if (command.getNewId().equals(ObjectId.zeroId()))
			return true;
    	
    	try
    	{
    		try(RevWalk revWalk = new RevWalk(rep))
    		{
    			// A rename or copy is checked under its new path. Deleted entries have no new
    			// content and are skipped below.
    			for (DiffEntry diff : getDiffFiles(rep, command.getOldId(), command.getNewId()))
    			{
    				/*We only check new or changed files*/
    				if (diff.getChangeType() != DiffEntry.ChangeType.DELETE) {
    					/*ignore whitelisted files*/
    					if(isFileOnWhitelist(wl,diff.getNewPath()))
        						continue;
    					if(!isDiffTextual(diff, revWalk)){
    						String msg = String.format("File %s is probably binary and not listed on the whitelist",
    								diff.getNewPath());
    						if(logger.isInfoEnabled())
    							logger.info(msg);
    						throw new PaHookException(msg);    						
    					}
    				}

    			}
    		}
    	}
    	catch (IOException e)
    	{
    		/* an unreadable object rejects the push */
    		if(logger.isErrorEnabled())
    			logger.error("A serious IO exception occured while trying to get the size of a file:", e);
    		throw new PaHookException("An IO exception occurred: " + e.getMessage());
    	}
    	
    	return true; 
    }
    
    /**
     * Checks if the size of the added or modified files are smaller than the
     * given size in the config file files.sizeLimit.
     * 
     * @param rep Repository
     * @param command Command (= push)
     * @return true if successful
     * @throws PaHookException
     * 
     * TODO Find the binary size of a file and not the serialized version.
     * This can be a performance bottleneck.
     */
    public static boolean areFilesWithinSizeLimit(Repository rep, ReceiveCommand command) throws PaHookException{
 
    	/* get file size limit and whitelist from pagit.conf*/ 
		int limit = PaGitConfig.getIntFromConfig("files.sizeLimit");
		List<String> wl = PaGitConfig.getListFromConfig("files.whitelist");
		
		// A zero new id means the ref is being deleted. No content arrives, so there is nothing to
		// check.
		if (command.getNewId().equals(ObjectId.zeroId()))
			return true;
    	
    	long size;
    	try
    	{
    		try(RevWalk revWalk = new RevWalk(rep))
    		{
    			for (DiffEntry diff : getDiffFiles(rep, command.getOldId(), command.getNewId()))
    			{
    				/*We only check new or changed files*/
    				if (diff.getChangeType() != DiffEntry.ChangeType.DELETE) {
    					/*ignore whitelisted files*/
    					if(isFileOnWhitelist(wl,diff.getNewPath()))
        						continue;
    					// The size comes from the object database for the blob id. It does not
    					// depend on the working tree.
    					size = revWalk.getObjectReader().getObjectSize(diff.getNewId().toObjectId(), Constants.OBJ_BLOB);
    					// The comparison is strict: a file of exactly limit bytes passes. With
    					// limit 1000, 1000 bytes is accepted and 1001 is rejected.
    					if(limit < size){
    						String msg =String.format(
    								"File %s exceeds the file size limit of %d bytes",
    								diff.getNewPath(), limit);
    						if(logger.isInfoEnabled())
    							logger.info(msg);
    						throw new PaHookException(msg);
    					}
    				}

    			}
    		}
    	}
    	catch (IOException e)
    	{
    		/* an unreadable object does not block the push */
    		if(logger.isErrorEnabled())
    			logger.error("A serious IO exception occured while trying to get the size of a file (we return true, but"
										   					+ " this should be fixed):", e);
    	}
    	
    	return true; 
    }
    
    
    /**
     * helper method to avoid duplicate code in areFilesTextual and areFilesWithinSizeLimit
     * get a list of files that have changed from 'oldId' to 'newId' in a repository 'rep'
     * 
     * @param rep Repository
     * @param oldId current head of the reference (zero for a new branch)
     * @param newId pushed commit
     * @return the changed files
     * @throws IOException
     */
    private static List<DiffEntry> getDiffFiles(Repository rep, ObjectId oldId, ObjectId newId) throws IOException {
    	List<DiffEntry> diff = null;
    	RevTree commitAtree = null;
    	RevTree commitBtree = null;
    	
    	// The walk only parses the two ends of the push. The trees are then diffed from the old
    	// state (commitBtree) to the pushed state (commitAtree).
    	try(RevWalk revWalk = new RevWalk(rep)) {
    		if (!newId.equals(ObjectId.zeroId()))
    			commitAtree = revWalk.parseCommit(newId).getTree();				 //Commit which was send to a refSpec	 
    		if (!oldId.equals(ObjectId.zeroId()))
    			commitBtree = revWalk.parseCommit(oldId).getTree();				 //Commit which is the current head of the refSpec	    			
    		else 
    			
    			/*If the user creates a new branch this oldId will be set to zero in the received command.
    			 * We need to find the merge base between the new commit on the new branch and for e.g. the
    			 * master branch. A merge commit will find no difference and has usually for both commits the
    			 * same commit message. So just diffing them will produce nothing and you can also send a huge
    			 * bin without chance to stop it.
    			 * */
        		try (RevWalk revWalkMerge = new RevWalk(rep)) {
        			// For a new branch (oldId is zero) there is no old head to diff against. A
        			// merge-base filter is used so that new files are compared to an older base
        			// rather than to an identical merge commit. If next() finds nothing,
        			// commitBtree stays null.
        			// The base is taken between the pushed commit and the repository HEAD. If HEAD
        			// does not resolve, commitBtree stays null.
        			ObjectId headId = rep.resolve(Constants.HEAD);
        			if (headId != null) {
        				revWalkMerge.setRevFilter(RevFilter.MERGE_BASE);
        				revWalkMerge.markStart(revWalkMerge.parseCommit(newId));
        				revWalkMerge.markStart(revWalkMerge.parseCommit(headId));
        				RevCommit mergeCommit= revWalkMerge.next();

        				if (mergeCommit != null){
        					commitBtree = mergeCommit.getTree();
        				}
        			}
        		}
    			
    	}

    	try(DiffFormatter df = new DiffFormatter(NullOutputStream.INSTANCE)) {
    		df.setRepository(rep);
    		// A null tree is scanned as an empty tree. With no base, every file in the pushed tree
    		// counts as added, so all of them get checked.
    		diff = df.scan(commitBtree, commitAtree);
    		return diff;
    	}
    }
    
    /*
     * helper function: true if the path matches one of the regular expressions of the whitelist
     */
    private static boolean isFileOnWhitelist(List<String> wl, String path){
    	/* order can be important for performance, check earlier if needed*/
    	for(String  regexp: wl)
    		if(path.matches(regexp))
    			return true;
    	// An empty whitelist matches nothing, so every file is checked.
    	return false;
    }
    
    /**
     * Placeholder hook, accepts every push.
     * 
     * @param r Repository
     * @param command Receive Command
     * @return true
     * 
     * TODO DOES NOT WORK YET; NOT CLEAR WHETHER COMMITS STILL CAN BE MODIFIED ON SERVER-SIDE
     */
    public static boolean addIssueFixedVersion(Repository r, ReceiveCommand command) throws IOException{
    	// Always accepts; the repository and command are not used.
    	return true;
    }
    
    /**
     * Checks if every commit on a feature branch is only merged from feature branches and not master.
     * 
     * @param rep Repository
     * @param command Command (= push)
     * @return true if successful
     * @throws IOException
     * @throws PaHookException
     */
    public static boolean areCommitsMergedFromMaster(Repository rep, ReceiveCommand command) throws IOException, PaHookException{
    	// A new branch has no old id to stop the walk at, so this check accepts it.
    	if (command.getOldId().equals(ObjectId.zeroId()))
    		return true;
    //only apply to feature branches
    if(PaBranchName.isFeatureBranch( command.getRefName(), rep) == false)
    	return true;
    	
    try (Git git = new Git(rep)){
    	//walk through every commit from new to old
    	try (RevWalk rWalk = new RevWalk(rep)){
    	
    		RevCommit lastCommit = rWalk.parseCommit(command.getNewId());
    		rWalk.markStart(lastCommit);
    		// The walk runs from the pushed head backwards. Commits not on any branch are passed
    		// over until the old head is reached. The first commit found on a branch decides the
    		// result: master rejects, anything else ends the check.
    		for (RevCommit rev : rWalk){
    			//get the simple branch name of the commit
    			String branchId = PaRepository.getBranchOfCommit(rep, rev);
    			//commit is not in a branch
    			if(branchId == null){
    				// Reaching the previous head means every newly pushed commit has been
    				// examined.
    				if(rev.getId().equals(command.getOldId()))
    					break;
    			}
    			//commit is in a branch
    			else{
    				if(PaBranchName.isMasterBranch(branchId, rep)){
    					String msg = String.format("Merge from master branch (%s) to feature branch (%s) is not allowed.",
    							branchId, PaBranchName.getShortBranchName(command.getRefName(), rep));
    					if(logger.isInfoEnabled())
    						logger.info(msg);
    					throw new PaHookException(msg);
    				}
    				//it's ok to merge the rest
    				break;
    			}
    		}
    	}
    }
    return true;	
    }

    }
