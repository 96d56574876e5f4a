/*
 * Runs CheckLDAS as a separate java process, first on a ladb directory holding the GEN data area
 * made from gen.def, then on an empty directory. The child's output lines plus a final "exit N"
 * line form the result, so the first case must print exactly one line and the second must start
 * with "Error: " and end with exit 1.
 */
package com.lorrovia.rdtech.db.cmd;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CheckLDAS as the operators start it, on the GEN data area of stubs/dataarea/gen.def (records
 * through the stand-in for the native library lajavarts), and on a directory without GEN.
 */
public class CheckLDASTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportsOkOnGenAndFailsWithoutIt() throws Exception
    {
        File ladb = tmp.newFolder("ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/gen.def"});
        assertEquals(Arrays.asList("LDAS is ok", "exit 0"), run(ladb));
        List<String> none = run(tmp.newFolder("empty"));
        assertEquals("exit 1", none.get(none.size() - 1));
        assertEquals(true, none.get(0).startsWith("Error: "));
    }

    private List<String> run(File ladb) throws Exception
    {
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            // The folder is made only if absent, because run is called twice in one test and the
            // second call must reuse the library built by the first.
            lib = new File(tmp.getRoot(), "native");
            if (!lib.exists()) assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Djava.library.path=" + lib.getAbsolutePath(), "-Dcom.lorrovia.lawdir=" + tmp.getRoot(),
            "-Dcom.lorrovia.gendir=" + tmp.getRoot(), "-Dcom.lorrovia.ladbdir=" + ladb, CheckLDAS.class.getName())
            .redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        // The exit code is appended as the last line, so status and output are compared in one
        // list.
        out.add("exit " + p.waitFor());
        return out;
    }
}
