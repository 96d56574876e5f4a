/*
 * Test activity that runs one named flow through FlowRunner and records the outcome in a TestLog.
 * runComponentTest times the run and picks one of four log entries. It writes a SUCCESS line when
 * the flow's error code is 0, and a FAILURE block with the returned codes and messages otherwise.
 * An EXCEPTION line is written when running the flow throws, and a SKIPPED line when no flow name
 * is set. Flow failures are logged, not rethrown.
 */
package com.lorrovia.bpm.tests.component.activities;

import com.lorrovia.bpm.adapter.sdk.BPMAdapter;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;

import java.io.IOException;

public class ComponentTest implements BPMAdapter {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/tests/component/activities/Attic/ComponentTest.java,v 1.1.10.1 2006/12/19 18:54:26 devuser Exp $";

    String flowName = null;

    /**
     * Getter for property flowName.
     * @return Value of property flowName.
     */
    public String getFlowName() {
        return flowName;
    }

    /**
     * Setter for property flowName.
     * @param flowName New value of property flowName.
     */
    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    /**
     * Passed to FlowRunner.setService, replacing FlowRunner's own default service name for these
     * runs.
     */
    String service = "ComponentTest";

    public ComponentTest() {
    }

    public void runComponentTest(BPMAdapterRuntime runtime)
            throws BPMAdapterException, IOException {

        String name = runtime.getActivityCaption();
        runtime.writeToLog("running test " + name);

        TestLog log = new TestLog();
        // Null and empty flow names both take the SKIPPED branch.
        if (flowName != null && flowName.length() > 0) {

            try {
                // Timing covers only the FlowRunner setup and run; the log writes come after it.
                long startMillis = System.currentTimeMillis();

                FlowRunner flowRunner = new FlowRunner();

                flowRunner.setFlowName(flowName);
                flowRunner.setFlowInputData(null);
                flowRunner.setService(service);
                flowRunner.runFlow();

                long millis = System.currentTimeMillis() - startMillis;

                if (flowRunner.getFlowErrorCode() == 0) {
                    // Milliseconds are shown as seconds by float division, so 2500 ms prints as
                    // 2.5.
                    log.writeln("SUCCESS test flow \"" + flowName + "\". Test took " + (millis / 1000f) + " seconds.");
                } else {
                    log.writeln("FAILURE running test flow \"" + flowName + "\".");
                    log.writeln("  ErrorCode=" + flowRunner.getFlowErrorCode()
                            + " (" + flowRunner.getFlowErrorCodeMessage() + ")");
                    log.writeln("  InformationCode=" + flowRunner.getFlowInformationCode());
                    log.writeln("  ReturnMessage=\"" + flowRunner.getFlowReturnMessage() + "\"");
                    log.writeln("  ErrorActivityName=\"" + flowRunner.getFlowErrorActivityName() + "\"");
                    log.writeln("  See ProcessFlow Server logs for details.");
                }
            } catch (Exception e) {
                // Exceptions from the setters, runFlow or the log writes inside the try all end
                // here, so the activity logs them and returns normally.
                log.writeln("EXCEPTION while attempting to run flow " + flowName
                        + ": " + e.toString());
                e.printStackTrace();
            }
        } else {
            log.writeln("SKIPPED test \"" + name + "\" (no flow specified)");
        }
    }
}
// End ComponentTest.java
