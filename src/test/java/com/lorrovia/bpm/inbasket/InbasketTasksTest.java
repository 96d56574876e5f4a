/*
 * Builds a law folder from 007_bpm/conf/system with a free RMI port appended and creates a LOGAN
 * data area. It then seeds tasks by running this class's main in a child JVM and starts the
 * DbSecurityImpl server in another JVM. The test waits until "ping" reports the server running,
 * then runs the inbasket class once per FUNCTION query string and checks the XML it prints. Every
 * child JVM gets the same class path, native library path, security policy and directory
 * properties through jvm(). The server is stopped with a "stop" command, and destroy() in finally
 * ends it when an assertion fails first.
 */
package com.lorrovia.bpm.inbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.remotedb.DbSecurityImpl;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The inbasket function gettasks, called as the inbasket servlet's command line does, against the
 * ProcessFlow RMI server, which keeps the database model on the LOGAN data area (H2 through the
 * record stand-in).
 */
public class InbasketTasksTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These fields are set in the test before the first jvm() call; jvm() reads all three, so it
     * must not run before they are assigned.
     */
    private File law, ladb, lib;

    /** Runs in a second JVM: gives user jdoe the tasks APPROVE and REVIEW. */
    public static void main(String[] args) throws Exception
    {
        // Runs in a child started by jvm(), so the model is the one named by the copied
        // bpm.properties. For each task name it adds a task record keyed by "N" and the name, then
        // a user-task record that links the test user to that task.
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        for (String task : new String[] {"APPROVE", "REVIEW"}) {
            TaskDetail t = new TaskDetail();
            new TaskDetail.Key("N", task, t);
            t.description = task + " invoices";
            m.addTaskRecord(t);
            UserTaskDetail u = new UserTaskDetail();
            new UserTaskDetail.Key("jdoe", task, u);
            m.addUserTaskRecord(u);
        }
    }

    @Test
    public void tasksOfTheUserAreListedAndAMissingUserIsReported() throws Exception
    {
        // Binding port 0 makes the OS choose a free port; the socket is closed at once and only
        // the number is kept for the server.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File system = new File(tmp.getRoot(), "law/system");
        system.mkdirs();
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Appends pflowRMIPort to the copied bpm.properties so that the server and its clients use
        // this run's free port.
        Files.write(new File(system, "bpm.properties").toPath(),
            Arrays.asList("pflowRMIPort=" + port), java.nio.file.StandardOpenOption.APPEND);
        law = system.getParentFile();
        ladb = new File(tmp.getRoot(), "ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        // The prebuilt native library in target/native is used when liblajavarts.so is there;
        // otherwise the script builds it into a temporary folder and must exit with 0.
        lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        // Seeding must finish with exit code 0 before the server starts, so that the server finds
        // the tasks.
        assertEquals(0, jvm(InbasketTasksTest.class.getName()).waitFor());

        Process server = jvm("-DoutputToConsole=true", DbSecurityImpl.class.getName());
        try {
            List<String> ping = new ArrayList<>();
            // Tries up to 60 times with a 500 ms sleep before each try, about 30 seconds, and
            // starts a new ping JVM each time. It stops once a line equals the running message for
            // this port. If that line never appears, the loop simply ends and the assertions below
            // fail.
            for (int i = 0; i < 60 && !ping.contains("ProcessFlow RMI Server is running on 127.0.0.1:" + port); i++) {
                Thread.sleep(500);
                ping = output(jvm(DbSecurityImpl.class.getName(), "ping"));
            }
            // -DdbRmiPortNum points the inbasket client at the same port; the query string is
            // passed as its only program argument.
            String tasks = String.join("\n", output(jvm("-DdbRmiPortNum=" + port, inbasket.class.getName(),
                "FUNCTION=gettasks&RDUSER=jdoe")));
            assertTrue(tasks, tasks.contains("<USERTASKS userid=\"jdoe\""));
            // The seeded APPROVE task must show up as not pending, with zero work units and the
            // description that main wrote.
            assertTrue(tasks, tasks.contains("<TASK id=\"APPROVE\" pending=\"false\" nbrwobs=\"0\"><DESCRIPTION>APPROVE invoices</DESCRIPTION>"));
            assertTrue(tasks, tasks.contains("<TASK id=\"REVIEW\""));

            // Without RDUSER the function prints an error message instead of task XML.
            String noUser = String.join("\n", output(jvm("-DdbRmiPortNum=" + port, inbasket.class.getName(),
                "FUNCTION=gettasks")));
            assertTrue(noUser, noUser.contains("RDUSER parameter was not specified"));

            // A preference not stored yet is changed, and a locale without a country is served.
            String change = String.join("\n", output(jvm("-DdbRmiPortNum=" + port, inbasket.class.getName(),
                "FUNCTION=options&RDUSER=jdoe&ACTION=CHANGE&FIELDNAME=NBRWORKUNITS&FIELDVALUE=20&SYSTEMNAME=inbasket")));
            // The change must succeed even though no NBRWORKUNITS preference was stored before.
            assertTrue(change, change.contains("returnmsg=\"OK\""));
            String sum = String.join("\n", output(jvm("-DdbRmiPortNum=" + port, inbasket.class.getName(),
                "FUNCTION=gettasksum&RDUSER=jdoe")));
            // The new value 20 comes back inside an attribute, where "&" is escaped as "&amp;".
            assertTrue(sum, sum.contains("NBRWUNS=20&amp;"));
            String detail = String.join("\n", output(jvm("-DdbRmiPortNum=" + port, inbasket.class.getName(),
                "FUNCTION=workdetail&RDUSER=jdoe&WORKUNIT=1&RDLOCALE=en")));
            // The locale "en" has no country part, and the work detail must still come back with
            // OK.
            assertTrue(detail, detail.contains("<WORKDETAILS returnmsg=\"OK\""));

            // Asks the server to stop, then allows it up to 30 seconds to exit.
            output(jvm(DbSecurityImpl.class.getName(), "stop"));
            server.waitFor(30, java.util.concurrent.TimeUnit.SECONDS);
        } finally {
            server.destroy();
        }
    }

    /**
     * Builds the java command with the shared options first and appends the caller's arguments
     * after them. Extra -D options therefore come before the main class, as in
     * jvm("-DdbRmiPortNum=" + port, cls, "FUNCTION=gettasks").
     */
    private Process jvm(String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Djava.security.policy=007_bpm/conf/rmi.policy", "-Dcom.lorrovia.lawdir=" + law,
            "-Dcom.lorrovia.gendir=" + law, "-Dcom.lorrovia.ladbdir=" + ladb));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    /**
     * Reads every line until end of stream and only then waits for exit, so a child that prints a
     * lot cannot block on a full pipe; the lines are decoded with the platform charset.
     */
    private static List<String> output(Process p) throws Exception
    {
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        p.waitFor();
        return out;
    }
}
