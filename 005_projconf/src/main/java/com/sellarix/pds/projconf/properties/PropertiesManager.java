package com.sellarix.pds.projconf.properties;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Provide a facade for loading and storing properties.
 */
public final class PropertiesManager {

    /**
     * Hides the constructor.
     */
    private PropertiesManager() {
        // not used
    }

    /**
     * Gets the properties for the given file.
     *
     * @param propertyFile The property file.
     * @return The properties.
     */
    public static Properties getProperties(final File propertyFile) throws IOException {
        // Errors come from PropertiesUtils.loadProperties: an IllegalArgumentException for a null
        // or absent file, and an IOException for read errors.
        return PropertiesUtils.loadProperties(propertyFile);
    }

    /**
     * Stores the given properties.
     *
     * @param properties   The properties.
     * @param propertyFile The file with the properties.
     */
    public static void storeProperties(final Properties properties, final File propertyFile) throws IOException {
        // Parent directories and the file are created when needed, and existing content is
        // overwritten.
        PropertiesUtils.storeProperties(properties, propertyFile);
    }

}
