/*
 * Stand-in for OpenEdge Developer Studio: a project's PROPATH.
 */
package com.openedge.core.runtime;

import org.eclipse.core.runtime.IPath;

public interface IPropath {

    /**
     * Returns the location of the first file named relativeName below a PROPATH entry, or null.
     * The flag (search also in r-code libraries) has no meaning for the stand-in.
     */
    IPath search(String relativeName, boolean searchLibraries);
}
