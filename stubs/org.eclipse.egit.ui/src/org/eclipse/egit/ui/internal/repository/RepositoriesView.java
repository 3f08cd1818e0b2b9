/*
 * Stand-in for EGit: the Git Repositories view, the configured repositories (see
 * RepositoriesViewContentProvider) as nodes. Its selection is the selection of the view, and its
 * context menu (popup:org.eclipse.egit.ui.RepositoriesView) takes the commands other plug-ins
 * contribute. It follows changes of the preference and of the repositories' refs.
 */
package org.eclipse.egit.ui.internal.repository;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jgit.events.ListenerHandle;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class RepositoriesView extends ViewPart {

    public static final String VIEW_ID = "org.eclipse.egit.ui.RepositoriesView";

    private TreeViewer viewer;
    private final IPreferenceChangeListener preferenceListener = event -> refresh();
    private ListenerHandle refsListener;

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        // RepositoriesViewContentProvider gives repository nodes with no children, so the tree has
        // one flat level, while EGit's view shows branches, tags, remotes and more under each
        // repository.
        viewer.setContentProvider(new RepositoriesViewContentProvider());
        viewer.setLabelProvider(new RepositoryTreeNodeLabelProvider(true));
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        getSite().setSelectionProvider(viewer);

        MenuManager menu = new MenuManager();
        menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(VIEW_ID, menu, viewer);

        RepositoriesViewContentProvider.preferences().addPreferenceChangeListener(preferenceListener);
        refsListener = Repository.getGlobalListenerList().addRefsChangedListener(event -> refresh());
    }

    private void refresh() {
        viewer.getControl().getDisplay().asyncExec(() -> {
            if (!viewer.getControl().isDisposed()) {
                viewer.refresh();
            }
        });
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        RepositoriesViewContentProvider.preferences().removePreferenceChangeListener(preferenceListener);
        refsListener.remove();
        super.dispose();
    }
}
