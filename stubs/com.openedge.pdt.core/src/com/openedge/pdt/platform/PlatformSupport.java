/*
 * Stand-in for OpenEdge Developer Studio: the OpenEdge versions the tools support. The stand-in
 * supports one, its own (major.minor of the bundle com.openedge.pdt.core).
 */
package com.openedge.pdt.platform;

import java.util.List;

import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

public class PlatformSupport {

    private final List<Proversion> proversions;

    PlatformSupport() {
        Version version = FrameworkUtil.getBundle(PlatformSupport.class).getVersion();
        proversions = List.of(new Proversion(version.getMajor() + "." + version.getMinor()));
    }

    public List<Proversion> getProversions() {
        return proversions;
    }

    /** The supported version of the name (such as "12.2"), or null. */
    public Proversion getProversion(String version) {
        return proversions.stream().filter(proversion -> proversion.getVersion().equals(version)).findFirst().orElse(null);
    }
}
