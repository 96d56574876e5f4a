/*
 * Writes a properties file that names one hub server, loads it and checks the hub's id. It then
 * adds SRV1, stores, and reads the raw file back with java.util.Properties to check the keys that
 * store wrote: fed.SRV1.port and the id in fed.servers.
 */
package com.lorrovia.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.authen.federation.ServerDefinition;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Test;

public class LSServicePropertiesFederationTest {

    /** The hub resolves from fed.hub.id, and a server added to the federation is stored and read back. */
    @Test
    public void hubResolvesAndAddedServerIsStored() throws Exception {
        // deleteOnExit removes the temp file only when the JVM ends, not when this test ends.
        File f = File.createTempFile("lsservice", ".properties");
        f.deleteOnExit();
        Files.write(f.toPath(), ("fed.hub.id=hub\nfed.servers=hub\nfed.hub.host=127.0.0.1\nfed.hub.port=13500\n"
            + "fed.hub.sslPort=13501\nfed.hub.type=LSF\n").getBytes());
        LSServiceProperties props = LSServiceProperties.loadProperties(f.getPath());
        assertEquals("hub", props.getFederatingServer().getId());

        props.addServerToFederation(new ServerDefinition("SRV1", "127.0.0.1", 13600, 13601, "LSF"));
        // The raw read below relies on store writing back to the file the properties were loaded
        // from.
        props.store();
        Properties stored = new Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(f)) { stored.load(in); }
        assertEquals("13600", stored.getProperty("fed.SRV1.port"));
        assertTrue(stored.getProperty("fed.servers").contains("SRV1"));
    }
}
