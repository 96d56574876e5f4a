package com.lorrovia.lawsec.RulesEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.security.authen.AuthenDat;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rule builder back end as its page drives it: ExpBuilderComEngine.process with the page's
 * request parameters, against the authorization server started as its README says (a child JVM:
 * SecurityServer with 002_lorrovia/conf's settings on this run's ports) over the in-memory
 * directory seeded with the shipped LDIFs.
 */
public class ExpBuilderComEngineTest
{
    private static InMemoryDirectoryServer ds;
    private static Process server;
    private static File dir;

    @BeforeClass
    public static void start() throws Exception
    {
        dir = Files.createTempDirectory("expb").toFile();
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setSchema(null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(cfg);
        for (String ldif : new String[] { "lorrovia", "lawrm", "sso", "lawsec" })
            try (LDIFReader r = new LDIFReader(ExpBuilderComEngineTest.class.getResourceAsStream("/ldap/" + ldif + ".ldif"))) {
                for (Entry e; (e = r.readEntry()) != null;)
                    if (!ds.entryExists(e.getDN()))
                        ds.add(e);
            }
        ds.startListening();
        String url = "ldap://127.0.0.1:" + ds.getListenPort();
        Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", url);

        // lawdir: authen.dat (primary service LSFP) and key stores, by the SSO setup's own code
        File law = new File(dir, "law"), sys = new File(law, "system");
        sys.mkdirs();
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
        Properties p = new Properties();
        String[] values = { "USE_ENCRYPTION", "false", "CRYPTOPROVIDER", "BC", "PBEALGO", "PBEWITHSHA256AND128BITAES-CBC-BC",
            "SYMALGO", "AES", "SYMALGOSIZE", "128", "OSLOGIN", "root", "PASSWORD_PROMPT", "false", "SSO_CONF_PASSWORD", "admin-pw",
            "PASSWORD_RECOVERY", "false", "LDAP_PROVIDER_URL", url, "LDAP_INITIAL_CONTEXT_FACTORY", "com.sun.jndi.ldap.LdapCtxFactory",
            "LDAPBINDDN", "cn=Directory Manager", "LDAPPASSWORD", "secret", "RMPARENTDN", "dc=lorrovia,dc=local", "LDAP_PROTOCOL", "ldap",
            "DB_PRIVILEGED_USER", "sa", "DB_PRIVILEGED_PASSWORD", "db-pw", "SSO_LS_PROTOCOL", "TCPIP", "PRIMARY_SERVICE", "LSFP",
            "SESSION_TIMEOUT", "30", "ORPHAN_SESSION_TIMEOUT", "60", "KS_ORG_UNIT", "security", "KS_ORG", "lorrovia" };
        for (int i = 0; i < values.length; i += 2)
            p.setProperty(values[i], values[i + 1]);
        Method setup = AuthenDat.class.getDeclaredMethod("datSetup", String.class, Properties.class);
        setup.setAccessible(true);
        AuthenDat dat = (AuthenDat) setup.invoke(null, sys.getPath(), p);
        Method ks = Class.forName("com.lorrovia.lawsec.authen.SSOKSTSMenuHandler")
            .getDeclaredMethod("KSSetup", String.class, AuthenDat.class, Properties.class);
        ks.setAccessible(true);
        assertTrue("keystores", (Boolean) ks.invoke(null, sys.getPath(), dat, p));
        // the page's own process reads the same authen data
        LawsonAuthentication.setAuthenDat(dat);

        // the GEN data area
        File ladb = new File(dir, "ladb"), def = new File(dir, "gen.def");
        List<String> lines = new ArrayList<>(Files.readAllLines(new File("stubs/dataarea/gen.def").toPath()));
        if (!lines.contains("file PROJECT prefix PRJ system GN"))
            lines.addAll(Arrays.asList("file PROJECT prefix PRJ system GN", "field PRODUCTLINE 0 14", "field PROJECT 0 14",
                "index PRJSET1 PRODUCTLINE", "index PRJSET2 PROJECT"));
        Files.write(def.toPath(), lines);
        lajavarts.MakeDataArea.main(new String[] { ladb.getPath(), def.getPath() });

        // the shipped lsservice.properties with this run's ports, first on the server's class path
        File conf = new File(dir, "conf");
        conf.mkdirs();
        int port;
        try (ServerSocket a = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             ServerSocket b = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = a.getLocalPort();
            String ls = new String(Files.readAllBytes(new File("002_lorrovia/conf/lsservice.properties").toPath()), "ISO-8859-1")
                .replace("13600", String.valueOf(port)).replace("13601", String.valueOf(b.getLocalPort()))
                .replace("002_lorrovia/conf/lawdir", law.getAbsolutePath());
            Files.write(new File(conf, "lsservice.properties").toPath(), ls.getBytes("ISO-8859-1"));
        }
        String rmInit = new String(Files.readAllBytes(new File("002_lorrovia/src/main/resources/RMApiInit.properties").toPath()), "ISO-8859-1");
        Files.write(new File(conf, "RMApiInit.properties").toPath(), rmInit.replaceAll("ldap://127.0.0.1:\\d+", url).getBytes("ISO-8859-1"));
        // the page's process finds the server under server.default.port of its lsservice.properties
        LawsonSecurity.getServerList().setProperty("server.default.port", String.valueOf(port));

        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = new File(dir, "native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + lib.getAbsolutePath(),
            "-cp", conf.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            "com.lorrovia.lawsec.server.SecurityServer").redirectErrorStream(true).redirectOutput(new File(dir, "server.out"));
        Map<String, String> env = pb.environment();
        env.put("LAWDIR", law.getAbsolutePath());
        env.put("LASYSDIR", sys.getAbsolutePath());
        env.put("LACFGDIR", sys.getAbsolutePath());
        env.put("GENDIR", new File("014_rdtech/law").getAbsolutePath());
        env.put("LADBDIR", ladb.getAbsolutePath());
        server = pb.start();
        for (int i = 0;; i++) {
            try {
                new LASecurityConnection("127.0.0.1", port).close();
                break;
            } catch (com.lorrovia.security.server.LawsonNetException notYet) {
                assertTrue("server up (see " + dir + "/server.out)", i < 120 && server.isAlive());
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (server != null)
            server.destroyForcibly().waitFor();
        if (ds != null)
            ds.shutDown(true);
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** What the page does: hand its request to a new engine and read the reply. */
    private static String page(String... params)
    {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < params.length; i += 2)
            m.put(params[i], params[i + 1]);
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(ExpBuilderComEngineTest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (o, mth, a) -> mth.getName().equals("getParameter") ? m.get(a[0]) : null);
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(ExpBuilderComEngineTest.class.getClassLoader(),
            new Class[] { HttpServletResponse.class }, (o, mth, a) -> null);
        ExpBuilderComEngine engine = new ExpBuilderComEngine();
        engine.process(req, res);
        return engine.getXMLResponse();
    }

    @Test
    public void verifiesValidAndInvalidExpressions()
    {
        String ok = page("action", "verify", "javascript_rule", "USR == 'jdoe' ? 'ALL_ACCESS' : 'NO_ACCESS'",
            "secobject_type", "EXE", "secobject_name", "laua", "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        assertTrue(ok, ok.contains("<REQUEST TYPE='server_reply'>Expression is correct"));
        String bad = page("action", "verify", "javascript_rule", "USR == ? 'ALL_ACCESS'",
            "secobject_type", "EXE", "secobject_name", "laua", "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        assertTrue(bad, bad.contains("<REQUEST TYPE='server_reply'>syntax error"));
    }

    @Test
    public void initListsTheNamesARuleCanUse()
    {
        // the scope holds names whose value is null (PARAMS): listing them must not fail
        String init = page("action", "init", "secobject_type", "EXE", "secobject_name", "laua", "secclass_name", "AP",
            "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        assertTrue(init, init.contains("<REQUEST TYPE='init_globalData'>") && init.contains("USR=lawson")
            && init.contains("PARAMS=null") && init.contains("Data Initialization Complete"));
    }

    @Test
    public void initForADetailListsItsFunctionCodesAndFields() throws Exception
    {
        // the token's form map, where the product keeps it: LAWDIR/<product line>/map/en_us/<token>.xml
        File map = new File(dir, "law/gen/map/en_us/HR11.1.xml");
        map.getParentFile().mkdirs();
        Files.write(map.toPath(), ("<form TOKEN=\"HR11.1\" TYPE=\"ONLINE\" TITLE=\"Employee\"><toolbar nm=\"FC\"><b value=\"A\" nm=\"Add\"/></toolbar>"
            + "<fld tp=\"Text\" nm=\"EMPLOYEE\" keynbr=\"1\"/><detail nbr=\"DT1\" height=\"3\"><fld tp=\"Fc\" nm=\"LINE-FC\" det=\"DT1\">"
            + "<o Tran=\"D\">Delete</o></fld><fld tp=\"Text\" nm=\"DEPENDENT\"/></detail></form>").getBytes("ISO-8859-1"));
        String init = page("action", "init", "secobject_type", "DTL", "secobject_name", "HR11.1", "subobjectname", "DT1", "secclass_name", "AP",
            "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        assertTrue(init, init.contains("<fc nm=\"D\" desc=\"Delete\"/>") && init.contains("<fld nm=\"DEPENDENT\" rows=\"3\" type=\"dtl\"/>")
            && init.contains("Data Initialization Complete"));
        // a token without a form map
        String none = page("action", "init", "secobject_type", "DTL", "secobject_name", "HR99.1", "subobjectname", "DT1", "secclass_name", "AP",
            "user_id", "lawson", "profile_id", "ENV", "productLine_id", "GEN");
        assertTrue(none, none.contains("I/O Error, Initialization data was not retrieved from Server"));
    }
}
