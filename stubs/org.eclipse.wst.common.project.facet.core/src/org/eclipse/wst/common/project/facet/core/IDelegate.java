/*
 * Stand-in for the WST project facets: what a facet action does to a project.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IDelegate {

    void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException;
}
