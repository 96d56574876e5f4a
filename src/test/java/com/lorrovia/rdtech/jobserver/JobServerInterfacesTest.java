/*
 * Checks job submission, scheduling, recovery and killing through JobServerInterfaces by running
 * this class's main in a second JVM. That JVM has the native library on java.library.path and
 * com.lorrovia.lawdir set to a temporary folder. main prints one line per step; the test requires
 * exit 0 and compares the first three lines and the last one. The steps depend on their order:
 * BACKUP is scheduled before it is killed, and the second kill of the same job must be refused.
 */
package com.lorrovia.rdtech.jobserver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.framework.BTOException;

/**
 * Job server control through JobServerInterfaces on the stand-in for the native library
 * lajavarts (its job queue under LAWDIR/system).
 */
public class JobServerInterfacesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs in the second JVM, which loads the library from java.library.path. */
    public static void main(String[] args) throws Exception
    {
        JobServerInterfaces js = new JobServerInterfaces();
        System.out.println(js.JSImmediateSubmitJob("tester/PAYROLL", "now"));
        System.out.println(js.JSRunJob("tester/BACKUP", "23:00", "1D", "BACKUP", "7", "nightly", ""));
        // The two results share one output line. This kill takes BACKUP out, so the next kill
        // finds no such job.
        System.out.println(js.JSRecoverJob("tester/PAYROLL") + " " + js.JSKillJob("tester/BACKUP"));
        try {
            js.JSKillJob("tester/BACKUP");
        } catch (BTOException e) {
            System.out.println("refused: " + e.getMessage());
        }
    }

    @Test
    public void submitsSchedulesRecoversAndKillsJobs() throws Exception
    {
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Djava.library.path=" + lib.getAbsolutePath(), "-Dcom.lorrovia.lawdir=" + tmp.getRoot(), getClass().getName())
            .redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        assertEquals(0, p.waitFor());
        assertEquals(Arrays.asList("SUBMITTED now", "2", "RECOVERED KILLED"), out.subList(0, 3));
        // Only the last line is checked for the refusal, so any lines printed between the third
        // line and the last are ignored.
        assertEquals("refused: job tester/BACKUP is not in the job queue", out.get(out.size() - 1));
    }
}
