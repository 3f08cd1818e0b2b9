/*
 * Stand-in for EGit: a node of the Git Repositories view and the repository it belongs to (T is the
 * type of what the node shows).
 */
package org.eclipse.egit.ui.internal.repository.tree;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jgit.lib.Repository;

public class RepositoryTreeNode<T> {

    private final Repository repository;

    public RepositoryTreeNode(Repository repository) {
        this.repository = repository;
    }

    public Repository getRepository() {
        return repository;
    }

    /** The work tree of the repository, or its git directory when it is bare. */
    public IPath getPath() {
        return new Path((repository.isBare() ? repository.getDirectory() : repository.getWorkTree()).getAbsolutePath());
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((RepositoryTreeNode<?>) other).repository == repository;
    }

    @Override
    public int hashCode() {
        return repository.getDirectory().hashCode();
    }
}
