/*
 * Stand-in for OpenEdge Developer Studio: told when OpenEdge projects appear and go.
 */
package com.openedge.pdt.project;

public interface IOpenEdgeProjectListener {

    void projectCreated(IOpenEdgeProject project);

    void projectDeleted(IOpenEdgeProject project);
}
