/*
 * Every test begins with signOn. It starts the security server, builds and seeds a data area in a
 * signed-on child JVM, starts Jetty on a free port with /bpm and /sso, installs a JVM-wide cookie
 * manager and signs root on. The cookies gathered there carry the session into every later open.
 * Screens are then opened with null or with a form string, and body's text is checked for each
 * screen's message. s and jetty hold what signOn started, and stop, run after each test, restores
 * the earlier cookie handler and stops both.
 */
package com.lorrovia.bpm.webcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorrovia.servlet.WebSignOnTest.body;
import static com.lorrovia.servlet.WebSignOnTest.form;
import static com.lorrovia.servlet.WebSignOnTest.open;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.rdtech.util.RdtechEnv;
import com.lorrovia.security.server.TestSecurityServer;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BPM admin app (006 web app, useSso on) as a browser meets it: a secured screen sends the
 * browser to the login form of the Form service SSOWEB, root signs on, and as the holder of the
 * administrator task BPMADMIN opens the task screen, adds a task and gets the required-field error
 * for an empty key; on the trigger screen root starts a process with variables and a folder;
 * taken out of the administrator task, root is denied /menu.do later in the same session.
 * Directory, security server and Jetty (/bpm and /sso) as the README starts them.
 */
public class BpmAdminSignOnTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestSecurityServer s;
    private Process jetty;
    /**
     * Captured when the test object is made, before signOn replaces the default, so stop can put
     * it back.
     */
    private final CookieHandler before = CookieHandler.getDefault();

    /**
     * Runs in a JVM with the record stand-in: the administrator task and root's assignment to it,
     * root as a workflow user, ProcessFlow enabled and the process INVOICE.
     */
    public static void main(String[] args) throws Exception {
        // Runs in the child JVM started by RdtechEnv.runSignedOn; signOn checks that the last
        // output line reads "exit 0".
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        TaskDetail task = new TaskDetail();
        new TaskDetail.Key("Y", "BPMADMIN", task);
        task.description = "BPM administrators";
        m.addTaskRecord(task);
        UserTaskDetail ut = new UserTaskDetail();
        // The second test deletes this record through the userTask screen to take root out of the
        // task.
        new UserTaskDetail.Key("root", "BPMADMIN", ut);
        ut.startDate = "20260101";
        ut.stopDate = "20991231";
        m.addUserTaskRecord(ut);
        m.addUserRecord(new UserDetail.Key("root", null).getDetail());
        SetupDetail setup = new SetupDetail.Key("WFCONFIG", "STATUS", null).getDetail();
        setup.fieldValue = "1";
        m.addSetupRecord(setup);
        ProcessDefDetail process = new ProcessDefDetail.Key("INVOICE", null).getDetail();
        process.status = "A";
        m.addProcessDefRecord(process);
        System.exit(0);
    }

    @Test
    public void anAdministratorSignsOnAndUsesTheTaskScreen() throws Exception {
        // The first screen is secured, so the browser is sent to the login form before any page is
        // shown.
        String screen = signOn("task.do?action=Inquire&task=BPMADMIN") + "task.do";
        String page = body(open(screen + "?action=Inquire&task=BPMADMIN", null));
        assertTrue(page, page.contains("Inquiry complete.") && page.contains("value=\"BPM administrators\""));
        page = body(open(screen, "action=Add&task=REVIEWER&administrative=N&description=Reviews"));
        assertTrue(page, page.contains("Record added."));
        // An empty task field must be refused with the required-key message instead of adding a
        // record.
        page = body(open(screen, "action=Add&task=&administrative=N&description=None"));
        assertTrue(page, page.contains("The key field Task is required."));
    }

    @Test
    public void aUserTakenOutOfTheAdministratorTaskIsDeniedTheMenu() throws Exception {
        String base = signOn("task.do?action=Inquire&task=BPMADMIN");
        String page = body(open(base + "userTask.do?action=Inquire&id=root&task=BPMADMIN", null));
        assertTrue(page, page.contains("Inquiry complete."));
        page = body(open(base + "userTask.do", "action=Delete&id=root&task=BPMADMIN"));
        assertTrue(page, page.contains("Record deleted."));
        // Same cookies, so the session is still the signed-on one; the denial comes from the
        // removed assignment, checked again on this later request.
        page = body(open(base + "menu.do", null));
        assertTrue(page, page.contains("Access denied"));
    }

    @Test
    public void theTriggerScreenStartsAWorkUnitWithItsVariablesAndFolders() throws Exception {
        String base = signOn("trigger.do"), screen = base + "trigger.do";
        String page = body(open(screen, null));
        // Splitting on the attribute and subtracting one counts its occurrences: text holding it
        // twice splits into three parts, giving 2.
        assertEquals(page, 15, page.split("name=\"varValue\"").length - 1);
        assertEquals(page, 10, page.split("name=\"folderKeyStr\"").length - 1);
        String search = body(open(screen + "?buttonSearch_ProcessDef_triggerName=Search", null));
        // The search results must offer a Cancel link back to the trigger screen.
        assertTrue(search, search.contains("<a href=\"/bpm/trigger.do?bpmViewMode=0\">Cancel</a>"));
        // varName and varValue are each given twice, so the first field of each name takes vendor
        // and Globex and the second takes amount and 1200. That makes amount the second variable,
        // inquired at sequence number 2 below, and the single folder is at sequence 1.
        page = body(open(screen, fill(page, "triggerType", "ProcessAsync", "triggerName", "INVOICE", "workTitle", "Invoice 42",
            "varName", "vendor", "varName", "amount", "varValue", "Globex", "varValue", "1200",
            "folderName", "invoice.pdf", "folderType", "PDF", "folderKeyStr", "INVOICE=42")));
        // The work unit number is read from the confirmation text and keys both inquiries below.
        Matcher wu = Pattern.compile("New WorkUnit#(\\d+)").matcher(page);
        assertTrue(page, wu.find());
        page = body(open(base + "workUnitVariables.do?action=Inquire&workUnit=" + wu.group(1) + "&variableName=amount&sequenceNumber=2", null));
        assertTrue(page, page.contains("value=\"1200\""));
        page = body(open(base + "folder.do?action=Inquire&workUnit=" + wu.group(1) + "&sequenceNumber=1", null));
        assertTrue(page, page.contains("value=\"invoice.pdf\"") && page.contains("value=\"INVOICE=42\""));
    }

    /**
     * Starts the servers and signs root on at the login form the first screen sends the browser
     * to; returns the admin app's URL.
     */
    private String signOn(String first) throws Exception {
        s = TestSecurityServer.start(tmp.newFolder("security"), "TCPIP", "SSOWEB");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The port is chosen and passed here before Jetty is started on it.
        s.loginSchemePort(port);
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(s.lawDir, "system/" + f.getName()).toPath());
        File ladb = tmp.newFolder("ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        List<String> seeded = RdtechEnv.runSignedOn(s, ladb, BpmAdminSignOnTest.class.getName());
        // A seeding run that did not end with exit 0 fails the test with its whole output as the
        // message.
        assertEquals(seeded.toString(), "exit 0", seeded.get(seeded.size() - 1));

        jetty = startJetty(s, ladb, port);
        // ACCEPT_ALL keeps the cookies of both /sso and /bpm, which the sign-on needs.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        String base = "http://127.0.0.1:" + port + "/bpm/";
        HttpURLConnection c = open(base + first, null);
        // Not yet signed on, the secured screen answers with a redirect to the login form.
        assertEquals(302, c.getResponseCode());
        String page = body(open(c.getHeaderField("Location"), null));
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        assertTrue(page, action.find());
        c = open(action.group(1), form(page, "root", "root-pw"));
        // The SSO_STATUS header, not the page, tells whether the sign-on worked.
        assertEquals("LoginSuccessful", c.getHeaderField("SSO_STATUS"));
        return base;
    }

    /** A screen's form as the user fills it in and starts it: the given values in the first fields of their names. */
    private static String fill(String page, String... given) throws Exception {
        List<String> values = new ArrayList<>(Arrays.asList(given));
        StringBuilder b = new StringBuilder("action=Start");
        // Only text inputs written with type, name and value in that order are matched, and they
        // are taken in page order.
        Matcher m = Pattern.compile("<input type=\"text\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            // given holds name, value pairs, so a field whose name sits at an even index takes the
            // value after it, and removing the pair lets the next field of that name take the next
            // pair. For a name not in given, indexOf gives -1, and -1 % 2 is -1, so the page's own
            // value is kept.
            int i = values.indexOf(m.group(1));
            b.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(i % 2 == 0 ? values.get(i + 1) : m.group(2), "UTF-8"));
            if (i % 2 == 0) {
                values.remove(i);
                values.remove(i);
            }
        }
        return b.toString();
    }

    @After
    public void stop() throws Exception {
        // Restored first, so the default is back even if stopping a server throws.
        CookieHandler.setDefault(before);
        TestSecurityServer.stop(jetty);
        // s is null when signOn failed before the security server started.
        if (s != null)
            s.stop();
    }

    /** The README's start of the admin app with the security server's client settings. */
    private Process startJetty(TestSecurityServer s, File ladb, int port) throws Exception {
        File runner = new File("target/jetty-runner.jar");
        // Falls back to the runner jar in the local Maven repository when none is in target.
        if (!runner.exists())
            runner = new File(System.getProperty("user.home"),
                ".m2/repository/org/eclipse/jetty/jetty-runner/9.4.56.v20240826/jetty-runner-9.4.56.v20240826.jar");
        // Uses the library built under target/native, or else the native folder next to the
        // security server's installation directory.
        File lib = new File("target/native/liblajavarts.so").exists() ? new File("target/native") : new File(s.lawDir.getParentFile(), "native");
        File out = new File(tmp.getRoot(), "jetty.out");
        // The class path lists the runner first, then s.conf and 003_lorrovia/conf/client, then
        // this JVM's own class path.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + lib.getAbsolutePath(), "-Dcom.lorrovia.lawdir=" + s.lawDir,
            "-Dcom.lorrovia.gendir=" + s.lawDir, "-Dcom.lorrovia.ladbdir=" + ladb,
            "-cp", runner.getAbsolutePath() + File.pathSeparator + s.conf.getAbsolutePath() + File.pathSeparator
                + new File("003_lorrovia/conf/client").getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            "org.eclipse.jetty.runner.Runner", "--host", "127.0.0.1", "--port", String.valueOf(port),
            "--path", "/bpm", "006_bpm/src/main/webapp", "--path", "/sso", "003_lorrovia/src/main/webapp"));
        // Jetty's merged output goes to jetty.out, which becomes the error message if it never
        // starts.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out);
        // s.env fills the child's environment before it is started.
        s.env(pb.environment());
        Process p = pb.start();
        // Polls every 200 ms for up to 60 seconds until a connection to the port succeeds; a dead
        // process or the deadline ends the wait with the log.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ok = new Socket("127.0.0.1", port)) {
                return p;
            } catch (java.io.IOException notYet) {
                if (!p.isAlive() || System.currentTimeMillis() > end)
                    throw new IllegalStateException("Jetty did not start:\n" + new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
                Thread.sleep(200);
            }
        }
    }
}
