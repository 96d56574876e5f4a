/*
 * A temporary installation directory is prepared from 007_bpm/conf/system with this run's RMI
 * port, along with a fresh data area. Three kinds of child JVM are then started through jvm, all
 * with the same class path, library path and directory properties. The first runs this class's
 * main to seed records, the second runs DbSecurityImpl as the lasting server, and the others run
 * DbSecurityImpl with ping or stop as short commands whose output is read. Triggers are sent from
 * the test JVM itself. law, ladb and lib must be set before jvm is first called, since jvm reads
 * them.
 */
package com.lorrovia.bpm.remotedb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.eai.trigger.PflowSession;
import com.lorrovia.bpm.eai.trigger.PflowTrigger;
import com.lorrovia.bpm.eai.trigger.Variable;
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
 * The ProcessFlow RMI server (started, pinged and stopped by its command line) and a service
 * trigger sent to it by a client, as external programs trigger work units. The server keeps the
 * database model of 007_bpm/conf/system on the LOGAN data area (H2 through the record stand-in).
 */
public class DbSecurityTriggerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File law, ladb, lib;

    /** Runs in a second JVM: defines the service INVOICE with the process InvApproval. */
    public static void main(String[] args) throws Exception
    {
        // The child JVM has the same directory properties as the server, so these records land in
        // the data area the server opens.
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        SetupDetail s = new SetupDetail();
        // Each key is built with its detail and not kept; ProcessDefDetail's key is later read
        // back through getKey, so the keys are reached only through their details.
        new SetupDetail.Key("WFCONFIG", "STATUS", s);
        s.fieldValue = "1";
        m.addSetupRecord(s);
        ServiceDefDetail sd = new ServiceDefDetail();
        new ServiceDefDetail.Key("INVOICE", "", "", sd);
        sd.allProcessStatus = Integer.valueOf(1);
        m.addServiceDefRecord(sd);
        ServiceProcDetail sp = new ServiceProcDetail();
        new ServiceProcDetail.Key("INVOICE", "", "", "", "", "", "InvApproval", sp);
        m.addServiceProcRecord(sp);
        ProcessDefDetail pd = new ProcessDefDetail();
        new ProcessDefDetail.Key("InvApproval", pd);
        pd.getKey().task = "APPROVER";
        m.addProcessDefRecord(pd);
    }

    @Test
    public void serverStartsTakesTriggersAndStops() throws Exception
    {
        int port;
        // Port 0 yields an unused port, released before the server is configured with it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File system = new File(tmp.getRoot(), "law/system");
        system.mkdirs();
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // APPEND needs bpm.properties among the copied files, or Files.write throws
        // NoSuchFileException; the added line gives the server and its commands this run's port.
        Files.write(new File(system, "bpm.properties").toPath(),
            Arrays.asList("pflowRMIPort=" + port), java.nio.file.StandardOpenOption.APPEND);
        law = system.getParentFile();
        ladb = new File(tmp.getRoot(), "ladb");
        // The data area is created from logan.def before any JVM opens it.
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        lib = new File("target/native");
        // A native library already built under target/native is used; otherwise the build script
        // writes one into a temporary folder and must exit with 0.
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        // Seeding must finish with exit code 0 before the server starts, so the server sees the
        // records.
        assertEquals(0, jvm(DbSecurityTriggerTest.class.getName()).waitFor());

        Process server = jvm("-DoutputToConsole=true", DbSecurityImpl.class.getName());
        try {
            List<String> ping = new ArrayList<>();
            // Up to 60 pings, half a second apart, which is about 30 seconds plus each ping JVM's
            // start-up; the loop ends as soon as the running line appears.
            for (int i = 0; i < 60 && !ping.contains("ProcessFlow RMI Server is running on 127.0.0.1:" + port); i++) {
                Thread.sleep(500);
                ping = output(jvm(DbSecurityImpl.class.getName(), "ping"));
            }
            assertTrue(ping.toString(), ping.contains("ProcessFlow RMI Server is running on 127.0.0.1:" + port));

            PflowTrigger invoice = trigger(port, "INVOICE");
            assertEquals(invoice.getMessage(), PflowSession.SUCCESS, invoice.getStatus());
            // The seeded service INVOICE succeeds and, in this fresh data area, gets work unit 1.
            assertEquals(1, invoice.getWorkunit());
            PflowTrigger unknown = trigger(port, "NOSUCH");
            // NOSUCH was never defined, so the trigger reports failure with the not-found code
            // instead of throwing.
            assertEquals(PflowSession.FAILURE, unknown.getStatus());
            assertEquals(PflowSession.SERVICE_NOT_FOUND, unknown.getInformationCode());

            assertTrue(output(jvm(DbSecurityImpl.class.getName(), "stop")).contains("ProcessFlow RMI Server stopped successfully."));
            server.waitFor(30, java.util.concurrent.TimeUnit.SECONDS);
        } finally {
            // Runs even when an assertion fails, so no server JVM is left behind.
            server.destroy();
        }
    }

    /**
     * The trigger is asynchronous and carries one string variable; doTransaction performs the
     * call, and its outcome is read from the same object.
     */
    private static PflowTrigger trigger(int port, String service) throws Exception
    {
        PflowTrigger t = new PflowTrigger();
        t.setRMIServer("127.0.0.1");
        t.setPort(port);
        t.setService(service);
        t.setTitle("Invoice 77");
        t.setTriggerType(PflowTrigger.SERVICE_TRIGGER_ASYNCH);
        t.addVariable(new Variable("amount", "500", Variable.TYPE_STRING));
        t.doTransaction();
        return t;
    }

    private Process jvm(String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Djava.security.policy=007_bpm/conf/rmi.policy", "-Dcom.lorrovia.lawdir=" + law,
            "-Dcom.lorrovia.gendir=" + law, "-Dcom.lorrovia.ladbdir=" + ladb));
        cmd.addAll(Arrays.asList(args));
        // Merging the error stream lets output see a child's messages from both streams.
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    private static List<String> output(Process p) throws Exception
    {
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            // Reads until the child closes its output, then waits for it to exit.
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        p.waitFor();
        return out;
    }
}
