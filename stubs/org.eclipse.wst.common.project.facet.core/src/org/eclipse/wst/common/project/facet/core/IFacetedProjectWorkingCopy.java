/*
 * Stand-in for the WST project facets: a working copy of a faceted project, where changes are
 * prepared.
 */
package org.eclipse.wst.common.project.facet.core;

public interface IFacetedProjectWorkingCopy extends IFacetedProject {

    void setSelectedPreset(String presetId);
}
