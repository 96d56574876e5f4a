package com.lorrovia.security.server;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.lorrovia.security.authen.AuthenDat;

/**
 * The security server of the tests, started the way its users start it (README): UnboundID's
 * in-memory directory in this JVM, seeded from the shipped LDIFs; authen.dat and the SSO keystores
 * made by the code's own setup; lsservice.properties and RMApiInit.properties with this run's free
 * loopback ports in a folder (conf) that goes first on the class path; then the main class
 * SecurityServer in a JVM of its own with LAWDIR, LACFGDIR, LASYSDIR and LALOGDIR set.
 * <pre>
 *   TestSecurityServer s = TestSecurityServer.start(tempDir);   // s.port, s.sslPort, s.ldapPort
 *   s.run("003_lorrovia/conf/client", "com.lorrovia.security.server.PingServer");
 *   s.stop();
 * </pre>
 */
public final class TestSecurityServer {

    /** The admin password of the SSO configuration (authen.dat). */
    public static final String ADMIN_PASSWORD = "admin-pw";

    public final int ldapPort;
    public final int port;
    public final int sslPort;
    /** LAWDIR; LASYSDIR = LACFGDIR = lawDir/system, LALOGDIR = lawDir/log. */
    public final File lawDir;
    /** lsservice.properties and RMApiInit.properties of this run: put it first on the class path. */
    public final File conf;
    public final InMemoryDirectoryServer ldap;
    /** Java options (-D...) for the programs that run() starts, e.g. the 014 directories. */
    public final List<String> javaOptions = new ArrayList<>();
    private Process server;

    private TestSecurityServer(File dir, int ldapPort, int port, int sslPort, InMemoryDirectoryServer ldap) {
        this.lawDir = new File(dir, "law");
        this.conf = new File(dir, "conf");
        this.ldapPort = ldapPort;
        this.port = port;
        this.sslPort = sslPort;
        this.ldap = ldap;
    }

    /** Starts directory and server with the settings of the README (SSO protocol TCPIP). */
    public static TestSecurityServer start(File dir) throws Exception {
        return start(dir, "TCPIP");
    }

    /** ssoProtocol: how clients get authen.dat: TCPIP (the server port) or SSL (the SSO config server). */
    public static TestSecurityServer start(File dir, String ssoProtocol) throws Exception {
        return start(dir, ssoProtocol, "SSOP");
    }

    /** primaryService: the PRIMARY_SERVICE of authen.dat (SSOWEB: the Form service of the web sign-on). */
    public static TestSecurityServer start(File dir, String ssoProtocol, String primaryService) throws Exception {
        return start(dir, ssoProtocol, primaryService, false);
    }

    /**
     * encryption: USE_ENCRYPTION of authen.dat (transient keys, signed assertions); root's password
     * in sso.ldif (root-pw) is then stored encrypted with authen.dat's key.
     */
    public static TestSecurityServer start(File dir, String ssoProtocol, String primaryService, boolean encryption)
            throws Exception {
        List<Integer> ports = freePorts(3);
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setSchema(null);
        cfg.setListenerConfigs(com.unboundid.ldap.listener.InMemoryListenerConfig.createLDAPConfig("ldap",
            java.net.InetAddress.getByName("127.0.0.1"), ports.get(0), null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        for (String ldif : new String[] {"/ldap/lorrovia.ldif", "/ldap/lawrm.ldif", "/ldap/sso.ldif"}) {
            try (LDIFReader r = new LDIFReader(TestSecurityServer.class.getResourceAsStream(ldif))) {
                for (Entry e; (e = r.readEntry()) != null;)
                    if (ds.getEntry(e.getDN()) == null)
                        ds.add(e);
            }
        }
        ds.startListening();
        TestSecurityServer s = new TestSecurityServer(dir, ports.get(0), ports.get(1), ports.get(2), ds);
        try {
            s.setUp(ssoProtocol, primaryService, encryption);
            s.server = s.launch("003_lorrovia/conf/server", "com.lorrovia.security.server.SecurityServer");
            long end = System.currentTimeMillis() + 60000;
            while (!s.listening()) {
                if (!s.server.isAlive() || System.currentTimeMillis() > end)
                    throw new IllegalStateException("the security server did not start:\n" + s.output());
                Thread.sleep(200);
            }
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return s;
    }

    /** Points SSOWEB's login scheme (the login form's address; the seed names port 8081) at this port. */
    public void loginSchemePort(int port) throws Exception {
        String dn = "lwsnRMId=SSOWEB,ou=RESOURCES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local";
        String scheme = ldap.getEntry(dn).getAttributeValue("lwsnRMLoginScheme").replace(":8081/", ":" + port + "/");
        ldap.modify(dn, new Modification(ModificationType.REPLACE, "lwsnRMLoginScheme", scheme));
    }

    /** Stops a started process (e.g. Jetty), forcibly when it has not ended after 10 seconds. */
    public static void stop(Process p) throws Exception {
        if (p != null) {
            p.destroy();
            if (!p.waitFor(10, TimeUnit.SECONDS))
                p.destroyForcibly().waitFor();
        }
    }

    /** n loopback ports that are free now, from 15000 up. */
    public static List<Integer> freePorts(int n) {
        List<Integer> ports = new ArrayList<>();
        for (int p = 15000; p < 16000 && ports.size() < n; p++) {
            try (ServerSocket s = new ServerSocket()) {
                s.bind(new InetSocketAddress("127.0.0.1", p));
                ports.add(p);
            } catch (java.io.IOException inUse) {
            }
        }
        return ports;
    }

    /** The settings files of the README: lsservice.properties, logging, authen.dat, keystores. */
    private void setUp(String ssoProtocol, String primaryService, boolean encryption) throws Exception {
        File sys = new File(lawDir, "system");
        sys.mkdirs();
        new File(lawDir, "log").mkdirs();
        conf.mkdirs();
        String ls = text("/lsservice.properties").replace("13500", String.valueOf(port)).replace("13501", String.valueOf(sslPort));
        Files.write(new File(sys, "lsservice.properties").toPath(), ls.getBytes("ISO-8859-1"));
        Files.write(new File(conf, "lsservice.properties").toPath(), ls.getBytes("ISO-8859-1"));
        Files.write(new File(conf, "RMApiInit.properties").toPath(),
            text("/RMApiInit.properties").replace(":13889", ":" + ldapPort).getBytes("ISO-8859-1"));
        Files.copy(new File("003_lorrovia/conf/LoggingConfiguration.xml").toPath(), new File(sys, "LoggingConfiguration.xml").toPath());

        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("003_lorrovia/conf/authen-setup.properties")) {
            p.load(in);
        }
        // the values of the README's setup; sso.ldif holds root's password as given, so no encryption by default
        String[] values = {"USE_ENCRYPTION", String.valueOf(encryption), "OSLOGIN", "root", "PASSWORD_PROMPT", "false",
            "SSO_CONF_PASSWORD", ADMIN_PASSWORD, "PASSWORD_RECOVERY", "false",
            "LDAP_PROVIDER_URL", "ldap://127.0.0.1:" + ldapPort, "LDAP_INITIAL_CONTEXT_FACTORY", "com.sun.jndi.ldap.LdapCtxFactory",
            "LDAPBINDDN", "cn=Directory Manager", "LDAPPASSWORD", "secret", "RMPARENTDN", "dc=lorrovia,dc=local",
            "LDAP_PROTOCOL", "ldap", "DB_PRIVILEGED_USER", "sa", "DB_PRIVILEGED_PASSWORD", "db-pw",
            "SSO_LS_PROTOCOL", ssoProtocol, "PRIMARY_SERVICE", primaryService, "SESSION_TIMEOUT", "30",
            "ORPHAN_SESSION_TIMEOUT", "60", "KS_ORG_UNIT", "security", "KS_ORG", "lorrovia"};
        for (int i = 0; i < values.length; i += 2)
            p.setProperty(values[i], values[i + 1]);
        // the setup steps that the SSO configuration menu runs (package-private)
        Method setup = AuthenDat.class.getDeclaredMethod("datSetup", String.class, Properties.class);
        setup.setAccessible(true);
        AuthenDat dat = (AuthenDat) setup.invoke(null, sys.getPath(), p);
        Method ks = Class.forName("com.lorrovia.lawsec.authen.SSOKSTSMenuHandler")
            .getDeclaredMethod("KSSetup", String.class, AuthenDat.class, Properties.class);
        ks.setAccessible(true);
        if (!(Boolean) ks.invoke(null, sys.getPath(), dat, p))
            throw new IllegalStateException("keystores not made");
        if (encryption) // root's identity (the server's own context) with its password as the server stores it
            ldap.modify("lwsnssoLoginIds=LOGIN:root,cn=SSOP,ou=svcXref,o=lwsnSecData,dc=lorrovia,dc=local",
                new Modification(ModificationType.REPLACE, "lwsnssoAllAttrValueList", "LOGIN:root",
                    "PASSWORD:" + new String(dat.encryptData("root-pw".getBytes("UTF-8")))));
    }

    /**
     * Runs a program of the project with this server's settings, its class path starting with conf
     * and the given folder (003_lorrovia/conf/client for clients), and returns its output.
     */
    public String run(String confFolder, String mainClass, String... args) throws Exception {
        Process p = launch(confFolder, mainClass, args);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        p.waitFor(60, TimeUnit.SECONDS);
        return out.toString();
    }

    private Process launch(String confFolder, String mainClass, String... args) throws Exception {
        File lib = new File("target/native");
        if (!new File(lib, "libsso.so").exists()) {
            lib = new File(lawDir.getParentFile(), "native");
            if (!new File(lib, "libsso.so").exists()
                    && new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor() != 0)
                throw new IllegalStateException("stubs/build-native.sh failed");
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + lib.getAbsolutePath(),
            "-cp", conf.getAbsolutePath() + File.pathSeparator + new File(confFolder).getAbsolutePath()
                + File.pathSeparator + System.getProperty("java.class.path")));
        cmd.addAll(javaOptions);
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (mainClass.endsWith("SecurityServer"))
            pb.redirectOutput(new File(lawDir, "server.out"));
        env(pb.environment());
        return pb.start();
    }

    /** LAWDIR, LACFGDIR, LASYSDIR and LALOGDIR of this server. */
    public void env(Map<String, String> env) {
        env.put("LAWDIR", lawDir.getAbsolutePath());
        env.put("LACFGDIR", new File(lawDir, "system").getAbsolutePath());
        env.put("LASYSDIR", new File(lawDir, "system").getAbsolutePath());
        env.put("LALOGDIR", new File(lawDir, "log").getAbsolutePath());
    }

    /** Points the security server clients of this JVM at this server (instead of the shipped ports). */
    public void useForClients() throws Exception {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(conf, "lsservice.properties"))) {
            props.load(in);
        }
        ConnectionUtil._props = props;
    }

    public boolean listening() {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public boolean isAlive() {
        return server != null && server.isAlive();
    }

    /** The server's standard output and its log ($LALOGDIR/lase_default.log). */
    public String output() throws Exception {
        StringBuilder b = new StringBuilder();
        for (File f : new File[] {new File(lawDir, "server.out"), new File(lawDir, "log/lase_default.log")})
            if (f.exists())
                b.append(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
        return b.toString();
    }

    /** Ends the server's JVM if it still runs, and the directory. */
    public void stop() throws Exception {
        if (server != null) {
            server.destroy();
            if (!server.waitFor(10, TimeUnit.SECONDS))
                server.destroyForcibly().waitFor();
        }
        ldap.shutDown(true);
    }

    private static String text(String resource) throws Exception {
        try (InputStream in = TestSecurityServer.class.getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }
}
