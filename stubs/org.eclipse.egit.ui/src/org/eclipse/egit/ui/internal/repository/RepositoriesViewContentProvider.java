/*
 * Stand-in for EGit: the repositories of the Git Repositories view, one RepositoryNode each. They
 * are the folders (work trees or git directories) that the preference
 * GitRepositoriesView.GitDirectories of the node org.eclipse.egit.ui lists, separated by the path
 * separator (':' on Linux); a folder that holds no repository is left out. The input is ignored.
 */
package org.eclipse.egit.ui.internal.repository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.util.FS;

public class RepositoriesViewContentProvider implements ITreeContentProvider {

    public static final String PREFERENCE_NODE = "org.eclipse.egit.ui";
    public static final String GIT_DIRECTORIES = "GitRepositoriesView.GitDirectories";

    static IEclipsePreferences preferences() {
        return InstanceScope.INSTANCE.getNode(PREFERENCE_NODE);
    }

    @Override
    public Object[] getElements(Object inputElement) {
        List<RepositoryNode> nodes = new ArrayList<>();
        String folders = Platform.getPreferencesService().getString(PREFERENCE_NODE, GIT_DIRECTORIES, "", null);
        for (String folder : folders.split(File.pathSeparator)) {
            File gitDir = folder.isBlank() ? null : RepositoryCache.FileKey.resolve(new File(folder.trim()), FS.DETECTED);
            if (gitDir != null) {
                try {
                    // the cache hands out one Repository object per git directory
                    nodes.add(new RepositoryNode(RepositoryCache.open(RepositoryCache.FileKey.exact(gitDir, FS.DETECTED))));
                } catch (IOException e) {
                    Platform.getLog(getClass()).error("Could not open the git repository " + gitDir, e);
                }
            }
        }
        return nodes.toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        // Nodes have no children in this stub, unlike EGit, whose repository nodes hold branches,
        // tags and remotes.
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
