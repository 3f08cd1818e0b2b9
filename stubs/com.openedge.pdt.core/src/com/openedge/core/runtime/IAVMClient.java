/*
 * Stand-in for OpenEdge Developer Studio: the per-project ABL virtual machine (AVM) client.
 * Only the members the sellarix PDS calls, plus runProgram, the one call that runs a program in it.
 */
package com.openedge.core.runtime;

public interface IAVMClient {

    boolean isConnected();

    IAVMConfiguration getConfiguration();

    void addAVMRuntimeListener(IAVMRuntimeListener listener);

    void removeAVMRuntimeListener(IAVMRuntimeListener listener);

    /**
     * Runs an ABL program in this AVM and returns its result. A relative name is searched on the
     * PROPATH, an absolute one is taken as it is.
     *
     * @throws AVMException when the AVM is not connected, the program is not found or fails
     */
    String runProgram(String program, String... parameters) throws AVMException;
}
