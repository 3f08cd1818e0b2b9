/*
 * Stand-in for the WST project facets: a project that facets are installed into.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFacetedProject {

    interface Action {

        enum Type {
            INSTALL
        }
    }

    IProject getProject();

    IFacetedProjectWorkingCopy createWorkingCopy();

    /** Runs the version's install action with the configuration object on the project. */
    void installProjectFacet(IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException;
}
