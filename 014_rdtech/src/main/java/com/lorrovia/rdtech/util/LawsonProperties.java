package com.lorrovia.rdtech.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Properties with typed getters. Besides the java.util.Properties format it reads the product's
 * configuration files (univ.cfg, latm.cfg, services.cfg): one "KEY value" per line, key and value
 * separated by blanks or '=', '#' starting a comment line, and no backslash escapes, so Windows
 * paths stay as written. Multi-valued entries list their values separated by blanks or commas.
 */
public class LawsonProperties extends Properties {

    public LawsonProperties() {
    }

    public LawsonProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * Reads a configuration file (cfgFormat true) or a properties file (false).
     */
    public synchronized void load(InputStream in, boolean cfgFormat) throws IOException {
        if (!cfgFormat) {
            load(in);
            return;
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        String line;
        while ((line = r.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.charAt(0) == '#')
                continue;
            int i = 0;
            while (i < line.length() && !Character.isWhitespace(line.charAt(i)) && line.charAt(i) != '=')
                i++;
            String key = line.substring(0, i);
            String value = line.substring(i).trim();
            if (value.startsWith("="))
                value = value.substring(1).trim();
            setProperty(key, value);
        }
    }

    /** The values of a multi-valued entry; an empty array if the key is absent. */
    public String[] getProperties(String key) {
        String value = getProperty(key);
        if (value == null)
            return new String[0];
        StringTokenizer st = new StringTokenizer(value, " \t,");
        String[] values = new String[st.countTokens()];
        for (int i = 0; i < values.length; i++)
            values[i] = st.nextToken();
        return values;
    }

    /** Only "true", in any case, counts as true. */
    public boolean getBoolean(String key) {
        String value = getProperty(key);
        return value != null && value.trim().equalsIgnoreCase("true");
    }

    /** Throws NumberFormatException when the key is absent or not an integer. */
    public int getInt(String key) {
        String value = getProperty(key);
        if (value == null)
            throw new NumberFormatException("no value for " + key);
        return Integer.parseInt(value.trim());
    }

    public int getInt(String key, int defaultValue) {
        try {
            return getInt(key);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Throws NumberFormatException when a value is not an integer. */
    public int[] getInts(String key) {
        String[] values = getProperties(key);
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++)
            ints[i] = Integer.parseInt(values[i]);
        return ints;
    }

    /** A value that is not an integer gives defaultValue. */
    public int[] getInts(String key, int defaultValue) {
        String[] values = getProperties(key);
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                ints[i] = Integer.parseInt(values[i]);
            } catch (NumberFormatException e) {
                ints[i] = defaultValue;
            }
        }
        return ints;
    }
}
