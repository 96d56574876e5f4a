/*
 * Starts one security server for the whole class in a temporary folder, with protocol TCPIP and
 * service SSOP. For each client test it runs this class's own main with the client settings and
 * checks the printed output as plain text. main prints what the OS authenticator, the programmatic
 * authenticator, the transient key and a security assertion context produce. The last test calls
 * TrustedUtil in process and compares its output with the JVM's data model property.
 */
package com.lorrovia.security.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.TestSecurityServer;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client API of the security server with USE_ENCRYPTION=true: OS and
 * programmatic authentication, transient keys and signed assertions; and TrustedUtil.
 * The client calls run in a JVM of their own (main below) with the client settings.
 */
public class AuthenticationApiTest {

    /**
     * Directory of the client settings passed to server.run.
     */
    private static final String CLIENT = "003_lorrovia/conf/client";

    /**
     * A class rule, so the folder lives as long as the server that every test shares.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static TestSecurityServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestSecurityServer.start(dir.getRoot(), "TCPIP", "SSOP", true);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null if start failed, in which case stop is skipped.
        if (server != null)
            server.stop();
    }

    @Test
    public void osAndProgrammaticAuthentication() throws Exception {
        String out = server.run(CLIENT, AuthenticationApiTest.class.getName(), "authenticate");
        // The child reports root as the OS user; only the right password gives ContinueAction,
        // while a wrong one gives AuthenticationRetryAction.
        assertTrue(out, out.contains("os user: root"));
        assertTrue(out, out.contains("root/root-pw -> ContinueAction"));
        assertTrue(out, out.contains("root/wrong-pw -> AuthenticationRetryAction"));
    }

    @Test
    public void transientKeyAndSignedAssertion() throws Exception {
        String out = server.run(CLIENT, AuthenticationApiTest.class.getName(), "assert");
        // The transient key is 20 bytes; an assertion context survives toBytes and back with its
        // user, service and validity, and one flipped bit makes it invalid.
        assertTrue(out, out.contains("transient key: 20 bytes"));
        assertTrue(out, out.contains("read back: root SSOP valid=true"));
        assertTrue(out, out.contains("tampered: valid=false"));
    }

    @Test
    public void trustedUtilPrintsTheJvmArchitecture() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            TrustedUtil.main(new String[] {"--getjvmarch"});
        } finally {
            System.setOut(old);
        }
        // TrustedUtil with --getjvmarch prints exactly the data model of the running JVM, compared
        // after trimming the line end.
        assertEquals(System.getProperty("sun.arch.data.model"), b.toString().trim());
    }

    /** The client side, run by the tests above in a JVM with the client settings. */
    public static void main(String[] args) throws Exception {
        try {
            // The OS user's primordial context is the base for both the programmatic authenticator
            // and the assertion context below.
            SecurityContext os = CommonAuthenticationFactory.getOSAuthenticator().getPrimordialContext();
            if (args[0].equals("authenticate")) {
                System.out.println("os user: " + os.getActorName());
                for (String pw : new String[] {"root-pw", "wrong-pw"}) {
                    // Only the simple class name of the returned action is printed, which is what
                    // the parent test matches.
                    Object action = CommonAuthenticationFactory.getProgrammaticAuthenticator(os, "SSOP")
                        .authenticate(new ProgrammaticSecurityRequestContext("root", pw.toCharArray()));
                    System.out.println("root/" + pw + " -> " + action.getClass().getSimpleName());
                }
            } else {
                System.out.println("transient key: " + CommonAuthenticationFactory.getTransientKey().getBytes().length + " bytes");
                byte[] bytes = CommonAuthenticationFactory.getSecurityAssertionContext(os, "SSOP").toBytes();
                SecurityAssertionContext back = SecurityAssertionContext.newSecurityAssertionContextFromBytes(bytes);
                System.out.println("read back: " + CommonAuthenticationFactory.getSecAssertCtxUserID(back) + " "
                    + CommonAuthenticationFactory.getSecAssertCtxRunForServiceName(back) + " valid="
                    + CommonAuthenticationFactory.isSecAssertCtxValidated(back));
                // Flips the lowest bit of the middle byte; for a 100-byte context that is byte 50.
                bytes[bytes.length / 2] ^= 1;
                boolean valid;
                try {
                    valid = CommonAuthenticationFactory.isSecAssertCtxValidated(
                        SecurityAssertionContext.newSecurityAssertionContextFromBytes(bytes));
                } catch (Exception e) {
                    // A parse failure of the altered bytes also counts as not valid, so the output
                    // line is printed in either case.
                    valid = false;
                }
                System.out.println("tampered: valid=" + valid);
            }
        } catch (Throwable t) {
            // Errors are printed to standard output so they land in the captured output that the
            // assertions show as their message.
            t.printStackTrace(System.out);
        }
        // Exits with 0 even after an error, so the outcome is judged only by the printed lines.
        System.exit(0);
    }
}
