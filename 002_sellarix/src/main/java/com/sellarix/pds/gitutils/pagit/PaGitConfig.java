/*
 * Holds one process-wide configuration map read from JSON and answers typed lookups by dotted
 * keys. The first call to any getter or to loadFileConfig runs init, which reads config.json.
 * loadFileConfig then merges a further file over that map at the top level. A lookup walks nested
 * maps one key segment per dot, and a missing key or a value of the wrong type gives null, or an
 * empty list for lists.
 */
package com.sellarix.pds.gitutils.pagit;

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

    private static final Logger logger = LoggerFactory.getLogger(PaGitConfig.class);

    private static final String CONFIG_FILE="config.json";
    /**
     * This stays null until first use. After init it is a non-null map even when every load
     * attempt failed, because loadConfig then returns an empty map.
     */
    private static Map<String,Object> config = null;

    private PaGitConfig() {

    }

    private static Map<String,Object> loadConfig(String file) {

        if (logger.isInfoEnabled()) {
            logger.info(String.format("Loading config file: %s.", file));
        }
        // This empty map is returned when all four sources fail, so callers get no settings rather
        // than an exception.
        Map<String,Object>  tmpConf = new HashMap<>();

        // Four sources are tried in order: the path as given on the filesystem, then under
        // resources/, then the classpath, then resources/ on the classpath. The first that parses
        // wins. Relative filesystem paths resolve against the working directory.
        try(FileReader fr = new FileReader(file)) {
            // try to load config as file from filesystem
            tmpConf =  new ObjectMapper().readValue(fr, HashMap.class);
        } catch (IOException e) {
            try(FileReader fr = new FileReader("resources/" + file)) {
                // try to load config as file from filesystem (resources folder)
                tmpConf =  new ObjectMapper().readValue(fr, HashMap.class);
            } catch (IOException e1) {
                try {
                    // try to load config as resource from classpath
                    InputStream is = PaGitConfig.class.getClassLoader().getResourceAsStream(file);
                    // getResourceAsStream returns null when the resource is missing; Jackson then
                    // throws IllegalArgumentException, caught here with the IOException.
                    tmpConf =  new ObjectMapper().readValue(is, HashMap.class);
                } catch (IOException | IllegalArgumentException e2) {
                    try {
                        // try to load config as resource from classpath (resources folder)
                        InputStream is = PaGitConfig.class.getClassLoader().getResourceAsStream("resources/" + file);
                        tmpConf =  new ObjectMapper().readValue(is, HashMap.class);
                    } catch (IOException | IllegalArgumentException e3) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Could not load config file {}", file, e3);
                        }
                    }
                }
            }
        }

        return tmpConf;
    }

    private static void init() {
        config = loadConfig(CONFIG_FILE);
    }

    public static void loadFileConfig(String file) {
        if (config == null) {
            init();
        }
        // putAll replaces matching top-level keys whole. If config.json has server:{a,b} and the
        // merged file has server:{a}, then b is lost.
        config.putAll(loadConfig(file));
    }

    /**
     * For example, "server.Url.Git" looks up server, then "Url.Git" inside it, then "Git" inside
     * Url. Jackson builds nested JSON objects as LinkedHashMap, a HashMap subclass, so the
     * instanceof test passes for them. A key that itself contains a dot cannot be reached.
     */
    private static Object getObject(Map<String,Object> config, String key) {

        if(config == null) return null;

        if(!key.contains(".")) {
            if(config.containsKey(key)) {
                return config.get(key);
            }

            return null;
        }

        // key is a composed object like server.Url.Git. In this case get the object server, check if it's of type map and call method recursively
        String currLevel = key.substring(0, key.indexOf('.'));
        String nextLevel = key.substring(key.indexOf('.')+1);

        if(config.containsKey(currLevel) && config.get(currLevel) instanceof HashMap) {
            return getObject((HashMap)config.get(currLevel), nextLevel);
        }

        return null;

    }

    private static Object getObject(String key) {
        return getObject(config, key);
    }

    public static String getStringFromConfig(String key) {

        if (config == null) {
            init();
        }

        Object obj = getObject(key);
        // A value of another type, such as a number under the key, gives null instead of its text.
        if(obj instanceof String) return (String) obj;
        return null;

    }

    public static List<String> getListFromConfig(String key) {

        if (config == null) {
            init();
        }

        Object obj = getObject(key);
        // Jackson reads untyped JSON arrays as ArrayList. The elements are not checked to be
        // strings, and a missing key gives an empty list, never null.
        if(obj instanceof ArrayList) return (List<String>)obj;
        return new ArrayList<>();

    }

    public static Integer getIntFromConfig(String key) {

        if (config == null) {
            init();
        }

        Object obj = getObject(key);
        // JSON integers that fit in an int arrive as Integer, while larger ones and decimals
        // arrive as other number types and give null here.
        if(obj instanceof Integer) return (Integer)obj;
        return null;

    }

}
