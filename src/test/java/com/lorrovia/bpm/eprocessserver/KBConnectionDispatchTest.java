package com.lorrovia.bpm.eprocessserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.Logger;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import java.io.File;
import java.io.FileWriter;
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
 * A work unit waits at its user action (activity "Ua") and, once the action is taken, the process
 * server's dispatcher resumes the flow at the activity name the database holds, as the inbasket's
 * dispatch has it do; the branch for the action runs to the end. Runs in a second JVM on the LOGAN
 * data area (H2 through the record stand-in).
 */
public class KBConnectionDispatchTest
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

    private static String condition(String action, String target) throws Exception
    {
        return "<pfObject name=\"" + action + "\" className=\"pfObject-Condition\" pfObjectType=\"simple\">" + prop("naam", action)
            + prop("btexe", target) + prop("expr", "oAction == '" + action + "'") + "</pfObject>";
    }

    /** Runs in the second JVM: starts the flow, takes the action, resumes it, prints the result. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        TaskDetail t = new TaskDetail();
        new TaskDetail.Key("N", "APPROVER", t);
        m.addTaskRecord(t);
        UserTaskDetail u = new UserTaskDetail();
        new UserTaskDetail.Key("jdoe", "APPROVER", u);
        m.addUserTaskRecord(u);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "INVOICE";
        wu.getKey().processName = "Approval";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><process id=\"Approval\" title=\"\" service=\"\" connectionName=\"\""
            + " dataArea=\"\" system=\"\" priority=\"0\" className=\"FgProcess\" schemaVersion=\"1.0\" designerVersion=\"1.0\">"
            + "<description><![CDATA[]]></description><processUserNode><subject><![CDATA[]]></subject><content><![CDATA[]]>"
            + "</content></processUserNode><activities>" + activity("Start", "FgaStart", "")
            + activity("Ua", "FgaUserAction", prop("tasks", "APPROVER") + prop("workTitle", "Invoice <!inv>")
                + prop("actionList", "Approve,Reject") + prop("execList", "NONE,NONE") + prop("proceedingLogicType", "1")
                + "<prop name=\"userConditions\" className=\"Condition\" propType=\"array\" nbrRows=\"2\" nbrCols=\"1\">"
                + condition("Approve", "Approved") + condition("Reject", "Rejected") + "</prop>")
            + activity("Approved", "FgaAssign", prop("outcome", "'approved ' + inv"))
            + activity("Rejected", "FgaAssign", prop("outcome", "'rejected ' + inv")) + activity("End", "FgaEnd", "")
            + "</activities><edges><edge id=\"0\" from=\"Start\" to=\"Ua\"/><edge id=\"1\" edgeType=\"branch\" from=\"Ua\" to=\"Approved\"/>"
            + "<edge id=\"2\" edgeType=\"branch\" from=\"Ua\" to=\"Rejected\"/><edge id=\"3\" from=\"Approved\" to=\"End\"/>"
            + "<edge id=\"4\" from=\"Rejected\" to=\"End\"/></edges></process>";
        File flows = new File(args[0], "bpm/pfrepository");
        flows.mkdirs();
        try (FileWriter w = new FileWriter(new File(flows, "Approval.xml"))) {
            w.write(xml);
        }

        Logger.initLogger(Servers.EPS_SERVER);
        String number = wu.getKey().workUnit.toString();
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        init.add(new NameValueObject("inv", "Inv-77"));
        new ProcessFlowEngine(ConfigEngine.getConfigEngine()).startProcessAt("Start", new File(flows, "Approval.xml").getPath(), init);

        ActivityDetail waiting = null;
        for (Object o : m.getAllActivityRecord(new ActivityDetail.Key(wu.getKey().workUnit, null, null, (ActivityDetail) null)))
            if ("UA".equals(((ActivityDetail) o).type))
                waiting = (ActivityDetail) o;
        System.out.println("waiting=" + waiting.name + " " + waiting.status);
        new KBConnectionDispatch(number, number, "Approval", waiting.getKey().activityId, waiting.name, "Approve",
            ConfigEngine.getConfigEngine()).run();
        System.out.println("status=" + m.getWorkUnitBRecord(new WorkUnitBDetail.Key(wu.getKey().workUnit, (WorkUnitBDetail) null)).status);
        for (Object o : m.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(wu.getKey().workUnit, null, null, null,
                (ActivityVariablesDetail) null)))
            if ("outcome".equals(((ActivityVariablesDetail) o).getKey().varName))
                System.out.println("outcome=" + ((ActivityVariablesDetail) o).varValue);
        System.exit(0);
    }

    @Test
    public void flowResumesAtItsUserActionAndTakesTheActionsBranch() throws Exception
    {
        File system = new File(tmp.getRoot(), "law/system");
        system.mkdirs();
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        File ladb = new File(tmp.getRoot(), "ladb");
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + system.getParent(), "-Dcom.lorrovia.gendir=" + system.getParent(),
            "-Dcom.lorrovia.ladbdir=" + ladb, KBConnectionDispatchTest.class.getName(), system.getParent()));
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(proc.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        proc.waitFor();
        assertTrue(out.toString(), out.contains("waiting=Ua 2"));
        assertTrue(out.toString(), out.contains("outcome=approved Inv-77"));
        assertTrue(out.toString(), out.contains("status=4"));
    }
}
