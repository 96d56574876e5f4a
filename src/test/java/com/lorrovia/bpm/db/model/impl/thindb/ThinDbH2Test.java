/*
 * Prepares a law folder holding only serverRMID and an H2-backed LOGAN data area made by
 * MakeDataArea, then runs main in a child JVM given the native library path and the lawdir, gendir
 * and ladbdir properties. main adds two user tasks for jdoe, lists them, adds one again to get the
 * duplicate error, then adds two unnumbered work units and reads the second back. The test asserts
 * only on the lines main prints.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Workflow records through the thindb tables on the LOGAN data area (007_bpm/conf/logan.def) of
 * the record stand-in (H2). The tables work in a second JVM, which loads the native stand-in the
 * way the product does.
 */
public class ThinDbH2Test
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs in the second JVM. */
    public static void main(String[] args) throws Exception
    {
        UserTaskImpl userTasks = new UserTaskImpl();
        UserTaskDetail approve = new UserTaskDetail();
        // The key is built for its effect on approve and is not kept; the record's key is read
        // back later through getKey().
        new UserTaskDetail.Key("jdoe", "APPROVE", approve);
        approve.startDate = "20261214";
        approve.filterCategory = Boolean.TRUE;
        userTasks.addRecord(approve);
        UserTaskDetail review = new UserTaskDetail();
        new UserTaskDetail.Key("jdoe", "REVIEW", review);
        // review gets no start date or filter category. It is expected to print as "task=REVIEW
        // false", with the empty start date leaving two spaces.
        userTasks.addRecord(review);
        // A key with a null task lists all of jdoe's records, and both tasks must come back.
        for (Object o : userTasks.getAllRecords(new UserTaskDetail.Key("jdoe", null, (UserTaskDetail) null))) {
            UserTaskDetail t = (UserTaskDetail) o;
            System.out.println("task=" + t.getKey().task + " " + t.startDate + " " + t.filterCategory);
        }
        try {
            // A second add of the same record must throw the duplicate exception. Any other
            // exception ends main, and the later lines are then missing from the output.
            userTasks.addRecord(approve);
        } catch (LawsonDBDuplicateElementException e) {
            System.out.println("duplicate refused");
        }
        WorkUnitBImpl workUnits = new WorkUnitBImpl();
        for (String title : new String[] {"Invoice 1", "Invoice 2"}) {
            WorkUnitBDetail wu = new WorkUnitBDetail();
            // With a null number, addRecord fills in the work unit number on the key, and that
            // number is printed.
            new WorkUnitBDetail.Key((Long) null, wu);
            wu.getKey().Service = "INVOICE";
            wu.title = title;
            workUnits.addRecord(wu);
            System.out.println("workunit=" + wu.getKey().workUnit);
        }
        // Reading by number 2 must find the second work unit, with its title and service.
        WorkUnitBDetail second = (WorkUnitBDetail) workUnits.getRecord(new WorkUnitBDetail.Key(new Long(2), (WorkUnitBDetail) null));
        System.out.println("read=" + second.title + " " + second.getKey().Service);
    }

    @Test
    public void recordsAreAddedReadNumberedAndDuplicatesRefused() throws Exception
    {
        File law = tmp.newFolder("law");
        new File(law, "system").mkdirs();
        Files.write(new File(law, "system/bpm.properties").toPath(), Arrays.asList("serverRMID=lawson"));
        File ladb = tmp.newFolder("ladb");
        // Creates the LOGAN data area under ladb from the definitions in logan.def, before the
        // child JVM opens it.
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});

        List<String> out = run(law, ladb, ThinDbH2Test.class.getName());
        assertTrue(out.toString(), out.contains("task=APPROVE 20261214 true"));
        assertTrue(out.toString(), out.contains("task=REVIEW  false"));
        assertTrue(out.toString(), out.contains("duplicate refused"));
        // workunit=2 must be the very next line after workunit=1. For example, indexes 3 and 4
        // give 1, which shows the numbers are assigned consecutively and in order.
        assertEquals(out.toString(), 1, out.indexOf("workunit=2") - out.indexOf("workunit=1"));
        assertTrue(out.toString(), out.contains("read=Invoice 2 INVOICE"));
    }

    private List<String> run(File law, File ladb, String... mainAndArgs) throws Exception
    {
        // A library already in target/native is used as it is. Otherwise the stubs script builds
        // one into a fresh temporary folder, and the script must exit 0.
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + law, "-Dcom.lorrovia.gendir=" + law, "-Dcom.lorrovia.ladbdir=" + ladb));
        cmd.addAll(Arrays.asList(mainAndArgs));
        // The child's exit status is not checked, only its printed lines; merged stderr puts any
        // stack trace into the assertion messages.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            // Reading to the end before waitFor keeps the child from blocking on a full pipe.
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        p.waitFor();
        return out;
    }
}
