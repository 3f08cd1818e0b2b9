/*
 * Stand-in for OpenEdge Developer Studio: an open project with the OpenEdge nature, with its own AVM.
 */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IPropath;

import org.eclipse.core.resources.IProject;

import standin.avm.AVMClient;
import standin.avm.Propath;

public class OEProject implements IOpenEdgeProject {

    private final IProject project;
    private final AVMClient runtime;

    OEProject(IProject project) {
        this.project = project;
        this.runtime = new AVMClient(this);
    }

    @Override
    public IProject getProject() {
        return project;
    }

    public String getName() {
        return project.getName();
    }

    @Override
    public IAVMClient getRuntime() {
        return runtime;
    }

    @Override
    public IPropath getPropath() {
        return new Propath(this);
    }

    @Override
    public String toString() {
        return "OpenEdge project " + getName();
    }
}
