/*
 * Stand-in for OpenEdge Developer Studio: told about the state changes of a project's AVM.
 */
package com.openedge.core.runtime;

public interface IAVMRuntimeListener {

    void runtimeStarted(IAVMClient runtime);

    void runtimeStopped(IAVMClient runtime);

    void runtimeShutdown(IAVMClient runtime);

    void runtimeInitialized(IAVMClient runtime);

    void runtimeAvailable(IAVMClient runtime);
}
