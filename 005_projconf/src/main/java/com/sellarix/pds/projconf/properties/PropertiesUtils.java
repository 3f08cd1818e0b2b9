package com.sellarix.pds.projconf.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide functions for loading and storing properties.
 */
final class PropertiesUtils {

    /**
     * The logger for this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(PropertiesUtils.class);

    /**
     * Hides the default constructor.
     */
    private PropertiesUtils() {
        // not used
    }

    /**
     * Store the given properties to the given file, creating the file and its parent directories if needed.
     *
     * @param properties   The properties.
     * @param propertyFile The property file.
     * @throws IOException An io error occurred.
     */
    public static void storeProperties(final Properties properties, final File propertyFile) throws IOException {

        if (!propertyFile.exists()) {
            final File parentFile = propertyFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                // The result of mkdirs is ignored. If the directories cannot be created,
                // createNewFile below throws an IOException instead.
                parentFile.mkdirs();
            }

            final boolean created = propertyFile.createNewFile();
            // Another process may create the file between the exists check and this call. That
            // race is only logged, because the write below overwrites the file either way.
            if (!created) {
                logger.warn("The file {} already existed.", propertyFile);
            }
        }

        try (FileOutputStream fostream = new FileOutputStream(propertyFile)) {
            // An empty comment still writes a "#" line followed by the timestamp line that
            // Properties.store always adds.
            properties.store(fostream, "");
        }
    }

    /**
     * Read the given properties file.
     *
     * @param propertyFile The property file.
     * @return The properties.
     * @throws IOException An io error occurred.
     */
    public static Properties loadProperties(final File propertyFile) throws IOException {

        final Properties prop = new Properties();

        // This check must run before exists(), which would otherwise throw a NullPointerException.
        if (propertyFile == null) {
            throw new IllegalArgumentException("Properties file is null.");
        }

        // A missing file is reported as an IllegalArgumentException rather than an IOException, so
        // callers that catch only IOException will not catch it.
        if (!propertyFile.exists()) {
            throw new IllegalArgumentException(
                    String.format("%s file does not exits or is null.", propertyFile.getAbsolutePath()));
        }

        try (FileInputStream fstream = new FileInputStream(propertyFile)) {
            prop.load(fstream);
        }
        return prop;
    }

}
