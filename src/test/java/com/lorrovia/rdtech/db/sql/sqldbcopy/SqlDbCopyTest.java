/*
 * Runs SqlDbCopy as a child java process to copy the files of data area srcda into dstda, both of
 * type ora in the H2 database ORCL on a free port, configured by a properties file written into
 * the temporary folder. Each test gets its own H2 TCP server from @Before, stopped in @After, and
 * builds the two data areas, their settings and their tables through dataAreas, which
 * DBMigrateTest reuses. The first test checks record counts, that the destination is recreated,
 * and that a mismatched database type is refused; the second expects a file with a repeated key to
 * fail.
 */
package com.lorrovia.rdtech.db.sql.sqldbcopy;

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
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SqlDbCopy from its start: recreates the tables of data area DSTDA and copies into them the files
 * of data area SRCDA (both made from stubs/dataarea/demo.def) on an Oracle database (H2 in Oracle
 * mode behind the stand-in Oracle driver; the DDL from the stand-in bldora10ddl); a database type
 * other than the dictionaries' is refused.
 */
public class SqlDbCopyTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Server db;
    private int port;

    @Before
    public void startDatabase() throws Exception
    {
        // Binding port 0 and closing the socket gives a free port for the H2 server.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        db = Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", tmp.newFolder("oracle").getPath(), "-ifNotExists").start();
    }

    @After
    public void stopDatabase()
    {
        db.stop();
    }

    @Test
    public void copiesEachFileOfTheDataArea() throws Exception
    {
        Connection c = dataAreas(tmp.getRoot(), port);
        try (Statement st = c.createStatement()) {
            // Source data: three orders and two customers; order 9999, put into DSTSCH beforehand,
            // must vanish because the properties ask for the tables to be recreated.
            st.execute("INSERT INTO SRCSCH.SALESORDER VALUES (250, 1, 'C1', DATE '2026-01-05', 'bolts', 'nuts', ' ', 1001),"
                + " (75, 1, 'C2', DATE '2026-02-01', 'washers', ' ', ' ', 1002), (10, 2, 'C1', DATE '2026-03-09', 'rope', ' ', ' ', 1003)");
            st.execute("INSERT INTO SRCSCH.CUSTOMER VALUES ('good', 5000, 'C1', 'Alpha'), ('slow', 100, 'C2', 'Beta')");
            st.execute("INSERT INTO DSTSCH.SALESORDER (ORDER_NBR) VALUES (9999)");
        }
        File props = write("copy.properties", "SRCDATAAREA=srcda", "DSTDATAAREA=dstda", "DBTYPE=ora", "HOST=localhost:" + port,
            "LOGGINGDIRECTORY=" + tmp.getRoot(), "DIRECTIVESFILE=" + write("directives", "A Y"), "RECREATETABLE=TRUE");
        List<String> out = run(tmp.getRoot(), SqlDbCopy.class.getName(), "-P", props.getPath());
        // The counts 3 and 2 match the orders and customers inserted above.
        assertTrue(out.toString(), out.containsAll(Arrays.asList("File SALESORDER - Finished", "  Number of copied records: 3",
            "  Number of copied records: 2", "exit 0")));
        // Three index lines are expected, matching the three tables dataAreas creates per schema.
        assertEquals(3, out.stream().filter(l -> l.startsWith("  Time to create indexes: ")).count());
        try (ResultSet rs = c.createStatement().executeQuery("SELECT ORDER_NBR, CUSTOMER, LINE_DESC_01 FROM DSTSCH.SALESORDER ORDER BY 1")) {
            List<String> rows = new ArrayList<>();
            while (rs.next()) rows.add(rs.getInt(1) + " " + rs.getString(2).trim() + " " + rs.getString(3).trim());
            assertEquals(Arrays.asList("1001 C1 bolts", "1002 C2 washers", "1003 C1 rope"), rows);
        }
        // The extra argument msf disagrees with the ora type of the dictionaries, so the run must
        // print only the error and exit 1.
        List<String> msf = run(tmp.getRoot(), SqlDbCopy.class.getName(), "-P", props.getPath(), "msf");
        assertEquals(Arrays.asList("Error: dbtype that you specified does not match the dbtype in the dictionary", "exit 1"), msf);
        c.close();
    }

    @Test
    public void aFailedIndexFailsItsFile() throws Exception
    {
        Connection c = dataAreas(tmp.getRoot(), port);
        try (Statement st = c.createStatement()) {
            // Both customers carry key C1; the test expects CUSTOMER to finish as Failed and the
            // run not to exit 0.
            st.execute("INSERT INTO SRCSCH.CUSTOMER VALUES ('good', 5000, 'C1', 'Alpha'), ('slow', 100, 'C1', 'Beta')");
        }
        File props = write("copy.properties", "SRCDATAAREA=srcda", "DSTDATAAREA=dstda", "DBTYPE=ora", "HOST=localhost:" + port,
            "LOGGINGDIRECTORY=" + tmp.getRoot(), "DIRECTIVESFILE=" + write("directives", "A Y"), "RECREATETABLE=TRUE");
        List<String> out = run(tmp.getRoot(), SqlDbCopy.class.getName(), "-P", props.getPath());
        assertTrue(out.toString(), out.containsAll(Arrays.asList("File CUSTOMER - Finished", "  Result: Failed")));
        assertTrue(out.toString(), !out.contains("exit 0"));
        c.close();
    }

    private File write(String name, String... lines) throws Exception
    {
        // Writes the lines to a file of that name under the temporary root, replacing any earlier
        // one, and returns it so its path can go into the properties.
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), Arrays.asList(lines));
        return f;
    }

    /**
     * Makes the data areas SRCDA and DSTDA under root (dictionaries in ladb, the Oracle settings
     * in law/DA/ORACLE with schemas SRCSCH and DSTSCH) and their tables; returns a connection.
     */
    public static Connection dataAreas(File root, int port) throws Exception
    {
        // Both data areas come from demo.def with only the data area name changed, so they share
        // files and fields.
        List<String> def = Files.readAllLines(new File("stubs/dataarea/demo.def").toPath());
        // The connection is returned open; the caller closes it.
        Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/ORCL;MODE=Oracle", "scott", "tiger");
        for (String da : new String[] {"SRCDA", "DSTDA"}) {
            List<String> lines = new ArrayList<>(def);
            lines.replaceAll(l -> l.replace("dataarea DEMO", "dataarea " + da));
            File defFile = new File(root, da + ".def");
            Files.write(defFile.toPath(), lines);
            lajavarts.MakeDataArea.main(new String[] {new File(root, "ladb").getPath(), defFile.getPath()});
            // The schema is the first three letters plus SCH: SRCDA gives SRCSCH, DSTDA gives
            // DSTSCH.
            String schema = da.substring(0, 3) + "SCH";
            // The settings folder is the lower-case data area name, matching srcda and dstda in
            // the properties files.
            File law = new File(root, "law/" + da.toLowerCase());
            law.mkdirs();
            Files.write(new File(law, "ORACLE").toPath(), Arrays.asList("ORACLE_SID=ORCL", "LOGINNAME=scott", "PASSWORD=tiger", "TABLEOWNER=" + schema));
            try (Statement st = c.createStatement()) {
                st.execute("CREATE SCHEMA " + schema);
                // Tables use the R_ forms of COMMENT, NAME, LEVEL and DATE, the same forms
                // DBMigrateTest reads back.
                st.execute("CREATE TABLE " + schema + ".CUSTOMER (R_COMMENT char(60), CREDIT_LIMIT number(11), CUSTOMER char(9), R_NAME char(30))");
                st.execute("CREATE TABLE " + schema + ".R_LEVEL (DESCRIPTION char(30), R_LEVEL number(2))");
                st.execute("CREATE TABLE " + schema + ".SALESORDER (AMOUNT number(11), COMPANY number(4), CUSTOMER char(9), R_DATE date,"
                    + " LINE_DESC_01 char(30), LINE_DESC_02 char(30), LINE_DESC_03 char(30), ORDER_NBR number(8))");
            }
        }
        return c;
    }

    /**
     * Runs the main class in a JVM of its own (the product directories are fixed once a JVM), with
     * the stand-ins of the DDL builders (stubs/bin) as GENDIR/bin.
     */
    public static List<String> run(File root, String main, String... args) throws Exception
    {
        String dirs = "-Dcom.lorrovia.lawdir=" + new File(root, "law") + " -Dcom.lorrovia.gendir=" + new File("stubs").getAbsolutePath()
            + " -Dcom.lorrovia.ladbdir=" + new File(root, "ladb");
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path")));
        // The settings reach the child as three -D options by splitting the string at spaces; the
        // same string also goes into JAVA_OPTS and the class path into CLASSPATH, so the child's
        // environment carries them too.
        cmd.addAll(Arrays.asList(dirs.split(" ")));
        cmd.add(main);
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("JAVA_OPTS", dirs);
        pb.environment().put("CLASSPATH", System.getProperty("java.class.path"));
        Process p = pb.redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            // Empty lines are dropped, so expected lists hold only printed text; the exit code is
            // appended last, after the output is read to the end.
            for (String line; (line = in.readLine()) != null;) if (!line.isEmpty()) out.add(line);
        }
        out.add("exit " + p.waitFor());
        return out;
    }
}
