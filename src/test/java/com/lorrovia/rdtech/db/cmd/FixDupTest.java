/*
 * Runs FixDup signed on to a TestSecurityServer against the EMPLOYEE file of TESTDA: first on an
 * empty file, then after duplicate rows are put straight into the H2 table, then with -k and with
 * an unknown option. Each run's output is checked for its messages, and the table is read back
 * with SQL in a fixed order. The server is stopped in finally, so it is released even when an
 * assertion fails.
 */
package com.lorrovia.rdtech.db.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.util.RdtechEnv;
import com.lorrovia.security.server.TestSecurityServer;

/**
 * FixDup as the operators start it (it signs on to the security server) on the file EMPLOYEE of
 * stubs/dataarea/testda.def, after rows with duplicate keys were put in with SQL, as a bulk load
 * leaves them (records through the stand-in for the native library lajavarts).
 */
public class FixDupTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesDuplicateRecordsAndWithKDuplicateKeys() throws Exception
    {
        TestSecurityServer server = TestSecurityServer.start(tmp.newFolder("security"));
        try {
            File ladb = tmp.newFolder("ladb");
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/testda.def"});
            List<String> out = fixDup(server, ladb, "TESTDA", "EMPLOYEE");
            assertTrue(out.toString(), out.containsAll(Arrays.asList("Scanning index 0", "exit 0")));

            // Eight rows: company 1 employee 100 twice alike, employee 200 once with ADMIN and
            // once with SALES, employee 300 once, and company 2 employee 100 three times alike.
            sql(ladb, "INSERT INTO EMPLOYEE (COMPANY, EMPLOYEE, LAST_NAME, DEPARTMENT, SALARY) VALUES"
                + " (1, 100, 'SMITH', 'SALES', 1234.50), (1, 100, 'SMITH', 'SALES', 1234.50),"
                + " (1, 200, 'JONES', 'ADMIN', 999.99), (1, 200, 'JONES', 'SALES', 999.99), (1, 300, 'BROWN', 'SALES', 2000),"
                + " (2, 100, 'WHITE', 'SALES', -15.25), (2, 100, 'WHITE', 'SALES', -15.25), (2, 100, 'WHITE', 'SALES', -15.25)");
            out = fixDup(server, ladb, "TESTDA", "EMPLOYEE");
            assertTrue(out.toString(), out.containsAll(Arrays.asList("Duplicate Record", "Duplicate Key", "Another Duplicate Record",
                "Deleting 2 Duplicate Records", "exit 0")));
            // Identical rows shrink to one copy each, 8 rows to 5, while the two employee 200
            // rows, equal in key but not in data, both remain.
            assertEquals(Arrays.asList("1 100 SALES", "1 200 ADMIN", "1 200 SALES", "1 300 SALES", "2 100 SALES"), rows(ladb));

            out = fixDup(server, ladb, "-k", "TESTDA", "EMPLOYEE");
            assertTrue(out.toString(), out.contains("Deleting 1 Duplicate Records"));
            // With -k one of the two employee 200 rows goes, and the SALES row is the one kept.
            assertEquals(Arrays.asList("1 100 SALES", "1 200 SALES", "1 300 SALES", "2 100 SALES"), rows(ladb));

            out = fixDup(server, ladb, "-x", "TESTDA", "EMPLOYEE");
            // An unknown option prints the syntax line and exits with 1.
            assertTrue(out.toString(), out.contains("Syntax: FixDup [-k] dataArea file") && out.contains("exit 1"));
        } finally {
            server.stop();
        }
    }

    private static List<String> fixDup(TestSecurityServer server, File ladb, String... args) throws Exception
    {
        return RdtechEnv.runSignedOn(server, ladb, FixDup.class.getName(), args);
    }

    private static void sql(File ladb, String sql) throws Exception
    {
        // The data area's H2 file database lies at ladb/db/TESTDA; the rows inserted here are the
        // ones FixDup then finds.
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ladb + "/db/TESTDA", "sa", "");
             Statement st = c.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    private static List<String> rows(File ladb) throws Exception
    {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ladb + "/db/TESTDA", "sa", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT COMPANY, EMPLOYEE, DEPARTMENT FROM EMPLOYEE ORDER BY 1, 2, 3")) {
            while (rs.next())
                rows.add(rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getString(3));
        }
        return rows;
    }
}
