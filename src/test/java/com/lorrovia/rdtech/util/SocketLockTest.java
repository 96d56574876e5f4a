/*
 * Checks that a lock bound to a local port admits only one holder, and that SingleUserMain, given
 * its port through singleuser.port, runs the named program and lets its JVM exit afterwards.
 */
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
        // Opening and closing a server socket on port 0 borrows a free port number from the system
        // for the lock to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertTrue(new SocketLock(port).lock());
        // A second lock on the same port reports failure by returning false rather than throwing.
        assertFalse(new SocketLock(port).lock());
        // a connection to the port ends the lock thread
        new Socket("127.0.0.1", port).close();
    }

    @Test
    public void singleUserMainEndsWithItsProgram() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The directory properties all point at /tmp, and the program's output is expected to show
        // that; the output is read to its end before waiting, so the child cannot block on a full
        // pipe.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dsingleuser.port=" + port, "-Djava.library.path=" + new java.io.File("target/native").getAbsolutePath(), "-Dcom.lorrovia.lawdir=/tmp", "-Dcom.lorrovia.gendir=/tmp", "-Dcom.lorrovia.ladbdir=/tmp",
            SingleUserMain.class.getName(), Lawson.class.getName()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // waitFor with a timeout returns false if the child is still running after 30 seconds.
        assertTrue("the JVM ends with the program", p.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(out, out.contains("LaDBDir: /tmp") && p.exitValue() == 0);
    }
}
