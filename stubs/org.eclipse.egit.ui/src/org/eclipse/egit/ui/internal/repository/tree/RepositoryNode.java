/*
 * Stand-in for EGit: the node of a repository in the Git Repositories view.
 */
package org.eclipse.egit.ui.internal.repository.tree;

import org.eclipse.jgit.lib.Repository;

public class RepositoryNode extends RepositoryTreeNode<Repository> {

    public RepositoryNode(Repository repository) {
        super(repository);
    }
}
