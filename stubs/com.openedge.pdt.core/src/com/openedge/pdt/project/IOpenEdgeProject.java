/*
 * Stand-in for OpenEdge Developer Studio: an OpenEdge project.
 */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IPropath;

import org.eclipse.core.resources.IProject;

public interface IOpenEdgeProject {

    IAVMClient getRuntime();

    IPropath getPropath();

    IProject getProject();
}
