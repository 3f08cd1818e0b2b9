/*
 * Stand-in for OpenEdge Developer Studio: the OpenEdge model, one OEProject for each open project
 * with the OpenEdge nature. It follows the workspace: a project that opens or gets the nature is
 * reported as created once, when the model first meets it (through the workspace's change event, or
 * asked for it before that event arrived), and its AVM starts; one that closes or goes is reported
 * as deleted. The projects open when the plug-in starts are met at its start.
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
        return add(project);
    }

    public IOpenEdgeProject getOpenEdgeProject(String projectName) {
        return getOpenEdgeProject(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
    }

    private OEProject add(IProject project) {
        OEProject known = projects.get(project);
        if (known != null) {
            return known;
        }
        OEProject created = new OEProject(project);
        OEProject other = projects.putIfAbsent(project, created);
        if (other != null) {
            return other;
        }
        ((AVMClient) created.getRuntime()).start();
        projectManager.fireProjectCreated(created);
        return created;
    }

    void addOpenProjects() {
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            getOpenEdgeProject(project);
        }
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
                add(project);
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
