/*
 * Test-group activity that runs a named flow through FlowRunner with service "ComponentTest" and
 * marks its start in the TestLog with a dated entry banner. Unlike ComponentTest, it writes no
 * success line and no timing. The log gets details only when the flow returns a nonzero error code
 * or running it throws, and a skip banner when no flow name is set.
 */
package com.lorrovia.bpm.tests.component.activities;

import com.lorrovia.bpm.adapter.sdk.BPMAdapter;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;

import java.io.IOException;

public class ComponentTestGroup implements BPMAdapter {

    String flowName = null;

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    String service = "ComponentTest";

    public ComponentTestGroup() {
    }

    public void runComponentTestGroup(BPMAdapterRuntime runtime)
            throws BPMAdapterException, IOException {

        String name = runtime.getActivityCaption();
        runtime.writeToLog("** entering test group " + name + " **");

        TestLog log = new TestLog();
        // Null and empty flow names both produce the skip banner instead of running anything.
        if (flowName != null && flowName.length() > 0) {
            log.writeln("======== Entering test group \"" + name + "\" flow \""
                    + flowName + "\" on " + log.getDateString() + " ========");
            FlowRunner flowRunner = new FlowRunner();

            try {
                flowRunner.setFlowName(flowName);
                flowRunner.setFlowInputData(null);
                flowRunner.setService(service);
                flowRunner.runFlow();

                // A zero error code leaves nothing after the entry banner; the error block also
                // omits the failing activity name that ComponentTest reports.
                if (flowRunner.getFlowErrorCode() != 0) {
                    log.writeln("ERROR running components tests flow.");
                    log.writeln("  ErrorCode=" + flowRunner.getFlowErrorCode()
                            + " (" + flowRunner.getFlowErrorCodeMessage() + ")");
                    log.writeln("  InformationCode=" + flowRunner.getFlowInformationCode());
                    log.writeln("  ReturnMessage=\"" + flowRunner.getFlowReturnMessage() + "\"");
                }
            } catch (Exception e) {
                log.writeln("Exception while attempting to run flow " + flowName
                        + ": " + e.toString());
                e.printStackTrace();
            }
        } else {
            log.writeln("======== Test group \"" + name
                    + "\" skipped (no flow specified) ========");
        }
    }
}
// End ComponentTestGroup.java
