/*
 * main runs in a child JVM. It adds a task, a user task for jdoe and a work unit, writes a flow
 * built with FlowRun's helpers into bpm/pfrepository under its first argument, and starts it with
 * ProcessFlowEngine. It then finds the user-action activity record, runs KBConnectionDispatch with
 * the Approve action, and prints the waiting activity, the work unit's status and the outcome
 * variable. The test launches main through FlowRun.launch and checks those printed lines.
 */
package com.lorrovia.bpm.eprocessserver;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.condition;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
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
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun;
import java.io.File;
import java.io.FileWriter;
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

    /** Runs in the second JVM: starts the flow, takes the action, resumes it, prints the result. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        TaskDetail t = new TaskDetail();
        // APPROVER is the task the Ua activity names, and the user task record gives it to jdoe.
        new TaskDetail.Key("N", "APPROVER", t);
        m.addTaskRecord(t);
        UserTaskDetail u = new UserTaskDetail();
        new UserTaskDetail.Key("jdoe", "APPROVER", u);
        m.addUserTaskRecord(u);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        // A null number lets addWorkUnitBRecord assign one, which is read back later through
        // getKey().workUnit.
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "INVOICE";
        wu.getKey().processName = "Approval";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        // Ua offers Approve and Reject. Each user condition ties one action to the activity it
        // leads to, and those two activities are the targets of the edges written with >>. Both
        // Assign activities build outcome from inv, so approving with inv Inv-77 gives "approved
        // Inv-77".
        String xml = FlowRun.process("Approval", activity("Start", "FgaStart", "")
            + activity("Ua", "FgaUserAction", prop("tasks", "APPROVER") + prop("workTitle", "Invoice <!inv>")
                + prop("actionList", "Approve,Reject") + prop("execList", "NONE,NONE") + prop("proceedingLogicType", "1")
                + "<prop name=\"userConditions\" className=\"Condition\" propType=\"array\" nbrRows=\"2\" nbrCols=\"1\">"
                + condition("Approve", "Approved", "oAction == 'Approve'") + condition("Reject", "Rejected", "oAction == 'Reject'") + "</prop>")
            + activity("Approved", "FgaAssign", prop("outcome", "'approved ' + inv"))
            + activity("Rejected", "FgaAssign", prop("outcome", "'rejected ' + inv")) + activity("End", "FgaEnd", ""),
            "Start>Ua", "Ua>>Approved", "Ua>>Rejected", "Approved>End", "Rejected>End");
        // args[0] is the law folder the test passes, and the flow file goes under bpm/pfrepository
        // there.
        File flows = new File(args[0], "bpm/pfrepository");
        flows.mkdirs();
        try (FileWriter w = new FileWriter(new File(flows, "Approval.xml"))) {
            w.write(xml);
        }

        Logger.initLogger(Servers.EPS_SERVER);
        String number = wu.getKey().workUnit.toString();
        // The work unit number is used both as oWorkUnit and as oProcessId, and inv supplies the
        // text of outcome.
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        init.add(new NameValueObject("inv", "Inv-77"));
        // The flow must have stopped at Ua by the time this returns, because the next step looks
        // up Ua's activity record.
        new ProcessFlowEngine(ConfigEngine.getConfigEngine()).startProcessAt("Start", new File(flows, "Approval.xml").getPath(), init);

        ActivityDetail waiting = null;
        // A key with only the work unit set lists all of its activity records, and the one of type
        // UA is Ua. If none matches, waiting stays null and the println below throws.
        for (Object o : m.getAllActivityRecord(new ActivityDetail.Key(wu.getKey().workUnit, null, null, (ActivityDetail) null)))
            if ("UA".equals(((ActivityDetail) o).type))
                waiting = (ActivityDetail) o;
        System.out.println("waiting=" + waiting.name + " " + waiting.status);
        // The dispatch takes the activity id and name from the database record, with Approve as
        // the action taken. run is called directly, so it finishes on this thread before the
        // results are read.
        new KBConnectionDispatch(number, number, "Approval", waiting.getKey().activityId, waiting.name, "Approve",
            ConfigEngine.getConfigEngine()).run();
        // After the approved branch reaches End, the status is expected to be 4.
        System.out.println("status=" + m.getWorkUnitBRecord(new WorkUnitBDetail.Key(wu.getKey().workUnit, (WorkUnitBDetail) null)).status);
        for (Object o : m.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(wu.getKey().workUnit, null, null, null,
                (ActivityVariablesDetail) null)))
            if ("outcome".equals(((ActivityVariablesDetail) o).getKey().varName))
                System.out.println("outcome=" + ((ActivityVariablesDetail) o).varValue);
        // System.exit ends the child even if threads started by the engine or logger are still
        // running.
        System.exit(0);
    }

    @Test
    public void flowResumesAtItsUserActionAndTakesTheActionsBranch() throws Exception
    {
        List<String> out = FlowRun.launch(tmp, "", KBConnectionDispatchTest.class.getName(), new File(tmp.getRoot(), "law").getPath());
        // Before the dispatch, the waiting activity must be Ua with status 2.
        assertTrue(out.toString(), out.contains("waiting=Ua 2"));
        assertTrue(out.toString(), out.contains("outcome=approved Inv-77"));
        assertTrue(out.toString(), out.contains("status=4"));
    }
}
