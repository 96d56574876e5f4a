/*
 * Runs the UpgradeOraVarChars command in a child process against an H2 TCP server on a free port,
 * first with DBTYPE=ora and then with DBTYPE=msf. SqlDbCopyTest.dataAreas prepares the data areas
 * and returns a connection, used both to seed CUSTOMER and to inspect it afterwards.
 * SqlDbCopyTest.run starts the command with a properties file and a directives file and returns
 * its output lines. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.lorrovia.rdtech.db.sql.upgradeoravarchars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.db.sql.sqldbcopy.SqlDbCopyTest;

/**
 * UpgradeOraVarChars from its start on data area DSTDA of an Oracle database (H2 in Oracle mode
 * behind the stand-in Oracle driver): nullable VARCHAR2 columns get a space for null and become
 * NOT NULL; a database type other than Oracle is refused.
 */
public class UpgradeOraVarCharsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void makesNullableVarcharColumnsNotNull() throws Exception
    {
        // Binding port 0 lets the OS choose a free port; the socket is closed before H2 starts so
        // that H2 can take the port.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Server db = Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", tmp.newFolder("oracle").getPath(), "-ifNotExists")
            .start();
        try (Connection c = SqlDbCopyTest.dataAreas(tmp.getRoot(), port); Statement st = c.createStatement()) {
            // Both columns become VARCHAR2, which puts them among the nullable VARCHAR2 columns
            // the command acts on.
            st.execute("ALTER TABLE DSTSCH.CUSTOMER ALTER COLUMN R_NAME VARCHAR2(30)");
            st.execute("ALTER TABLE DSTSCH.CUSTOMER ALTER COLUMN R_COMMENT VARCHAR2(60)");
            // Rows C2 and C3 have a null first value, and C3 also has a null last value. The check
            // further down expects each of these nulls to read back as one space.
            st.execute("INSERT INTO DSTSCH.CUSTOMER VALUES ('good', 5000, 'C1', 'Alpha'), (NULL, 100, 'C2', 'Beta'), (NULL, 0, 'C3', NULL)");
            File dir = new File(tmp.getRoot(), "directives");
            Files.write(dir.toPath(), Arrays.asList("A Y"));
            File props = new File(tmp.getRoot(), "upg.properties");
            Files.write(props.toPath(), Arrays.asList("DATAAREA=dstda", "DBTYPE=ora", "HOST=localhost:" + port, "LOGGINGDIRECTORY=" + tmp.getRoot()));
            List<String> out = SqlDbCopyTest.run(tmp.getRoot(), UpgradeOraVarChars.class.getName(), "-P", props.getPath(), "-D", dir.getPath());
            // CUSTOMER must succeed. SALESORDER must only get a notice, because it has no nullable
            // VARCHAR2 column to change.
            assertTrue(out.toString(), out.containsAll(Arrays.asList("File CUSTOMER - Finished", "  Result: Succeeded",
                "No nullable VARCHAR2 fields for file SALESORDER")));
            List<String> rows = new ArrayList<>();
            // H2 reports the VARCHAR2 columns as CHARACTER VARYING; after the run both must show
            // IS_NULLABLE NO.
            try (ResultSet rs = st.executeQuery("SELECT COLUMN_NAME, IS_NULLABLE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'DSTSCH'"
                + " AND TABLE_NAME = 'CUSTOMER' AND DATA_TYPE = 'CHARACTER VARYING' ORDER BY 1")) {
                while (rs.next()) rows.add(rs.getString(1) + " " + rs.getString(2));
            }
            // The brackets and the bar make a one-space value visible, so [ |Beta] shows that the
            // null became a space.
            try (ResultSet rs = st.executeQuery("SELECT '[' || R_COMMENT || '|' || R_NAME || ']' FROM DSTSCH.CUSTOMER ORDER BY CUSTOMER")) {
                while (rs.next()) rows.add(rs.getString(1));
            }
            assertEquals(Arrays.asList("R_COMMENT NO", "R_NAME NO", "[good|Alpha]", "[ |Beta]", "[ | ]"), rows);

            // The same run with DBTYPE=msf must print the refusal as its first line and end with
            // exit 1.
            Files.write(props.toPath(), Arrays.asList("DATAAREA=dstda", "DBTYPE=msf", "HOST=localhost:" + port, "LOGGINGDIRECTORY=" + tmp.getRoot()));
            List<String> msf = SqlDbCopyTest.run(tmp.getRoot(), UpgradeOraVarChars.class.getName(), "-P", props.getPath(), "-D", dir.getPath());
            assertEquals("Only Oracle databases are processed by this command", msf.get(0));
            assertEquals("exit 1", msf.get(msf.size() - 1));
        } finally {
            db.stop();
        }
    }
}
