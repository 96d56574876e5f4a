/*
 * Runs WebUrlTest in a separate JVM with -v and a URL and checks only its exit status. A JDK
 * HttpServer on a free loopback port serves one page, so one URL answers 200 and another 404. A
 * file: URL, which has no HTTP status at all, must also give 1.
 */
package com.lorrovia.bpm.coreutils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

/**
 * WebUrlTest from its main against a web server on a free loopback port: a page that answers 200
 * gives exit status 0, a missing page (404) gives 1.
 */
public class WebUrlTestTest {

    @Test
    public void theExitStatusTellsWhetherTheUrlAnswers() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 0 takes the system default.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path has a handler, so a request for any other path gets 404 from HttpServer.
        web.createContext("/bpm/index.jsp", x -> {
            byte[] page = "<html>BPM</html>".getBytes("UTF-8");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        web.start();
        try {
            // The port is read back after start because port 0 was asked for.
            String base = "http://127.0.0.1:" + web.getAddress().getPort();
            assertEquals(0, run(base + "/bpm/index.jsp"));
            assertEquals(1, run(base + "/bpm/nosuch.jsp"));
        } finally {
            web.stop(0);
        }
    }

    @Test
    public void aUrlWithNoHttpStatusFails() throws Exception {
        assertEquals(1, run(new java.io.File("pom.xml").toURI().toString()));
    }

    /**
     * A fresh JVM with this JVM's class path runs WebUrlTest's main, so its exit status reaches
     * the test through waitFor; inheritIO shows its output in the test console.
     */
    private static int run(String url) throws Exception {
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            WebUrlTest.class.getName(), "-v", url).inheritIO().start().waitFor();
    }
}
