/*
 * Stand-in for OpenEdge Developer Studio: the OpenEdge properties of a project (AVM start-up,
 * working and temporary directory, ...), kept in the project's preferences.
 */
package com.openedge.pdt.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class OEPropertyStore {

    static final String NODE = "com.openedge.pdt.project";

    private final IEclipsePreferences node;

    public OEPropertyStore(IProject project) {
        this.node = new ProjectScope(project).getNode(NODE);
    }

    /** Returns the value, or null when the property is not set. */
    public String getProperty(String name) {
        return node.get(name, null);
    }

    public void setProperty(String name, String value) {
        node.put(name, value);
        try {
            node.flush();
        } catch (BackingStoreException e) {
            OEProjectPlugin.getDefault().getLog().error("Could not store " + name, e);
        }
    }
}
