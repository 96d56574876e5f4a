package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.Logger;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.eprocessserver.ConfigEngine;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import com.lorrovia.security.server.TestSecurityServer;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transaction (AGS) and data query (DME) activities of a flow, with useDirectIOSAccess, run
 * through 004's transaction and data services in the process server's JVM, signed on as the OS
 * user through the 003 security server: the transaction adds a record that the query then lists.
 * Runs in a second JVM with the security server's client settings.
 */
public class FgaAgsQueryIosTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String prop(String name, String value) throws Exception
    {
        return "<prop name=\"" + name + "\" className=\"String\" propType=\"simple\" nbrRows=\"0\" nbrCols=\"0\"><aData><![CDATA["
            + java.net.URLEncoder.encode(value, "UTF-8") + "]]></aData></prop>";
    }

    private static String activity(String id, String cls, String props)
    {
        return "<activity x=\"0\" y=\"0\" activityType=\"T\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph."
            + cls + "\" id=\"" + id + "\">" + props + "</activity>";
    }

    /** Runs in the second JVM: runs the flow, prints the assigned result. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "VENDOR";
        wu.getKey().processName = "Vendors";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><process id=\"Vendors\" title=\"\" service=\"\" connectionName=\"\""
            + " dataArea=\"\" system=\"\" priority=\"0\" className=\"FgProcess\" schemaVersion=\"1.0\" designerVersion=\"1.0\">"
            + "<description><![CDATA[]]></description><processUserNode><subject><![CDATA[]]></subject><content><![CDATA[]]>"
            + "</content></processUserNode><activities>" + activity("Start", "FgaStart", prop("names", "''"))
            + activity("Add", "FgaAgs", prop("queryString", "_PDL=PROD&_TKN=VENDOR&FC=A&VENDOR=<!vendor>&VENDOR_NAME=<!name>"))
            + activity("Q", "FgaProcessQuery", prop("queryString", "PROD=PROD&FILE=VENDOR&FIELD=VENDOR;VENDOR_NAME&OUT=CSV"))
            + activity("Row", "FgaAssign", prop("names", "names + Q_VENDOR + ':' + Q_VENDOR_NAME + ';'"))
            + activity("End-Q", "FgaIterEnd", "")
            + activity("Log", "FgaAssign", prop("out", "Add_RETURN_MSG + ' | ' + names")) + activity("End", "FgaEnd", "")
            + "</activities><edges><edge id=\"0\" from=\"Start\" to=\"Add\"/><edge id=\"1\" from=\"Add\" to=\"Q\"/>"
            + "<edge id=\"2\" from=\"Q\" to=\"Row\"/><edge id=\"3\" from=\"Row\" to=\"End-Q\"/><edge id=\"4\" from=\"End-Q\" to=\"Log\"/>"
            + "<edge id=\"5\" from=\"Log\" to=\"End\"/></edges></process>";
        File flow = new File(args[0], "Vendors.xml");
        try (FileWriter w = new FileWriter(flow)) {
            w.write(xml);
        }

        Logger.initLogger(Servers.EPS_SERVER);
        String number = wu.getKey().workUnit.toString();
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        init.add(new NameValueObject("vendor", "102"));
        init.add(new NameValueObject("name", "Globex"));
        new ProcessFlowEngine(ConfigEngine.getConfigEngine()).startProcessAt("Start", flow.getPath(), init);
        System.out.println("status=" + m.getWorkUnitBRecord(new WorkUnitBDetail.Key(wu.getKey().workUnit, (WorkUnitBDetail) null)).status);
        for (Object o : m.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(wu.getKey().workUnit, null, null, null,
                (ActivityVariablesDetail) null)))
            System.out.println(((ActivityVariablesDetail) o).getKey().varName + "=" + ((ActivityVariablesDetail) o).varValue);
        System.exit(0);
    }

    @Test
    public void transactionAddsARecordThatTheQueryLists() throws Exception
    {
        String url = "jdbc:h2:file:" + new File(tmp.getRoot(), "dig/ios").getAbsolutePath();
        try (Connection c = DriverManager.getConnection(url, "", ""); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA PROD");
            s.execute("CREATE TABLE PROD.VENDOR(VENDOR VARCHAR(9) PRIMARY KEY, VENDOR_NAME VARCHAR(30))");
            s.execute("INSERT INTO PROD.VENDOR VALUES ('100','Acme')");
        }
        TestSecurityServer sec = TestSecurityServer.start(tmp.newFolder("sec"), "TCPIP", "SSOP", true);
        try {
            File system = new File(sec.lawDir, "system");
            for (File f : new File("007_bpm/conf/system").listFiles())
                Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (FileWriter w = new FileWriter(new File(system, "bpm.properties"), true)) {
                w.write("\nuseDirectIOSAccess=true\nuser=root\n");
            }
            try (FileWriter w = new FileWriter(new File(system, "services.cfg"))) {
                w.write("CONTEXT_FACTORY=org.apache.openejb.core.LocalInitialContextFactory\nSERVER_NAME=localhost\n"
                    + "SERVER_IIOP_PORT=2809\nSERVER_NAMESPACE=ios\n");
            }
            File ladb = new File(tmp.getRoot(), "ladb");
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
            String law = sec.lawDir.getAbsolutePath();
            sec.javaOptions.add("-Dcom.lorrovia.lawdir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.gendir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.ladbdir=" + ladb.getAbsolutePath());
            sec.javaOptions.add("-Dcom.lorrovia.ios.dig.db.url=" + url);
            String out = sec.run("003_lorrovia/conf/client", FgaAgsQueryIosTest.class.getName(), tmp.getRoot().getPath());
            assertTrue(out, out.contains("status=4"));
            assertTrue(out, out.contains("out=Add Complete | 100:Acme;102:Globex;"));
        } finally {
            sec.stop();
        }
    }
}
