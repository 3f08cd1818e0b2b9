/*
 * Stand-in for EGit: the label of a repository node, the name of its work tree folder and its
 * checked-out branch, and with showPaths its folder.
 */
package org.eclipse.egit.ui.internal.repository;

import java.io.IOException;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jgit.lib.Repository;

public class RepositoryTreeNodeLabelProvider extends LabelProvider {

    private final boolean showPaths;

    public RepositoryTreeNodeLabelProvider(boolean showPaths) {
        this.showPaths = showPaths;
    }

    @Override
    public String getText(Object element) {
        if (!(element instanceof RepositoryTreeNode)) {
            return super.getText(element);
        }
        RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) element;
        Repository repository = node.getRepository();
        String text = node.getPath().lastSegment();
        try {
            text += " [" + repository.getBranch() + "]";
        } catch (IOException e) {
            // no branch to show
        }
        return showPaths ? text + " - " + node.getPath().toOSString() : text;
    }
}
