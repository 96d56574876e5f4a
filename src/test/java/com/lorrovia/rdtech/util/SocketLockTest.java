package com.lorrovia.rdtech.util;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The single-instance lock that SingleUserMain takes before it runs a program. */
public class SocketLockTest {

    @Test
    public void secondLockOnTheSamePortFails() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertTrue(new SocketLock(port).lock());
        assertFalse(new SocketLock(port).lock());
        // a connection to the port ends the lock thread
        new Socket("127.0.0.1", port).close();
    }
}
