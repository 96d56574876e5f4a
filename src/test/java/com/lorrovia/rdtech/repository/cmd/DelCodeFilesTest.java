/*
 * Runs DelCodeFiles three times through RdtechEnv.runSignedOn, against a GEN database that
 * lajavarts.MakeDataArea builds from a data-area definition file. Data is added between runs. The
 * first run names a data area that PRODLINE lacks and must exit 1. With TESTDA added, the second
 * run finds no HR files and exits 0. With SYSFILE rows added, the third run removes TESTDA's HR
 * files. sql and sysFiles open the GEN H2 file directly to seed and read the tables.
 */
package com.lorrovia.rdtech.repository.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.util.RdtechEnv;
import com.lorrovia.security.server.TestSecurityServer;

/**
 * DelCodeFiles as the operators start it (it signs on to the security server) on the GEN data area
 * of stubs/dataarea/gen.def: a data area GEN does not list, a system code without files, then the
 * files of system code HR of data area TESTDA (records through the stand-in for lajavarts).
 */
public class DelCodeFilesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesTheFilesOfASystemCode() throws Exception
    {
        TestSecurityServer server = TestSecurityServer.start(tmp.newFolder("security"));
        // The security server is stopped in finally even when an assertion fails.
        try {
            File ladb = tmp.newFolder("ladb");
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/gen.def"});
            List<String> out = RdtechEnv.runSignedOn(server, ladb, DelCodeFiles.class.getName(), "TESTDA", "HR");
            assertTrue(out.toString(), out.contains("dataarea TESTDA does not exist") && out.contains("exit 1"));

            sql(ladb, "INSERT INTO PRODLINE (PRODUCTLINE, TARGETMACH, DESCRIPTION) VALUES ('TESTDA', 1, 'test')");
            out = RdtechEnv.runSignedOn(server, ladb, DelCodeFiles.class.getName(), "TESTDA", "HR");
            assertTrue(out.toString(), out.contains("System code HR does not exist") && out.contains("exit 0"));

            // Only the two TESTDA HR rows may go. The TESTDA GL row and the PROD HR row show that
            // the delete is limited on both data area and system code.
            sql(ladb, "INSERT INTO SYSFILE (PRODUCTLINE, SYSTEM_CODE, FILENAME) VALUES ('TESTDA', 'HR', 'EMPLOYEE'),"
                + " ('TESTDA', 'HR', 'DEPT'), ('TESTDA', 'GL', 'GLMASTER'), ('PROD', 'HR', 'EMPLOYEE')");
            // Lower-case arguments check that the data area and the system code are matched
            // regardless of case.
            out = RdtechEnv.runSignedOn(server, ladb, DelCodeFiles.class.getName(), "testda", "hr");
            // Output lines may carry surrounding blanks, so they are trimmed before the
            // containsAll check.
            out.replaceAll(String::trim);
            assertTrue(out.toString(), out.containsAll(Arrays.asList("Remove File: DEPT", "Remove File: EMPLOYEE", "exit 0")));
            assertEquals(Arrays.asList("PROD HR EMPLOYEE", "TESTDA GL GLMASTER"), sysFiles(ladb));
        } finally {
            server.stop();
        }
    }

    /**
     * Opens the H2 file database at ladb/db/GEN as sa with an empty password and closes it after a
     * single update.
     */
    private static void sql(File ladb, String sql) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ladb + "/db/GEN", "sa", "")) {
            c.createStatement().executeUpdate(sql);
        }
    }

    private static List<String> sysFiles(File ladb) throws Exception
    {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ladb + "/db/GEN", "sa", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT PRODUCTLINE, SYSTEM_CODE, FILENAME FROM SYSFILE ORDER BY 1, 2, 3")) {
            // Ordering on all three columns keeps the list stable for assertEquals.
            while (rs.next())
                rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
        }
        return rows;
    }
}
