package com.lorrovia.lawsec.authen.httpconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.server.TestSecurityServer;
import com.lorrovia.servlet.WebSignOnTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTTP login client against the SSO web app in Jetty (/sso and /ssoconfig, as the
 * README starts them), signed on to the Form service SSOWEB of the security server.
 */
public class LawsonHttpConnectionTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void signOnTransactionAndSignOff() throws Exception {
        TestSecurityServer s = TestSecurityServer.start(dir.getRoot(), "TCPIP", "SSOWEB");
        Process jetty = null;
        try {
            int port = TestSecurityServer.freePorts(1).get(0);
            s.loginSchemePort(port);
            String web = new File("003_lorrovia/src/main/webapp").getAbsolutePath();
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
                "-cp", new File("target/jetty-runner.jar").getAbsolutePath() + File.pathSeparator + s.conf.getAbsolutePath()
                    + File.pathSeparator + new File("003_lorrovia/conf/client").getAbsolutePath()
                    + File.pathSeparator + System.getProperty("java.class.path"),
                "org.eclipse.jetty.runner.Runner", "--host", "127.0.0.1", "--port", String.valueOf(port),
                "--path", "/sso", web, "--path", "/ssoconfig", web)
                .redirectErrorStream(true).redirectOutput(dir.newFile("jetty.out"));
            s.env(pb.environment());
            jetty = pb.start();
            WebSignOnTest.waitFor(port, jetty, new File(dir.getRoot(), "jetty.out"));
            String base = "http://127.0.0.1:" + port;

            LawsonHttpConnection wrong = new LawsonHttpConnection();
            assertEquals("LoginFailed", wrong.doLogin(base + "/sso/SSOServlet", "root", "wrong-pw".toCharArray()));

            LawsonHttpConnection lhc = new LawsonHttpConnection();
            assertEquals("LoginSuccessful", lhc.doLogin(base + "/sso/SSOServlet", "root", "root-pw".toCharArray()));
            ResponseObject ro = lhc.doTransaction(base + "/sso/ToolkitServlet", "", "GET");
            assertEquals(200, ro.getStatus());
            String page = ro.getResponseBodyAsString();
            assertTrue(page, page.contains("Successful test of SSO Configuration") && page.contains("_action=LOGOUT"));
            assertEquals("LogoutSuccessful", lhc.doLogout());
        } finally {
            TestSecurityServer.stop(jetty);
            s.stop();
        }
    }
}
