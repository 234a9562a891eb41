/*
 * Copies config properties into a string map, trimming every value so stray spaces in the file do
 * not change the values read.
 */
package com.melredor.sdk;

import java.util.HashMap;
import java.util.Properties;

/**
 * The settings of assets/mlsdk_config.properties, by key.
 */
public class MLSDKParams extends HashMap<String, String> {

    public MLSDKParams(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            put(key, properties.getProperty(key).trim());
        }
    }

    public String getString(String key) {
        return get(key);
    }

    public int getInt(String key) {
        // Absent keys give 0; present ones must be integer text, such as " 12 ", which the
        // constructor trims to 12.
        return contains(key) ? Integer.parseInt(get(key)) : 0;
    }

    public boolean contains(String key) {
        return containsKey(key);
    }
}
