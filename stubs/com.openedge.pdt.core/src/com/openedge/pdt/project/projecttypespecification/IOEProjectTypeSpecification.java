/*
 * Stand-in for OpenEdge Developer Studio: the specification of an OpenEdge project type (which
 * facets and settings a new project of the type gets); the stand-in's types specify nothing more.
 */
package com.openedge.pdt.project.projecttypespecification;

public interface IOEProjectTypeSpecification {
}
