/*
 * Runs the authen.dat setup on a temporary directory from a fixed set of install properties, then
 * checks the written file with the real reader. Stored values come back, the admin password is
 * kept encrypted and checkable, a second setup on the same directory and an unsupported protocol
 * are both refused, and editing the file breaks its integrity check. Two tests start in-process
 * servers, GreenMail for SMTP and an UnboundID in-memory LDAP directory, to send the recovery mail
 * and to bind with the data-store credentials read back from the file.
 */
package com.lorrovia.security.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import javax.mail.internet.MimeMessage;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * authen.dat set up from install properties: written encrypted and signed, read back,
 * the admin password checked, and the password-recovery mail sent.
 */
public class AuthenDatTest {

    /**
     * Each test gets a new temporary folder, so every setup starts without an authen.dat.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void provider() {
        // The properties name BC as the crypto provider together with a BC-specific PBE algorithm,
        // so the provider is registered once per JVM before any test.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Install properties for an encrypted setup: prompting is off, so SSO_CONF_PASSWORD supplies
     * the admin password. The LDAP URL is replaced in the test that starts a directory, and
     * sendMail is given its own host and port.
     */
    private static Properties setupProps() {
        Properties p = new Properties();
        p.setProperty("USE_ENCRYPTION", "true");
        p.setProperty("CRYPTOPROVIDER", "BC");
        p.setProperty("PBEALGO", "PBEWITHSHA256AND128BITAES-CBC-BC");
        p.setProperty("SYMALGO", "AES");
        p.setProperty("SYMALGOSIZE", "128");
        p.setProperty("OSLOGIN", "secadmin");
        p.setProperty("PASSWORD_PROMPT", "false");
        p.setProperty("SSO_CONF_PASSWORD", "admin-pw");
        p.setProperty("PASSWORD_RECOVERY", "true");
        p.setProperty("RECOVERY_EMAIL_ID", "secadmin@lorrovia.local");
        p.setProperty("RECOVERY_EMAIL_PORT", "3025");
        p.setProperty("RECOVERY_SMTP_SERVER", "127.0.0.1");
        p.setProperty("LDAP_PROVIDER_URL", "ldap://127.0.0.1:10389");
        p.setProperty("LDAP_INITIAL_CONTEXT_FACTORY", "com.sun.jndi.ldap.LdapCtxFactory");
        p.setProperty("LDAPBINDDN", "cn=Directory Manager");
        p.setProperty("LDAPPASSWORD", "secret");
        p.setProperty("RMPARENTDN", "dc=lorrovia,dc=local");
        p.setProperty("LDAP_PROTOCOL", "ldap");
        p.setProperty("DB_PRIVILEGED_USER", "sa");
        p.setProperty("DB_PRIVILEGED_PASSWORD", "db-pw");
        p.setProperty("SSO_LS_PROTOCOL", "TCPIP");
        p.setProperty("PRIMARY_SERVICE", "SSOP");
        p.setProperty("SESSION_TIMEOUT", "30");
        p.setProperty("ORPHAN_SESSION_TIMEOUT", "60");
        return p;
    }

    @Test
    public void setupFromPropertiesWritesAFileThatReadsBack() throws Exception {
        String path = dir.getRoot().getAbsolutePath();
        AuthenDat.datSetup(path, setupProps());

        // Read as ISO-8859-1 so every byte maps to one character and the plain-text search works
        // whatever bytes the file holds.
        String xml = new String(Files.readAllBytes(new File(path, "authen.dat").toPath()), "ISO-8859-1");
        assertFalse("the admin password is stored encrypted", xml.contains("admin-pw"));

        AuthenDat dat = AuthenDat.getAuthenDat(path);
        // The version is one written by setup itself, not one taken from the properties.
        assertEquals("2.3", dat.getVersion());
        assertEquals("secadmin", dat.getOSLogin());
        assertEquals("SSOP", dat.getSSOService());
        assertEquals(30, dat.getSessionTimeOut());
        // isValidPU checks a char array against the stored encrypted admin password; a single
        // extra character fails.
        assertTrue(dat.isValidPU("admin-pw".toCharArray()));
        assertFalse(dat.isValidPU("admin-pw2".toCharArray()));
        // no AUTO_PROVISION given: the file has no PROVISION section and reads back without one
        assertNull(dat.getAutoProvisionType());
        // A round trip through the file's key: the bytes of secret, encrypted and then decrypted,
        // give the original text back.
        assertEquals("secret", new String(dat.decryptData(dat.encryptData(dat.getBytes("secret")))));
    }

    @Test
    public void setupRefusesToOverwriteAndChecksRequiredValues() throws Exception {
        String path = dir.getRoot().getAbsolutePath();
        // The first setup succeeds; the second on the same path throws because the file now
        // exists.
        AuthenDat.datSetup(path, setupProps());
        try {
            AuthenDat.datSetup(path, setupProps());
            fail("an existing authen.dat must not be replaced");
        } catch (SecurityAuthenException expected) {
        }

        Properties p = setupProps();
        // Only SSL or TCPIP are accepted, so HTTP is refused; a new folder is used so that the
        // failure comes from the protocol and not from an existing file.
        p.setProperty("SSO_LS_PROTOCOL", "HTTP");
        try {
            AuthenDat.datSetup(dir.newFolder().getAbsolutePath(), p);
            fail("SSO protocol must be SSL or TCPIP");
        } catch (SecurityAuthenException expected) {
        }
    }

    @Test
    public void changedFileFailsVerification() throws Exception {
        String path = dir.getRoot().getAbsolutePath();
        AuthenDat.datSetup(path, setupProps());
        File f = new File(path, "authen.dat");
        String xml = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        // Changes one stored value while leaving the rest of the file as written, so the stored
        // HMAC no longer matches and reading the file throws.
        Files.write(f.toPath(), xml.replace("<OSLOGIN>secadmin</OSLOGIN>", "<OSLOGIN>mallory</OSLOGIN>").getBytes("ISO-8859-1"));
        try {
            AuthenDat.getAuthenDat(path);
            fail("a hand-edited authen.dat must fail its HMAC check");
        } catch (SecurityAuthenException expected) {
        }
    }

    @Test
    public void recoveryMailReachesTheSmtpServer() throws Exception {
        // Port 0 lets GreenMail choose a free port, which is passed to sendMail below in place of
        // RECOVERY_EMAIL_PORT.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            String path = dir.getRoot().getAbsolutePath();
            // datSetup returns the object it wrote, here cast to AuthenDat, so no read back is
            // needed before sending.
            AuthenDat dat = (AuthenDat) AuthenDat.datSetup(path, setupProps());
            dat.sendMail("127.0.0.1", smtp.getSmtp().getPort(), "sso@lorrovia.local", dat.getEmailAddress(),
                    "Password recovery", "Your new password is on its way.");
            // Waits up to 5000 ms for one message; the recipient came from RECOVERY_EMAIL_ID
            // through getEmailAddress.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            MimeMessage msg = smtp.getReceivedMessages()[0];
            assertEquals("Password recovery", msg.getSubject());
            assertEquals("secadmin@lorrovia.local", msg.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(msg).contains("Your new password is on its way."));
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void dataStoreOfTheSetupReadsBackAndBinds() throws Exception {
        // The base DN equals RMPARENTDN and the extra bind credentials equal LDAPBINDDN and
        // LDAPPASSWORD, so the values stored by setup can bind.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        // The base entry must exist for the lookup of its dc attribute below.
        ds.add("dn: dc=lorrovia,dc=local", "objectClass: top", "objectClass: domain", "dc: lorrovia");
        ds.startListening();
        try {
            String path = dir.getRoot().getAbsolutePath();
            Properties p = setupProps();
            p.setProperty("LDAP_PROVIDER_URL", "ldap://127.0.0.1:" + ds.getListenPort());
            AuthenDat.datSetup(path, p);

            // read back from the file, as the servers do, and bind the way the directory users do
            AuthenDat dat = AuthenDat.getAuthenDat(path);
            // The data map uses its own keys: ROOTDN holds the RMPARENTDN value, and
            // DATASTORE_PASS holds the password still encrypted, as a char array.
            HashMap data = dat.getAuthenDatData();
            assertEquals("dc=lorrovia,dc=local", data.get("ROOTDN"));
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, data.get("INITIAL_CONTEXT_FACTORY"));
            env.put(Context.PROVIDER_URL, data.get("PROVIDER_URL"));
            env.put(Context.SECURITY_PRINCIPAL, data.get("PRIVUSER"));
            // The stored password is decrypted with the file's key and decoded as UTF-8 before
            // JNDI uses it as the credential.
            env.put(Context.SECURITY_CREDENTIALS, new String(dat.decryptData((char[]) data.get("DATASTORE_PASS")), "UTF-8"));
            InitialDirContext ctx = new InitialDirContext(env);
            assertEquals("lorrovia", ctx.getAttributes((String) data.get("ROOTDN")).get("dc").get());
            ctx.close();
        } finally {
            // Passing true also closes connections that are still open.
            ds.shutDown(true);
        }
    }
}
