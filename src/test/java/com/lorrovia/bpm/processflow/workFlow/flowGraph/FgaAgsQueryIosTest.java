/*
 * The first test makes an H2 file database with a PROD.VENDOR row and starts a test security
 * server. It prepares the law folder for direct IOS access, writes services.cfg, adds the
 * directory and database options, and runs a flow through sec.run. In that flow a transaction
 * activity adds a vendor and a query activity loops over all vendors. The second test parses a
 * transaction reply XML directly. The third checks how FgaProcessQuery trims a query string.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.database.transaction.TransactionReturn;
import com.lorrovia.bpm.database.xml.TransactionXmlParsing;
import com.lorrovia.security.server.TestSecurityServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transaction (AGS) and data query (DME) activities of a flow, with useDirectIOSAccess, run
 * through 004's transaction and data services in the process server's JVM, signed on as the OS
 * user through the 003 security server: the transaction adds a record that the query then lists.
 * The flow runs in a second JVM with the security server's client settings.
 */
public class FgaAgsQueryIosTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void transactionAddsARecordThatTheQueryLists() throws Exception
    {
        // The same URL is passed to the flow's JVM through -Dcom.lorrovia.ios.dig.db.url, so the
        // transaction and the query see the row made here; the user and password are empty.
        String url = "jdbc:h2:file:" + new File(tmp.getRoot(), "dig/ios").getAbsolutePath();
        try (Connection c = DriverManager.getConnection(url, "", ""); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA PROD");
            s.execute("CREATE TABLE PROD.VENDOR(VENDOR VARCHAR(9) PRIMARY KEY, VENDOR_NAME VARCHAR(30))");
            s.execute("INSERT INTO PROD.VENDOR VALUES ('100','Acme')");
        }
        // The server is started first because its lawDir is where the flow's settings go; it is
        // stopped in finally even when an assertion fails.
        TestSecurityServer sec = TestSecurityServer.start(tmp.newFolder("sec"), "TCPIP", "SSOP", true);
        try {
            File ladb = new File(tmp.getRoot(), "ladb");
            // Turns on direct IOS access and sets the user to root in the flow settings written
            // under the law folder.
            FlowRun.prepare(sec.lawDir, ladb, "useDirectIOSAccess=true\nuser=root");
            // OpenEJB's LocalInitialContextFactory gives an embedded container inside the same
            // JVM, so the lookups do not reach a remote server.
            try (FileWriter w = new FileWriter(new File(sec.lawDir, "system/services.cfg"))) {
                w.write("CONTEXT_FACTORY=org.apache.openejb.core.LocalInitialContextFactory\nSERVER_NAME=localhost\n"
                    + "SERVER_IIOP_PORT=2809\nSERVER_NAMESPACE=ios\n");
            }
            String law = sec.lawDir.getAbsolutePath();
            // These options are added for the JVM that sec.run starts, after the server itself is
            // already running.
            sec.javaOptions.add("-Dcom.lorrovia.lawdir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.gendir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.ladbdir=" + ladb.getAbsolutePath());
            sec.javaOptions.add("-Dcom.lorrovia.ios.dig.db.url=" + url);
            // Add fills VENDOR and VENDOR_NAME from the <!vendor> and <!name> variables. Q loops
            // over the CSV rows, and Row appends "VENDOR:NAME;" for each row until End-Q. Log
            // joins Add's return message with the list.
            String flow = FlowRun.process("Vendors", activity("Start", "FgaStart", prop("names", "''"))
                + activity("Add", "FgaAgs", prop("queryString", "_PDL=PROD&_TKN=VENDOR&FC=A&VENDOR=<!vendor>&VENDOR_NAME=<!name>"))
                + activity("Q", "FgaProcessQuery", prop("queryString", "PROD=PROD&FILE=VENDOR&FIELD=VENDOR;VENDOR_NAME&OUT=CSV"))
                + activity("Row", "FgaAssign", prop("names", "names + Q_VENDOR + ':' + Q_VENDOR_NAME + ';'"))
                + activity("End-Q", "FgaIterEnd", "")
                + activity("Log", "FgaAssign", prop("out", "Add_RETURN_MSG + ' | ' + names")) + activity("End", "FgaEnd", ""),
                "Start>Add", "Add>Q", "Q>Row", "Row>End-Q", "End-Q>Log", "Log>End");
            // The new vendor 102 is expected after the seeded 100 in the listed output.
            String out = sec.run("003_lorrovia/conf/client", FlowRun.class.getName(), FlowRun.write(tmp.getRoot(), flow).getPath(),
                "vendor=102", "name=Globex");
            assertTrue(out, out.contains("status=4"));
            assertTrue(out, out.contains("out=Add Complete | 100:Acme;102:Globex;"));
        } finally {
            sec.stop();
        }
    }

    @Test
    public void transactionReplyKeepsLineBreaksAndTheWholeMessage() throws Exception
    {
        // The reply holds a line break inside ADDR and an escaped "&" in Message; both must
        // survive parsing.
        TransactionReturn tr = new TransactionXmlParsing().getTransactionReturn(new ByteArrayInputStream(
            ("<TRANSACTION><FC>A</FC><ADDR>Main St\nSuite 4</ADDR><FldNbr></FldNbr><MsgNbr>000</MsgNbr>"
                + "<Message>Add &amp; Release Complete</Message></TRANSACTION>\n").getBytes("ISO-8859-1")));
        assertEquals("Main St\nSuite 4", tr.getValueOfField("ADDR"));
        assertEquals("Add & Release Complete", tr.getReturnMessage());
    }

    @Test
    public void queryWithParametersAndNoQuoteKeepsItsParameters()
    {
        // The leading "dme?" and the trailing NOHEADER flag, which has no "=", are dropped, and
        // the remaining parameters are kept in order.
        assertEquals("PROD=PROD&FILE=VENDOR", new FgaProcessQuery().convertQueryString("dme?PROD=PROD&FILE=VENDOR&NOHEADER"));
    }
}
