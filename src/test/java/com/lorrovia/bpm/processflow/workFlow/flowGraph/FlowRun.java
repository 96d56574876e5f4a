package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.Logger;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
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
 * stand-in); the flow tests share it.
 */
public final class FlowRun
{
    private FlowRun()
    {
    }

    public static String prop(String name, String value) throws Exception
    {
        return "<prop name=\"" + name + "\" className=\"String\" propType=\"simple\" nbrRows=\"0\" nbrCols=\"0\"><aData><![CDATA["
            + java.net.URLEncoder.encode(value, "UTF-8") + "]]></aData></prop>";
    }

    public static String activity(String id, String cls, String props)
    {
        return "<activity x=\"0\" y=\"0\" activityType=\"T\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph."
            + cls + "\" id=\"" + id + "\">" + props + "</activity>";
    }

    /** A condition of a branch or a user action: its target runs when expr is true. */
    public static String condition(String name, String target, String expr) throws Exception
    {
        return "<pfObject name=\"" + name + "\" className=\"pfObject-Condition\" pfObjectType=\"simple\">" + prop("naam", name)
            + prop("btexe", target) + prop("expr", expr) + "</pfObject>";
    }

    /** The flow XML; each edge is "from>to", or "from>>to" for a branch (or user action) target. */
    public static String process(String id, String activities, String... edges)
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

    /** law/system as 007_bpm/conf/system has it, bpmProperties added to bpm.properties; the LOGAN data area in ladb. */
    public static void prepare(File law, File ladb, String bpmProperties) throws Exception
    {
        File system = new File(law, "system");
        system.mkdirs();
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (FileWriter w = new FileWriter(new File(system, "bpm.properties"), true)) {
            w.write("\n" + bpmProperties + "\n");
        }
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
    }

    /** Writes the flow XML to folder/Flow.xml. */
    public static File write(File folder, String flowXml) throws Exception
    {
        File flow = new File(folder, "Flow.xml");
        try (FileWriter w = new FileWriter(flow)) {
            w.write(flowXml);
        }
        return flow;
    }

    /**
     * Runs mainClass with args in a second JVM with LAWDIR tmp/law (prepared with bpmProperties)
     * and the data area tmp/ladb; returns the lines it printed.
     */
    public static List<String> launch(TemporaryFolder tmp, String bpmProperties, String mainClass, String... args) throws Exception
    {
        File law = new File(tmp.getRoot(), "law");
        File ladb = new File(tmp.getRoot(), "ladb");
        prepare(law, ladb, bpmProperties);
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            if (new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor() != 0)
                throw new IllegalStateException("stubs/build-native.sh failed");
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + law, "-Dcom.lorrovia.gendir=" + law, "-Dcom.lorrovia.ladbdir=" + ladb, mainClass));
        cmd.addAll(Arrays.asList(args));
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        proc.waitFor();
        return out;
    }

    /**
     * Runs the flow with the trigger variables ("name=value") after the lines bpmProperties are
     * added to bpm.properties; returns what the second JVM printed (see main).
     */
    public static List<String> run(TemporaryFolder tmp, String flowXml, String bpmProperties, String... variables) throws Exception
    {
        List<String> args = new ArrayList<>(Arrays.asList(variables));
        args.add(0, write(tmp.getRoot(), flowXml).getPath());
        return launch(tmp, bpmProperties, FlowRun.class.getName(), args.toArray(new String[0]));
    }

    /**
     * The second JVM: adds a work unit, runs the flow file args[0] with the trigger variables
     * args[1..] ("name=value"), prints "status=N" of the work unit, "name=value" of each of its
     * variables and "activity NAME=N" of each of its activity rows.
     */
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
        for (Object o : m.getAllActivityRecord(new ActivityDetail.Key(wu.getKey().workUnit, null, null, (ActivityDetail) null)))
            System.out.println("activity " + ((ActivityDetail) o).name + "=" + ((ActivityDetail) o).status);
        // the engine's log writers are server threads that keep running
        System.exit(0);
    }
}
