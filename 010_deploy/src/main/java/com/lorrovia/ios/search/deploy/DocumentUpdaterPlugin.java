package com.lorrovia.ios.search.deploy;

import com.lorrovia.search.client.ClientConfiguration;
import com.lorrovia.search.client.ConfigurationException;

import java.util.Properties;

/**
 * The search plugin's settings for reaching the LSF node over the grid: the properties of the
 * product S3 (deployments/s3/s3.properties).
 */
public final class DocumentUpdaterPlugin {

    private DocumentUpdaterPlugin() {}

    public static Properties getProxyProperties() {
        try {
            return ClientConfiguration.getProperties("S3");
        } catch (ConfigurationException e) {
            throw new IllegalStateException("Error getting properties for product S3", e);
        }
    }
}
