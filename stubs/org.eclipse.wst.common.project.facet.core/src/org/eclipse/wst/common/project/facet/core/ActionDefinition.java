/*
 * Stand-in for the WST project facets: an action of a facet version as declared at the extension
 * point, with its delegate (what it does) and config-factory (what it is told).
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;

class ActionDefinition implements IActionDefinition {

    private final IConfigurationElement element;

    ActionDefinition(IConfigurationElement element) {
        this.element = element;
    }

    @Override
    public Object createConfigObject() throws CoreException {
        // A version declared without a config-factory makes this fail; WST's createConfigObject
        // returns null then.
        return ((IActionConfigFactory) element.createExecutableExtension("config-factory")).create();
    }

    void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
        ((IDelegate) element.createExecutableExtension("delegate")).execute(project, version, config, monitor);
    }
}
