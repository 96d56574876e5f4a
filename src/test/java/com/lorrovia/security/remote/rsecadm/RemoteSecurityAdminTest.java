/*
 * One security server for the class serves all three tests, and each test runs
 * RemoteSecurityAdmin's main through server.run with the client conf, then checks the printed
 * output. loadfile builds batch XML files of identities and checks a successful load, a failure
 * whose reason lands in dsso.xml.err, and a wrong admin password. plugin walks a jar and a class
 * through add, list, duplicate add and remove. getsid looks up root and an unknown user.
 */
package com.lorrovia.security.remote.rsecadm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.server.TestSecurityServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The remote security admin command run from its main against the security server:
 * loadfile, plugin and getsid.
 */
public class RemoteSecurityAdminTest {

    /**
     * Class path folder and main class for every rsecadm run.
     */
    private static final String CLIENT = "003_lorrovia/conf/client";
    private static final String MAIN = RemoteSecurityAdmin.class.getName();

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static TestSecurityServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestSecurityServer.start(dir.getRoot());
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    /**
     * The arguments pass straight through as the command line, for example -p, the admin password,
     * loadfile and a file path.
     */
    private static String rsecadm(String... args) throws Exception {
        return server.run(CLIENT, MAIN, args);
    }

    private static String file(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /**
     * One IDENTITY element in which the user fills both RDID and login; CDATA keeps markup
     * characters in the values from breaking the XML.
     */
    private static String identity(String service, String user, String password) {
        return "<IDENTITY SERVICENAME=\"" + service + "\"><RDID><![CDATA[" + user + "]]></RDID><login><![CDATA[" + user
            + "]]></login><password><![CDATA[" + password + "]]></password></IDENTITY>";
    }

    /**
     * The format and OVERRIDE attributes are fixed, and the identities are concatenated as the
     * element's content.
     */
    private static String batch(String identities) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<BATCH_LOAD FORMAT=\"Plain Text\" OVERRIDE=\"true\">"
            + identities + "</BATCH_LOAD>";
    }

    @Test
    public void loadfile() throws Exception {
        String users = file("users.xml", batch(identity("SSOP", "alice", "alice-pw") + identity("SSOP", "bob", "bob-pw")));
        String out = rsecadm("-p", TestSecurityServer.ADMIN_PASSWORD, "loadfile", users);
        assertTrue(out, out.contains("Load successful"));

        // A service that does not exist fails the load, and the reason is read from dsso.xml.err
        // in the server's system folder, not from the output.
        String bad = file("bad.xml", batch(identity("NOSUCH", "carol", "carol-pw")));
        out = rsecadm("-p", TestSecurityServer.ADMIN_PASSWORD, "loadfile", bad);
        assertTrue(out, out.contains("Load failed"));
        String err = new String(Files.readAllBytes(new File(server.lawDir, "system/dsso.xml.err").toPath()), "UTF-8");
        assertTrue(err, err.contains("Service NOSUCH does not exist."));

        // With a wrong admin password the same valid file must be refused and must not report a
        // load.
        out = rsecadm("-p", "not-the-password", "loadfile", users);
        assertTrue(out, out.contains("This is not a valid password."));
        assertFalse(out, out.contains("Load successful"));
    }

    @Test
    public void plugin() throws Exception {
        // A jar with one entry named for p.MyResolver whose content is only two bytes; the steps
        // below check only each command's message.
        File jar = new File(dir.getRoot(), "resolver.jar");
        try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar))) {
            j.putNextEntry(new ZipEntry("p/MyResolver.class"));
            j.write(new byte[] {(byte) 0xCA, (byte) 0xFE});
        }
        // The class is added after its jar and removed before it, and a second addclass of the
        // same name must be refused as already registered.
        String iface = "com.lorrovia.security.spi.LawsonPrincipalResolver";
        String pw = TestSecurityServer.ADMIN_PASSWORD;
        assertTrue(rsecadm("-p", pw, "plugin", iface, "addjar", jar.getPath()).contains("was successful"));
        assertTrue(rsecadm("-p", pw, "plugin", iface, "addclass", "p.MyResolver").contains("was successful"));
        String list = rsecadm("-p", pw, "plugin", iface, "listclasses");
        assertTrue(list, list.contains("- [p.MyResolver]"));
        String again = rsecadm("-p", pw, "plugin", iface, "addclass", "p.MyResolver");
        assertTrue(again, again.contains("already registered") && again.contains("was unsuccessful"));
        assertTrue(rsecadm("-p", pw, "plugin", iface, "removeclass", "p.MyResolver").contains("was successful"));
        assertTrue(rsecadm("-p", pw, "plugin", iface, "removejar", jar.getPath()).contains("was successful"));
        // After both removals the list reports no classes, so the shared server is left with none
        // registered for this interface.
        list = rsecadm("-p", pw, "plugin", iface, "listclasses");
        assertTrue(list, list.contains("No classes implementing"));
    }

    @Test
    public void getsid() throws Exception {
        // getsid runs without -p; for root the output must hold the expected SID string, and for
        // an unknown user a not-found message.
        String out = rsecadm("getsid", "root");
        assertTrue(out, out.contains("S-1-22-1-0"));
        out = rsecadm("getsid", "nosuchuser");
        assertTrue(out, out.contains("User nosuchuser not found."));
    }
}
