package com.lorrovia.security.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.Test;

/** A client that finds no security server gets the text of the server package's message bundle, not the bare key. */
public class NetMessagesBundleTest {

    @Test
    public void connectFailureIsWorded() throws Exception {
        int port = 27000;
        for (;; port++) {
            try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                break;
            } catch (java.io.IOException inUse) {
            }
        }
        try {
            new Connection("127.0.0.1", port, true);
            fail("connected to a closed port");
        } catch (LawsonNetException e) {
            assertEquals("Could not connect to 127.0.0.1 port " + port, e.getMessage());
        }
    }
}
