package com.lorrovia.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.interfaces.LawsonRequest;
import com.lorrovia.security.server.TestSecurityServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The web sign-on of the IOS servlets as a browser meets it: the servlet sends the browser to the
 * SSO servlet's login form (the Form service SSOWEB of sso.ldif, primary service of authen.dat),
 * a wrong password brings the form back, root's password leads back to the servlet, which now
 * answers; so do PassThrough and Transform to a POST, and LawTerminal with root's OS services;
 * TransformFilter and Transform read no stylesheet (nor Transform its XML) from another host.
 * Directory and security server as the README starts them; Jetty with the contexts /servlet and
 * /sso in a JVM of its own with the client settings.
 */
public class WebSignOnTest {

    private static final String BROWSER = "Mozilla/5.0 (X11; Linux x86_64)";

    /**
     * A request the sign-on keeps (LawsonRequest) answers an If-Modified-Since header, which
     * browsers send in the HTTP date format, with its time.
     */
    @Test
    public void theKeptRequestReadsAnHttpDateHeader() throws Exception {
        HttpServletRequest browser = (HttpServletRequest) Proxy.newProxyInstance(
            HttpServletRequest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
            (p, m, a) -> "getHeaderNames".equals(m.getName()) ? Collections.enumeration(Arrays.asList("If-Modified-Since"))
                : "getHeaders".equals(m.getName()) ? Collections.enumeration(Arrays.asList("Sun, 06 Nov 1994 08:49:37 GMT"))
                : m.getReturnType() == int.class ? Integer.valueOf(-1)
                : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        LawsonRequest kept = new LawsonRequest(browser);
        assertEquals(784111777000L, kept.getDateHeader("If-Modified-Since"));
    }

    @Test
    public void aBrowserSignsOnThroughTheLoginFormAndGetsTheServletsAnswer() throws Exception {
        File dir = Files.createTempDirectory("websignon").toFile();
        TestSecurityServer s = TestSecurityServer.start(dir, "TCPIP", "SSOWEB");
        Process jetty = null;
        CookieHandler before = CookieHandler.getDefault();
        try {
            int port = freePort();
            File sys = new File(s.lawDir, "system");
            Files.write(new File(sys, "ios.cfg").toPath(),
                ("sso.userservice SSOWEB\nioswebrootdir " + s.lawDir + "\n").getBytes("ISO-8859-1"));
            // an interactive OS service for root's terminal sessions (LawTerminal)
            String scheme64 = java.util.Base64.getEncoder().encodeToString(("<LOGINSCHEME NAME=\"OS\"><INTERACTIVE>true</INTERACTIVE>"
                + "<ADDR>127.0.0.1</ADDR><PORT>2323</PORT><USERNAMEFIELD>login</USERNAMEFIELD><PASSWDFIELD>password</PASSWDFIELD></LOGINSCHEME>").getBytes("UTF-8"));
            String sec = "ou=svcXref,o=lwsnSecData,dc=lorrovia,dc=local";
            s.ldap.add("dn: lwsnRMId=TERM,ou=RESOURCES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local", "objectClass: lwsnRMResource",
                "objectClass: lwsnRMService", "lwsnRMHasCredential: TRUE", "lwsnRMIdentityAttrList: login",
                "lwsnRMSvcEntryAttrList: login,password", "lwsnRMCredentialAttrList: password", "lwsnRMServiceName: TERM",
                "lwsnRMId: TERM", "lwsnRMLoginScheme:: " + scheme64);
            s.ldap.add("dn: cn=TERM,lwsnssoRMId=root,ou=idXref,o=lwsnSecData,dc=lorrovia,dc=local", "objectClass: lwsnssoLsIdenRef",
                "cn: TERM", "lwsnssoLoginIds: LOGIN:root");
            s.ldap.add("dn: cn=TERM," + sec, "objectClass: lwsnssoSecService", "cn: TERM");
            s.ldap.add("dn: lwsnssoLoginIds=LOGIN:root,cn=TERM," + sec, "objectClass: lwsnssoLsIdentity", "cn: TERM",
                "lwsnssoListOfIDs: root", "lwsnssoAllAttrValueList: LOGIN:root", "lwsnssoAllAttrValueList: PASSWORD:root-pw",
                "lwsnssoIsInteractive: true", "lwsnssoLoginIds: LOGIN:root");
            Files.write(new File(s.lawDir, "orders.xml").toPath(), "<ORDERS><ORDER amount=\"10\"/><ORDER amount=\"32\"/></ORDERS>".getBytes());
            Files.write(new File(s.lawDir, "total.xsl").toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"text\"/><xsl:param name=\"who\"/><xsl:template match=\"/\">total=<xsl:value-of select=\"sum(//@amount)\"/>"
                + " for <xsl:value-of select=\"$who\"/></xsl:template></xsl:stylesheet>").getBytes());
            jetty = startJetty(s, dir, port);
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            String base = "http://127.0.0.1:" + port;

            HttpURLConnection c = open(base + "/servlet/SysEnv", null);
            assertEquals(302, c.getResponseCode());
            String login = c.getHeaderField("Location");
            assertTrue(login, login.startsWith(base + "/sso/SSOServlet?_action=LOGINASSERT"));

            c = open(login, null);
            String page = body(c);
            assertEquals("Login", c.getHeaderField("SSO_STATUS"));

            c = open(formAction(page), form(page, "root", "wrong-pw"));
            page = body(c);
            assertEquals(200, c.getResponseCode());
            assertEquals("LoginFailed", c.getHeaderField("SSO_STATUS"));

            c = open(formAction(page), form(page, "root", "root-pw"));
            assertEquals(302, c.getResponseCode());
            assertEquals("LoginSuccessful", c.getHeaderField("SSO_STATUS"));
            assertEquals(base + "/servlet/SysEnv", c.getHeaderField("Location"));

            c = open(base + "/servlet/SysEnv", null);
            String answer = body(c);
            assertEquals(200, c.getResponseCode());
            // root has no portaladmin attribute here: no admin, only the allowed system property
            assertTrue(answer, answer.contains("<SYSENV>") && answer.contains("os.name") && !answer.contains("sso.userservice"));

            // POST reaches PassThrough and Transform (Transform's stylesheet parameter names are "" and 1)
            c = open(base + "/servlet/PassThrough", "_URL=" + URLEncoder.encode(base + "/sso/login.html", "UTF-8"));
            assertTrue(body(c).contains("<form"));
            c = open(base + "/servlet/Transform", "_XML=%2Forders.xml&=x&1=%2Ftotal.xsl&_PARMS=who%7Croot");
            assertEquals("total=42 for root", body(c).trim());
            // TransformFilter takes its stylesheets from this web application, not from another host;
            // Transform reads neither its XML nor its stylesheet from another host
            int[] fetched = {0};
            com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            other.createContext("/", x -> { fetched[0]++; x.sendResponseHeaders(404, -1); x.close(); });
            other.start();
            try {
                String elsewhere = "http%3A%2F%2F127.0.0.1%3A" + other.getAddress().getPort();
                open(base + "/servlet/xsl/orders.xml?_XSL1=http://127.0.0.1:" + other.getAddress().getPort() + "/total.xsl", null).getResponseCode();
                answer = body(open(base + "/servlet/Transform", "_XML=" + elsewhere + "%2Forders.xml&=x&1=%2Ftotal.xsl"));
                assertEquals(answer, 0, fetched[0]);
                assertTrue(answer, answer.contains("INVALID_PARAMETER_VALUE"));
                answer = body(open(base + "/servlet/Transform", "_XML=%2Forders.xml&=x&1=" + elsewhere + "%2Ftotal.xsl"));
                assertEquals(answer, 0, fetched[0]);
                assertTrue(answer, answer.contains("INVALID_PARAMETER_VALUE"));
            } finally {
                other.stop(0);
            }
            assertEquals(0, fetched[0]);
            // LawTerminal lists the interactive OS services of the signed-on user
            answer = body(open(base + "/servlet/LawTerminal", null));
            assertTrue(answer, answer.contains("serviceName=\"TERM\" serverAddress=\"127.0.0.1\" type=\"unix\" port=\"2323\""));
        } finally {
            CookieHandler.setDefault(before);
            TestSecurityServer.stop(jetty);
            s.stop();
        }
    }

    /**
     * The README's start of the web apps, with the security server's client settings and the given
     * Java options; the login form of SSOWEB on this run's port (the seed names 8081).
     */
    static Process startJetty(TestSecurityServer s, File dir, int port, String... options) throws Exception {
        s.loginSchemePort(port);
        File runner = new File("target/jetty-runner.jar");
        if (!runner.exists())
            runner = new File(System.getProperty("user.home"),
                ".m2/repository/org/eclipse/jetty/jetty-runner/9.4.56.v20240826/jetty-runner-9.4.56.v20240826.jar");
        File lib = new File("target/native/libsso.so").exists() ? new File("target/native") : new File(dir, "native");
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.gendir=" + s.lawDir.getAbsolutePath(),
            "-Dcom.lorrovia.ladbdir=" + s.lawDir.getAbsolutePath()));
        cmd.addAll(Arrays.asList(options));
        cmd.addAll(Arrays.asList("-cp", runner.getAbsolutePath() + File.pathSeparator + s.conf.getAbsolutePath() + File.pathSeparator
                + new File("003_lorrovia/conf/client").getAbsolutePath() + File.pathSeparator
                + System.getProperty("java.class.path"),
            "org.eclipse.jetty.runner.Runner", "--host", "127.0.0.1", "--port", String.valueOf(port),
            "--path", "/servlet", "001_lorrovia/src/main/webapp", "--path", "/sso", "003_lorrovia/src/main/webapp"));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
            .redirectOutput(new File(dir, "jetty.out"));
        s.env(pb.environment());
        Process p = pb.start();
        waitFor(port, p, new File(dir, "jetty.out"));
        return p;
    }

    /** Waits until the started Jetty listens on the port; its output tells why it did not start. */
    public static void waitFor(int port, Process jetty, File out) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ok = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException notYet) {
                if (!jetty.isAlive() || System.currentTimeMillis() > end)
                    throw new IllegalStateException("Jetty did not start:\n"
                        + new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
                Thread.sleep(200);
            }
        }
    }

    static int freePort() throws Exception {
        for (int p = 24500; p < 25000; p++) {
            try (ServerSocket s = new ServerSocket()) {
                s.bind(new InetSocketAddress("127.0.0.1", p));
                return p;
            } catch (java.io.IOException inUse) {
            }
        }
        throw new IllegalStateException("no free port");
    }

    /** A browser's request: GET, or POST of the given form; redirects are not followed. */
    public static HttpURLConnection open(String url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("User-Agent", BROWSER);
        if (post != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes("UTF-8"));
            }
        }
        return c;
    }

    public static String body(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(b);
        }
        return b.toString("ISO-8859-1");
    }

    static String formAction(String page) {
        Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** The login form as the user fills it in: its hidden fields, user and password. */
    public static String form(String page, String user, String password) throws Exception {
        StringBuilder b = new StringBuilder();
        Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find())
            b.append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2).replace("&amp;", "&"), "UTF-8")).append('&');
        assertTrue(page, page.contains("name=\"_ssoUser\"") && page.contains("name=\"_ssoPass\""));
        return b.append("_ssoUser=").append(URLEncoder.encode(user, "UTF-8"))
            .append("&_ssoPass=").append(URLEncoder.encode(password, "UTF-8")).toString();
    }
}
