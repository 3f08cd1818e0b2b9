/*
 * Stand-in for the WST project facets: a facet as declared at the extension point.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.runtime.IConfigurationElement;

class ProjectFacet implements IProjectFacet {

    private final IConfigurationElement element;

    ProjectFacet(IConfigurationElement element) {
        this.element = element;
    }

    @Override
    public IProjectFacetVersion getVersion(String version) {
        for (IConfigurationElement child : element.getChildren("version")) {
            if (version.equals(child.getAttribute("id"))) {
                // Each call makes a new version object, where WST hands out the one instance it
                // registered for that version.
                return new ProjectFacetVersion(child);
            }
        }
        throw new IllegalArgumentException("Project facet " + element.getAttribute("id") + " has no version " + version);
    }
}
