/*
 * Stand-in for OpenEdge Developer Studio: an OpenEdge version (major.minor) the tools support.
 */
package com.openedge.pdt.platform;

public class Proversion {

    private final String version;

    public Proversion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
