package com.lorrovia.bpm.pfengine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.Logger;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.eprocessserver.ConfigEngine;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgEdge;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaEnd;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A work unit runs its flow (Start, End) through the process flow engine as the ProcessFlow
 * server starts it; the database model of 007_bpm/conf/system keeps the work unit and its
 * activities on the LOGAN data area (H2 through the record stand-in). Runs in a second JVM.
 * The server's password is not stored among the work unit's variables.
 */
public class ProcessFlowEngineTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs in the second JVM: adds a work unit, writes the flow file, runs it, prints the result. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "INVOICE";
        wu.getKey().processName = "Invoice";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        FgProcess p = new FgProcess("Invoice");
        FgaStart start = new FgaStart();
        start.setName("Start");
        Vector vars = new Vector();
        vars.add(new NameValueObject("amount", "100", "simple", 3));
        start.setFgaVariables(vars);
        FgaEnd end = new FgaEnd();
        end.setName("End");
        p.addActivity(start);
        p.addActivity(end);
        p.addEdge(new FgEdge(start, end));
        File flow = new File(args[0], "Invoice.xml");
        try (FileWriter w = new FileWriter(flow)) {
            w.write(p.toXMLString());
        }

        Logger.initLogger(Servers.EPS_SERVER);
        ProcessFlowEngine engine = new ProcessFlowEngine(ConfigEngine.getConfigEngine());
        String number = wu.getKey().workUnit.toString();
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        engine.startProcessAt("Start", flow.getPath(), init);
        System.out.println("errorCode=" + engine.getErrorCode());
        System.out.println("status=" + m.getWorkUnitBRecord(new WorkUnitBDetail.Key(wu.getKey().workUnit, (WorkUnitBDetail) null)).status);
        for (Object o : m.getAllActivityRecord(new ActivityDetail.Key(wu.getKey().workUnit, null, null, (ActivityDetail) null)))
            System.out.println("activity=" + ((ActivityDetail) o).name + " " + ((ActivityDetail) o).status);
        // the engine's log writers are server threads that keep running
        System.exit(0);
    }

    @Test
    public void workUnitRunsItsFlowToTheEnd() throws Exception
    {
        List<String> out = FlowRun.launch(tmp, "", ProcessFlowEngineTest.class.getName(), tmp.getRoot().getPath());
        assertTrue(out.toString(), out.contains("errorCode=0"));
        assertTrue(out.toString(), out.contains("status=4"));
        assertTrue(out.toString(), out.contains("activity=Start 4"));
        assertTrue(out.toString(), out.contains("activity=End 4"));
    }

    @Test
    public void serverPasswordIsNotStoredWithTheWorkUnitsVariables() throws Exception
    {
        String flow = FlowRun.process("Plain", FlowRun.activity("Start", "FgaStart", "") + FlowRun.activity("End", "FgaEnd", ""), "Start>End");
        List<String> out = FlowRun.run(tmp, flow, "");
        assertTrue(out.toString(), out.contains("user=lawson"));
        assertFalse(out.toString(), out.stream().anyMatch(l -> l.startsWith("password=")));
    }
}
