/*
 * Drives two dictionary command-line tools through their main methods and checks what they print.
 * The outer test hands the nested Tools class to RdtechEnv.runInJvm, and Tools calls
 * RdtechEnv.init once before its tests. Each tool call goes through run, which captures System.out
 * into a buffer, and main, which picks the tool by its class.
 */
package com.lorrovia.rdtech.db.sql.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.util.RdtechEnv;

/** The two dictionary tools run from their main on the sample data area DEMO. */
public class DBSqlNamesCompareTest {

    @Test
    public void runsInItsOwnJvm() throws Exception {
        // The nested Tools tests are handed to a JVM of their own instead of running in this one.
        RdtechEnv.runInJvm(Tools.class);
    }

    public static class Tools {

        @Rule
        public TemporaryFolder tmp = new TemporaryFolder();

        @BeforeClass
        public static void env() throws Exception {
            RdtechEnv.init();
        }

        /**
         * Returns everything the runnable printed. The finally block puts the previous System.out
         * back even when the tool throws, so JUnit's output and later calls are not caught in the
         * buffer.
         */
        private static String run(Runnable r) {
            PrintStream old = System.out;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            System.setOut(new PrintStream(buf, true));
            try {
                r.run();
            } finally {
                System.setOut(old);
            }
            return buf.toString();
        }

        /**
         * Any tool value other than DBSqlNamesCompare.class runs PopulateDirectives. Checked
         * exceptions are rethrown unchecked so the call fits inside a Runnable lambda.
         */
        private static void main(Object tool, String... args) {
            try {
                if (tool == DBSqlNamesCompare.class)
                    DBSqlNamesCompare.main(args);
                else
                    PopulateDirectives.main(args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Test
        public void listsOnlyNamesThatDifferBetweenDialects() {
            // Each expected line holds a name, that name with an R_ prefix, and the name again.
            // CREDIT must not appear anywhere in the output.
            String out = run(() -> main(DBSqlNamesCompare.class, "--st", "ora", "--dt", "msf", "demo"));
            assertTrue(out, out.matches("(?s).*Table:\\s+LEVEL\\s+R_LEVEL\\s+LEVEL.*"));
            assertTrue(out, out.matches("(?s).*Column:\\s+DATE\\s+R_DATE\\s+DATE.*"));
            assertFalse(out, out.contains("CREDIT"));
            // DATE is reserved in both Oracle and DB2, LEVEL only in Oracle
            String ibm = run(() -> main(DBSqlNamesCompare.class, "--st", "ora", "--dt", "ibm", "demo"));
            assertFalse(ibm, ibm.contains("DATE"));
            assertTrue(ibm, ibm.contains("R_LEVEL"));
        }

        @Test
        public void directivesFollowTheOldFileAndTheLog() throws Exception {
            File log = write("run.log", "File CUSTOMER - Finished\nResult: Succeeded\nFile LEVEL - Finished\nResult: Failed\n");
            File allN = write("n.dir", "All N\nF Include CUSTOMER\nF Include LEVEL\n");
            File allY = write("y.dir", "All Y\nF Exclude LEVEL\n");
            String n = run(() -> main(PopulateDirectives.class, "demo", log.getPath(), allN.getPath()));
            // With All N, the succeeded CUSTOMER turns from Include to Exclude, and the failed
            // LEVEL stays included.
            assertEquals("All N|F Exclude CUSTOMER|F Include LEVEL|", lines(n));
            String y = run(() -> main(PopulateDirectives.class, "demo", log.getPath(), allY.getPath()));
            // With All Y, CUSTOMER is excluded too and LEVEL keeps its Exclude. SALESORDER, which
            // the old file does not name, is added as Include.
            assertEquals("All Y|F Exclude CUSTOMER|F Exclude LEVEL|F Include SALESORDER|", lines(y));
        }

        private File write(String name, String text) throws Exception {
            File f = tmp.newFile(name);
            try (FileWriter w = new FileWriter(f)) {
                w.write(text);
            }
            return f;
        }

        /**
         * Trims each line and ends it with a bar, so line endings of any kind that \R matches
         * compare equal.
         */
        private static String lines(String out) {
            StringBuilder sb = new StringBuilder();
            for (String l : out.split("\\R"))
                sb.append(l.trim()).append('|');
            return sb.toString();
        }
    }
}
