/*
 * Stand-in for the WST project facets: a faceted project, and its working copy.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

class FacetedProject implements IFacetedProjectWorkingCopy {

    private final IProject project;

    FacetedProject(IProject project) {
        this.project = project;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public IFacetedProjectWorkingCopy createWorkingCopy() {
        return new FacetedProject(project);
    }

    @Override
    public void installProjectFacet(IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
        ((ActionDefinition) version.getActionDefinition(null, Action.Type.INSTALL)).execute(project, version, config, monitor);
    }

    @Override
    public void setSelectedPreset(String presetId) {
        // the stand-in's facets come without presets: there is nothing to select
    }
}
