/*
 * Creates an ORDERS table in an H2 file database with one row, then runs a flow whose update
 * activity inserts a second row from the work unit's variables. The query activity then loops over
 * the rows while an assign builds a total and a name list, and a final assign writes the summary
 * to the output the test checks.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.Password;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SQL update activity inserts a row built from the flow's variables into an H2 database, and
 * the SQL query activity iterates over the table's rows, an assign summing them in the loop.
 */
public class FgSQLTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updateInsertsTheRowAndTheQueryIteratesOverAllRows() throws Exception
    {
        // AUTO_SERVER=TRUE lets H2 open the same database file from more than one process, here
        // this JVM and the flow's JVM.
        String url = "jdbc:h2:file:" + new File(tmp.getRoot(), "shop").getAbsolutePath() + ";AUTO_SERVER=TRUE";
        try (Connection c = DriverManager.getConnection(url, "BPM", "bpm-pw"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS(ID INT PRIMARY KEY, VENDOR VARCHAR(20), AMOUNT DECIMAL(9,2))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Acme', 100.00)");
        }
        // The password is given encrypted with Password.enCrypt, and the same settings are used by
        // both SQL activities.
        String jdbc = prop("jdbcDriver", "org.h2.Driver") + prop("jdbcUrl", url) + prop("jdbcUser", "BPM")
            + prop("jdbcPassword", new Password("bpm-pw").enCrypt()) + prop("overRideJDBC", "true") + prop("stopOnError", "true");
        // Start sets total to 0 and names to an empty string literal. The <!name> markers in the
        // insert are filled from flow variables, Sum runs once per queried row, and End-Sel closes
        // the loop that Sel opens.
        String flow = FlowRun.process("OrderSql", activity("Start", "FgaStart", prop("total", "0") + prop("names", "''"))
            + activity("Ins", "FgaSQLUpdate", jdbc + prop("sqlString", "insert into ORDERS values (<!id>, '<!vendor>', <!amount>)"))
            + activity("Sel", "FgaSQLQuery", jdbc + prop("sqlString", "select VENDOR, AMOUNT from ORDERS order by ID"))
            + activity("Sum", "FgaAssign", prop("total", "Number(total) + Number(Sel_AMOUNT)") + prop("names", "names + Sel_VENDOR + ';'"))
            + activity("End-Sel", "FgaIterEnd", "")
            + activity("Log", "FgaAssign", prop("out", "names + ' total=' + total + ' rows=' + Sel_RECORD_COUNT"))
            + activity("End", "FgaEnd", ""),
            "Start>Ins", "Ins>Sel", "Sel>Sum", "Sum>End-Sel", "End-Sel>Log", "Log>End");
        // Worked example: the rows in ID order are (1, 100.00) and (4, 7.25), so the total is
        // 107.25, the names list holds the seeded vendor and then the inserted one, and
        // Sel_RECORD_COUNT is 2.
        List<String> out = FlowRun.run(tmp, flow, "", "id=4", "vendor=Globex", "amount=7.25");
        assertTrue(out.toString(), out.contains("status=4"));
        assertTrue(out.toString(), out.contains("out=Acme;Globex; total=107.25 rows=2"));
    }
}
