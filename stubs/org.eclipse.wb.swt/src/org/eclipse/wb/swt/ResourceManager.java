/*
 * Stand-in for WindowBuilder's ResourceManager (which WindowBuilder writes into the projects that
 * use it): the images of plug-ins, each made once and kept.
 */
package org.eclipse.wb.swt;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public final class ResourceManager {

    private static final Map<String, Image> IMAGES = new ConcurrentHashMap<>();

    private ResourceManager() {
    }

    /** @return the image at the path of the plug-in, or null when it has none there */
    public static Image getPluginImage(String symbolicName, String path) {
        return IMAGES.computeIfAbsent(symbolicName + '/' + path, key -> {
            Bundle bundle = Platform.getBundle(symbolicName);
            URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path));
            return url == null ? null : ImageDescriptor.createFromURL(url).createImage();
        });
    }
}
