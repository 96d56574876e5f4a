/*
 * Starts a security server and, in its own JVM, a Jetty runner that serves the SSO web app under
 * /sso, then drives it with HttpURLConnection the way a browser would. The steps are the primary
 * servlet's redirect, the 401 answers, the transfer-token redirect and the toolkit page. The
 * JVM-wide CookieHandler carries the session cookie from one request to the next, so it is saved
 * first and restored in finally, where Jetty and the security server are also stopped. Three
 * smaller tests cover a session with no timeout, a service with no port, and closing the login
 * page's stream after it is read.
 */
package com.lorrovia.security.authen;

import static com.lorrovia.servlet.WebSignOnTest.body;
import static com.lorrovia.servlet.WebSignOnTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.server.TestSecurityServer;
import com.lorrovia.servlet.WebSignOnTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import javax.servlet.ServletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The delegated sign-on as a browser meets it: DelegatedPrimarySSOServlet sends the browser, with
 * the session cookie of that first answer, to the container's BASIC sign-on under /sso/delegated/;
 * a wrong password is refused, root's password leads on to the SSO servlet with a transfer token,
 * which signs root on. SSOSecured answers a posted sign-on. Jetty as the README starts the SSO web
 * app, with a login service and a constraint on /delegated/*.
 */
public class DelegatedSignOnTest {
    /**
     * Put in front of the two Jetty configure files written below, realm.xml and sso.xml.
     */
    private static final String CONFIGURE =
        "<!DOCTYPE Configure PUBLIC \"-//Jetty//Configure//EN\" \"http://www.eclipse.org/jetty/configure_9_3.dtd\">";

    /**
     * A fresh folder for each test: the security server's files, the realm, web.xml, the Jetty
     * configs and jetty.out all live here.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void delegatedAndSecuredSignOn() throws Exception {
        // Started before anything else so that finally can stop it even when a later step throws.
        TestSecurityServer s = TestSecurityServer.start(dir.getRoot(), "TCPIP", "SSOWEB");
        Process jetty = null;
        // Saved because the cookie managers set below are JVM-wide and would otherwise stay in
        // place for later tests.
        CookieHandler before = CookieHandler.getDefault();
        try {
            // The same port goes to the security server through loginSchemePort and to Jetty
            // through --port.
            int port = TestSecurityServer.freePorts(1).get(0);
            s.loginSchemePort(port);
            File custom = new File(s.lawDir, "system/security/custom");
            custom.mkdirs();
            // Copies the project's delegated SSO settings into the server's law dir under
            // system/security/custom.
            Files.copy(new File("003_lorrovia/conf/security/custom/delegated_sso.properties").toPath(),
                new File(custom, "delegated_sso.properties").toPath());
            // The only realm user is root, with password root-pw and role user, which is the role
            // the constraint in web.xml requires.
            File realm = write("realm.properties", "root: root-pw,user\n");
            // The login service is named SSO to match the realm-name in web.xml's login-config,
            // and it reads its users from the realm file.
            File config = write("realm.xml", CONFIGURE + "<Configure id=\"Server\" class=\"org.eclipse.jetty.server.Server\"><Call name=\"addBean\"><Arg>"
                + "<New class=\"org.eclipse.jetty.security.HashLoginService\"><Set name=\"name\">SSO</Set>"
                + "<Set name=\"config\">" + realm + "</Set></New></Arg></Call></Configure>");
            File webXml = write("web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\"><security-constraint>"
                + "<web-resource-collection><web-resource-name>d</web-resource-name><url-pattern>/delegated/*</url-pattern>"
                + "</web-resource-collection><auth-constraint><role-name>user</role-name></auth-constraint></security-constraint>"
                + "<login-config><auth-method>BASIC</auth-method><realm-name>SSO</realm-name></login-config></web-app>");
            // Web app context at /sso on the project's webapp folder, with web.xml above given as
            // the override descriptor.
            File context = write("sso.xml", CONFIGURE + "<Configure class=\"org.eclipse.jetty.webapp.WebAppContext\">"
                + "<Set name=\"contextPath\">/sso</Set><Set name=\"war\">" + new File("003_lorrovia/src/main/webapp").getAbsolutePath()
                + "</Set><Set name=\"overrideDescriptor\">" + webXml + "</Set></Configure>");
            // The class path is, in this order, the runner jar, the server's conf, the client conf
            // and this test's own class path; stdout and stderr both go to jetty.out.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
                "-cp", new File("target/jetty-runner.jar").getAbsolutePath() + File.pathSeparator + s.conf.getAbsolutePath()
                    + File.pathSeparator + new File("003_lorrovia/conf/client").getAbsolutePath()
                    + File.pathSeparator + System.getProperty("java.class.path"),
                "org.eclipse.jetty.runner.Runner", "--host", "127.0.0.1", "--port", String.valueOf(port),
                "--config", config.getPath(), context.getPath())
                .redirectErrorStream(true).redirectOutput(dir.newFile("jetty.out"));
            s.env(pb.environment());
            jetty = pb.start();
            WebSignOnTest.waitFor(port, jetty, new File(dir.getRoot(), "jetty.out"));
            // Accepting all cookies lets the session cookie from the first answer go out again
            // with the redirect target.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            String base = "http://127.0.0.1:" + port;

            // _ssoAuthUrl names the servlet that receives the transfer token and _ssoOrigUrl the
            // page to land on; both are URL-encoded because they are query values.
            HttpURLConnection c = open(base + "/sso/DelegatedPrimarySSOServlet?_ssoAuthUrl="
                + URLEncoder.encode(base + "/sso/SSOServlet", "UTF-8") + "&_ssoOrigUrl="
                + URLEncoder.encode(base + "/sso/ToolkitServlet", "UTF-8"), null);
            assertEquals(302, c.getResponseCode());
            String login = c.getHeaderField("Location");
            // The redirect goes to the same servlet under /delegated/, which the BASIC constraint
            // guards, and keeps the query.
            assertTrue(login, login.startsWith(base + "/sso/delegated/DelegatedPrimarySSOServlet?_ssoAuthUrl="));
            // A request with no credentials and one with a wrong password are both refused by the
            // container.
            assertEquals(401, open(login, null).getResponseCode());
            assertEquals(401, basic(login, "wrong-pw").getResponseCode());

            // With root's password the request gets through, and the servlet redirects to
            // SSOServlet with the token in _xfer.
            c = basic(login, "root-pw");
            assertEquals(302, c.getResponseCode());
            String xfer = c.getHeaderField("Location");
            assertTrue(xfer, xfer.startsWith(base + "/sso/SSOServlet?_action=XFER_SESSION_EVENT&_xfer="));
            // Following the token signs root on: SSO_STATUS reports it, and Location is the
            // _ssoOrigUrl sent at the start.
            c = open(xfer, null);
            assertEquals("LoginSuccessful", c.getHeaderField("SSO_STATUS"));
            assertEquals(base + "/sso/ToolkitServlet", c.getHeaderField("Location"));
            // The toolkit page is reached with the session cookie alone.
            String page = body(open(base + "/sso/ToolkitServlet", null));
            assertTrue(page, page.contains("Successful test of SSO Configuration"));
            // no transfer token for an auth URL on another host, at sign-on or after a time-out
            String other = login.replace("_ssoAuthUrl=" + URLEncoder.encode(base, "UTF-8"), "_ssoAuthUrl=" + URLEncoder.encode("http://sso.example", "UTF-8"));
            assertTrue(body(basic(other, "root-pw")).contains("URL is not allowed"));
            // The extra _action=RENDERTIMEDOUTLOGIN takes the time-out path, and the other host
            // must be refused there as well.
            assertTrue(body(basic(other + "&_action=RENDERTIMEDOUTLOGIN", "root-pw")).contains("URL is not allowed"));

            // another browser
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            // The new cookie manager stands for a second browser with no session; open's second
            // argument carries the user and password as the posted form.
            c = open(base + "/sso/SSOSecured", "_ssoUser=root&_ssoPass=wrong-pw");
            assertEquals("LoginFailed", c.getHeaderField("SSO_STATUS"));
            c = open(base + "/sso/SSOSecured", "_ssoUser=root&_ssoPass=root-pw");
            assertEquals("LoginSuccessful", c.getHeaderField("SSO_STATUS"));
        } finally {
            // jetty is still null here if anything before pb.start threw.
            CookieHandler.setDefault(before);
            TestSecurityServer.stop(jetty);
            s.stop();
        }
    }

    @Test
    public void aSessionWithNoTimeoutSetHasNotTimedOut() {
        // A session built from an id alone has no timeout set, and that must not count as timed
        // out.
        assertFalse(new LawsonSession("S1").hasSessionTimedOut());
    }

    @Test
    public void aServiceWithNoPortHasNoLoginPageUrlOnEveryCall() throws Exception {
        // A form service with HTTP_ONLY and no port entry; the second identical call checks that a
        // repeat also gives null.
        LawsonServiceImpl svc = new LawsonServiceImpl();
        svc.put("Service", "WEB");
        svc.put("ServiceType", "FormBased");
        svc.put("ServiceProtocol", "HTTP_ONLY");
        assertNull(svc.getLoginPageURL(null));
        assertNull(svc.getLoginPageURL(null));
    }

    @Test
    public void aPageReadFromTheServletContextIsClosed() throws Exception {
        // An array, so the anonymous stream's close can set a flag that the test reads afterwards.
        boolean[] closed = {false};
        // A URL with its own handler: nothing goes over the network, the stream is fixed HTML, and
        // close records that it ran.
        URL page = new URL(null, "page:/loginPage.html", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }

                    public InputStream getInputStream() {
                        return new ByteArrayInputStream("<html>\n</html>\n".getBytes()) {
                            public void close() {
                                closed[0] = true;
                            }
                        };
                    }
                };
            }
        });
        // Proxy ServletContext in which getResource returns the page URL and every other method
        // returns null.
        SecurityWebRequestContext ctx = new SecurityWebRequestContext((SecurityContext) null);
        ctx.setServletContext((ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {ServletContext.class}, (p, m, a) -> m.getName().equals("getResource") ? page : null));
        // A minimal concrete handler; only the inherited readPageTextFromDisc is under test.
        AbstractSSOServiceActionHandler handler = new AbstractSSOServiceActionHandler() {
            public AuthenticationAction handleAction(SecurityWebRequestContext c, AuthenticationAction a) {
                return a;
            }
        };
        // The text must match the stream exactly, newlines included, and the stream must be closed
        // by the time the method returns.
        assertEquals("<html>\n</html>\n", handler.readPageTextFromDisc(ctx, "/loginPage.html").toString());
        assertTrue("the page's stream is closed", closed[0]);
    }

    /** The browser's request again, with root's BASIC password. */
    private static HttpURLConnection basic(String url, String password) throws Exception {
        // setRequestProperty only works before the connection is used, so the header goes on right
        // after open; for root-pw the value is "Basic cm9vdDpyb290LXB3".
        HttpURLConnection c = open(url, null);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("root:" + password).getBytes("UTF-8")));
        return c;
    }

    /**
     * Writes the text as UTF-8 into the temporary folder and returns the file, whose path the
     * Jetty configs embed.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }
}
