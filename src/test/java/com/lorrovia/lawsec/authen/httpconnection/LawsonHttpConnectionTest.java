/*
 * Tests the HTTP login client two ways. One run uses the sign-on web app served by Jetty in a
 * child JVM, backed by a test security server. The other uses a small JDK HttpServer whose
 * handlers script the sign-on, configuration, grey-box login and grey-box application replies. The
 * first test drives one connection object through login, a transaction and logout, in that order,
 * after a separate object's failed login. The second counts the requests that reach the grey-box
 * application to show that a request answered well after the service login is not sent a second
 * time. The helpers build configuration properties, read a query parameter and write fixed 200
 * replies.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.server.TestSecurityServer;
import com.lorrovia.servlet.WebSignOnTest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTTP login client against the SSO web app in Jetty (/sso and /ssoconfig, as the
 * README starts them), signed on to the Form service SSOWEB of the security server.
 */
public class LawsonHttpConnectionTest {
    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards; the first test keeps
     * the security server's files and Jetty's log there.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void signOnTransactionAndSignOff() throws Exception {
        // The security server is started first because its settings folder (s.conf) and its
        // environment are handed to the Jetty JVM below.
        TestSecurityServer s = TestSecurityServer.start(dir.getRoot(), "TCPIP", "SSOWEB");
        // Held outside the try so the finally block can reach the process even when the launch
        // fails partway.
        Process jetty = null;
        try {
            // The same free port goes to the security server through loginSchemePort and to
            // Jetty's --port.
            int port = TestSecurityServer.freePorts(1).get(0);
            s.loginSchemePort(port);
            // Relative paths resolve against the working directory, so the test must run from the
            // folder that holds 003_lorrovia and target.
            String web = new File("003_lorrovia/src/main/webapp").getAbsolutePath();
            // On the class path the earlier entries win when resources are looked up: the Jetty
            // runner, then the server's settings, then the client settings, then the test class
            // path. The same web app folder is mounted at both /sso and /ssoconfig, and all output
            // goes to jetty.out.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
                "-cp", new File("target/jetty-runner.jar").getAbsolutePath() + File.pathSeparator + s.conf.getAbsolutePath()
                    + File.pathSeparator + new File("003_lorrovia/conf/client").getAbsolutePath()
                    + File.pathSeparator + System.getProperty("java.class.path"),
                "org.eclipse.jetty.runner.Runner", "--host", "127.0.0.1", "--port", String.valueOf(port),
                "--path", "/sso", web, "--path", "/ssoconfig", web)
                .redirectErrorStream(true).redirectOutput(dir.newFile("jetty.out"));
            // The child JVM gets the security server's environment variables added to its own.
            s.env(pb.environment());
            jetty = pb.start();
            // Blocks until Jetty accepts connections on the port, so that no request below races
            // the startup.
            WebSignOnTest.waitFor(port, jetty, new File(dir.getRoot(), "jetty.out"));
            String base = "http://127.0.0.1:" + port;

            LawsonHttpConnection wrong = new LawsonHttpConnection();
            // A wrong password is reported by the returned text "LoginFailed" rather than by an
            // exception, and it uses its own connection object.
            assertEquals("LoginFailed", wrong.doLogin(base + "/sso/SSOServlet", "root", "wrong-pw".toCharArray()));

            LawsonHttpConnection lhc = new LawsonHttpConnection();
            assertEquals("LoginSuccessful", lhc.doLogin(base + "/sso/SSOServlet", "root", "root-pw".toCharArray()));
            // The transaction runs on the same object that signed on, so it carries that sign-on;
            // the empty body goes with GET.
            ResponseObject ro = lhc.doTransaction(base + "/sso/ToolkitServlet", "", "GET");
            assertEquals(200, ro.getStatus());
            String page = ro.getResponseBodyAsString();
            // The page is the assertion message, so a failure prints the whole body.
            assertTrue(page, page.contains("Successful test of SSO Configuration") && page.contains("_action=LOGOUT"));
            assertEquals("LogoutSuccessful", lhc.doLogout());
        } finally {
            // The finally block stops Jetty before the security server and runs even when an
            // assertion fails.
            TestSecurityServer.stop(jetty);
            s.stop();
        }
    }

    /** A greybox service (not PSA) that is logged in and answers 200 gets each request once. */
    @Test
    public void greyBoxRequestIsSentOnce() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line, so the
        // handlers below can embed the real base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // Atomic because the handlers run on the HTTP server's threads, not the test thread.
        AtomicInteger posts = new AtomicInteger();
        // A PING on the sign-on servlet answers a session status. Any other action returns the
        // grey-box block: the login URL, the field names and the credentials the client should
        // post there.
        http.createContext("/sso/SSOServlet", x -> reply(x, "PING".equals(param(x, "_action")) ? "<SESSIONSTATUS>"
            : "<BLACKBOX><LOGIN_URL>" + base + "/gb/login</LOGIN_URL><USER_FIELD>u</USER_FIELD>"
            + "<PASSWORD_FIELD>p</PASSWORD_FIELD><USER_VALUE>gbuser</USER_VALUE><PASSWORD_VALUE>gbpw</PASSWORD_VALUE></BLACKBOX>"));
        http.createContext("/ssoconfig/SSOCfgInfoServlet", x -> reply(x, "<SSOCONFIG><PRIMARYSERVICE>"
            + prop("authen_type", "Basic") + prop("usernamefield", "user") + prop("passwordnamefield", "password")
            + prop("loginurl", base + "/sso/SSOServlet") + prop("httpurl", base) + prop("origurl_field_name", "o")
            + prop("authurl_field_name", "a") + prop("sessionto", "30") + prop("change_password", "false")
            + "</PRIMARYSERVICE><BLACKBOXSERVICES><SERVICE name=\"GB\" type=\"greybox\"><REGEXP value=\".*/gb/app\"/>"
            + "</SERVICE></BLACKBOXSERVICES></SSOCONFIG>"));
        http.createContext("/gb/login", x -> reply(x, "<LOGIN inkey=\"K42\"/>"));
        // Each request to the application is counted before the reply "done".
        http.createContext("/gb/app", x -> { posts.incrementAndGet(); reply(x, "done"); });
        http.start();
        try {
            LawsonHttpConnection lhc = new LawsonHttpConnection();
            assertEquals("LoginSuccessful", lhc.doLogin(base + "/sso/SSOServlet", "root", "root-pw".toCharArray()));
            assertEquals(200, lhc.doTransaction(base + "/gb/app", "a=1", "POST").getStatus());
            // After the first POST, exactly one request has reached the application.
            assertEquals("the first request goes after the service login", 1, posts.get());
            ResponseObject ro = lhc.doTransaction(base + "/gb/app", "a=2", "POST");
            assertEquals("done", ro.getResponseBodyAsString());
            // The total of 2 after the second POST shows that each POST arrived once.
            assertEquals("a logged-in service's good reply is kept, the request not sent again", 2, posts.get());
        } finally {
            http.stop(0);
        }
    }

    /**
     * Values are inserted without escaping, so a value holding a double quote would break the XML.
     */
    private static String prop(String name, String value) {
        return "<PROPERTY name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /**
     * Reads the raw query without URL-decoding, and the first pair that starts with "name=" wins.
     * For "_action=PING&x=1" and "_action" it returns "PING". It returns null when there is no
     * query or no such pair, and the "=" keeps "_actionX=..." from matching.
     */
    private static String param(HttpExchange x, String name) {
        String q = x.getRequestURI().getQuery();
        for (String kv : (q == null ? "" : q).split("&"))
            if (kv.startsWith(name + "="))
                return kv.substring(name.length() + 1);
        return null;
    }

    /**
     * The request body is read to its end before replying. The exact byte length goes in the
     * headers; with the JDK server, a length of 0 would mean a chunked body.
     */
    private static void reply(HttpExchange x, String body) throws java.io.IOException {
        x.getRequestBody().readAllBytes();
        byte[] b = body.getBytes("UTF-8");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
