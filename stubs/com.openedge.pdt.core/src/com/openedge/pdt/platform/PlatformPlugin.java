/*
 * Stand-in for OpenEdge Developer Studio: the platform plug-in, which knows the OpenEdge versions
 * the tools support.
 */
package com.openedge.pdt.platform;

public final class PlatformPlugin {

    private static final PlatformPlugin DEFAULT = new PlatformPlugin();

    private final PlatformSupport platformSupport = new PlatformSupport();

    private PlatformPlugin() {
    }

    public static PlatformPlugin getDefault() {
        return DEFAULT;
    }

    public PlatformSupport getPlatformSupport() {
        return platformSupport;
    }
}
