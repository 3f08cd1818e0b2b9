/*
 * Stand-in for OpenEdge Developer Studio: the OpenEdge model, one OEProject for each open project
 * with the OpenEdge nature. It follows the workspace: a project that opens or gets the nature is
 * reported as created and its AVM starts; one that closes or goes is reported as deleted.
 */
package com.openedge.pdt.project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

import standin.avm.AVMClient;

public class OpenEdgeModel implements IResourceChangeListener {

    private final Map<IProject, OEProject> projects = new ConcurrentHashMap<>();
    private final OEProjectManager projectManager;

    OpenEdgeModel(OEProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    /** Returns the OpenEdge project of an open project with the OpenEdge nature, else null. */
    public IOpenEdgeProject getOpenEdgeProject(IProject project) {
        if (!isOpenEdgeProject(project)) {
            return null;
        }
        return projects.computeIfAbsent(project, this::create);
    }

    public IOpenEdgeProject getOpenEdgeProject(String projectName) {
        return getOpenEdgeProject(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
    }

    private OEProject create(IProject project) {
        OEProject oeProject = new OEProject(project);
        ((AVMClient) oeProject.getRuntime()).start();
        return oeProject;
    }

    private static boolean isOpenEdgeProject(IProject project) {
        try {
            return project != null && project.isOpen() && project.hasNature(OEProjectPlugin.NATURE_ID);
        } catch (CoreException e) {
            return false;
        }
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        IResourceDelta delta = event.getDelta();
        if (delta == null) {
            return;
        }
        for (IResourceDelta projectDelta : delta.getAffectedChildren()) {
            IProject project = (IProject) projectDelta.getResource();
            OEProject known = projects.get(project);
            boolean openEdge = isOpenEdgeProject(project);
            if (known == null && openEdge) {
                OEProject created = projects.computeIfAbsent(project, this::create);
                projectManager.fireProjectCreated(created);
            } else if (known != null && !openEdge) {
                projects.remove(project);
                ((AVMClient) known.getRuntime()).shutdown();
                projectManager.fireProjectDeleted(known);
            }
        }
    }

    void dispose() {
        projects.values().forEach(project -> ((AVMClient) project.getRuntime()).shutdown());
        projects.clear();
    }
}
