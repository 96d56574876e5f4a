package com.lorrovia.ios.search.common;

import java.util.Properties;

/**
 * Helpers for the grid proxies of the search plugins.
 */
public final class ProxyUtils {

    /** The property naming the grid key of the LSF node; without it the data area is the key. */
    public static final String LSF_NODE_KEY = "com.lorrovia.ios.search.lsfNodeKey";

    private ProxyUtils() {}

    /**
     * The key under which the LSF node registers its search proxies, from the search plugin's
     * properties.
     */
    public static String toLSFNodeProxyKey(Properties props) {
        String key = props.getProperty(LSF_NODE_KEY, props.getProperty("com.lorrovia.ios.dataArea"));
        if (key == null || key.trim().length() == 0)
            throw new IllegalStateException("No " + LSF_NODE_KEY + " or com.lorrovia.ios.dataArea in the S3 properties");
        return key.trim();
    }
}
