/*
 * Starts one security server and one data area folder for the whole class. Each test then runs a
 * tool's main signed on through RdtechEnv.runSignedOn and checks the lines it prints or the H2
 * databases it wrote. start copies the workflow's system settings into the server's LAWDIR and
 * builds the LOGAN and LOGAN80X data areas from the two .def files. Database contents stay from
 * one test to the next. Only the branch test removes its own rows, so the count printed by a later
 * conversion of all procedures is unaffected by it.
 */
package com.lorrovia.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.util.RdtechEnv;
import com.lorrovia.security.server.TestSecurityServer;

/**
 * The BPM tools that sign on to the security server (README "BPM"), started from their mains with
 * the server's client settings and the workflow's settings in its LAWDIR: ImportExport, an upgrade
 * tool copying from the 8.0.x data area (007_bpm/conf/logan80x.def) and BciToBpm.
 */
public class SignedOnToolsTest
{
    /**
     * A class rule, so the folder outlives every test and is removed only after stop has run.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static TestSecurityServer server;
    private static File ladb;

    @BeforeClass
    public static void start() throws Exception
    {
        server = TestSecurityServer.start(tmp.newFolder("security"));
        // Paths are relative, so the tests must run from the repository root. Files.copy without
        // REPLACE_EXISTING throws if the server's system folder already holds a file of the same
        // name.
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(server.lawDir, "system/" + f.getName()).toPath());
        ladb = tmp.newFolder("ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        // Both data areas go into the same ladb folder, each as its own H2 database under db/.
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan80x.def"});
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    public void exportAndImportRoundTrip() throws Exception
    {
        // Both files are created empty; imp reads in and exp overwrites out.
        File in = tmp.newFile("tasks.xml"), out = tmp.newFile("export.xml");
        // Two WFTASK rows whose TASK, ADMINISTRATIVE and DESCRIPTION values the export must show
        // again.
        Files.write(in.toPath(), ("<ImpExpData build=\"0\" version=\"1\"><Tables><Table name=\"WFTASK\"><Rows>"
            + "<Row><Column name=\"TASK\" value=\"BPMADMIN\"/><Column name=\"ADMINISTRATIVE\" value=\"Y\"/><Column name=\"DESCRIPTION\" value=\"Admins\"/></Row>"
            + "<Row><Column name=\"TASK\" value=\"APPROVER\"/><Column name=\"ADMINISTRATIVE\" value=\"N\"/><Column name=\"DESCRIPTION\" value=\"Approves\"/></Row>"
            + "</Rows></Table></Tables></ImpExpData>").getBytes("UTF-8"));
        run("com.lorrovia.bpm.impexp.ImportExport", "imp", in.getPath());
        run("com.lorrovia.bpm.impexp.ImportExport", "exp", out.getPath());
        String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // The whole export is the failure message, so a mismatch shows what was written.
        assertTrue(xml, xml.contains("value=\"BPMADMIN\"") && xml.contains("value=\"Approves\""));

        // a second import keeps the rows unless it is told to overwrite them
        Files.write(in.toPath(), xml.replace("Approves", "Changed").getBytes("UTF-8"));
        List<String> lines = run("com.lorrovia.bpm.impexp.ImportExport", "imp", in.getPath());
        // Without the overwrite argument the tool reports each existing row with this line, and
        // the rows keep "Approves".
        assertTrue(lines.toString(), lines.contains("Duplicate Object: null"));
        // The fourth argument "Y" turns on overwriting, so the following export must show
        // "Changed".
        run("com.lorrovia.bpm.impexp.ImportExport", "imp", in.getPath(), "Y");
        run("com.lorrovia.bpm.impexp.ImportExport", "exp", out.getPath());
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("value=\"Changed\""));
    }

    @Test
    public void jobDefinitionsAreCopiedFromThe80xDataArea() throws Exception
    {
        // Before the insert the 8.0.x table exists but is empty, so zero records are copied.
        assertTrue(run("com.lorrovia.bpm.upgrade.WfJobDef", "LOGAN80X").contains("Scheduler Job Definition(WFJobDef) copy complete: 0 records copied."));
        sql("LOGAN80X", "INSERT INTO WFJOBDEF (JOB_ID, DESCRIPTION, PROCESS_NAME, RECURRING_TYPE, RECURRING_OPT, START_DATE, START_TIME,"
            + " COMMENT, GRACE_INTERVAL, LAST_RUN_DATE, LAST_RUN_TIME) VALUES (7, 'Nightly purge', 'PurgeFlow', 2, 'DAILY', '20261201',"
            + " '230000', 'nightly', 15, '20261214', '230000'), (8, 'Weekly report', 'ReportFlow', 3, 'MON', '20261207', '060000', '', 0, '', '')");
        List<String> lines = run("com.lorrovia.bpm.upgrade.WfJobDef", "LOGAN80X");
        assertTrue(lines.toString(), lines.contains("Scheduler Job Definition(WFJobDef) copy complete: 2 records copied."));
        // sql joins the first row's columns with blanks, so the six selected columns of job 7 must
        // read exactly as in this string.
        assertEquals("7 PurgeFlow 20261201 230000 15 1", sql("LOGAN", "SELECT JOB_ID, PROCESS_NAME, START_DATE, START_TIME, GRACE_INTERVAL, WF_STATUS"
            + " FROM WFJOBDEF WHERE JOB_ID = 7"));
        // Even without a data area argument the tool prints its usage and still exits 0, or run's
        // own check would fail.
        assertTrue(run("com.lorrovia.bpm.upgrade.WfJobDef").contains("Usage: java WfJobDef <80x logan dataArea>"));
    }

    @Test
    public void bciProceduresBecomeFlows() throws Exception
    {
        File flows = tmp.newFolder("flows");
        // With no procedures yet this run converts nothing; it leaves the BCIAPI table in place
        // for the insert below.
        run("com.lorrovia.bpm.conversion.BciToBpm", "-prodline", "LOGAN80X", "-xmldir", flows.getPath());
        sql("LOGAN80X", "INSERT INTO BCIAPI (EXTAPI, STEP, DATASOURCE, LIBNAME, ADAPTERFUNC, BCI_DESC, APIDESC, CUSTOM1, CUSTOM2) VALUES"
            + " ('CREATEPO', 1, '', 'CmdAdapter', 'System', 'Create PO', 'PO', '', ''),"
            + " ('CREATEPO', 2, '1', 'FileAdapter', 'WriteToFile', 'Write PO', 'PO', 'po.txt', '1')");
        // Without -proc every procedure is converted, and only CREATEPO exists at this point
        // because the branch test deletes its rows.
        List<String> lines = run("com.lorrovia.bpm.conversion.BciToBpm", "-prodline", "LOGAN80X", "-xmldir", flows.getPath());
        assertTrue(lines.toString(), lines.contains("Conversion of 1 BCI procedures completed."));
        // Each procedure is written to its EXTAPI name plus ".xml" in the -xmldir folder.
        String flow = new String(Files.readAllBytes(new File(flows, "CREATEPO.xml").toPath()), "UTF-8");
        assertTrue(flow, flow.contains("FgaSysCommand") && flow.contains("id=\"CREATEPO\""));
    }

    @Test
    public void aBranchGoesToItsRenumberedStep() throws Exception
    {
        // steps 1, 5, 7 and 9 become 1 to 4; step 5 branches to step 9, else goes on to step 7
        File flows = tmp.newFolder("branchflows");
        run("com.lorrovia.bpm.conversion.BciToBpm", "-prodline", "LOGAN80X", "-xmldir", flows.getPath(), "-proc", "BRANCHPO"); // makes BCIAPI
        sql("LOGAN80X", "INSERT INTO BCIAPI (EXTAPI, STEP, DATASOURCE, LIBNAME, ADAPTERFUNC, BCI_DESC, APIDESC, CUSTOM1, CUSTOM2, CUSTOM3) VALUES"
            + " ('BRANCHPO', 1, '', 'CmdAdapter', 'System', 'Check PO', 'PO', '', '', ''),"
            + " ('BRANCHPO', 5, '1', 'BCIInternal', 'ConditionalBranch', 'Branch', 'PO', 'RESULT_CODE_GT_COMPARE', '0', '9'),"
            + " ('BRANCHPO', 7, '', 'CmdAdapter', 'System', 'Accept PO', 'PO', '', '', ''),"
            + " ('BRANCHPO', 9, '', 'CmdAdapter', 'System', 'Reject PO', 'PO', '', '', '')");
        // The finally keeps the BRANCHPO rows from counting in any later run that converts all
        // procedures of LOGAN80X.
        try {
            List<String> lines = run("com.lorrovia.bpm.conversion.BciToBpm", "-prodline", "LOGAN80X", "-xmldir", flows.getPath(), "-proc", "BRANCHPO");
            assertTrue(lines.toString(), lines.contains("Conversion of 1 BCI procedures completed."));
            String flow = new String(Files.readAllBytes(new File(flows, "BRANCHPO.xml").toPath()), "UTF-8");
            // After renumbering, the branch target step 9 becomes the fourth step, SysCommand4,
            // and step 5 becomes the second step, Branch2.
            assertTrue(flow, flow.contains("<![CDATA[SysCommand4]]>") && flow.contains("from=\"Branch2\" to=\"SysCommand4\""));
        } finally {
            sql("LOGAN80X", "DELETE FROM BCIAPI WHERE EXTAPI = 'BRANCHPO'");
        }
    }

    /**
     * Every tool run must end with the line "exit 0", so a non-zero exit fails the test with all
     * the output as the message. The returned list still contains that last line.
     */
    private static List<String> run(String mainClass, String... args) throws Exception
    {
        List<String> out = RdtechEnv.runSignedOn(server, ladb, mainClass, args);
        assertEquals(out.toString(), "exit 0", out.get(out.size() - 1));
        return out;
    }

    /** Runs an update, or a query whose first row comes back as its values joined by blanks. */
    private static String sql(String dataArea, String sql) throws Exception
    {
        // try-with-resources closes the H2 connection after each statement, so the tool runs never
        // meet a connection held open by the test.
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ladb + "/db/" + dataArea, "sa", "")) {
            // Any text not starting with uppercase "SELECT" is run as an update, and the affected
            // row count comes back as text.
            if (!sql.startsWith("SELECT"))
                return String.valueOf(c.createStatement().executeUpdate(sql));
            ResultSet rs = c.createStatement().executeQuery(sql);
            StringBuilder b = new StringBuilder();
            // Only the first row is read, and no row gives "". A null column appends "null", so a
            // row (7, NULL) reads "7 null".
            if (rs.next())
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    b.append(i > 1 ? " " : "").append(rs.getString(i));
            return b.toString();
        }
    }
}
