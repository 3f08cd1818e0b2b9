/*
 * Stand-in for OpenEdge Developer Studio: the configuration of a project's AVM.
 */
package com.openedge.core.runtime;

import org.eclipse.core.runtime.IPath;

public interface IAVMConfiguration {

    /** The session's temporary directory (project property pvm_tempdir). */
    IPath getTempDirectory();
}
