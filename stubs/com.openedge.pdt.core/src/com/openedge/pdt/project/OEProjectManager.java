/*
 * Stand-in for OpenEdge Developer Studio: hands the appearing and vanishing OpenEdge projects on
 * to its listeners.
 */
package com.openedge.pdt.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OEProjectManager {

    private final List<IOpenEdgeProjectListener> listeners = new CopyOnWriteArrayList<>();

    public void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
        listeners.add(listener);
    }

    public void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
        listeners.remove(listener);
    }

    void fireProjectCreated(IOpenEdgeProject project) {
        listeners.forEach(listener -> listener.projectCreated(project));
    }

    void fireProjectDeleted(IOpenEdgeProject project) {
        listeners.forEach(listener -> listener.projectDeleted(project));
    }
}
