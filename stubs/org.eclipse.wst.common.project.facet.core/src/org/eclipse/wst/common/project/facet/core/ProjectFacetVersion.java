/*
 * Stand-in for the WST project facets: a facet version as declared at the extension point, with
 * its actions.
 */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Status;

class ProjectFacetVersion implements IProjectFacetVersion {

    private final IConfigurationElement element;

    ProjectFacetVersion(IConfigurationElement element) {
        this.element = element;
    }

    @Override
    public IActionDefinition getActionDefinition(Set<IProjectFacetVersion> base, IFacetedProject.Action.Type type) throws CoreException {
        for (IConfigurationElement action : element.getChildren("action")) {
            if (type.name().equals(action.getAttribute("type"))) {
                // Each call makes a new action definition, where WST hands out the definitions it
                // registered.
                return new ActionDefinition(action);
            }
        }
        throw new CoreException(Status.error("Facet version " + element.getAttribute("id") + " has no " + type + " action"));
    }
}
