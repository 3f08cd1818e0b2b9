/*
 * Stand-in for OpenEdge Developer Studio: the OpenEdge project types, one for each project facet.
 */
package com.openedge.pdt.project.projecttypespecification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;

public final class OEProjectTypesSpecificationManager {

    private static final OEProjectTypesSpecificationManager MANAGER = new OEProjectTypesSpecificationManager();

    private final Map<IProjectFacet, IOEProjectTypeSpecification> specifications = new ConcurrentHashMap<>();

    private OEProjectTypesSpecificationManager() {
    }

    public static OEProjectTypesSpecificationManager getProjectTypesSpecificationManager() {
        return MANAGER;
    }

    public IOEProjectTypeSpecification getProjectTypeSpecification(IProjectFacet facet) {
        return specifications.computeIfAbsent(facet, key -> new IOEProjectTypeSpecification() {
        });
    }
}
