package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A sub process runs its child flow on the parent's variables and configuration: the child doubles
 * the parent's amount and the parent logs the result with its own variables; a child file that is
 * not there is reported and the parent goes on.
 */
public class FgaSubProcessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String sub(String id, File child) throws Exception
    {
        return activity(id, "FgaSubProcess", prop("subProcessName", "Child") + prop("subProcessFilePath", child.getPath()));
    }

    @Test
    public void childFlowComputesFromTheParentsVariablesAndConfiguration() throws Exception
    {
        File child = new File(tmp.getRoot(), "Child_V01.xml");
        Files.write(child.toPath(), FlowRun.process("Child", activity("Start", "FgaStart", "")
            + activity("Dbl", "FgaAssign", prop("doubled", "amount * 2") + prop("conf", "_configuration.name()"))
            + activity("End", "FgaEnd", ""), "Start>Dbl", "Dbl>End").getBytes(StandardCharsets.UTF_8));
        File gone = new File(tmp.getRoot(), "Gone_V01.xml");
        String flow = FlowRun.process("Parent", activity("Start", "FgaStart", "") + sub("Sub", child) + sub("Gone", gone)
            + activity("End", "FgaEnd", ""), "Start>Sub", "Sub>Gone", "Gone>End");
        List<String> out = FlowRun.run(tmp, flow, "oldDbVarLoggingMethod=true", "amount=21");
        assertTrue(out.toString(), out.contains("status=4"));
        assertTrue(out.toString(), out.contains("doubled=42"));
        assertTrue(out.toString(), out.contains("conf=configuration"));
        assertTrue(out.toString(), out.contains("Error while executing process ....." + gone + " (No such file or directory)"));
    }
}
