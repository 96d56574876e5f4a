/*
 * Migrates data area msrc, of type msf in the H2 database MSDB, into data area dstda, of type ora
 * in the H2 database ORCL, by running DBMigrate as a child java process with a properties file.
 * One H2 TCP server on a free port serves both databases. The test builds the source dictionary
 * from demo.def, writes the source settings and tables in schema MS, reuses
 * SqlDbCopyTest.dataAreas for the destination, and makes one destination column refuse the level
 * row. It then checks the child's report per file and reads the copied rows back from DSTSCH.
 */
package com.lorrovia.rdtech.db.sql.dbmigrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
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
 * DBMigrate from its start: moves data area MSRC from SQL Server (H2 in MSSQLServer mode) into
 * data area DSTDA on Oracle (H2 in Oracle mode), through the stand-ins of the drivers and of the
 * programs bcp and sqlldr (stubs/bin); a record the destination refuses fails its file.
 */
public class DBMigrateTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void movesTheFilesFromSqlServerToOracle() throws Exception
    {
        // Binding port 0 and closing the socket yields a free port number for the server started
        // next.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File root = tmp.getRoot();
        // -ifNotExists lets clients create MSDB and ORCL just by connecting; the server is stopped
        // in finally.
        Server db = Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", tmp.newFolder("db").getPath(), "-ifNotExists").start();
        try (Connection ora = SqlDbCopyTest.dataAreas(root, port);
             Connection msf = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/MSDB;MODE=MSSQLServer", "sa", "pw");
             Statement st = msf.createStatement()) {
            List<String> def = Files.readAllLines(new File("stubs/dataarea/demo.def").toPath());
            // The source dictionary is demo.def renamed MSRC with a different dbtype, written into
            // the same ladb as the destination data areas.
            def.replaceAll(l -> l.replace("dataarea DEMO dbtype 2", "dataarea MSRC dbtype 4"));
            Files.write(new File(root, "MSRC.def").toPath(), def);
            lajavarts.MakeDataArea.main(new String[] {new File(root, "ladb").getPath(), new File(root, "MSRC.def").getPath()});
            new File(root, "law/msrc").mkdirs();
            // The source settings file under law/msrc names the database MSDB and the schema MS
            // created next.
            Files.write(new File(root, "law/msrc/MICROSOFT").toPath(), Arrays.asList("DBNAME=MSDB", "LOGINNAME=sa", "PASSWORD=pw", "SCHEMA=MS"));
            st.execute("CREATE SCHEMA MS");
            // Source tables keep the raw names COMMENT, NAME, LEVEL and DATE, which the
            // destination tables carry as R_COMMENT, R_NAME, R_LEVEL and R_DATE.
            st.execute("CREATE TABLE MS.CUSTOMER (COMMENT char(60), CREDIT_LIMIT decimal(11,0), CUSTOMER char(9), NAME char(30))");
            st.execute("CREATE TABLE MS.LEVEL (DESCRIPTION char(30), LEVEL smallint)");
            st.execute("CREATE TABLE MS.SALESORDER (AMOUNT decimal(11,0), COMPANY smallint, CUSTOMER char(9), DATE datetime,"
                + " LINE_DESC_01 char(30), LINE_DESC_02 char(30), LINE_DESC_03 char(30), ORDER_NBR int)");
            st.execute("INSERT INTO MS.CUSTOMER VALUES ('first', 700, 'M1', 'Gamma'), ('second', 800, 'M2', 'Delta')");
            st.execute("INSERT INTO MS.SALESORDER VALUES (99, 3, 'M1', '2026-04-01 00:00:00', 'gears', 'cogs', ' ', 2001)");
            st.execute("INSERT INTO MS.LEVEL VALUES (' ', 5)");
            // The level row's description is a single blank; with NOT NULL on the destination
            // column the test expects a NULL refusal, so LEVEL fails while the other files
            // succeed.
            ora.createStatement().execute("ALTER TABLE DSTSCH.R_LEVEL ALTER COLUMN DESCRIPTION SET NOT NULL");
            File wf = new File(root, "work");
            wf.mkdirs();
            Files.write(new File(root, "workfiles").toPath(), Arrays.asList(new File(wf, "wf1").getPath()));
            Files.write(new File(root, "directives").toPath(), Arrays.asList("A Y"));
            Files.write(new File(root, "mig.properties").toPath(), Arrays.asList("SRCDATAAREA=msrc", "DSTDATAAREA=dstda", "SRCDBTYPE=msf",
                "DSTDBTYPE=ora", "SRCHOST=localhost:" + port, "DSTHOST=localhost:" + port, "LOGGINGDIRECTORY=" + root,
                "DIRECTIVESFILE=" + new File(root, "directives"), "WORKFILELIST=" + new File(root, "workfiles")));

            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dcom.lorrovia.lawdir=" + new File(root, "law"), "-Dcom.lorrovia.gendir=" + new File(root, "law"),
                "-Dcom.lorrovia.ladbdir=" + new File(root, "ladb"), DBMigrate.class.getName(), "-P", new File(root, "mig.properties").getPath());
            // Putting stubs/bin first on PATH makes the commands the child runs resolve there
            // first.
            pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
            pb.environment().put("CLASSPATH", System.getProperty("java.class.path"));
            pb.environment().put("ORACLE_TNS_HOST", "localhost:" + port);
            // as bin/run starts it: JVM options for the children, whose notice the vendor tools must not print
            pb.environment().put("JDK_JAVA_OPTIONS", "-Djava.awt.headless=true");
            Process p = pb.redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            // The whole output is the assertion message; exit 0 is expected even though LEVEL
            // fails.
            assertEquals(out, 0, p.waitFor());
            assertTrue(out, out.contains("File CUSTOMER - Finished\n  Result: Succeeded") && out.contains("File SALESORDER - Finished\n  Result: Succeeded"));
            assertTrue(out, out.contains("NULL not allowed for column \"DESCRIPTION\"") && out.contains("File LEVEL - Finished\n  Result: Failed"));

            List<String> rows = new ArrayList<>();
            try (ResultSet rs = ora.createStatement().executeQuery("SELECT CUSTOMER, R_NAME, CREDIT_LIMIT FROM DSTSCH.CUSTOMER ORDER BY 1")) {
                while (rs.next()) rows.add(rs.getString(1).trim() + " " + rs.getString(2).trim() + " " + rs.getInt(3));
            }
            try (ResultSet rs = ora.createStatement().executeQuery("SELECT ORDER_NBR, R_DATE, LINE_DESC_02 FROM DSTSCH.SALESORDER")) {
                while (rs.next()) rows.add(rs.getInt(1) + " " + rs.getDate(2) + " " + rs.getString(3).trim());
            }
            // The destination tables start empty, so these three rows are exactly what the
            // migration copied, NAME read back from R_NAME and DATE from R_DATE.
            assertEquals(Arrays.asList("M1 Gamma 700", "M2 Delta 800", "2001 2026-04-01 cogs"), rows);
        } finally {
            db.stop();
        }
    }
}
