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
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The M3 activity of a flow sends its transaction's input fields to the ERP engine (the engine
 * stand-in on a loopback port) and returns the records it answers as its output; a second M3
 * activity lists what the first one stored. Runs in a second JVM on the LOGAN data area.
 */
public class FgaM3AccessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String prop(String name, String value) throws Exception
    {
        return "<prop name=\"" + name + "\" className=\"String\" propType=\"simple\" nbrRows=\"0\" nbrCols=\"0\"><aData><![CDATA["
            + java.net.URLEncoder.encode(value, "UTF-8") + "]]></aData></prop>";
    }

    /** Inputs (name, value pairs) or outputs (names) as the designer writes them. */
    private static String fields(String list, String... nv) throws Exception
    {
        boolean in = "Inputs".equals(list);
        StringBuilder s = new StringBuilder("<prop name=\"" + list + "\" className=\"" + list + "\" propType=\"array\" nbrRows=\"1\" nbrCols=\"1\">");
        for (int i = 0; i < nv.length; i += in ? 2 : 1)
            s.append("<pfObject name=\"" + i + "\" className=\"pfObject-" + (in ? "Input" : "Output") + "\" pfObjectType=\"simple\">")
                .append(prop("Name", nv[i])).append(in ? prop("Value", nv[i + 1]) : "").append(prop("Description", "")).append("</pfObject>");
        return s.append("</prop>").toString();
    }

    private static String m3(String id, String transaction, String inputs, int port) throws Exception
    {
        return "<activity x=\"0\" y=\"0\" activityType=\"M3\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaM3Access\" id=\""
            + id + "\">" + prop("overRideServer", "true") + prop("M3Server", "127.0.0.1") + prop("M3Port", String.valueOf(port))
            + prop("M3User", "jdoe") + prop("M3Program", "MMS200MI") + prop("M3Transaction", transaction) + prop("M3MaxRecords", "10")
            + prop("stopOnError", "true") + inputs + fields("Outputs", "ITNO", "ITDS") + "</activity>";
    }

    /** Runs in the second JVM: starts the engine stand-in, runs the flow, prints the assigned output. */
    public static void main(String[] args) throws Exception
    {
        final ServerSocket engine = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread() {
            public void run() {
                try {
                    new MvxAPI.MvxEngine().serve(engine);
                } catch (Exception e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "M3ITEM";
        wu.getKey().processName = "Items";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        int port = engine.getLocalPort();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><process id=\"Items\" title=\"\" service=\"\" connectionName=\"\""
            + " dataArea=\"\" system=\"\" priority=\"0\" className=\"FgProcess\" schemaVersion=\"1.0\" designerVersion=\"1.0\">"
            + "<description><![CDATA[]]></description><processUserNode><subject><![CDATA[]]></subject><content><![CDATA[]]>"
            + "</content></processUserNode><activities>"
            + "<activity x=\"0\" y=\"0\" activityType=\"START\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart\" id=\"Start\"></activity>"
            + m3("Add", "AddItmBasic", fields("Inputs", "ITNO", "<!item>", "ITDS", "<!desc>"), port)
            + m3("Lst", "LstItmBasic", "", port)
            + "<activity x=\"0\" y=\"0\" activityType=\"ASSGN\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaAssign\" id=\"Log\">"
            + prop("out", "Lst_outputData.replace(/\\s/g, '')") + "</activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"END\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaEnd\" id=\"End\"></activity>"
            + "</activities><edges><edge id=\"0\" from=\"Start\" to=\"Add\"/><edge id=\"1\" from=\"Add\" to=\"Lst\"/>"
            + "<edge id=\"2\" from=\"Lst\" to=\"Log\"/><edge id=\"3\" from=\"Log\" to=\"End\"/></edges></process>";
        File flow = new File(args[0], "Items.xml");
        try (FileWriter w = new FileWriter(flow)) {
            w.write(xml);
        }

        Logger.initLogger(Servers.EPS_SERVER);
        String number = wu.getKey().workUnit.toString();
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        init.add(new NameValueObject("item", "Bolt-8"));
        init.add(new NameValueObject("desc", "Hex bolt"));
        new ProcessFlowEngine(ConfigEngine.getConfigEngine()).startProcessAt("Start", flow.getPath(), init);
        System.out.println("status=" + m.getWorkUnitBRecord(new WorkUnitBDetail.Key(wu.getKey().workUnit, (WorkUnitBDetail) null)).status);
        for (Object o : m.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(wu.getKey().workUnit, null, null, null,
                (ActivityVariablesDetail) null)))
            if ("out".equals(((ActivityVariablesDetail) o).getKey().varName))
                System.out.println("out=" + ((ActivityVariablesDetail) o).varValue);
        System.exit(0);
    }

    @Test
    public void m3ActivitySendsItsFieldsAndReturnsTheEngineRecords() throws Exception
    {
        File system = new File(tmp.getRoot(), "law/system");
        system.mkdirs();
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        File ladb = new File(tmp.getRoot(), "ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        File lib = new File("target/native");
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + system.getParent(), "-Dcom.lorrovia.gendir=" + system.getParent(),
            "-Dcom.lorrovia.ladbdir=" + ladb, FgaM3AccessTest.class.getName(), tmp.getRoot().getPath()));
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(proc.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        proc.waitFor();
        assertTrue(out.toString(), out.contains("status=4"));
        assertTrue(out.toString(), out.contains(
            "out=<m3output><row><ITNO><![CDATA[Bolt-8]]></ITNO><ITDS><![CDATA[Hexbolt]]></ITDS></row></m3output>"));
    }
}
