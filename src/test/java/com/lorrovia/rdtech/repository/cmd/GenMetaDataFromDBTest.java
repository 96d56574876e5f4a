/*
 * Runs GenMetaDataFromDB three times in child JVMs. The source is an H2 TCP server in Oracle mode
 * holding schema HRSRC with tables CUSTOMER and ORDERS; the target is a GEN database made by
 * lajavarts.MakeDataArea. The first run passes type xyz and must be refused, the second leaves out
 * the destination connection and the view options, and the third passes every option. Each run
 * goes through run, which finds or builds the native library, sets the directory properties and
 * returns the merged output lines. After the runs, the FILEDEF table of GEN is read to check the
 * file definitions.
 */
package com.lorrovia.rdtech.repository.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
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

/**
 * GenMetaDataFromDB from the command line: reads the tables of an Oracle schema (H2 in Oracle mode
 * behind the stand-in Oracle driver) and writes their definitions into GEN (records through the
 * stand-in for the native library lajavarts) and a view script; an unknown database type is refused.
 */
public class GenMetaDataFromDBTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void definesTheSchemaTablesInGen() throws Exception
    {
        // Binding port 0 picks a free port; the socket is closed so that the H2 server can take
        // it.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Server db = Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", tmp.newFolder("oracle").getPath(), "-ifNotExists")
            .start();
        try {
            // Seeds the source schema through the same server and credentials that the command
            // later reaches with --sh and --dh.
            try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/ORCL;MODE=Oracle", "scott", "tiger");
                Statement st = c.createStatement()) {
                st.execute("CREATE SCHEMA HRSRC");
                st.execute("CREATE TABLE HRSRC.CUSTOMER (CUST_ID NUMBER(9) NOT NULL PRIMARY KEY, NAME VARCHAR2(30), BALANCE NUMBER(11,2))");
                st.execute("CREATE TABLE HRSRC.ORDERS (ORDER_ID NUMBER(9) NOT NULL PRIMARY KEY, CUST_ID NUMBER(9), ORDER_DATE DATE)");
            }
            File ladb = tmp.newFolder("ladb");
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/gen.def"});
            // common holds every argument after the database type. Its first ten entries are the
            // source connection, followed by the destination connection, the options, and the two
            // trailing values TESTPL and the report log path.
            String[] common = {"--sh", "localhost:" + port, "--sd", "ORCL", "--su", "scott", "--sp", "tiger", "--ss", "HRSRC",
                "--dh", "localhost:" + port, "--dd", "ORCL", "--du", "scott", "--dp", "tiger", "--ds", "HRSRC", "-m", "-c", "HS",
                "-P", "ZAA", "-S", "HRSPACE", "-L", "data", "-I", "index", "-C", "-v", new File(tmp.getRoot(), "views.sql").getPath(), "TESTPL",
                new File(tmp.getRoot(), "report.log").getPath()};
            // -t and xyz fill the t and type parameters of run and are placed ahead of common.
            List<String> bad = run(ladb, "-t", "xyz", common);
            assertTrue(bad.toString(), bad.contains("Unknown database type: xyz"));
            // README's line: no destination, so no views
            List<String> readme = run(ladb, "-t", "ora", Arrays.copyOfRange(common, 0, 10), "-m", "-c", "HS", "-P", "ZAA", "-S", "HRSPACE",
                "TESTPL", new File(tmp.getRoot(), "readme.log").getPath());
            // Only the output of this run is checked here; FILEDEF is read once, after the full
            // run.
            assertTrue(readme.toString(), readme.contains(" Add File: CUSTOMER") && readme.contains("Done  "));
            List<String> out = run(ladb, "-t", "ora", common);
            assertTrue(out.toString(), out.contains(" Add File: CUSTOMER") && out.contains("Done  "));
            List<String> defs = new ArrayList<>();
            try (Connection gen = DriverManager.getConnection("jdbc:h2:file:" + ladb + "/db/GEN", "sa", "");
                ResultSet rs = gen.createStatement().executeQuery("SELECT FILENAME, PREFIX, SYSTEMCODE FROM FILEDEF ORDER BY FILENAME")) {
                while (rs.next()) defs.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
            }
            // With -P ZAA given, CUSTOMER gets ZAB and ORDERS gets ZAC, and both take HS from -c.
            // Across the two successful runs, each table is expected to have exactly one row.
            assertEquals(Arrays.asList("CUSTOMER ZAB HS", "ORDERS ZAC HS"), defs);
        } finally {
            db.stop();
        }
    }

    /**
     * Starts GenMetaDataFromDB in a new JVM with t and type first, then args, then more, and
     * returns stdout and stderr merged line by line. The exit status is waited for but never
     * checked, so callers judge a run only by its output.
     */
    private List<String> run(File ladb, String t, String type, String[] args, String... more) throws Exception
    {
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = new File(tmp.getRoot(), "native");
            // run is called three times per test, so an existing library folder is reused instead
            // of being built again.
            if (!lib.exists()) assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        // Headless mode keeps AWT from needing a display. lawdir and gendir both point at the
        // temporary root, and ladbdir points at the GEN data area.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + tmp.getRoot(), "-Dcom.lorrovia.gendir=" + tmp.getRoot(), "-Dcom.lorrovia.ladbdir=" + ladb,
            GenMetaDataFromDB.class.getName(), t, type));
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(Arrays.asList(more));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        p.waitFor();
        return out;
    }
}
