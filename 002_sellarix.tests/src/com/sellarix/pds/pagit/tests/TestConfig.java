package com.sellarix.pds.pagit.tests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellarix.pds.pagit.PaGitConfig;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Changes settings of PaGitConfig through the overlay file it reads (loadFileConfig), starting from
 * the config.json shipped with the bundle; the tests point the servers at the stand-ins this way.
 */
public final class TestConfig {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Held between calls: set edits this map, so reset must run before the first set.
     */
    private static Map<String, Object> config;

    private TestConfig() {
    }

    /** Back to the settings of the shipped config.json. */
    @SuppressWarnings("unchecked")
    public static void reset() throws IOException {
        // Read from PaGitConfig's class loader, i.e. the config.json shipped with the bundle.
        config = MAPPER.readValue(PaGitConfig.class.getClassLoader().getResource("config.json"), Map.class);
        write();
    }

    /** Sets a dotted key such as "jira.server". */
    @SuppressWarnings("unchecked")
    public static void set(String key, Object value) throws IOException {
        Map<String, Object> level = config;
        String[] parts = key.split("\\.");
        // Every level but the last must exist, else level.get gives null and put throws.
        for (int i = 0; i < parts.length - 1; i++) {
            level = (Map<String, Object>) level.get(parts[i]);
        }
        // A null value is written as JSON null, which removes the setting's value.
        level.put(parts[parts.length - 1], value);
        write();
    }

    private static void write() throws IOException {
        // A new file per write, deleted when the JVM exits.
        File file = File.createTempFile("user_config", ".json");
        file.deleteOnExit();
        MAPPER.writeValue(file, config);
        // The whole map is written and loaded again on every change.
        PaGitConfig.loadFileConfig(file.getPath());
    }
}
