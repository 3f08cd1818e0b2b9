/*
 * Stand-in for OpenEdge Developer Studio: the plug-in that holds the OpenEdge model, project manager
 * and database connection manager.
 */
package com.openedge.pdt.project;

import com.openedge.pdt.project.connection.DatabaseConnectionManager;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class OEProjectPlugin extends Plugin {

    public static final String PLUGIN_ID = "com.openedge.pdt.core";
    public static final String NATURE_ID = PLUGIN_ID + ".openedgeNature";

    private static OEProjectPlugin plugin;

    private OEProjectManager projectManager;
    private OpenEdgeModel openEdgeModel;
    private final DatabaseConnectionManager databaseConnectionManager = new DatabaseConnectionManager();

    public static OEProjectPlugin getDefault() {
        return plugin;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        projectManager = new OEProjectManager();
        openEdgeModel = new OpenEdgeModel(projectManager);
        openEdgeModel.addOpenProjects();
        ResourcesPlugin.getWorkspace().addResourceChangeListener(openEdgeModel, IResourceChangeEvent.POST_CHANGE);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(openEdgeModel);
        openEdgeModel.dispose();
        plugin = null;
        super.stop(context);
    }

    public OpenEdgeModel getOpenEdgeModel() {
        return openEdgeModel;
    }

    public OEProjectManager getProjectManager() {
        return projectManager;
    }

    public DatabaseConnectionManager getDatabaseConnectionManager() {
        return databaseConnectionManager;
    }
}
