/*
 * Runs three FgaM3Access activities against an MvxAPI.MvxEngine served on a daemon thread: Add
 * sends item number and description from the trigger variables, Lst lists what the engine then
 * holds, and Down targets a port with no listener. Lst depends on Add having run first on the same
 * engine. An assign strips whitespace from Lst's output, and the test checks the work-unit status
 * line, that output, and Down's row status.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The M3 activity of a flow sends its transaction's input fields to the ERP engine (the engine
 * stand-in on a loopback port) and returns the records it answers as its output; a second M3
 * activity lists what the first one stored; a third, on a port where no engine listens, fails and
 * its row ends at 3.
 */
public class FgaM3AccessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Inputs (name, value pairs) or outputs (names) as the designer writes them. */
    private static String fields(String list, String... nv) throws Exception
    {
        // Inputs take a name and a value from nv, so the loop steps by 2; outputs take only a name
        // and step by 1. An odd nv count for Inputs throws ArrayIndexOutOfBoundsException.
        boolean in = "Inputs".equals(list);
        // Each entry's pfObject name is its index in nv, so the inputs ITNO, <!item>, ITDS,
        // <!desc> give entries named 0 and 2, and the outputs ITNO, ITDS give 0 and 1.
        StringBuilder s = new StringBuilder("<prop name=\"" + list + "\" className=\"" + list + "\" propType=\"array\" nbrRows=\"1\" nbrCols=\"1\">");
        for (int i = 0; i < nv.length; i += in ? 2 : 1)
            s.append("<pfObject name=\"" + i + "\" className=\"pfObject-" + (in ? "Input" : "Output") + "\" pfObjectType=\"simple\">")
                .append(prop("Name", nv[i])).append(in ? prop("Value", nv[i + 1]) : "").append(prop("Description", "")).append("</pfObject>");
        return s.append("</prop>").toString();
    }

    private static String m3(String id, String transaction, String inputs, int port, boolean stopOnError) throws Exception
    {
        return activity(id, "FgaM3Access", prop("overRideServer", "true") + prop("M3Server", "127.0.0.1") + prop("M3Port", String.valueOf(port))
            + prop("M3User", "jdoe") + prop("M3Program", "MMS200MI") + prop("M3Transaction", transaction) + prop("M3MaxRecords", "10")
            + prop("stopOnError", String.valueOf(stopOnError)) + inputs + fields("Outputs", "ITNO", "ITDS"));
    }

    @Test
    public void m3ActivitySendsItsFieldsAndReturnsTheEngineRecords() throws Exception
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
        // A daemon thread still blocked in serve does not keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        try {
            int port = engine.getLocalPort();
            int closed;
            // Closed before use, so Down aims at a loopback port where nothing listens unless
            // another process takes it.
            try (ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                closed = s.getLocalPort();
            }
            // Down has stopOnError false, so its failure lets the flow go on to Log; the assign
            // removes all whitespace, which turns the stored description into Hexbolt.
            String flow = FlowRun.process("Items", activity("Start", "FgaStart", "")
                + m3("Add", "AddItmBasic", fields("Inputs", "ITNO", "<!item>", "ITDS", "<!desc>"), port, true)
                + m3("Lst", "LstItmBasic", "", port, true) + m3("Down", "LstItmBasic", "", closed, false)
                + activity("Log", "FgaAssign", prop("out", "Lst_outputData.replace(/\\s/g, '')")) + activity("End", "FgaEnd", ""),
                "Start>Add", "Add>Lst", "Lst>Down", "Down>Log", "Log>End");
            List<String> out = FlowRun.run(tmp, flow, "", "item=Bolt-8", "desc=Hex bolt");
            assertTrue(out.toString(), out.contains("status=4"));
            assertTrue(out.toString(), out.contains(
                "out=<m3output><row><ITNO><![CDATA[Bolt-8]]></ITNO><ITDS><![CDATA[Hexbolt]]></ITDS></row></m3output>"));
            assertTrue(out.toString(), out.contains("activity Down=3"));
        } finally {
            engine.close();
        }
    }
}
