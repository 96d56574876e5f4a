package com.lorrovia.security.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.lorrovia.security.server.TestSecurityServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SSO configuration program (ssoconfig): its first run on a system folder without authen.dat,
 * where the answers typed at its prompts give authen.dat and the key stores, in the folder where
 * the server reads authen.dat and its clients read .ssotruststore; and its menus on the directory.
 */
public class SsoconfigSetupTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void firstRunWritesAuthenDatAndKeyStores() throws Exception {
        File sys = dir.newFolder("system");
        File conf = dir.newFolder("conf");
        Files.copy(new File("003_lorrovia/src/main/resources/lsservice.properties").toPath(),
            new File(conf, "lsservice.properties").toPath());
        // encryption: 9 is no choice (asked again), then NO; admin; password (an empty one is asked
        // again); directory; database; SSO over SSL with primary service SSOWEB; key store (keytool's
        // own prompts, a city of two words); then Exit
        List<String> answers = Arrays.asList("9", "2", "root", "2", "", "2", "", "admin-pw", "admin-pw",
            "ldap://127.0.0.1:13889", "", "cn=Directory Manager", "secret", "secret", "dc=lorrovia,dc=local", "2",
            "sa", "db-pw", "db-pw", "1", "SSOWEB", "30", "60", "security", "lorrovia", "San Jose", "CA", "US", "13");
        Map<String, String> env = new HashMap<>();
        env.put("LASYSDIR", sys.getAbsolutePath());
        env.put("LACFGDIR", sys.getAbsolutePath());
        env.put("LALOGDIR", dir.getRoot().getAbsolutePath());
        String text = ssoconfig(conf, "003_lorrovia/conf/client", env, answers);
        assertTrue(text, text.contains("9 is not a valid choice"));
        assertTrue(text, text.contains("Configuration updated."));

        AuthenDat dat = AuthenDat.getAuthenDat(sys.getPath());
        assertEquals("SSOWEB", dat.getSSOService());
        String xml = new String(Files.readAllBytes(new File(sys, "authen.dat").toPath()), "ISO-8859-1");
        assertTrue(xml, xml.contains("<PROVIDER_URL>ldap://127.0.0.1:13889</PROVIDER_URL>"));
        KeyStore ts = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(new File(sys, ".ssotruststore"))) {
            ts.load(in, dat.getTSData().toCharArray());
        }
        assertTrue(ts.containsAlias("lsauthensso"));
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(new File(sys, ".ssokeystore"))) {
            ks.load(in, dat.getKSData().toCharArray());
        }
        String owner = ((java.security.cert.X509Certificate) ks.getCertificate("lsauthensso")).getSubjectX500Principal().getName();
        assertEquals("CN=localhost,OU=security,O=lorrovia,L=San Jose,ST=CA,C=US", owner);

        // authen.dat and no key stores (a first run whose key store step failed): the menus all the same
        new File(sys, ".ssokeystore").delete();
        new File(sys, ".ssotruststore").delete();
        text = ssoconfig(conf, "003_lorrovia/conf/client", env, Arrays.asList("13"));
        assertTrue(text, text.contains("(13) Exit"));
    }

    /**
     * The README's start of the encryption recipe: authen.dat with encryption, the seed with root's
     * OS identity as given, so that the server answers nothing. ssoconfig on the server's class path
     * stores root's OS identity again, encrypted, with no server answering; then the server answers.
     */
    @Test
    public void theMenusStoreRootsOSIdentityEncryptedWithNoServer() throws Exception {
        TestSecurityServer s = TestSecurityServer.start(dir.newFolder("enc"), "TCPIP", "SSOWEB", true);
        try {
            String dn = "lwsnssoLoginIds=LOGIN:root,cn=SSOP,ou=svcXref,o=lwsnSecData,dc=lorrovia,dc=local";
            s.ldap.modify(dn, new Modification(ModificationType.REPLACE, "lwsnssoAllAttrValueList", "LOGIN:root", "PASSWORD:root-pw"));
            Map<String, String> env = new HashMap<>();
            s.env(env);
            // identities: delete root's in SSOP, add it again (LOGIN root, PASSWORD root-pw), exit
            String text = ssoconfig(s.conf, "003_lorrovia/conf/server", env,
                Arrays.asList("6", "3", "SSOP", "root", "YES", "1", "SSOP", "root", "root", "root-pw", "5"));
            assertTrue(text, text.contains("The identity is created."));
            String stored = null;
            for (String v : s.ldap.getEntry(dn).getAttributeValues("lwsnssoAllAttrValueList"))
                if (v.startsWith("PASSWORD:"))
                    stored = v.substring(9);
            AuthenDat dat = AuthenDat.getAuthenDat(new File(s.lawDir, "system").getPath());
            assertEquals("root-pw", new String(dat.decryptData(stored.toCharArray())));
            String out = s.run("003_lorrovia/conf/client", "com.lorrovia.security.util.SecClientTest");
            assertTrue(out, out.contains("Primary Service name is 'SSOWEB'"));
        } finally {
            s.stop();
        }
    }

    /** A Form service added as authen.dat's new primary service, its passwords checked by the security server. */
    @Test
    public void addsANewPrimaryServiceThatVerifiesPasswordsInSecurity() throws Exception {
        TestSecurityServer s = TestSecurityServer.start(dir.newFolder("xref"), "TCPIP", "SSOWEB");
        try {
            Map<String, String> env = new HashMap<>();
            s.env(env);
            String url = "http://127.0.0.1:8081/sso/SSOServlet";
            // SSO settings: primary service NEWWEB; services: add NEWWEB (Form, no attribute lists, login scheme
            // NEWLS, HTTP only, 2 "Verify passwords in Lawson Security", field names, no grey or black box), exit
            String text = ssoconfig(s.conf, "003_lorrovia/conf/server", env, Arrays.asList("1", "2", "NEWWEB", "", "",
                "5", "1", "NEWWEB", "1", "", "", "", "", "NEWLS", "", "3", url, "NULL", "2", "_ssoUser", "_ssoPass",
                "2", "2", url, "11"));
            assertTrue(text, text.contains("The service is created."));
        } finally {
            s.stop();
        }
    }

    /** The key stores of a first run, made in a system folder whose path holds a space. */
    @Test
    public void keyStoresInAFolderWhosePathHoldsASpace() throws Exception {
        File sys = dir.newFolder("law dir", "system");
        java.util.Properties p = new java.util.Properties();
        String[] values = {"USE_ENCRYPTION", "false", "OSLOGIN", "root", "PASSWORD_PROMPT", "false",
            "SSO_CONF_PASSWORD", "admin-pw", "PASSWORD_RECOVERY", "false", "LDAP_PROVIDER_URL", "ldap://127.0.0.1:13889",
            "LDAP_INITIAL_CONTEXT_FACTORY", "com.sun.jndi.ldap.LdapCtxFactory", "LDAPBINDDN", "cn=Directory Manager",
            "LDAPPASSWORD", "secret", "RMPARENTDN", "dc=lorrovia,dc=local", "LDAP_PROTOCOL", "ldap",
            "DB_PRIVILEGED_USER", "sa", "DB_PRIVILEGED_PASSWORD", "db-pw", "SSO_LS_PROTOCOL", "TCPIP",
            "PRIMARY_SERVICE", "SSOWEB", "SESSION_TIMEOUT", "30", "ORPHAN_SESSION_TIMEOUT", "60",
            "KS_ORG_UNIT", "security", "KS_ORG", "lorrovia"};
        for (int i = 0; i < values.length; i += 2)
            p.setProperty(values[i], values[i + 1]);
        AuthenDat dat = (AuthenDat) AuthenDat.datSetup(sys.getPath(), p);
        Class<?> ks = Class.forName("com.lorrovia.lawsec.authen.SSOKSTSMenuHandler");
        // the interview of ssoconfig's first run
        java.lang.reflect.Method interview = ks.getMethod("interviewForKS", String.class, AuthenDat.class,
            java.io.BufferedReader.class, java.util.Stack.class);
        interview.setAccessible(true);
        assertTrue((Boolean) interview.invoke(null, sys.getPath(), dat,
            new java.io.BufferedReader(new java.io.StringReader("security\nlorrovia\nSan Jose\nCA\nUS\n")), null));
        assertTrue(new File(sys, ".ssotruststore").exists());
        // the setup from the settings alone
        java.lang.reflect.Method setup = ks.getMethod("KSSetup", String.class, AuthenDat.class, java.util.Properties.class);
        setup.setAccessible(true);
        assertTrue((Boolean) setup.invoke(null, sys.getPath(), dat, p));
        assertTrue(new File(sys, ".ssotruststore").exists());
    }

    /** A Basic login scheme as the services menu stores it without a referenced service keeps its login scheme name. */
    @Test
    public void basicLoginSchemeNameWithoutAReferencedService() throws Exception {
        String xml = "<LOGINSCHEME NAME=\"Basic\"><USERNAMEFIELD>user</USERNAMEFIELD>"
            + "<LOGINSCHEMENAME>INTRANET</LOGINSCHEMENAME><SERVICEURL>http://127.0.0.1:8081/sso</SERVICEURL></LOGINSCHEME>";
        org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
        Class<?> basic = Class.forName("com.lorrovia.lawsec.authen.BasicLoginScheme");
        java.lang.reflect.Constructor<?> c = basic.getDeclaredConstructor();
        c.setAccessible(true);
        Object scheme = c.newInstance();
        java.lang.reflect.Method set = basic.getDeclaredMethod("setDocument", org.w3c.dom.Document.class);
        set.setAccessible(true);
        set.invoke(scheme, doc);
        java.lang.reflect.Method name = basic.getSuperclass().getDeclaredMethod("getLoginSchemeName");
        name.setAccessible(true);
        assertEquals("INTRANET", name.invoke(scheme));
    }

    /** Runs ssoconfig with the class path conf, confFolder, and answers its prompts one at a time. */
    private static String ssoconfig(File conf, String confFolder, Map<String, String> env, List<String> answers)
            throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
            "-cp", conf.getAbsolutePath() + File.pathSeparator + new File(confFolder).getAbsolutePath()
                + File.pathSeparator + System.getProperty("java.class.path"),
            "com.lorrovia.lawsec.authen.ssoconfig").redirectErrorStream(true);
        pb.environment().putAll(env);
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            } catch (Exception e) {
            }
        });
        reader.start();
        // one answer at a time: each part of the interview reads the console with its own reader
        Thread.sleep(3000);
        try (OutputStream in = p.getOutputStream()) {
            for (String a : answers) {
                in.write((a + "\n").getBytes("ISO-8859-1"));
                in.flush();
                Thread.sleep(a.equals("US") ? 8000 : 700);
            }
        }
        assertTrue("ssoconfig did not end", p.waitFor(60, TimeUnit.SECONDS));
        reader.join();
        return out.toString("ISO-8859-1");
    }
}
