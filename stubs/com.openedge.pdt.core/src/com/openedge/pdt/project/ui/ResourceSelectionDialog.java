/*
 * Stand-in for OpenEdge Developer Studio: a dialog that picks one file of the workspace by name.
 */
package com.openedge.pdt.project.ui;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

public class ResourceSelectionDialog extends FilteredResourcesSelectionDialog {

    public ResourceSelectionDialog(Shell shell, String title) {
        super(shell, false, ResourcesPlugin.getWorkspace().getRoot(), IResource.FILE);
        setTitle(title);
    }

    /** The chosen file, or null. */
    public IResource getResource() {
        Object[] result = getResult();
        return result == null || result.length == 0 ? null : (IResource) result[0];
    }
}
