/*
 * Starts, once per class, a full authorization server setup, then runs admin, application,
 * resource manager, role, element group, runtime, data area, configuration, report, transfer
 * token, rule and user loading requests against it. start seeds an in-memory LDAP directory, adds
 * roles, people, a group and security classes, and writes authen.dat and keystores through private
 * setup methods. It then builds the data areas, writes GEN records in a separate JVM and launches
 * the server with a rewritten settings folder first on its class path. Every test shares one
 * connection, through client event classes bound by ev or through nul-separated messages sent by
 * raw. checking switches SECURITY_CHECKING in the directory; each test that turns it on turns it
 * off in a finally block, because the server and its data stay shared between tests.
 */
package com.lorrovia.lawsec.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrovia.lawrm.api.IRMGroup;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.server.clientevents.ClientAdminEvent;
import com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent;
import com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent;
import com.lorrovia.lawsec.server.clientevents.ClientRMQueryEvent;
import com.lorrovia.lawsec.server.clientevents.ClientRoleEvent;
import com.lorrovia.lawsec.server.clientevents.ClientSecClassEvent;
import com.lorrovia.lawsec.server.clientevents.ClientSecReportEvent;
import com.lorrovia.lawsec.server.clientevents.ClientXRefEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.lawsec.server.events.LSFBaseEvent;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.security.authen.AuthenDat;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The authorization server as its README starts it (a child JVM: SecurityServer with 002_lorrovia/conf's
 * settings, LAWDIR/GENDIR/LADBDIR and the lajavarts stand-in) against the in-memory directory seeded
 * with the shipped LDIFs, called through the clients of server.clientevents.
 */
public class SecurityServerJobsTest
{
    /**
     * Public so that other tests can change configuration entries through checking.
     */
    public static InMemoryDirectoryServer ds;
    /** The primary service of authen.dat (the web app's test names LSADMIN). */
    public static String primary = "LSFP";
    /**
     * Closing the connection happens implicitly when stop destroys the process.
     */
    private static Process server;
    /**
     * The one connection every request goes through, so requests run one after another on one
     * socket.
     */
    private static LASecurityConnection conn;
    /** The run's folder, the server's port and its authen data: the rule builder's test uses the same server. */
    public static File dir;
    /**
     * The server's listening port, chosen from a free loopback socket in start and written into
     * lsservice.properties.
     */
    public static int port;
    public static AuthenDat dat;
    /**
     * The folder holding the native library: the prebuilt target/native, or one built into the run
     * folder.
     */
    private static File lib;
    /**
     * Kept so that loadUsers can give LoadUsers the same LAWDIR, GENDIR and LADBDIR as the server.
     */
    private static Map<String, String> env;

    @BeforeClass
    public static void start() throws Exception
    {
        dir = Files.createTempDirectory("lase").toFile();
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setSchema(null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(cfg);
        // The four LDIFs load in this order, and an entry already present is skipped, so entries
        // repeated across files do not make add fail.
        for (String ldif : new String[] { "lorrovia", "lawrm", "sso", "lawsec" })
            try (LDIFReader r = new LDIFReader(SecurityServerJobsTest.class.getResourceAsStream("/ldap/" + ldif + ".ldif"))) {
                for (Entry e; (e = r.readEntry()) != null;)
                    if (!ds.entryExists(e.getDN()))
                        ds.add(e);
            }
        // checking off, so that the secured id may change security data; the server rereads its settings at once
        checking("OFF");
        // CFG with "%" replaced by an attribute name gives that setting's entry, for example
        // cn=CACHING_INTERVAL,cn=default,cn=SECURITY,... These changes happen before the directory
        // listens, so no client sees the earlier values.
        ds.modify(CFG.replace("%", "CACHING_INTERVAL"), new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", "0"));
        ds.startListening();
        String url = "ldap://127.0.0.1:" + ds.getListenPort();

        // run data through the RM API: roles, people, groups
        Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", url);
        IRMContext rm = RMContext.getInitialContext();
        for (String id : new String[] { "DeveloperRole", "Role1" }) {
            IRMRole role = rm.getRMRoleManager().createRMRole();
            role.setAttributeString("ID", id);
            role.setAttributeString("Description", id + " role");
            rm.getRMRoleManager().addRole(role);
        }
        for (String id : new String[] { "anna", "albert", "bob" }) {
            IRMResource p = rm.getRMResourceManager().createRMResource("People");
            p.setAttributeString("ID", id);
            p.setAttributeString("FirstName", id);
            p.setAttributeString("LastName", "Smith");
            rm.getRMResourceManager().addResource(p);
        }
        IRMGroup g = rm.getRMGroupManager().createRMGroup();
        g.setAttributeString("ID", "G1");
        g.setAttributeString("Description", "Group one");
        rm.getRMGroupManager().addGroup(g);
        // Security classes AP and RQ are added as raw entries, each with its own SecurableObjects
        // container; rolesSecurityClasses later finds both assigned to DeveloperRole.
        for (String c : new String[] { "AP", "RQ" }) {
            String dn = "cn=" + c + ",cn=SecClass,cn=APP,cn=Profiles,o=lwsnSecData,dc=lorrovia,dc=local";
            ds.add("dn: " + dn, "objectClass: lwsnLSSecClass", "cn: " + c, "lwsnLSSecClassName: " + c);
            ds.add("dn: cn=SecurableObjects," + dn, "objectClass: lwsnLSContainer", "cn: SecurableObjects");
        }

        // lawdir: authen.dat (primary service LSFP, the seed's service keyed by "user") and keystores
        File law = new File(dir, "law"), sys = new File(law, "system");
        sys.mkdirs();
        // Registered only once per JVM; CRYPTOPROVIDER and PBEALGO below name this provider and
        // one of its algorithms.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
        Properties p = new Properties();
        // Flat key and value pairs read two at a time by the loop below, so the array length must
        // stay even. The directory URL, bind DN and password repeat the settings made above.
        String[] values = { "USE_ENCRYPTION", "false", "CRYPTOPROVIDER", "BC", "PBEALGO", "PBEWITHSHA256AND128BITAES-CBC-BC",
            "SYMALGO", "AES", "SYMALGOSIZE", "128", "OSLOGIN", "root", "PASSWORD_PROMPT", "false", "SSO_CONF_PASSWORD", "admin-pw",
            "PASSWORD_RECOVERY", "false", "LDAP_PROVIDER_URL", url, "LDAP_INITIAL_CONTEXT_FACTORY", "com.sun.jndi.ldap.LdapCtxFactory",
            "LDAPBINDDN", "cn=Directory Manager", "LDAPPASSWORD", "secret", "RMPARENTDN", "dc=lorrovia,dc=local", "LDAP_PROTOCOL", "ldap",
            "DB_PRIVILEGED_USER", "sa", "DB_PRIVILEGED_PASSWORD", "db-pw", "SSO_LS_PROTOCOL", "TCPIP", "PRIMARY_SERVICE", primary,
            "SESSION_TIMEOUT", "30", "ORPHAN_SESSION_TIMEOUT", "60", "KS_ORG_UNIT", "security", "KS_ORG", "lorrovia" };
        for (int i = 0; i < values.length; i += 2)
            p.setProperty(values[i], values[i + 1]);
        // The private static datSetup writes authen.dat into the system folder from these
        // properties and returns the AuthenDat that KSSetup needs next.
        Method setup = AuthenDat.class.getDeclaredMethod("datSetup", String.class, Properties.class);
        setup.setAccessible(true);
        dat = (AuthenDat) setup.invoke(null, sys.getPath(), p);
        // KSSetup is also private and is found by class name; it returns true when the keystores
        // were written.
        Method ks = Class.forName("com.lorrovia.lawsec.authen.SSOKSTSMenuHandler")
            .getDeclaredMethod("KSSetup", String.class, AuthenDat.class, Properties.class);
        ks.setAccessible(true);
        assertTrue("keystores", (Boolean) ks.invoke(null, sys.getPath(), dat, p));

        // the data areas GEN and LOGAN (its report tables), the report folder with its stylesheet
        File ladb = new File(dir, "ladb");
        // The first argument is the database folder and the rest are definition files; the second
        // call builds one data area from two definitions.
        lajavarts.MakeDataArea.main(new String[] { ladb.getPath(), "stubs/dataarea/gen.def" });
        lajavarts.MakeDataArea.main(new String[] { ladb.getPath(), "007_bpm/conf/logan.def", "stubs/dataarea/lsreport.def" });
        // The stylesheet goes to the same relative path under the run's system folder. The run
        // folder is new, so Files.copy finds no existing target.
        File xsl = new File(sys, "lsreports/resources/HTMLReportStyle.xsl");
        xsl.getParentFile().mkdirs();
        Files.copy(new File("002_lorrovia/conf/lawdir/system/lsreports/resources/HTMLReportStyle.xsl").toPath(), xsl.toPath());

        // settings folder first on the server's class path: the shipped lsservice.properties with this run's ports
        File conf = new File(dir, "conf");
        conf.mkdirs();
        // Both sockets only reserve free port numbers; they close when the block ends, so the
        // server can bind them itself.
        try (ServerSocket a = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             ServerSocket b = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = a.getLocalPort();
            // Reading and writing as ISO-8859-1 leaves every byte of the properties file unchanged
            // except the replaced text. Each occurrence of the two fixed numbers becomes one of
            // the free ports, and the shipped lawdir path becomes the run's folder.
            String ls = new String(Files.readAllBytes(new File("002_lorrovia/conf/lsservice.properties").toPath()), "ISO-8859-1")
                .replace("13600", String.valueOf(port)).replace("13601", String.valueOf(b.getLocalPort()))
                .replace("002_lorrovia/conf/lawdir", law.getAbsolutePath());
            Files.write(new File(conf, "lsservice.properties").toPath(), ls.getBytes("ISO-8859-1"));
        }
        String rmInit = new String(Files.readAllBytes(new File("002_lorrovia/src/main/resources/RMApiInit.properties").toPath()), "ISO-8859-1");
        // The regular expression replaces any loopback LDAP URL, whatever its port, with this
        // directory's URL.
        Files.write(new File(conf, "RMApiInit.properties").toPath(), rmInit.replaceAll("ldap://127.0.0.1:\\d+", url).getBytes("ISO-8859-1"));

        lib = new File("target/native");
        // When no prebuilt library exists, the shell script builds one into the run folder; its
        // exit code must be 0.
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = new File(dir, "native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        // menu categories and executables, written through the record API in a JVM with the native stand-in
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.ladbdir=" + ladb.getAbsolutePath(), "-Dcom.lorrovia.lawdir=" + law.getAbsolutePath(),
            "-Dcom.lorrovia.gendir=" + new File("014_rdtech/law").getAbsolutePath(), "-cp", System.getProperty("java.class.path"), GenRecords.class.getName())
            .inheritIO().start().waitFor());
        // The run's conf folder comes first on the class path, so the rewritten
        // lsservice.properties and RMApiInit.properties are found before any copies later on the
        // test class path.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + lib.getAbsolutePath(),
            "-cp", conf.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            "com.lorrovia.lawsec.server.SecurityServer").redirectErrorStream(true).redirectOutput(new File(dir, "server.out"));
        // The environment of the process builder is kept before it is filled, so that loadUsers
        // can reuse the same map.
        env = pb.environment();
        env.put("LAWDIR", law.getAbsolutePath());
        env.put("LASYSDIR", sys.getAbsolutePath());
        env.put("LACFGDIR", sys.getAbsolutePath());
        env.put("GENDIR", new File("014_rdtech/law").getAbsolutePath());
        env.put("LADBDIR", ladb.getAbsolutePath());
        server = pb.start();
        // The constructor throws until the server accepts. It retries every 500 ms and fails once
        // 120 retries have passed (about a minute) or as soon as the server process has died.
        for (int i = 0; conn == null; i++) {
            try {
                conn = new LASecurityConnection("127.0.0.1", port);
            } catch (com.lorrovia.security.server.LawsonNetException notYet) {
                assertTrue("server up (see " + dir + "/server.out)", i < 120 && server.isAlive());
                Thread.sleep(500);
            }
        }
        // Binds the secured id and the GEN product line before any request is sent.
        conn.init("lawson", "GEN");
    }

    /** GEN records: categories HR (listed), GL (listed), ZZ (scope 0: not listed) and their executables. */
    public static class GenRecords
    {
        public static void main(String[] a) throws Exception
        {
            // Opens the GEN data area, writes both files, and closes it.
            DBDataArea gen = DBDataArea.open("GEN", "TEST", null);
            insert(gen, "MENUCAT", "CATEGORY,SCOPE,DESCRIPTION", "HR,1,Human Resources", "GL,2,General Ledger", "ZZ,0,Hidden");
            insert(gen, "EXECUTABLE", "TOKEN,PRODUCTLINE,SCOPE,PROGRAMCODE,CATEGORY,TYPE", "HR11.1,GEN,1,HR11,HR,0",
                "HR12.1,GEN,1,HR12,HR,0", "GL10.1,GEN,1,GL10,GL,1", "ZZ01.1,GEN,1,ZZ01,ZZ,0");
            gen.close();
        }

        /**
         * Field names and each row are comma lists in the same order, so a value cannot hold a
         * comma. Each value is put with putString at index 0 before the record is inserted.
         */
        private static void insert(DBDataArea da, String file, String fields, String... rows) throws Exception
        {
            DBFile f = da.openFile(file, 0);
            for (String row : rows) {
                DBRecord rec = f.newRecord();
                for (int i = 0; i < fields.split(",").length; i++)
                    f.getField(fields.split(",")[i]).putString(rec, 0, row.split(",")[i]);
                f.insert(rec);
            }
            f.close();
        }
    }

    private static final String CFG = "cn=%,cn=default,cn=SECURITY,cn=Configuration,o=lwsnSecData,dc=lorrovia,dc=local";

    /** SECURITY_CHECKING ON or OFF, with a new MODIFIEDON for the server to notice. */
    public static void checking(String value) throws Exception
    {
        ds.modify(CFG.replace("%", "SECURITY_CHECKING"), new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", value));
        ds.modify(CFG.replace("%", "MODIFIEDON"), new Modification(ModificationType.REPLACE, "lwsnLSAttrValue",
            new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date())));
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Cleared because start keeps connecting only while conn is null; a second start in the
        // same JVM needs this.
        conn = null;
        if (server != null)
            server.destroyForcibly().waitFor();
        if (ds != null)
            ds.shutDown(true);
        // Reverse order deletes the deepest paths first, so each folder is empty when its own turn
        // comes.
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /**
     * Binds a client event to the shared connection's streams and returns it with its own type, so
     * calls can follow directly.
     */
    private static <T extends LSFBaseEvent> T ev(T e)
    {
        e.setIOStreams(conn.getInputStream(), conn.getOutputStream());
        return e;
    }

    @Test
    public void adminPingAndInstanceList() throws Exception
    {
        StringBuffer b = new StringBuffer();
        ev(new ClientAdminEvent("lawson")).ping(b);
        assertEquals("NO ERRORS ENCOUNTERED", b.toString());
        b.setLength(0);
        ev(new ClientAdminEvent("lawson")).listInstances(b);
        // The default instance must be listed, with the SERVER_PORT that start wrote into the
        // settings.
        assertTrue(b.toString(), b.toString().contains("OBJNAME=default\nISVALID=TRUE"));
        assertTrue(b.toString(), b.toString().contains("ATTRNAME=SERVER_PORT\nTEXT=" + port));
    }

    @Test
    public void appDispatcherListsAndUnknownProfile() throws Exception
    {
        StringBuffer b = new StringBuffer();
        ev(new ClientAppDtlEvent("lawson", "ENV")).typeListEvent(b);
        assertTrue(b.toString(), b.toString().contains("<Attr name=\"PROGRAM\">") && b.toString().contains("<Attr name=\"ELMGRP\">"));
        b.setLength(0);
        ev(new ClientAppDtlEvent("lawson", "ENV")).catListEvent(b);
        assertTrue(b.toString(), b.toString().startsWith("NO ERRORS ENCOUNTERED") && b.toString().contains("<Category name=\"GN\"/>"));
        // the executables by menu category, each category once; a category of scope 0 is not listed
        b.setLength(0);
        // Whitespace is stripped so the expected XML matches however the server formats it.
        // Splitting on "<Category" gives one more piece than there are categories, so 2 means HR
        // and GL only.
        ev(new ClientAppDtlEvent("lawson", "ENV")).exeListEvent(b);
        String exe = b.toString().replaceAll("\\s", "");
        assertTrue(exe, exe.contains("<Categorydesc=\"HumanResources\"name=\"HR\"><Executablename=\"HR11.1\"/><Executablename=\"HR12.1\"/></Category>"));
        assertEquals(exe, 2, exe.split("<Category").length - 1);
        assertFalse(exe, exe.contains("ZZ"));
        // a profile that does not exist: the init error reaches the client
        b.setLength(0);
        // The error for an unknown profile names it, and no attribute list is sent.
        ev(new ClientAppDtlEvent("lawson", "NOPROF")).typeListEvent(b);
        assertTrue(b.toString(), b.toString().contains("NOPROF") && !b.toString().contains("<AttrList"));
    }

    @Test
    public void resourceManagerQueries() throws Exception
    {
        StringBuffer b = new StringBuffer();
        ev(new ClientRMQueryEvent("lawson", "ENV")).rmPeopleQueryEvent(b);
        String people = b.toString();
        // Two of the three people added in start are returned and the third is not.
        assertTrue(people, people.contains("<ROWS  count=\"2\">") && people.contains("[albert]") && people.contains("[anna]"));
        assertFalse(people, people.contains("[bob]"));
        b.setLength(0);
        ev(new ClientRMQueryEvent("lawson", "ENV")).rmGroupQueryEvent(b);
        assertTrue(b.toString(), b.toString().contains("[G1]") && b.toString().contains("[Group one]"));
    }

    @Test
    public void rolesSecurityClasses() throws Exception
    {
        // with checking on, the secured id (no rights of its own) is refused
        checking("ON");
        StringBuffer b = new StringBuffer();
        try {
            // The finally block restores checking even if the request fails; the refusal text is
            // checked afterwards.
            ev(new ClientRoleEvent("lawson")).addSecclsToRoleTest(b);
        } finally {
            checking("OFF");
        }
        assertEquals("NO_ACCESS", b.toString());
        b.setLength(0);
        ev(new ClientRoleEvent("lawson")).addSecclsToRoleTest(b);
        assertEquals("NO ERRORS ENCOUNTERED", b.toString());
        Entry assign = ds.getEntry("cn=DeveloperRole,cn=SecAssignment,cn=APP,cn=Profiles,o=lwsnSecData,dc=lorrovia,dc=local");
        // The role's assignment entry lists both security classes added in start, in this order.
        assertEquals(Arrays.asList("AP", "RQ"), Arrays.asList(assign.getAttributeValues("lwsnLSList")));
        // the role list without the optional RDID: all roles
        String roles = raw("MSGTYPE=BaseRoleEvent~REQTYPE=ROLELST~SECUREDID=lawson~PROFID=APP~USER=~ROLE=~SECCLASS=");
        assertTrue(roles, roles.contains("|STATUS=0|") && roles.contains("name=\"DeveloperRole\"") && roles.contains("name=\"Role1\""));
    }

    /** The role list of one user (RDID) carries each role's description. */
    @Test
    public void roleListOfAUserShowsDescriptions() throws Exception
    {
        // The role is given to one person through the RM API; the role list filtered by RDID then
        // shows only that role, with the description "Role1 role" set in start.
        RMContext.getInitialContext().getRMResourceManager().lookupRMResource("albert", "People").addRole("Role1");
        String list = raw("MSGTYPE=BaseRoleEvent~REQTYPE=ROLELST~SECUREDID=lawson~PROFID=APP~USER=~ROLE=~SECCLASS=~RDID=albert");
        assertTrue(list, list.contains("<Role desc=\"Role1 role\" name=\"Role1\"/>"));
        assertFalse(list, list.contains("DeveloperRole"));
    }

    /** One request without a client class: fields separated by "~"; the reply's fields by "|". */
    private static String raw(String msg) throws Exception
    {
        // Each '~' becomes a NUL and a final NUL is added; "A=1~B=2" is sent as "A=1\0B=2\0". NULs
        // in the reply become '|', so assertions can match "|STATUS=0|".
        Util.writeMsg(new DataOutputStream(conn.getOutputStream()), (msg.replace('~', '\0') + "\0").getBytes());
        return new String(Util.readMsg(new DataInputStream(conn.getInputStream()))).replace('\0', '|');
    }

    @Test
    public void elementGroupsAndProfileList() throws Exception
    {
        String h = "MSGTYPE=BaseElementEvent~REQTYPE=%~SECUREDID=lawson~PROFID=ENV~";
        // DETAILS gives the number of ATTRNAME fields that follow. EG2 is added and then deleted;
        // EG4 starts empty and gets one element from MODELMGRP.
        String[][] reqs = { { "ADDELMGRP", "ELMGRP=EG1~DESC=Group one~DETAILS=2~ATTRNAME=PRODDA~ATTRNAME=TESTDA" },
            { "ADDELMGRP", "ELMGRP=EG2~DESC=Group two~DETAILS=1~ATTRNAME=PRODDB" }, { "DELELMGRP", "ELMGRP=EG2" },
            // a group without elements gets its first one
            { "ADDELMGRP", "ELMGRP=EG4~DESC=Group four~DETAILS=0" }, { "MODELMGRP", "ELMGRP=EG4~DESC=Group four~DETAILS=1~ATTRNAME=PRODDC" } };
        for (String[] req : reqs) {
            String r = raw(h.replace("%", req[0]) + req[1]);
            assertTrue(r, r.contains("|STATUS=0|"));
        }
        // Whitespace is stripped here too, so the description "Group one" appears as "Groupone".
        String list = raw(h.replace("%", "ELMGRPLST") + "USER=~ROLE=~SECCLASS=").replaceAll("\\s", "");
        assertTrue(list, list.contains("<elmgrpelegrpdesc=\"Groupone\"nm=\"EG1\"><elementnm=\"PRODDA\"/><elementnm=\"TESTDA\"/></elmgrp>"));
        assertFalse(list, list.contains("EG2"));
        assertTrue(list, list.contains("nm=\"EG4\"><elementnm=\"PRODDC\"/></elmgrp>"));
        // more element names announced than sent
        assertTrue(raw(h.replace("%", "ADDELMGRP") + "ELMGRP=EG3~DESC=x~DETAILS=5~ATTRNAME=A").contains("|STATUS=1|STATUSMSG=Bad number: 5, DETAILS|"));
        // With SYSTEMTYPE=ERP the list holds APP and ENV but not ADM.
        String profs = raw("MSGTYPE=BaseProfileEvent~REQTYPE=PROFLST~SECUREDID=lawson~PROFID=ENV~SYSTEMTYPE=ERP~USER=~ROLE=~SECCLASS=");
        assertTrue(profs, profs.contains("<Profile Id=\"APP\"") && profs.contains("<Profile Id=\"ENV\"") && !profs.contains("Id=\"ADM\""));
    }

    @Test
    public void runtimeQuestionFollowsChecking() throws Exception
    {
        // The "%" in the template is replaced by the secured id.
        String ask = "MSGTYPE=BaseRuntimeRequestEvent~REQTYPE=LSEXECUTABLESECURED~SECUREDID=%~PRODLINE=GEN~EXE=HR11.1~ACTIONCODE=I";
        assertTrue(raw(ask.replace("%", "lawson")).contains("|STATUS=0|STATUSMSG=NO ERRORS ENCOUNTERED|TEXT=false|"));
        checking("ON");
        String secured, unknown;
        try {
            secured = raw(ask.replace("%", "lawson"));
            // a user the directory does not know: logged (the "author" messages) and answered secured
            unknown = raw(ask.replace("%", "nosuchuser"));
        } finally {
            // Checking is turned off again before the assertions, so a failed answer cannot leave
            // it on for later tests.
            checking("OFF");
        }
        // no rule of the secured id grants the executable
        assertTrue(secured, secured.contains("|STATUS=0|STATUSMSG=NO ERRORS ENCOUNTERED|TEXT=true|"));
        assertTrue(unknown, unknown.contains("|STATUS=0|STATUSMSG=NO ERRORS ENCOUNTERED|TEXT=true|"));
    }

    @Test
    public void dataAreaSuspendAndResume() throws Exception
    {
        // The category list is requested while GEN is suspended and must report the suspension.
        assertTrue(raw("MSGTYPE=BaseDBCtlEvent~REQTYPE=DBSUSPEND~SECUREDID=lawson~PRODLINE=GEN").contains("|STATUS=0|"));
        StringBuffer b = new StringBuffer();
        String resume;
        try {
            ev(new ClientAppDtlEvent("lawson", "ENV")).catListEvent(b);
        } finally {
            // The resume runs in a finally block, so GEN never stays suspended for the other
            // tests.
            resume = raw("MSGTYPE=BaseDBCtlEvent~REQTYPE=DBRESUME~SECUREDID=lawson~PRODLINE=GEN");
        }
        assertTrue(b.toString(), b.toString().contains("Data area suspended: GEN"));
        assertTrue(resume, resume.contains("|STATUS=0|") && resume.contains("|TEXT=true|"));
        // Resuming a data area that does not exist yields an error message naming it.
        String nosuch = raw("MSGTYPE=BaseDBCtlEvent~REQTYPE=DBRESUME~SECUREDID=lawson~PRODLINE=NOSUCH");
        assertTrue(nosuch, nosuch.contains("Unable to resume processing for data area NOSUCH"));
    }

    /** A change of settings without the checking ones is stored; one of SECURITY_CHECKING is stored as sent. */
    @Test
    public void configModify() throws Exception
    {
        String mod = "MSGTYPE=BaseConfigEvent~REQTYPE=MODCFG~SECUREDID=lawson~PROFID=ENV~OBJNAME=default~DETAILS=1~ATTRNAME=%~INHERITED=FALSE";
        // The "%" in the template stands for both the attribute name and its TEXT field, so one
        // replacement adds both.
        String interval = raw(mod.replace("%", "CACHING_INTERVAL~TEXT=0")), on;
        assertTrue(interval, interval.contains("|STATUS=0|"));
        try {
            raw(mod.replace("%", "SECURITY_CHECKING~TEXT=ON"));
            // The stored value is read straight from the directory rather than from the server's
            // reply.
            on = ds.getEntry(CFG.replace("%", "SECURITY_CHECKING")).getAttributeValue("lwsnLSAttrValue");
        } finally {
            checking("OFF");
        }
        assertEquals("ON", on);
    }

    @Test
    public void reportNewListAndView() throws Exception
    {
        HashMap<String, String[]> params = new HashMap<>();
        params.put("PROFILE", new String[] { "ENV", "APP" });
        // def holds the report type, name and creator followed by two more fields; "ProfileReport"
        // with the name "profs" gets the id lawson_profs.
        String[] def = { "ProfileReport", "profs", "lawson", "", "1" }, formats = { "HTML", "CSV", "PDF" };
        String made = ev(new ClientSecReportEvent("lawson")).reportRequest("NEW", def, params, formats);
        assertTrue(made, made.contains("<REPORTID>lawson_profs</REPORTID>"));
        String list = "";
        // Polls LIST every 250 ms, up to 40 times (about 10 seconds), and stops at the first
        // "Completed" status in the list.
        for (int i = 0; i < 40 && !list.contains("status=\"Completed\""); i++) {
            Thread.sleep(250);
            list = ev(new ClientSecReportEvent("lawson")).reportRequest("LIST", null, null, null);
        }
        assertTrue(list, list.contains("<REPORT id=\"lawson_profs\" name=\"profs\" type=\"ProfileReport\" createdby=\"lawson\""));
        assertTrue(list, list.contains("status=\"Completed\""));
        assertTrue(view("HTML"), view("HTML").contains("<TD>ENV</TD><TD>Environment</TD><TD>Environment</TD><TD>GEN</TD>"));
        assertTrue(view("CSV"), view("CSV").contains("\nAPP,Application,Application,GEN,ERP,"));
        // ISO-8859-1 maps each char back to one byte, so the PDF bytes decoded by view arrive
        // unchanged; the text of page 1 is then extracted.
        String pdf = new PdfTextExtractor(new PdfReader(view("PDF").getBytes("ISO-8859-1"))).getTextFromPage(1);
        assertTrue(pdf, pdf.contains("ENV Environment Environment GEN ERP"));
        // A NEW request with the same definition names a report that already exists and is
        // refused.
        String again = ev(new ClientSecReportEvent("lawson")).reportRequest("NEW", def, params, formats);
        assertTrue(again, again.contains("Report already exists"));
        String none = ev(new ClientSecReportEvent("lawson")).reportRequest("VIEW", null, null, new String[] { "lawson_nosuch", "HTML" });
        assertTrue(none, none.contains("Report lawson_nosuch doesn't exist"));
    }

    /** The RM user report in HTML shows each user's identities. */
    @Test
    public void userReportShowsIdentities() throws Exception
    {
        HashMap<String, String[]> params = new HashMap<>();
        params.put("USER", new String[] { "lawson" });
        String made = ev(new ClientSecReportEvent("lawson")).reportRequest("NEW", new String[] { "RMUserReport", "users", "lawson", "", "1" },
            params, new String[] { "HTML", "CSV" });
        assertTrue(made, made.contains("<REPORTID>lawson_users</REPORTID>"));
        // The pattern is tied to this report's own id, so another report that has completed does
        // not end the wait; (?s) lets ".*" cross line breaks.
        String list = "", done = "(?s).*id=\"lawson_users\"[^>]*status=\"Completed\".*";
        for (int i = 0; i < 40 && !list.matches(done); i++) {
            Thread.sleep(250);
            list = ev(new ClientSecReportEvent("lawson")).reportRequest("LIST", null, null, null);
        }
        assertTrue(list, list.matches(done));
        // the Identities cell holds a table of each identity's fields, as the CSV lists them
        String html = view("lawson_users", "HTML");
        assertTrue(html, html.contains("<TD>SSOP</TD><TD>LOGIN</TD><TD>lawson</TD>") && html.contains("<TD>LSADMIN</TD><TD>USER</TD><TD>lawson</TD>"));
    }

    private static String view(String format) throws Exception
    {
        // The report made by reportNewListAndView.
        return view("lawson_profs", format);
    }

    /** The content of a report in a format, sent as hexadecimal text. */
    private static String view(String report, String format) throws Exception
    {
        String r = ev(new ClientSecReportEvent("lawson")).reportRequest("VIEW", null, null, new String[] { report, format });
        // The hexadecimal text inside the CDATA section is decoded to bytes and read as
        // ISO-8859-1, one byte per char; for example "3C54443E" gives "<TD>".
        return new String(HexFormat.of().parseHex(r.replaceAll("(?s).*<!\\[CDATA\\[(.*)\\]\\]>.*", "$1")), "ISO-8859-1");
    }

    @Test
    public void xferTokensAndReportMetadata() throws Exception
    {
        StringBuffer b = new StringBuffer();
        ClientXRefEvent x = ev(new ClientXRefEvent("lawson"));
        x.getXferToken(b, "lawson", "s1");
        String token = b.toString();
        // A token issued for a user and session name validates for the same pair, and a made-up
        // token does not.
        assertTrue(token, x.validateXferToken("lawson", "s1", token));
        assertFalse(x.validateXferToken("lawson", "s1", "bogus-token"));
        String formats = ev(new ClientSecReportEvent("lawson")).reportRequest("GETMETAFORMATS", null, null, null);
        assertTrue(formats, formats.contains("status=\"success\"") && formats.contains("type=\"PDF\"") && formats.contains("type=\"CSV\""));
    }

    @Test
    public void ruleBuilderAndSecurityClassRules() throws Exception
    {
        StringBuffer b = new StringBuffer();
        // The expression builder accepts "true" for form HR11 and reports a syntax error for "(".
        ev(new ClientExpBuilderEvent("lawson", "ENV")).verifyExpressionEvent(b, "FORM", "HR11", "true");
        assertTrue(b.toString(), b.toString().contains("TEXT=01Expression is correct"));
        b.setLength(0);
        ev(new ClientExpBuilderEvent("lawson", "ENV")).verifyExpressionEvent(b, "FORM", "HR11", "(");
        assertTrue(b.toString(), b.toString().contains("11syntax error"));
        b.setLength(0);
        ev(new ClientSecClassEvent("lawson")).AddAttrEvent(b, "ENV", "DEFAULT_WORLD", "HR11", "FORM", "ALL_ACCESS");
        assertTrue(b.toString(), b.toString().startsWith("NO ERRORS ENCOUNTEREDTEXT="));
        // Adding the rule creates HR11's entry under the DEFAULT_WORLD class's SecurableObjects
        // container in the ENV profile.
        assertTrue(ds.entryExists("cn=HR11,cn=SecurableObjects,cn=DEFAULT_WORLD,cn=SecClass,cn=ENV,cn=Profiles,o=lwsnSecData,dc=lorrovia,dc=local"));
        b.setLength(0);
        // A security class that does not exist makes the add fail with a message rather than an
        // exception.
        ev(new ClientSecClassEvent("lawson")).AddAttrEvent(b, "ENV", "NOSUCHCLASS", "HR11", "FORM", "ALL_ACCESS");
        assertTrue(b.toString(), b.toString().contains("Cannot add rule"));
    }

    /** LoadUsers with the server's settings adds the GEN USER and USERINFO records of a user's OS login; a second run updates them. */
    @Test
    public void loadUsersGenRecords() throws Exception
    {
        File xml = new File(dir, "users.xml");
        Files.write(xml.toPath(), Arrays.asList("<LOADUSERS><USERDATA>",
            "<USER ID=\"carl\" FirstName=\"Carl\" LastName=\"Ng\" OSID=\"carlng\" OSPASSWORD=\"carl-pw\"/></USERDATA></LOADUSERS>"));
        String out = loadUsers(xml, "GEN");
        assertTrue(out, out.contains("Added resource carl\nAdded Gen UID=carlng\nexit 0"));
        // the second run changes the product line of the same records
        loadUsers(xml, "PROD");
        // AUTO_SERVER=TRUE lets H2 open the GEN database file while another process holds it open.
        // USER is quoted because it is a reserved word in SQL.
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + new File(dir, "ladb/db/GEN").getAbsolutePath() + ";AUTO_SERVER=TRUE", "sa", "");
             ResultSet r = c.createStatement().executeQuery("SELECT U.PRODUCTLINE, U.FILLER_10, COUNT(*) FROM \"USER\" U JOIN USERINFO I ON I.USERNAME = U.USERNAME GROUP BY U.PRODUCTLINE, U.FILLER_10")) {
            assertTrue(r.next());
            // Exactly one joined group is expected, with product line PROD after the second run,
            // so that run updated the records instead of adding more. The product line is trimmed,
            // as the column is fixed width.
            assertEquals("PROD 5 1", r.getString(1).trim() + " " + r.getInt(2) + " " + r.getInt(3));
            assertFalse(r.next());
        }
    }

    /** The administrator who runs LoadUsers with the user.name property set to another account is still the administrator. */
    @Test
    public void loadUsersAdministratorWhateverUserNameSays() throws Exception
    {
        // The test is skipped unless the operating system account running it is root or lawson; an
        // unknown account yields "" and also skips.
        org.junit.Assume.assumeTrue(Arrays.asList("root", "lawson").contains(ProcessHandle.current().info().user().orElse("")));
        File xml = new File(dir, "users2.xml");
        Files.write(xml.toPath(), Arrays.asList("<LOADUSERS><USERDATA>",
            "<USER ID=\"dora\" FirstName=\"Dora\" LastName=\"Ng\"/></USERDATA></LOADUSERS>"));
        checking("ON");
        try {
            // The extra option goes into the child JVM, so only that JVM's user.name property
            // differs from the real account.
            String out = loadUsers(xml, "GEN", "-Duser.name=nobody");
            assertTrue(out, out.contains("Added resource dora\nexit 0"));
        } finally {
            checking("OFF");
        }
    }

    /** LoadUsers in a JVM with the server's settings first on the class path and its environment: its output and "exit N". */
    private static String loadUsers(File xml, String prodLine, String... jvmOptions) throws Exception
    {
        // The JVM options come between the library path and -cp, so they are read as options
        // rather than as program arguments.
        java.util.List<String> cmd = new java.util.ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(), "-Djava.library.path=" + lib.getAbsolutePath()));
        cmd.addAll(Arrays.asList(jvmOptions));
        cmd.addAll(Arrays.asList("-cp", new File(dir, "conf").getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            "com.lorrovia.lawsec.authen.LoadUsers", "-f", xml.getPath(), "-p", prodLine));
        // The command runs in the run folder with the server's environment, and errors are merged
        // into the output.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).directory(dir);
        pb.environment().putAll(env);
        Process p = pb.start();
        // All output is read before waitFor, so the child cannot block on a full pipe; the exit
        // code is appended as "exit N".
        String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        return out + "exit " + p.waitFor();
    }
}
