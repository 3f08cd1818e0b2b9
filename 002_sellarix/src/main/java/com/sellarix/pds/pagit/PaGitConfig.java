/*
 * Reads JSON configuration into a static map that is loaded lazily from config.json on first
 * access, and looks up values by dotted paths such as "a.b.c". loadFileConfig first makes sure the
 * default file is loaded, then lays another file's top-level keys over it. Each typed getter loads
 * the default file if no map exists yet, walks the nested maps, and returns null or an empty list
 * when the key is missing or the value has another type.
 */
package com.sellarix.pds.pagit;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaGitConfig {
    private final static Logger logger = LoggerFactory.getLogger(PaGitConfig.class);
    private final static String CONFIG_FILE = "config.json";
    private static Map<String, Object> config = null;

    private PaGitConfig() {}

    /**
     * Tries four sources in this order: the path as a file, the file under "resources/", the path
     * as a classpath resource, then the classpath resource under "resources/". The first one that
     * parses wins.
     */
    private static Map<String, Object> loadConfig(final String path) {

        if (logger.isInfoEnabled()) {
            logger.info(String.format("Loading config file: %s.", path));
        }

        Map<String, Object> config = new HashMap<>();
        try (FileReader fr = new FileReader(path)) {
            config = new ObjectMapper().readValue(fr, HashMap.class);
        } catch (IOException e) {
            try (FileReader fr = new FileReader("resources/" + path)) {
                config = new ObjectMapper().readValue(fr, HashMap.class);
            } catch (IOException e1) {
                try {
                    // A missing classpath resource yields a null stream, which the mapper rejects
                    // with IllegalArgumentException, so that exception is caught together with
                    // IOException.
                    InputStream is = PaGitConfig.class.getClassLoader().getResourceAsStream(path);
                    config = new ObjectMapper().readValue(is, HashMap.class);
                } catch (IOException | IllegalArgumentException e2) {
                    try {
                        InputStream is = PaGitConfig.class.getClassLoader().getResourceAsStream("resources/" + path);
                        config = new ObjectMapper().readValue(is, HashMap.class);
                    } catch (IOException | IllegalArgumentException e3) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Could not load config file", path, e3);
                        }
                    }
                }
            }
        }
        // If all four sources fail, only an error is logged and an empty map is returned.
        return config;
    }

    private static void init() {
        config = loadConfig(CONFIG_FILE);
    }

    /**
     * The merge is shallow: with {"g":{"u":"a","p":"b"}} loaded and {"g":{"u":"c"}} merged, "g.p"
     * is lost.
     */
    public static void loadFileConfig(final String path) {
        if (null == config) {
            init();
        }
        Map<String, Object> fileConfig = loadConfig(path);
        config.putAll(fileConfig);
    }

    /**
     * Splits at the first dot, so for "a.b.c" it looks up "a" and recurses with "b.c". A key whose
     * own name contains a dot cannot be reached.
     */
    private static Object getObject(final Map<String, Object> cfg,
                                    final String key) {
        Object result = null;

        if (null == cfg) {
            return result;
        }

        if (!key.contains(".")) {
            if (cfg.containsKey(key)) {
                result = cfg.get(key);
            }
        } else {
            String currLevel = key.substring(0, key.indexOf('.'));
            String nextLevel = key.substring(key.indexOf('.') + 1);

            // Nested JSON objects come back from Jackson as LinkedHashMap, which passes this
            // check. A non-map value in the middle of the path gives null.
            if (cfg.containsKey(currLevel) && cfg.get(currLevel) instanceof HashMap) {
                result = getObject((HashMap<String ,Object>) cfg.get(currLevel), nextLevel);
            }
        }

        return result;
    }

    private static Object getObject(final String key) {
        return getObject(config, key);
    }

    public static String getStringFromConfig(final String key) {

        if (null == config) {
            init();
        }

        Object obj = getObject(key);

        if (obj instanceof String) {
            return (String) obj;
        } else {
            return null;
        }
    }

    /**
     * Element types are not checked. An absent or non-list value gives an empty list, not null.
     */
    public static List<String> getListFromConfig(final String key) {
        if (null == config) {
            init();
        }

        Object obj = getObject(key);
        List<String> list = null;

        if (obj instanceof ArrayList) {
            list = (List<String>) obj;
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * A JSON number too large for an int, or one with a fraction, is not read as an Integer, so
     * null is returned for it.
     */
    public static Integer getIntFromConfig(final String key) {
        if (null == config) {
            init();
        }

        Object obj = getObject(key);

        if (obj instanceof Integer) {
            return (Integer) obj;
        } else {
            return null;
        }
    }
}
