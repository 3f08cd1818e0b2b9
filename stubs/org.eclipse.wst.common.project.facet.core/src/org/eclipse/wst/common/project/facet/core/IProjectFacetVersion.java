/*
 * Stand-in for the WST project facets: one version of a project facet.
 */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public interface IProjectFacetVersion {

    /**
     * The action of the given type that the version declares; the base (the facets the project
     * has besides) makes no difference to the stand-in.
     *
     * @throws CoreException when the version declares no such action
     */
    IActionDefinition getActionDefinition(Set<IProjectFacetVersion> base, IFacetedProject.Action.Type type) throws CoreException;
}
