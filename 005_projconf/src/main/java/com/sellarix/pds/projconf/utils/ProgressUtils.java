/*
 * Works out the OpenEdge version from the installed core bundle's OSGi version and maps it to a
 * Proversion through the PlatformSupport given at construction. getOpenEdgeVersionWithMinor builds
 * a "major.minor" string, and getProgressVersion looks that string up with a series of suffixes.
 * It throws a RuntimeException that lists the supported versions when none of them match.
 */
package com.sellarix.pds.projconf.utils;

import com.openedge.pdt.platform.PlatformSupport;
import com.openedge.pdt.platform.Proversion;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class ProgressUtils {
	
	private static final String COM_OPENEDGE_PDT_CORE_BUNDLE = "com.openedge.pdt.core";
	private PlatformSupport platformSupport;

	public ProgressUtils(PlatformSupport platformSupport) {
		this.platformSupport = platformSupport;
	}

	/**
	 * @return Version of the specified OpenEdge SDK.
	 */
	public Proversion getProgressVersion() {
		String openEdgeVersionWithMinor = getOpenEdgeEditorVersion();
		Proversion openEdgeVersion = platformSupport.getProversion(openEdgeVersionWithMinor);
   	 	// Lookup order for a bundle at 12.8 is "12.8", then "12.8BETA", then "12.8ALPHA"; the
   	 	// first non-null result is returned.
   	 	if (null == openEdgeVersion) {
   	 		openEdgeVersion = platformSupport.getProversion(openEdgeVersionWithMinor + "BETA");
   	 		if (null == openEdgeVersion) {
   	 			openEdgeVersion = platformSupport.getProversion(openEdgeVersionWithMinor + "ALPHA");
   	 			if(null == openEdgeVersion) {
   	 				StringBuilder sb = new StringBuilder();
   	 				for (Proversion proVersion : platformSupport.getProversions()) {
						sb.append(" ");
						sb.append(proVersion.getVersion());
   	 				}
					// Each supported version in the message is preceded by a space, for example "
					// 12.2 12.8".
					throw new RuntimeException("OpenEdge Version not found.\nSupported OpenEdge version are: " + sb.toString() );
   	 			}
   	 		}
   	 	}
   	 	return openEdgeVersion;
	}

	public String getOpenEdgeEditorVersion() {
		return getOpenEdgeVersionWithMinor();
	}
	
	/**
	 * @return major.minor
	 */
	public String getOpenEdgeVersionWithMinor() {
		String openEdgeVersion = "";
		Bundle openEdgeBundle = Platform.getBundle(COM_OPENEDGE_PDT_CORE_BUNDLE);
		// Without the bundle the result is an empty string, so getProgressVersion would try "",
		// "BETA" and "ALPHA".
		if (null != openEdgeBundle) {
			Version version = openEdgeBundle.getVersion();
			openEdgeVersion = String.format("%s.%s", version.getMajor(), version.getMinor());
		}
		return openEdgeVersion;
	}

}
