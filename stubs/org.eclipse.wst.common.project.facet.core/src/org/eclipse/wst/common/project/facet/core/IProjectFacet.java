/*
 * Stand-in for the WST project facets: a project facet.
 */
package org.eclipse.wst.common.project.facet.core;

public interface IProjectFacet {

    /** @throws IllegalArgumentException when the facet has no such version */
    IProjectFacetVersion getVersion(String version);
}
