/*
 * Stand-in for OpenEdge Developer Studio: the provider of the data model common to OpenEdge
 * projects (location, PROPATH entries, OpenEdge version, ...), nested in the model the OpenEdge
 * facet is installed with (see OEFacetInstallDelegate).
 */
package com.openedge.pdt.project.facet.openedge;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

public class OECommonDataModelProvider implements IDataModelProvider {
}
