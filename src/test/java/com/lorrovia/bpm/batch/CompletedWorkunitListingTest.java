/*
 * Starts each run in a new temporary root with its own copy of the workflow's system settings, a
 * new LOGAN data area and a native library. It then launches a second JVM whose main is this class
 * and passes the lawdir, gendir and ladbdir properties pointing at that root. That main adds three
 * work units through the DatabaseModel and then passes the arguments to RunBatchProgram. The test
 * collects the merged output lines and looks for exact report lines, so spacing in the expected
 * strings matters.
 */
package com.lorrovia.bpm.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The completed work unit listing (batch program) over the database model of 007_bpm/conf/system
 * on the LOGAN data area (H2 through the record stand-in), run in a second JVM as the batch
 * script starts it.
 */
public class CompletedWorkunitListingTest
{
    /**
     * A per-test rule, so each test gets and removes its own folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs in the second JVM: adds work units, then runs the batch program with the arguments. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        // Each row holds service, process name, status, start date and time, and close date and
        // time. The second INVOICE row has no close, so INVOICE counts two work units but only one
        // completed.
        String[][] wus = {{"INVOICE", "InvApproval", "4", "20261201", "100000", "20261202", "110000"},
            {"INVOICE", "InvApproval", "1", "20261203", "090000", "", ""},
            {"PO", "PoApproval", "8", "20261204", "120000", "20261206", "120000"}};
        for (String[] w : wus) {
            WorkUnitBDetail d = new WorkUnitBDetail();
            // The key is not kept in a variable; the lines below reach it through d.getKey().
            new WorkUnitBDetail.Key((Long) null, d);
            d.getKey().Service = w[0];
            d.getKey().processName = w[1];
            d.status = Integer.valueOf(w[2]);
            d.startDate = w[3];
            d.startTime = w[4];
            d.closeDate = w[5];
            d.closeTime = w[6];
            d.title = "T";
            m.addWorkUnitBRecord(d);
        }
        // The arguments arrive unchanged, with the batch program's name first.
        RunBatchProgram.main(args);
    }

    @Test
    public void listingCountsCompletedWorkunitsByServiceAndRefusesTooManyServices() throws Exception
    {
        List<String> out = run("CompletedWorkunitListing", "-startDate", "12/01/2026", "-endDate", "12/31/2026");
        assertTrue(out.toString(), out.contains("Service INVOICE                        total workunits        2  completed        1"));
        assertTrue(out.toString(), out.contains("Service PO                             total workunits        1  completed        1"));
        assertTrue(out.toString(), out.contains("                                                 Workunit           3                  Duration     48:00:00"));

        // Four names are refused with this message; run does not check the exit code, so only the
        // printed line is asserted.
        out = run("CompletedWorkunitListing", "-service", "A,B,C,D");
        assertTrue(out.toString(), out.contains("-service only supports up to 3 comma-delimited service names"));
    }

    @Test
    public void aWorkunitClosedOnTheEndDateIsListed() throws Exception
    {
        // The end date is the day the PO work unit closes, so the end date must be inclusive.
        List<String> out = run("CompletedWorkunitListing", "-startDate", "12/01/2026", "-endDate", "12/06/2026");
        assertTrue(out.toString(), out.contains("Service PO                             total workunits        1  completed        1"));
    }

    private List<String> run(String... args) throws Exception
    {
        File root = tmp.newFolder();
        File system = new File(root, "law/system");
        system.mkdirs();
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        File ladb = new File(root, "ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        // A library already built in target/native is reused; otherwise the build script must
        // build one into this run's folder and exit 0.
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = new File(root, "native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        // The child uses the same java executable and classpath as the test JVM, so it can load
        // this class and the batch program.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + system.getParent(), "-Dcom.lorrovia.gendir=" + system.getParent(),
            "-Dcom.lorrovia.ladbdir=" + ladb, CompletedWorkunitListingTest.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // stderr is merged, so error messages and stack traces appear in the returned lines.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            // All output is read before waitFor, so the child cannot block on a full pipe.
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        // The exit code is not checked; the assertions rest only on the printed lines.
        p.waitFor();
        return out;
    }
}
