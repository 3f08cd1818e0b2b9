/*
 * Stand-in for OpenEdge Developer Studio: the nature that makes a project an OpenEdge project.
 */
package com.openedge.pdt.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class OpenEdgeNature implements IProjectNature {

    private IProject project;

    @Override
    public void configure() {
    }

    @Override
    public void deconfigure() {
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void setProject(IProject project) {
        this.project = project;
    }
}
