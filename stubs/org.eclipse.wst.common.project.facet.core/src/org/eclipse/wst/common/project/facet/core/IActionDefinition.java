/*
 * Stand-in for the WST project facets: an action (install, ...) of a facet version.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.runtime.CoreException;

public interface IActionDefinition {

    /** A new configuration object of the action, made by its config-factory. */
    Object createConfigObject() throws CoreException;
}
