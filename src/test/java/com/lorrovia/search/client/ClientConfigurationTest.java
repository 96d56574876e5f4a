package com.lorrovia.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.search.client.external.AuthenticatorFactory;
import com.lorrovia.search.client.external.InstantiationException;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * The client API: product properties from the deployment directory, and the configured
 * authenticator.
 */
public class ClientConfigurationTest {

    @Test
    public void readsProductPropertiesFromTheDeploymentDirectory() throws Exception {
        File dir = Files.createTempDirectory("deployments").toFile();
        new File(dir, "s3").mkdir();
        try (FileWriter w = new FileWriter(new File(dir, "s3/s3.properties"))) {
            w.write("com.lorrovia.ios.dataArea=PROD\nother=1\n");
        }
        new File(dir, "empty").mkdir();
        System.setProperty("com.lorrovia.search.deploymentDir", dir.getPath());
        for (String f : new String[] { "", "s3", "s3/s3.properties", "empty" }) new File(dir, f).deleteOnExit();

        Properties props = ClientConfiguration.getProperties(" S3 ");
        assertEquals("PROD", props.getProperty("com.lorrovia.ios.dataArea"));
        assertEquals(2, props.size());
        assertTrue(ClientConfiguration.getProperties("empty").isEmpty());
        try {
            ClientConfiguration.getProperties("nosuch");
            fail();
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage().startsWith("No product directory for property request"));
        }
    }

    @Test
    public void authenticatorFactoryReportsAClassThatIsNotThere() {
        // The factory reads its class name once; the default class is not on this class path.
        try {
            AuthenticatorFactory.getAuthenticator(null);
            fail();
        } catch (InstantiationException e) {
            assertTrue(e.getMessage().startsWith("Class does not exist: "));
        }
    }
}
