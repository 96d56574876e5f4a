/*
 * Loads the IOS settings once into a single shared instance. getInstance creates it under a lock
 * on first use, and every caller then reads the same properties.
 */
package com.lorrovia.util.eli;

import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.LawsonProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The IOS settings: the "KEY value" lines of $LAWDIR/system/ios.cfg, read once. A missing file
 * gives no settings, so every lookup falls back to its default.
 */
public final class EliEnv {

    public static final String CONFIG_FILE = "ios.cfg";

    private static EliEnv instance;

    private final LawsonProperties properties = new LawsonProperties();

    private EliEnv() {
        // Without LAWDIR, or without the file, the properties stay empty and each lookup gives its
        // default or null.
        if (Lawson.lawdir == null)
            return;
        File cfg = new File(Lawson.lawdir + File.separator + "system" + File.separator + CONFIG_FILE);
        if (!cfg.isFile())
            return;
        try {
            InputStream in = new FileInputStream(cfg);
            try {
                properties.load(in, true);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error makes getInstance fail and leaves instance null, so the next call tries
            // to read the file again.
            throw new IllegalStateException("cannot read " + cfg + ": " + e.getMessage());
        }
    }

    public static synchronized EliEnv getInstance() {
        if (instance == null)
            instance = new EliEnv();
        return instance;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public Properties getProperties() {
        // This returns the live properties, not a copy, so a change made through it is seen by
        // every caller.
        return properties;
    }
}
