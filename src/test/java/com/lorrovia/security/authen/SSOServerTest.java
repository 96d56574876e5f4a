/*
 * Starts one security server with the SSL protocol for the whole class and checks its TLS
 * configuration listener in two ways: through a client program run by the server helper, and
 * through a raw SecuredConnection that walks the challenge, the validation answer and the CONFIG
 * request. Both tests share the server, so neither should change it. stop runs only if start got
 * as far as assigning server.
 */
package com.lorrovia.security.authen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.server.TestSecurityServer;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SSO configuration server, the TLS listener that the security server starts on its
 * SSL port: clients set up for the SSL protocol get authen.dat from it after its HMAC challenge.
 */
public class SSOServerTest {

    /**
     * A class rule, so one folder serves the server that is started once in start.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static TestSecurityServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestSecurityServer.start(dir.getRoot(), "SSL");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    /** A client set up for SSL reads its configuration from the SSO server. */
    @Test
    public void clientGetsItsConfigurationOverSsl() throws Exception {
        String out = server.run("003_lorrovia/conf/client", "com.lorrovia.security.util.SecClientTest");
        assertTrue(out, out.contains("Primary Service name is 'SSOP'"));
    }

    /** Only a peer that answers the challenge gets the configuration. */
    @Test
    public void wrongAnswerToTheChallengeGetsNoConfiguration() throws Exception {
        // On a good connection the first message is the challenge, marked NOT AUTHORIZED. validate
        // answers it and the server replies TRUE, and only then does CONFIG return the
        // configuration naming SSOP.
        SecuredConnection good = connect();
        String challenge = new String(good.read());
        assertTrue(challenge, challenge.contains("NOT AUTHORIZED"));
        good.validate(false, challenge, null);
        assertEquals("TRUE", new String(good.read()));
        good.write("CONFIG".getBytes());
        String config = new String(good.read());
        assertTrue(config, config.contains("SSOP"));
        good.close();

        // On a new connection, the Base64 of a wrong answer gets the same challenge bytes back
        // instead of TRUE.
        SecuredConnection bad = connect();
        challenge = new String(bad.read());
        bad.write(AuthenUtil.base64Encode("not the answer".getBytes()));
        assertArrayEquals(challenge.getBytes(), bad.read());
        bad.close();
    }

    private static SecuredConnection connect() throws Exception {
        // No check method throws, so any server certificate is accepted and the test needs no
        // trust store.
        TrustManager any = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {
            }

            public void checkServerTrusted(X509Certificate[] c, String a) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[] {any}, null);
        // SecuredConnection wraps a TLS socket to the server's SSL port on loopback, and its first
        // read is the challenge.
        return new SecuredConnection(tls.getSocketFactory().createSocket("127.0.0.1", server.sslPort));
    }
}
