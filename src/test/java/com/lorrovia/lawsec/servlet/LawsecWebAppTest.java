/*
 * Starts the authorization server fixture of SecurityServerJobsTest with LSADMIN as its primary
 * service, then launches the web apps in a separate Jetty JVM and drives them over HTTP with the
 * WebSignOnTest helpers. The static fields hold the Jetty process and the base url that both tests
 * share. start must run before the tests and stop after them; stop sets the fixture's primary back
 * to LSFP for later test classes. The first test carries the sign-on in cookies, while the second
 * posts login forms directly.
 */
package com.lorrovia.lawsec.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrovia.lawsec.server.SecurityServerJobsTest;
import com.lorrovia.servlet.WebSignOnTest;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app /lawsec as the README starts it (Jetty in a JVM of its own with the authorization
 * server's settings and environment), the server's authen.dat naming the Form service LSADMIN,
 * whose sign-on is /lawsec/SSOServlet on this run's port.
 */
public class LawsecWebAppTest {

    private static Process jetty;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Set ahead of SecurityServerJobsTest.start, so the fixture starts with LSADMIN; stop puts
        // LSFP back.
        SecurityServerJobsTest.primary = "LSADMIN";
        SecurityServerJobsTest.start();
        File dir = SecurityServerJobsTest.dir, law = new File(dir, "law");
        int port;
        // Binding port 0 on loopback lets the system choose a free port; the socket is closed at
        // once and the number is handed to Jetty.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String dn = "lwsnRMId=LSADMIN,ou=RESOURCES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local";
        String scheme = SecurityServerJobsTest.ds.getEntry(dn).getAttributeValue("lwsnRMLoginScheme").replace(":8082/", ":" + port + "/");
        SecurityServerJobsTest.ds.modify(dn, new Modification(ModificationType.REPLACE, "lwsnRMLoginScheme", scheme));
        // Appends isprimary=true to the server's lsservice.properties; the leading newline keeps
        // it off an unterminated last line.
        Files.write(new File(dir, "conf/lsservice.properties").toPath(), "\nisprimary=true\n".getBytes(), StandardOpenOption.APPEND);
        // Prefers a libsso.so built under target/native and otherwise uses the native folder of
        // the fixture directory.
        File lib = new File("target/native/libsso.so").exists() ? new File("target/native") : new File(dir, "native");
        // The child classpath lists the Jetty runner, then the server conf and client conf
        // directories so files in them load as classpath resources, then this test's classpath;
        // /lawsec and /sso are served straight from their webapp source folders, with all output
        // sent to jetty.out.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + lib.getAbsolutePath(),
            "-cp", new File("target/jetty-runner.jar").getAbsolutePath() + File.pathSeparator + new File(dir, "conf").getAbsolutePath()
                + File.pathSeparator + new File("003_lorrovia/conf/client").getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            "org.eclipse.jetty.runner.Runner", "--host", "127.0.0.1", "--port", String.valueOf(port),
            "--path", "/lawsec", "002_lorrovia/src/main/webapp", "--path", "/sso", "003_lorrovia/src/main/webapp").redirectErrorStream(true).redirectOutput(new File(dir, "jetty.out"));
        // Points the web app at the law tree and its system folder under the fixture directory, at
        // ladb there, and at GENDIR in 014_rdtech/law.
        pb.environment().put("LAWDIR", law.getAbsolutePath());
        pb.environment().put("LASYSDIR", new File(law, "system").getAbsolutePath());
        pb.environment().put("LACFGDIR", new File(law, "system").getAbsolutePath());
        pb.environment().put("GENDIR", new File("014_rdtech/law").getAbsolutePath());
        pb.environment().put("LADBDIR", new File(dir, "ladb").getAbsolutePath());
        jetty = pb.start();
        // Blocks until WebSignOnTest.waitFor returns, before any test sends a request; it is given
        // the process and log file as well as the port.
        WebSignOnTest.waitFor(port, jetty, new File(dir, "jetty.out"));
        base = "http://127.0.0.1:" + port + "/lawsec";
    }

    @AfterClass
    public static void stop() throws Exception {
        // The null check covers a start that failed before Jetty launched; waiting after
        // destroyForcibly makes sure the JVM is gone before the fixture stops.
        if (jetty != null)
            jetty.destroyForcibly().waitFor();
        SecurityServerJobsTest.stop();
        SecurityServerJobsTest.primary = "LSFP";
    }

    /**
     * An unsigned request for SecCfg is sent to the sign-on, not answered with the settings; signed on,
     * the user gets its settings, but not those of another user.
     */
    @Test
    public void secCfgAnswersTheSignedOnUserOnly() throws Exception {
        // Installs a JVM-wide cookie manager that accepts every cookie, so the session cookie from
        // sign-on goes with later requests; the previous handler is restored in finally.
        CookieHandler before = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        try {
            HttpURLConnection c = WebSignOnTest.open(base + "/SecCfg?USER=lawson", null);
            String page = WebSignOnTest.body(c);
            assertFalse(page, page.contains("[default]"));
            // Without a session, SecCfg answers 302 toward the sign-on page instead of serving the
            // [default] settings.
            assertEquals(page, 302, c.getResponseCode());
            page = WebSignOnTest.body(WebSignOnTest.open(c.getHeaderField("Location"), null));
            // Takes the action url of the first form on the sign-on page and posts the credentials
            // built by WebSignOnTest.form to it.
            Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
            assertTrue(page, m.find());
            c = WebSignOnTest.open(m.group(1), WebSignOnTest.form(page, "lawson", "lawson-pw"));
            // Sign-on sends the browser back to the original url; with the cookie, the same
            // request now returns [default], while a request for albert under lawson's session
            // does not.
            assertEquals(base + "/SecCfg?USER=lawson", c.getHeaderField("Location"));
            assertEquals("[default]", WebSignOnTest.body(WebSignOnTest.open(base + "/SecCfg?USER=lawson", null)).trim());
            page = WebSignOnTest.body(WebSignOnTest.open(base + "/SecCfg?USER=albert", null));
            assertFalse(page, page.contains("[default]"));
        } finally {
            CookieHandler.setDefault(before);
        }
    }

    /**
     * A sign-on that names an authentication url on a service's host migrates the session there; one
     * on another host is refused and its url gets no session id.
     */
    @Test
    public void theSessionMigratesOnlyToAServicesHost() throws Exception {
        // _ssoAuthUrl is left last and empty so each request can append its own encoded url;
        // _ssoOrigUrl is the SecCfg page.
        String login = "_action=LOGIN&_ssoUser=lawson&_ssoPass=lawson-pw&_TKM=1&_ssoOrigUrl="
            + URLEncoder.encode(base + "/SecCfg", "UTF-8") + "&_ssoAuthUrl=";
        HttpURLConnection c = WebSignOnTest.open(base + "/SSOServlet", login + URLEncoder.encode("http://127.0.0.1:1/sso/SSOServlet", "UTF-8"));
        assertEquals(WebSignOnTest.body(c), 302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").contains("LA_SESSION_ID="));
        c = WebSignOnTest.open(base + "/SSOServlet", login + URLEncoder.encode("http://elsewhere.invalid/sso/SSOServlet", "UTF-8"));
        String page = WebSignOnTest.body(c);
        assertEquals(page, 200, c.getResponseCode());
        assertTrue(page, page.contains("Cannot Migrate Session"));
    }
}
