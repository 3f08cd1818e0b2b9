/*
 * Stand-in for the WST project facets: makes the configuration object of a facet action.
 */
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.runtime.CoreException;

public interface IActionConfigFactory {

    Object create() throws CoreException;
}
