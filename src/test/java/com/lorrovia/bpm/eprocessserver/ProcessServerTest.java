/*
 * start runs once for the class. It picks free ports, starts GreenMail as the SMTP server, and
 * builds a law folder from the shipped system config plus port and mail settings. It makes an H2
 * LOGAN data area whose files main opens in a child JVM, which also writes the flow, then inserts
 * rows over JDBC. Finally it starts the event manager and the process server as child JVMs,
 * waiting for each to accept connections. The tests use the server's port for the reminder mail,
 * BCI sessions as root and jdoe, and a raw cancel message. stop ends both servers and the mail
 * server after all tests.
 */
package com.lorrovia.bpm.eprocessserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.eai.clientsdk.BCIClientSession;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgEdge;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaEnd;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBUser;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ProcessFlow server as the README starts it (event manager first, then the process server;
 * -DuseSso=false: its web client keeps the BCI user's password without the sign-on at daServletUrl,
 * as no web app runs here), on a LOGAN data area that holds the administrator task of root, the process
 * INVAPPROVAL with its flow, and a user action waiting for JDOE since yesterday: its escalator mails
 * the first reminder to GreenMail, and a BCI client runs the process synchronously.
 */
public class ProcessServerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These fields are shared by all tests: start sets them and stop tears them down.
     */
    private static GreenMail mail;
    private static Process eventManager, processServer;
    /**
     * This is the port the process server listens on, the first of the three picked ports.
     */
    private static int epsPort;

    /** Runs in a JVM with the record stand-in: opens the files the rows go into, writes the flow. */
    public static void main(String[] args) throws Exception {
        DBDataArea area = DBDataArea.open("LOGAN", "test", DBUser.makeUser("root"));
        // The rows start inserts go into these files, and each one is opened and closed here
        // before those inserts run.
        for (String f : new String[] {"WFTASK", "WFUSERTASK", "WFPROC", "WFUSR", "WFACTIVITY", "WFWUQUEUE", "WFWUMSGHDR", "WFWUMSGDTL"})
            area.openFile(f, 0).close();
        area.close();
        FgProcess p = new FgProcess("INVAPPROVAL");
        FgaStart start = new FgaStart();
        start.setName("Start");
        Vector vars = new Vector();
        // amount is the start variable, with 100 as its value here; BCI sessions send amount=250
        // as input.
        vars.add(new NameValueObject("amount", "100", "simple", 3));
        start.setFgaVariables(vars);
        FgaEnd end = new FgaEnd();
        end.setName("End");
        p.addActivity(start);
        p.addActivity(end);
        p.addEdge(new FgEdge(start, end));
        // args[0] is the pfrepository folder that start passes in.
        try (FileWriter w = new FileWriter(new File(args[0], "INVAPPROVAL_V00.xml"))) {
            w.write(p.toXMLString());
        }
        System.exit(0);
    }

    @BeforeClass
    public static void start() throws Exception {
        // Three free ports are used in this order: process server, event manager, SMTP. Each
        // socket is closed before its port is handed on.
        int[] ports = new int[3];
        for (int i = 0; i < ports.length; i++)
            try (ServerSocket s = new ServerSocket(0)) {
                ports[i] = s.getLocalPort();
            }
        epsPort = ports[0];
        mail = new GreenMail(new ServerSetup(ports[2], "127.0.0.1", "smtp"));
        // Authentication is off, so mail can be sent to GreenMail without credentials.
        mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();

        File law = tmp.newFolder("law"), system = new File(law, "system"), flows = new File(law, "bpm/pfrepository");
        system.mkdirs();
        flows.mkdirs();
        // The shipped system files are copied first, and bpm.properties then gets the ports and
        // mail server appended. daServletUrl points at the event manager's port.
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath());
        Files.write(new File(system, "bpm.properties").toPath(), Arrays.asList("epsPort=" + ports[0], "emPort=" + ports[1],
            "mailServer=127.0.0.1:" + ports[2], "daServletUrl=http://127.0.0.1:" + ports[1] + "/bpm/daservlet"), StandardOpenOption.APPEND);
        File ladb = tmp.newFolder("ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        // main must exit 0 before any row is inserted, so the files exist and the flow file is
        // written.
        assertEquals(0, jvm(law, ladb, ProcessServerTest.class.getName(), flows.getPath()).waitFor());
        // This connection opens the data area's H2 file directly and closes at the end of the try,
        // before any server starts. The servers open the same file through lajavarts.url with
        // AUTO_SERVER=TRUE, which lets several processes share it.
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ladb + "/db/LOGAN", "sa", "");
             Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO WFTASK (TASK, ADMINISTRATIVE, WF_DESCRIPTION) VALUES ('BPMADMIN', 'Y', 'ADMINS'), ('APPROVER', 'N', 'APPROVERS')");
            st.executeUpdate("INSERT INTO WFUSERTASK (WF_RM_ID, TASK, START_DATE, STOP_DATE) VALUES ('root', 'BPMADMIN', '20260101', '20991231'),"
                + " ('JDOE', 'APPROVER', '20260101', '20991231')");
            st.executeUpdate("INSERT INTO WFPROC (PROCESS_NAME, TASK, VERSION_NBR, PROC_STATUS) VALUES ('INVAPPROVAL', 'APPROVER', 0, 'A')");
            st.executeUpdate("INSERT INTO WFUSR (ID, FIRST_NAME, LAST_NAME, EMAIL, LOGIN) VALUES ('JDOE', 'JOHN', 'DOE', 'JDOE@LOCALHOST', 'JDOE')");
            // The start is now minus 86,400,000 ms, one day, formatted as a date with start time
            // 080000, so the user action has been waiting for over a day.
            st.executeUpdate("INSERT INTO WFACTIVITY (WORKUNIT, PROCESS_ID, ACTIVITY_ID, ACTIVITY_NAME, ACTIVITY_TYPE, ACT_STATUS, START_DATE,"
                + " START_TIME, END_DATE, END_TIME, WF_SEQ_NBR) VALUES (77, 77, 'UA1', 'APPROVE', 'USERACTION', '1', '"
                + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 86400000L)) + "', '080000', '', '', 1)");
            // The first wait is 1 hour and not yet reminded ('N'), while the second wait is 480
            // hours. With the start a day back, only the first wait has passed, so exactly one
            // reminder to JDOE is expected.
            st.executeUpdate("INSERT INTO WFWUQUEUE (WORKUNIT, PROCESS_ID, ACTIVITY_ID, WORK_DESC, TOTAL_USER, TOTAL_USER_ACT, RETRY, DISP_STATUS,"
                + " WAIT_HOURS1, REMINDED1, WAIT_HOURS2, REMINDED2, REASSIGN, REASSIGN_HOURS, CATEGORY_VALUE, NOTIFY_ALL_1, ADDNOTIFYTYPE1,"
                + " ADDNOTIFY_1, NOTIFY_ALL_2, ADDNOTIFYTYPE2, ADDNOTIFY_2, PRO_LOGIC_TYPE, TIME_OUT, TIME_OUT_HOUR) VALUES (77, 77, 'UA1',"
                + " 'APPROVE INVOICE', 0, 0, 0, 1, 1, 'N', 480, 'N', 'N', 0, '', 'N', 2, 'JDOE', 'N', 2, 'JDOE', 0, 'N', 0)");
            // The header gives the reminder's subject and the detail its body, both checked in
            // theEscalatorMailsTheFirstReminder.
            st.executeUpdate("INSERT INTO WFWUMSGHDR (WORKUNIT, PROCESS_ID, ACTIVITY_ID, MESSAGE_NBR, SUBJECT, LAST_MSG_NBR)"
                + " VALUES (77, 77, 'UA1', 1, 'INVOICE 77 WAITS', 1)");
            st.executeUpdate("INSERT INTO WFWUMSGDTL (WORKUNIT, PROCESS_ID, ACTIVITY_ID, MESSAGE_NBR, MSG_SEQ, MESSAGE)"
                + " VALUES (77, 77, 'UA1', 1, 1, 'PLEASE APPROVE INVOICE 77.')");
        }
        // The event manager must accept connections on its port before the process server is
        // started.
        eventManager = jvm(law, ladb, "com.lorrovia.bpm.eventmanager.EventMgr", "start");
        waitFor(ports[1], eventManager);
        processServer = jvm(law, ladb, "com.lorrovia.bpm.eprocessserver.EProcessServer", "start");
        waitFor(epsPort, processServer);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Servers stop in the reverse of their start order. Each gets ten seconds after destroy
        // before a forced kill, and a null process left by a failed start is skipped.
        for (Process p : new Process[] {processServer, eventManager})
            if (p != null) {
                p.destroy();
                if (!p.waitFor(10, TimeUnit.SECONDS))
                    p.destroyForcibly().waitFor();
            }
        mail.stop();
    }

    @Test
    public void theEscalatorMailsTheFirstReminder() throws Exception {
        // The escalator runs by itself inside the process server, and up to 30 seconds are allowed
        // for one message to arrive.
        assertTrue("no reminder mail", mail.waitForIncomingEmail(30000, 1));
        MimeMessage m = mail.getReceivedMessages()[0];
        // The recipient address comes from JDOE's WFUSR row.
        assertEquals("JDOE@LOCALHOST", m.getAllRecipients()[0].toString());
        assertEquals("INVOICE 77 WAITS", m.getSubject());
        assertTrue(GreenMailUtil.getBody(m), GreenMailUtil.getBody(m).contains("PLEASE APPROVE INVOICE 77."));
    }

    @Test
    public void aBciSessionRunsTheProcessSynchronously() throws Exception {
        BCIClientSession s = session("root");
        // root holds the administrative task BPMADMIN. The session asks for a new work unit and
        // runs the process synchronously, so a positive work unit number must come back.
        s.setCreateWorkunit(true);
        s.doTransaction();
        assertEquals(s.getReturnMessage(), 0, s.getErrorCode());
        assertTrue(s.getWorkunitNumber() > 0);

        s = session("jdoe");
        // jdoe holds only the non-administrative APPROVER task. doTransaction may throw, so the
        // return message is checked whether or not it does.
        try {
            s.doTransaction();
        } catch (Exception notAdministrator) {
        }
        assertEquals("Error response from server: User is not authorized.", s.getReturnMessage());
    }

    /** A cancel request for a work unit gets its connection closed once the server has handled it. */
    @Test
    public void aCancelRequestGetsItsConnectionClosed() throws Exception {
        try (Socket s = new Socket("127.0.0.1", epsPort)) {
            s.setSoTimeout(20000);
            java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
            // The literal bytes "Message" go first, then the fields, NUL-terminated, through
            // Utils.writeMsg. The test needs only the server to close the connection, with read
            // returning -1 within the 20-second timeout.
            out.write("Message".getBytes());
            com.lorrovia.bpm.coreutils.Utils.writeMsg(out, "MessageType=45\0WorkUnit=99\0".getBytes());
            assertEquals(-1, s.getInputStream().read());
        }
    }

    /**
     * Both users send the same password and amount=250 as input to INVAPPROVAL with synchronous
     * execution.
     */
    private static BCIClientSession session(String user) {
        BCIClientSession s = new BCIClientSession();
        s.setServer("127.0.0.1");
        s.setPort(epsPort);
        s.setUserName(user);
        s.setPassword("pw");
        s.setConnectionDescription("test");
        s.setProcessName("INVAPPROVAL");
        s.setSyncExecution(true);
        s.setTitle("BCI sync");
        s.setInputData("amount=250".getBytes());
        return s;
    }

    /**
     * A native library is built into the class's temporary folder only when neither target/native
     * nor that folder has one, so all child JVMs of the class share one build. Each child gets
     * this JVM's class path, the three directory properties, the H2 URL pattern, console output
     * and SSO off.
     */
    private static Process jvm(File law, File ladb, String... args) throws Exception {
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = new File(tmp.getRoot(), "native");
            if (!new File(lib, "liblajavarts.so").exists())
                assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + law, "-Dcom.lorrovia.gendir=" + law, "-Dcom.lorrovia.ladbdir=" + ladb,
            "-Dlajavarts.url=jdbc:h2:file:{1}/db/{0};AUTO_SERVER=TRUE", "-DoutputToConsole=true", "-DuseSso=false"));
        cmd.addAll(Arrays.asList(args));
        // Each child runs in the temporary folder. Its output goes to a file named after the last
        // part of the main class name, for example EProcessServer.out for
        // com.lorrovia.bpm.eprocessserver.EProcessServer.
        return new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true)
            .redirectOutput(new File(tmp.getRoot(), args[0].substring(args[0].lastIndexOf('.') + 1) + ".out")).start();
    }

    /**
     * Polls up to 300 times, 200 ms apart, about a minute in all, and returns at the first
     * successful connect. If the process has already ended, the test fails at once instead of
     * waiting out the loop.
     */
    private static void waitFor(int port, Process p) throws Exception {
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException notYet) {
                assertTrue("server ended", p.isAlive());
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("no server on " + port);
    }
}
