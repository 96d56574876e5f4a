package com.lorrovia.bpm.processflow.workFlow.flowGraph;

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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a flow written as the designer's flow XML through the process flow engine, as the process
 * server starts a work unit, in a second JVM on the LOGAN data area (H2 through the record
 * stand-in); the flow tests of the activity families share it.
 */
final class FlowRun
{
    private FlowRun()
    {
    }

    static String prop(String name, String value) throws Exception
    {
        return "<prop name=\"" + name + "\" className=\"String\" propType=\"simple\" nbrRows=\"0\" nbrCols=\"0\"><aData><![CDATA["
            + java.net.URLEncoder.encode(value, "UTF-8") + "]]></aData></prop>";
    }

    static String activity(String id, String cls, String props)
    {
        return "<activity x=\"0\" y=\"0\" activityType=\"T\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph."
            + cls + "\" id=\"" + id + "\">" + props + "</activity>";
    }

    /** The flow XML; each edge is "from>to", or "from>>to" for a branch (or user action) target. */
    static String process(String id, String activities, String... edges)
    {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><process id=\"" + id + "\" title=\"\" service=\"\""
            + " connectionName=\"\" dataArea=\"\" system=\"\" priority=\"0\" className=\"FgProcess\" schemaVersion=\"1.0\" designerVersion=\"1.0\">"
            + "<description><![CDATA[]]></description><processUserNode><subject><![CDATA[]]></subject><content><![CDATA[]]>"
            + "</content></processUserNode><activities>" + activities + "</activities><edges>");
        for (int i = 0; i < edges.length; i++) {
            boolean branch = edges[i].contains(">>");
            String[] e = edges[i].split(">+");
            s.append("<edge id=\"" + i + "\"" + (branch ? " edgeType=\"branch\"" : "") + " from=\"" + e[0] + "\" to=\"" + e[1] + "\"/>");
        }
        return s.append("</edges></process>").toString();
    }

    /**
     * Runs the flow with the trigger variables ("name=value") after the lines bpmProperties are
     * added to bpm.properties; returns what the second JVM printed: "status=N" of the work unit and
     * "name=value" of each variable of the work unit.
     */
    static List<String> run(TemporaryFolder tmp, String flowXml, String bpmProperties, String... variables) throws Exception
    {
        File system = new File(tmp.getRoot(), "law/system");
        system.mkdirs();
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (FileWriter w = new FileWriter(new File(system, "bpm.properties"), true)) {
            w.write("\n" + bpmProperties + "\n");
        }
        File ladb = new File(tmp.getRoot(), "ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        File flow = new File(tmp.getRoot(), "Flow.xml");
        try (FileWriter w = new FileWriter(flow)) {
            w.write(flowXml);
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + system.getParent(), "-Dcom.lorrovia.gendir=" + system.getParent(),
            "-Dcom.lorrovia.ladbdir=" + ladb, FlowRun.class.getName(), flow.getPath()));
        cmd.addAll(Arrays.asList(variables));
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        proc.waitFor();
        return out;
    }

    /** The second JVM: adds the work unit, runs the flow file args[0] with the variables args[1..]. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "FLOW";
        wu.getKey().processName = "Flow";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        Logger.initLogger(Servers.EPS_SERVER);
        String number = wu.getKey().workUnit.toString();
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        for (int i = 1; i < args.length; i++)
            init.add(new NameValueObject(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1)));
        new ProcessFlowEngine(ConfigEngine.getConfigEngine()).startProcessAt("Start", args[0], init);
        System.out.println("status=" + m.getWorkUnitBRecord(new WorkUnitBDetail.Key(wu.getKey().workUnit, (WorkUnitBDetail) null)).status);
        for (Object o : m.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(wu.getKey().workUnit, null, null, null,
                (ActivityVariablesDetail) null)))
            System.out.println(((ActivityVariablesDetail) o).getKey().varName + "=" + ((ActivityVariablesDetail) o).varValue);
        // the engine's log writers are server threads that keep running
        System.exit(0);
    }
}
