/*
 * Loads config.properties from the class path once, as UTF-8 text, into a lazily created
 * singleton. Its public Properties object is read, and may be changed in place, by every caller
 * that shares the instance.
 */
package com.lantavan.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Holds config.properties, read from the class path (no Context is needed).
 */
public class PropertiesUtils {
    private static PropertiesUtils instance;
    public Properties configProperties = new Properties();

    private PropertiesUtils() {
        // A missing resource gives a null stream, and the reader then throws; the catch logs it
        // and configProperties stays empty.
        try (InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream("config.properties")) {
            configProperties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            MLog.elog("config.properties load error " + e.getMessage());
        }
    }

    /**
     * Synchronized, so two first calls cannot each build an instance.
     */
    public static synchronized PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new PropertiesUtils();
        }
        return instance;
    }
}
