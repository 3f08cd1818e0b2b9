/*
 * Computes name-and-status diffs between stored commits and the tip of a branch ref, using the
 * branch checks and fetch logic it inherits. run chooses the ref: the local target branch, else
 * the remote-tracking copy of the target, else the remote-tracking copy of the source, fetching
 * first if asked. It then reads that ref's head id and runs three diffs, each filtered by a path
 * suffix. Results stay in fields for the getters, and the shared PaGit instance is closed in
 * finally.
 */
package com.sellarix.pds.gitutils.common;

import com.sellarix.pds.pagit.PaGit;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.jgit.api.DiffCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.filter.PathSuffixFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiffOperation extends CheckoutOperation {
	
	/**
	 * Holds the last diff command built by executeCommand; the superclass's private checkout
	 * command is a separate field and run here never sets it.
	 */
	private DiffCommand cmd;
	
	/**
	 * Base commit id for the .pdi diff; artifactsCommit is the base for the .state_info and
	 * assemblies.xml diffs.
	 */
	private String dbCommit;
	private String artifactsCommit;
	/**
	 * Set by run to the ref name that the diffs compare against and whose head newHead records.
	 */
	private String targetRefName;
	
	private String newHead;
	
	private List<DiffEntry> pdiDiffList;
	private List<DiffEntry> stateInfoDiffList;
	private boolean isAssembliesXmlChanged;

	public DiffOperation(Repository repository, String remote, String sourceRef, String targetRef, boolean updateSourceRef, boolean updateTargetRef, String dbCommit, String artifactsCommit) {
		super(repository, remote, sourceRef, targetRef, updateSourceRef, updateTargetRef);
		this.dbCommit = dbCommit;
		this.artifactsCommit = artifactsCommit;
		this.isAssembliesXmlChanged = false;
	}
	
	/**
	 * Uses one commit id as the base for all three diffs.
	 */
	public DiffOperation(Repository repository, String remote, String sourceRef, String targetRef, boolean updateSourceRef, boolean updateTargetRef, String commitId) {
		super(repository, remote, sourceRef, targetRef, updateSourceRef, updateTargetRef);
		this.dbCommit = commitId;
		this.artifactsCommit = commitId;
		this.isAssembliesXmlChanged = false;
	}
	
	/**
	 * This constructor leaves dbCommit and artifactsCommit unset, so run has no commit to diff from
	 * and fails.
	 */
	public DiffOperation(Repository repository, String targetRef) {
		super(repository, targetRef);
	}
	private final Logger logger = LoggerFactory.getLogger(DiffOperation.class);

	
	@Override
	public void run() throws InvocationTargetException {
		if (logger.isInfoEnabled()) {
    		logger.info("Get diff between selected commits");
    	}
		
		try {
			// Checked before any branch lookup, so a missing commit fails without contacting the
			// remote.
			if (dbCommit == null || artifactsCommit == null) {
				throw new IOException("No commit to diff from");
			}
			
			// Example with remote "origin": targetRef "v31" present locally gives "v31"; present
			// only on the server gives "remotes/origin/v31"; found in neither, with sourceRef
			// "main", gives "remotes/origin/main". Any fetch runs before the ref is resolved, and
			// its boolean result is ignored.
			if (this.isLocalBranch(this.targetRef)) {
				targetRefName = targetRef;
				if (this.updateTargetRef) {
					this.tryFetch(this.targetRef);
				}
			} else if (this.isServerBranch(this.targetRef)) {
				targetRefName = "remotes/" + remote + "/" + targetRef;
				if (this.updateTargetRef) {
					this.tryFetch(this.targetRef);
				}
			} else {
				targetRefName = "remotes/" + remote + "/" + sourceRef;
				if (this.updateSourceRef) {
					this.tryFetch(this.sourceRef);
				}
			}
			
			// findRef resolves short names through the standard prefixes, so "remotes/origin/v31"
			// finds refs/remotes/origin/v31; getName gives the hexadecimal object id.
			newHead = PaGit.getInstance().getGit().getRepository().findRef(targetRefName).getObjectId().getName();
			logger.info("New head is {}", newHead);
			
			pdiDiffList = this.executeCommand(dbCommit, targetRefName, ".pdi");
			
			stateInfoDiffList = this.executeCommand(artifactsCommit, targetRefName, ".state_info");
			
			// Only whether any entry matched is kept, not the entries themselves.
			isAssembliesXmlChanged = !this.executeCommand(artifactsCommit, targetRefName, "assemblies.xml").isEmpty();
			
		} catch (IOException e) {
			logger.info(e.getMessage());
			e.printStackTrace();
			// On failure the result fields keep their previous values (null lists for a fresh
			// instance), and the error is passed on to the caller.
			throw new InvocationTargetException(e);
		} catch (GitAPIException e) {
			e.printStackTrace();
			throw new InvocationTargetException(e);
		} finally {
    		PaGit.getInstance().close();
    	}
	}
	
	/**
	 * The old side comes from a raw commit id and the new side from a ref name. Name-and-status
	 * mode skips content diffs, and PathSuffixFilter keeps only paths ending in the given suffix.
	 */
	private List<DiffEntry> executeCommand(final String oldId, final String newRef, final String filter) throws GitAPIException, IOException {
		AbstractTreeIterator oldTreeParser = prepareTreeParserWithCommitId(this.repository, oldId);
		AbstractTreeIterator newTreeParser = prepareTreeParserWithRef(this.repository, newRef);
		
		cmd = PaGit.getInstance().getGit().diff()
		.setOldTree(oldTreeParser)
		.setNewTree(newTreeParser)
		.setShowNameAndStatusOnly(true)
		.setPathFilter(PathSuffixFilter.create(filter));

		List<DiffEntry> diffList = cmd.call();

		if (logger.isDebugEnabled()){
			for (DiffEntry entry : diffList) {
				logger.debug("Entry: {}", entry);
			}
			return diffList;
		}
		return diffList;
	}
	
	private static AbstractTreeIterator prepareTreeParserWithRef(final Repository repository,
            final String ref) throws IOException {
       // from the tree of the ref
       final ObjectId treeId = repository.resolve(ref + "^{tree}");
       try (RevWalk walk = new RevWalk(repository)) {
           final RevTree tree = walk.parseTree(treeId);

           final CanonicalTreeParser oldTreeParser = new CanonicalTreeParser();
           try (ObjectReader oldReader = repository.newObjectReader()) {
        	   // reset loads the tree's entries, so the parser stays usable after this reader and
        	   // the walk are closed.
        	   oldTreeParser.reset(oldReader, tree.getId());
           }
           walk.dispose();
           return oldTreeParser;
       }
   }
	
	private static AbstractTreeIterator prepareTreeParserWithCommitId(final Repository repository,
            final String commitId) throws IOException {
       // from the commit 
       try (RevWalk walk = new RevWalk(repository)) {
           // ObjectId.fromString expects a full hexadecimal id; an abbreviated one throws an
           // unchecked exception that run does not catch.
           final RevCommit commit = walk.parseCommit(ObjectId.fromString(commitId));
           final RevTree tree = walk.parseTree(commit.getTree().getId());

           final CanonicalTreeParser oldTreeParser = new CanonicalTreeParser();
           try (ObjectReader oldReader = repository.newObjectReader()) {
        	   oldTreeParser.reset(oldReader, tree.getId());
           }
           walk.dispose();
           return oldTreeParser;
       }
	}

	public String getDbCommit() {
		return dbCommit;
	}

	public String getArtifactsCommit() {
		return artifactsCommit;
	}

	public String getTargetRefName() {
		return targetRefName;
	}

	public String getNewHead() {
		return newHead;
	}

	/**
	 * Stays null until a run reaches its diff step.
	 */
	public List<DiffEntry> getPdiDiffList() {
		return pdiDiffList;
	}

	public List<DiffEntry> getStateInfoDiffList() {
		return stateInfoDiffList;
	}
	
	public boolean isAssembliesXmlChanged(){
		return isAssembliesXmlChanged;
	}

}
