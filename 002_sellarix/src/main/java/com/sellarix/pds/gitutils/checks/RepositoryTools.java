/*
 * Wraps one JGit repository, taken either as given or from the first node selected in an Eclipse
 * command event, and answers questions about it. The status queries run git status and return the
 * affected paths, cut down either to bare file names or to the part after the last "src/". The
 * branch diffs resolve each branch to a full ref, build a tree parser from that commit's tree and
 * pass both parsers to a git diff, which yields file names. getPaProject turns the repository
 * directory path into a workspace project name and asks the project manager for its PaProject. The
 * queries read the repository field, which stays null when the event constructor finds no selected
 * node.
 */
package com.sellarix.pds.gitutils.checks;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.pagit.util.PaRepository;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * <p>
 * Repository helper Class ...
 * 
 */
public class RepositoryTools {

    /**
     * repository.
     */
    private org.eclipse.jgit.lib.Repository repository = null;

    /**
     * Constructor.
     * 
     * @param repostory
     *            Repository
     */
    public RepositoryTools(final org.eclipse.jgit.lib.Repository repostory) {
        repository = repostory;
    }

    /**
     * Constructor.
     * 
     * @param event
     *            ExecutionEvent
     */
    @SuppressWarnings("restriction")
    public RepositoryTools(final ExecutionEvent event) {
        // Stays null when nothing is selected, the selection is not structured, or the selection
        // lookup throws; in each of these cases repository keeps its null default.
        RepositoryTreeNode<?> treenode = null;
        try {
            // the first selected node determines the repository
            List<?> nodes = getSelectedNodes(event);
            if (!nodes.isEmpty()) {
                // The cast expects the first element to be a RepositoryTreeNode; any other element
                // type throws ClassCastException here, which the catch below does not handle.
                treenode = (RepositoryTreeNode<?>) nodes.get(0);
            }
        } catch (final ExecutionException e) {
            Activator.logToConsole(String.format("Error in Constructor of class RepositoryTools: %s", e.getMessage()));
        }
        if (treenode != null) {
            repository = treenode.getRepository();
        }
    }

    /**
     * @param event
     *            ExecutionEvent
     * @return List
     * @throws ExecutionException
     *             exception
     */
    public List<?> getSelectedNodes(final ExecutionEvent event) throws ExecutionException {
        // HandlerUtil throws ExecutionException when the event carries no current selection; the
        // constructor catches it and logs it.
        final org.eclipse.jface.viewers.ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
        if (selection instanceof IStructuredSelection) {
            return ((IStructuredSelection) selection).toList();
        }
        // if we get here, then we have a problem.
        Activator.logToConsole(String.format("Event %s is no instance of IStructuredSelection. Returning empty list.",
                event.toString()));
        // The empty list is immutable, and the constructor reads it as "no repository".
        return Collections.emptyList();
    }

    /**
     * @return List
     */
    public List<String> getStagedFiles() {
        // Collects the index-versus-HEAD categories changed, added and removed, keeping only the
        // text after the last '/'. For example, "src/a/Foo.java" becomes "Foo.java", so equal
        // names from different folders appear twice.
        org.eclipse.jgit.api.Status status = null;
        List<String> stagesFiles = new ArrayList<String>();
        try (Git git = new Git(repository)) {
            status = git.status().call();
            for (String file : status.getChanged()) {
                if (file.contains("/")) {
                    stagesFiles.add(file.substring(file.lastIndexOf('/') + 1));
                } else {
                    stagesFiles.add(file);
                }
            }
            for (String file : status.getAdded()) {
                if (file.contains("/")) {
                    stagesFiles.add(file.substring(file.lastIndexOf('/') + 1));
                } else {
                    stagesFiles.add(file);
                }
            }
            for (String file : status.getRemoved()) {
                if (file.contains("/")) {
                    stagesFiles.add(file.substring(file.lastIndexOf('/') + 1));
                } else {
                    stagesFiles.add(file);
                }
            }
            return stagesFiles;
        } catch (NoWorkTreeException | GitAPIException e) {
            Activator.logToConsole(String.format("Error in Method getStagedFiles: %s", e.getMessage()));
            return Collections.emptyList();
        }
    }

    /**
     * @return List
     */
    public List<String> getUnstagedFiles() {
        // Collects the working-tree categories untracked, modified, conflicting and missing, each
        // reduced to the segment after the last '/' exactly as getStagedFiles does.
        org.eclipse.jgit.api.Status status = null;
        List<String> unStagesFiles = new ArrayList<String>();
        try (Git git = new Git(repository)) {
            status = git.status().call();
            for (String file : status.getUntracked()) {
                if (file.contains("/")) {
                    unStagesFiles.add(file.substring(file.lastIndexOf('/') + 1));
                } else {
                    unStagesFiles.add(file);
                }
            }
            for (String file : status.getModified()) {
                if (file.contains("/")) {
                    unStagesFiles.add(file.substring(file.lastIndexOf('/') + 1));
                } else {
                    unStagesFiles.add(file);
                }
            }
            for (String file : status.getConflicting()) {
                if (file.contains("/")) {
                    unStagesFiles.add(file.substring(file.lastIndexOf('/') + 1));
                } else {
                    unStagesFiles.add(file);
                }
            }
            for (String file : status.getMissing()) {
                if (file.contains("/")) {
                    unStagesFiles.add(file.substring(file.lastIndexOf('/') + 1));
                } else {
                    unStagesFiles.add(file);
                }
            }
            return unStagesFiles;
        } catch (NoWorkTreeException | GitAPIException e) {
            Activator.logToConsole(String.format("Error in Method getUnstagedFiles: %s", e.getMessage()));
            return Collections.emptyList();
        }
    }

    /**
     * @return List
     */
    public List<String> getChangedFilesWithPath() {
        // The offset 4 is the length of "src/", so "proj/src/com/x/A.java" becomes "com/x/A.java";
        // a path without "src/" is kept whole. Modified, conflicting and added paths are included;
        // removed, missing and untracked ones are not.
        org.eclipse.jgit.api.Status status = null;
        List<String> changedFiles = new ArrayList<String>();
        try (Git git = new Git(repository)) {
            status = git.status().call();
            for (String file : status.getModified()) {
                if (file.contains("src/")) {
                    changedFiles.add(file.substring(file.lastIndexOf("src/") + 4));
                } else {
                    changedFiles.add(file);
                }
            }
            for (String file : status.getConflicting()) {
                if (file.contains("src/")) {
                    changedFiles.add(file.substring(file.lastIndexOf("src/") + 4));
                } else {
                    changedFiles.add(file);
                }
            }
            for (String file : status.getAdded()) {
                if (file.contains("src/")) {
                    changedFiles.add(file.substring(file.lastIndexOf("src/") + 4));
                } else {
                    changedFiles.add(file);
                }
            }
            return changedFiles;
        } catch (NoWorkTreeException | GitAPIException e) {
            Activator.logToConsole(String.format("Error in Method getChangedFilesWithPath: %s", e.getMessage()));
            return Collections.emptyList();
        }
    }

    /**
     * @return String
     */
    public String getDirectory() {
        // Repository.getDirectory is the .git directory, not the working tree.
        return repository.getDirectory().getPath();
    }

    /**
     * @return String
     */
    public String getBranch() {
        try {
            // JGit gives the short name of the checked-out branch, or the commit id when HEAD is
            // detached; an IOException turns into an empty string.
            return repository.getBranch();
        } catch (final IOException e) {
            Activator.logToConsole(String.format("Error in Method getBranch: %s", e.getMessage()));
            return "";
        }
    }

    /**
     * @return the pa project associated with the repository
     */
    public PaProject getPaProject() {
        // Counts the characters equal to the first character of the platform file separator in the
        // absolute .git directory path.
        long countSeparator = repository.getDirectory().getAbsolutePath().codePoints()
                .filter(ch -> ch == System.getProperty("file.separator").toCharArray()[0]).count();
        // quoteReplacement escapes a backslash, so a Windows separator is treated as a literal in
        // the regex passed to split.
        String[] filePathArray = repository.getDirectory().getAbsolutePath()
                .split(Matcher.quoteReplacement(System.getProperty("file.separator")));
        // new layout: project name is built from the fourth and third last path segments
        IProject project = null;
        // More than three separators selects the fourth- and third-last segments. For example,
        // "/ws/grp/proj/repo/.git" splits into ["", "ws", "grp", "proj", "repo", ".git"] and gives
        // "grp-proj". With three or fewer, "C:\a\b" gives "a-b".
        if (countSeparator > 3) {
            project = ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(filePathArray[filePathArray.length - 4] + "-" + filePathArray[filePathArray.length - 3]); 
        } else { // old layout: project name is built from the last two path segments
            project = ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(filePathArray[filePathArray.length - 2] + "-" + filePathArray[filePathArray.length - 1]); 
        }
        // getProject returns a handle even when no such project exists in the workspace; the
        // project manager decides what to return for it.
        return com.sellarix.pds.paconnector.Activator.getDefault().getProjectManager().getPaProject(project);
    }

    /**
     * @return the diff files between current branch and master
     */
    public List<String> getBranchDiffFiles() {
        try {
            // A detached HEAD yields a commit id, which does not resolve as an exact ref, so
            // prepareTreeParser logs "Branch not found" and returns null, and the result is an
            // empty list.
            String branch = extendBanchName(getBranch());
            // getMasterBranch may return null, in which case there is nothing to compare against.
            String master_name = getMasterBranch();
            if (master_name == null) {
                Activator.logToConsole("No master or code freeze branch found in Method getBranchDiffFiles");
                return Collections.emptyList();
            }
            String master_branch = extendBanchName(master_name);
            // The current branch is the old side and the master branch the new side, so a file
            // that exists only in master counts as ADD and is reported by its path in master.
            AbstractTreeIterator oldTreeParser = prepareTreeParser(repository, branch);
            AbstractTreeIterator newTreeParser = prepareTreeParser(repository, master_branch);
            return getTreeDiffs(oldTreeParser, newTreeParser);
        } catch (IOException e) {
            Activator.logToConsole(String.format("Error in Method getBranchDiffFiles: %s", e.getMessage()));
            return Collections.emptyList();
        }
    }

    /**
     * @return the diff files between branch1 and branch2
     */
    public List<String> getBranchesDiffs(String branch1, String branch2) {
        try {
            // Both names go to exactRef unchanged, so they must already be full ref names such as
            // "refs/heads/dev"; extendBanchName adds that prefix.
            AbstractTreeIterator oldTreeParser = prepareTreeParser(repository, branch1);
            AbstractTreeIterator newTreeParser = prepareTreeParser(repository, branch2);
            return getTreeDiffs(oldTreeParser, newTreeParser);
        } catch (IOException e) {
            Activator.logToConsole(String.format("Error in Method getBranchesDiffs: %s", e.getMessage()));
            return Collections.emptyList();
        }
    }

    /**
     * A null parser stands for an unresolved branch and gives an empty list, without running a
     * diff.
     */
    private List<String> getTreeDiffs(final AbstractTreeIterator oldTreeParser,
            final AbstractTreeIterator newTreeParser) {
        if (oldTreeParser != null && newTreeParser != null) {
            List<DiffEntry> diff;
            try (Git git = new Git(repository)) {
                diff = git.diff().setOldTree(oldTreeParser).setNewTree(newTreeParser).call();
            } catch (GitAPIException e) {
                Activator.logToConsole(String.format("Error in Method getTreeDiffs: %s", e.getMessage()));
                return Collections.emptyList();
            }
            List<String> changedFiles = new ArrayList<String>();
            for (DiffEntry e : diff) {
                String change_type = e.getChangeType().toString();
                // ADD and MODIFY report the new path; DELETE, RENAME and COPY report the old path,
                // because a deleted entry has no real new path. Only the last path segment is
                // kept.
                if (change_type.equals("ADD") || change_type.equals("MODIFY")) {
                    changedFiles.add(Paths.get(e.getNewPath()).getFileName().toString());
                } else {
                    changedFiles.add(Paths.get(e.getOldPath()).getFileName().toString());
                }
            }
            return changedFiles;
        }
        return Collections.emptyList();
    }

    /**
     * exactRef matches only a full ref name, so a short name like "main" returns null, and the
     * method then logs the name and returns null.
     */
    private static AbstractTreeIterator prepareTreeParser(final Repository repository, final String branch)
            throws IOException {
        // from the commit we can build the tree which allows us to construct the TreeParser
        Ref branchref = repository.exactRef(branch);
        if (branchref != null) {
            try (final RevWalk walk = new RevWalk(repository)) {
                final RevCommit commit = walk.parseCommit(branchref.getObjectId());
                final RevTree tree = walk.parseTree(commit.getTree().getId());
                final CanonicalTreeParser cronTreeParser = new CanonicalTreeParser();
                try (ObjectReader reader = repository.newObjectReader()) {
                    // reset loads the tree's raw entries at once, so closing the reader here does
                    // not empty the parser that is returned.
                    cronTreeParser.reset(reader, tree.getId());
                }
                walk.dispose();
                return cronTreeParser;
            }
        } else {
            Activator.logToConsole(String.format("Branch not found: %s", branch));
        }
        return null;
    }

    /**
     * Builds the same kind of parser as prepareTreeParser, but from a commit already in hand; a
     * null commit is logged and gives null.
     */
    private AbstractTreeIterator getTreeParserbyCommit(final RevCommit commit)
            throws MissingObjectException, IncorrectObjectTypeException, IOException {
        if (commit != null) {
            AbstractTreeIterator cronTreeParser;
            try (final RevWalk walk = new RevWalk(repository)) {
                final RevTree tree = walk.parseTree(commit.getTree().getId());
                cronTreeParser = new CanonicalTreeParser();
                try (ObjectReader reader = repository.newObjectReader()) {
                    ((CanonicalTreeParser) cronTreeParser).reset(reader, tree.getId());
                }
                walk.dispose();
            }
            return cronTreeParser;
        }
        Activator.logToConsole("commit is null. can not init Tree parser");
        return null;
    }

    /**
     * @param branch
     *            branch name
     * @return the branch name prefixed with refs/heads/
     */
    public String extendBanchName(final String branch) {
        // For example, "feature/x" becomes "refs/heads/feature/x", while a name that already
        // starts with "refs/heads/" is returned unchanged.
        String tmpbranch = branch;
        if (!tmpbranch.startsWith(Constants.R_HEADS)) {
            tmpbranch = Constants.R_HEADS + tmpbranch;
        }
        return tmpbranch;
    }

    /**
     * Resolves a full ref name to its commit, or to null when the ref does not exist.
     */
    private RevCommit getCurrentBranchCommit(final String branchName) throws IOException {
        Ref branchref = repository.exactRef(branchName);

        if (branchref != null) {
            try (final RevWalk walk = new RevWalk(repository)) {
                return walk.parseCommit(branchref.getObjectId());
            }
        }
        return null;
    }

    /**
     * @return String
     */
    public String getMasterBranch() {
    	// Uses the first master branch PaRepository reports and falls back to the first
    	// code-freeze branch. The result is null when both lists are null or empty; which entry
    	// comes first is decided by PaRepository.
    	List<String> branches = PaRepository.getMasterBranches(repository);
        String mainBranch = null;
        if(branches == null || branches.isEmpty()) {
            branches = PaRepository.getCodeFreezeBranches(repository);
            if(branches != null && !branches.isEmpty()) {
                mainBranch = branches.get(0);
            }
            
        } else {
            mainBranch = branches.get(0);
        }
        return mainBranch;
    }

    /**
     * @return Repository
     */
    public Repository getRepository() {
        return repository;
    }


}
