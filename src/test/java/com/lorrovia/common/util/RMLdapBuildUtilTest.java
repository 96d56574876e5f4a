/*
 * Starts one in-memory LDAP directory for the whole class, seeded from the ldap/lorrovia.ldif
 * resource, and checks RMLdapBuildUtil's bind, DN lookup, parseDn and crypto-settings tests
 * against it. The util helper builds a JNDI environment that points at the directory's listen port
 * with simple authentication, so each test picks its own bind DN and password. The SSO test needs
 * no directory; it writes property files into a per-test temporary folder. The parseDn test runs
 * the tool's main in a child JVM and reads the child's combined output.
 */
package com.lorrovia.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.io.File;
import java.io.FileWriter;
import java.security.Security;
import java.util.Hashtable;

import javax.naming.Context;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RM LDAP diagnostic tool against the directory seeded from the shipped LDIF.
 */
public class RMLdapBuildUtilTest {

    /**
     * Shared by every test: created and started in startLdap before any test runs, and shut down
     * once after all of them.
     */
    private static InMemoryDirectoryServer ldap;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void startLdap() throws Exception {
        // The base DN has to cover the LDIF's entries; the extra credentials let the Directory
        // Manager bind with a password although no such entry is imported, and a null schema turns
        // off schema checking for the import.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setSchema(null);
        ldap = new InMemoryDirectoryServer(cfg);
        // The first argument clears any existing entries before the import; the LDIF is read from
        // the test class path.
        ldap.importFromLDIF(true, new File(RMLdapBuildUtilTest.class.getResource("/ldap/lorrovia.ldif").toURI()));
        // The port is chosen when listening starts, so util and parseDn read it back with
        // getListenPort rather than assuming one.
        ldap.startListening();
    }

    @AfterClass
    public static void stopLdap() {
        ldap.shutDown(true);
    }

    /**
     * The environment uses the JDK's LDAP context factory and a simple bind as bindDn with pw, so
     * each call yields a tool bound as a different user.
     */
    private RMLdapBuildUtil util(String bindDn, String pw) {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + ldap.getListenPort());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, bindDn);
        env.put(Context.SECURITY_CREDENTIALS, pw);
        return new RMLdapBuildUtil(env, false);
    }

    @Test
    public void bindAndLookUpSeededEntries() {
        RMLdapBuildUtil u = util("cn=Directory Manager", "secret");
        assertTrue(u.bindAsTest());
        assertTrue(u.lookupDnTest("uid=alice,ou=people,dc=lorrovia,dc=local"));
        assertTrue(u.lookupDnTest("o=lwsnSecData,dc=lorrovia,dc=local"));
        // A DN that is not in the LDIF must look up as false.
        assertFalse(u.lookupDnTest("uid=nobody,ou=people,dc=lorrovia,dc=local"));
    }

    @Test
    public void wrongPasswordFailsTheBind() {
        assertFalse(util("cn=Directory Manager", "wrong").bindAsTest());
        // bob's DN and password come from the seeded LDIF, so a bind as an ordinary people entry
        // has to succeed as well.
        assertTrue(util("uid=bob,ou=people,dc=lorrovia,dc=local", "bob-pw2").bindAsTest());
    }

    @Test
    public void ssoTestChecksTheCryptoSettings() throws Exception {
        // Bouncy Castle is registered under the name BC only if it is missing, since the good
        // settings name BC as CRYPTOPROVIDER.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
        // The three files each differ from a working setup in one point: a symmetric algorithm the
        // provider lacks, or a provider name that is not registered; only the first may pass.
        File good = props("USE_ENCRYPTION=true\nCRYPTOPROVIDER=BC\nPBEALGO=PBEWITHSHA256AND128BITAES-CBC-BC\nSYMALGO=AES\nSYMALGOSIZE=128\n");
        File badAlgo = props("USE_ENCRYPTION=true\nCRYPTOPROVIDER=BC\nPBEALGO=PBEWITHSHA256AND128BITAES-CBC-BC\nSYMALGO=NOSUCH\nSYMALGOSIZE=128\n");
        File noProvider = props("USE_ENCRYPTION=true\nCRYPTOPROVIDER=NOSUCHPROVIDER\nPBEALGO=X\nSYMALGO=AES\nSYMALGOSIZE=128\n");
        RMLdapBuildUtil u = new RMLdapBuildUtil(new Hashtable(), false);
        assertTrue(u.ssoTest(good.getPath()));
        assertFalse(u.ssoTest(badAlgo.getPath()));
        assertFalse(u.ssoTest(noProvider.getPath()));
    }

    /** parseDn from the command line, with the directory given by -h and -p (not localhost:389). */
    @Test
    public void parseDnUsesTheDirectoryGivenOnTheCommandLine() throws Exception {
        // The tool's whole output is the assertion message, so a failure shows what the tool
        // printed.
        String good = parseDn("uid=alice,ou=people,dc=lorrovia,dc=local");
        assertTrue(good, good.contains("The result of test parseDn was: true"));
        String bad = parseDn("uid=alice,,=bad");
        assertTrue(bad, bad.contains("The result of test parseDn was: false"));
    }

    private String parseDn(String dn) throws Exception {
        // Uses this JVM's java binary and class path; -h and -p point the tool at the in-memory
        // directory instead of its default.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), RMLdapBuildUtil.class.getName(), "-h", "127.0.0.1",
            "-p", String.valueOf(ldap.getListenPort()), "-t", "parseDn", "-v", "-d", dn).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a child that fills its pipe cannot
        // block on the write.
        String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        p.waitFor();
        return out;
    }

    /**
     * Each call makes a new file in this test's temporary folder, which is removed after the test.
     */
    private File props(String text) throws Exception {
        File f = dir.newFile();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }
}
