/*
 * Stand-in for the WST project facets: the facets declared at the extension point
 * org.eclipse.wst.common.project.facet.core.facets, and the creation of faceted projects.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

public final class ProjectFacetsManager {

    private static final String EXTENSION_POINT = "org.eclipse.wst.common.project.facet.core.facets";

    private ProjectFacetsManager() {
    }

    /** @throws IllegalArgumentException when no plug-in declares the facet */
    public static IProjectFacet getProjectFacet(String id) {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            if (id.equals(element.getAttribute("id"))) {
                return new ProjectFacet(element);
            }
        }
        throw new IllegalArgumentException("Project facet " + id + " is not defined");
    }

    /** Creates and opens a project without facets at the location (null: the default location). */
    public static IFacetedProject create(String name, IPath location, IProgressMonitor monitor) throws CoreException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject project = workspace.getRoot().getProject(name);
        IProjectDescription description = workspace.newProjectDescription(name);
        description.setLocation(location);
        // No faceted-project nature is added here; WST's create adds it to the new project.
        project.create(description, monitor);
        project.open(monitor);
        return new FacetedProject(project);
    }
}
