package com.lorrovia.bpm.tests.component.activities;

import com.lorrovia.bpm.adapter.sdk.BPMAdapter;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.eai.clientsdk.BCIClientException;
import com.lorrovia.bpm.eai.clientsdk.BCIClientSession;

/**
 * Wraps one BCIClientSession transaction. The input fields are copied into a new session, the
 * transaction runs, and the results are copied into the output fields. An instance holds the
 * results of its last runFlow.
 */
public class FlowRunner implements BPMAdapter {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/tests/component/activities/Attic/FlowRunner.java,v 1.1.10.1 2006/12/19 18:54:26 devuser Exp $";

    // input fields to runFlow()
    String flowName = "";
    /**
     * null is passed to the session unchanged. Both test adapters and RunComponentTests run flows
     * with no input data.
     */
    byte[] flowInputData = null;
    boolean flowSyncExecution = true;
    boolean flowCreateWorkunit = true;
    String flowDataArea = "";

    public FlowRunner() {
    }

    /**
     * Getter for property flowName.
     * @return Value of property flowName.
     */
    public String getFlowName() {
        return this.flowName;
    }

    /**
     * Setter for property flowName.
     * @param flowName New value of property flowName.
     */
    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    /**
     * Getter for property flowInputData.
     * @return Value of property flowInputData.
     */
    public byte[] getFlowInputData() {
        return this.flowInputData;
    }

    /**
     * Setter for property flowInputData.
     * @param flowInputData New value of property flowInputData.
     */
    public void setFlowInputData(byte[] flowInputData) {
        this.flowInputData = flowInputData;
    }

    /**
     * Getter for property flowSyncExecution.
     * @return Value of property flowSyncExecution.
     */
    public boolean getFlowSyncExecution() {
        return this.flowSyncExecution;
    }

    /**
     * Setter for property flowSyncExecution.
     * @param flowSyncExecution New value of property flowSyncExecution.
     */
    public void setFlowSyncExecution(boolean flowSyncExecution) {
        this.flowSyncExecution = flowSyncExecution;
    }

    /**
     * Getter for property flowCreateWorkunit.
     * @return Value of property flowCreateWorkunit.
     */
    public boolean getFlowCreateWorkunit() {
        return this.flowCreateWorkunit;
    }

    /**
     * Setter for property flowCreateWorkunit.
     * @param flowCreateWorkunit New value of property flowCreateWorkunit.
     */
    public void setFlowCreateWorkunit(boolean flowCreateWorkunit) {
        this.flowCreateWorkunit = flowCreateWorkunit;
    }

    /**
     * Getter for property flowDataArea.
     * @return Value of property flowDataArea.
     */
    public String getFlowDataArea() {
        return this.flowDataArea;
    }

    /**
     * Setter for property flowDataArea.
     * @param flowDataArea New value of property flowDataArea.
     */
    public void setFlowDataArea(String flowDataArea) {
        this.flowDataArea = flowDataArea;
    }

    String service = "FlowRunner";

    /**
     * Setter for property service.
     * @param service New value of property service.
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * Getter for property service.
     * @return Value of property service.
     */
    public String getService() {
        return this.service;
    }

    // output fields from runFlow
    int flowErrorCode = -1;
    int flowInformationCode = 0;
    String flowReturnMessage = "runFlow() not executed";
    byte[] flowOutputData = null;
    String flowErrorCodeMessage = "";
    String flowErrorActivityName = "";
    long flowWorkunitNumber = 0;

    /**
     * This stays -1 until a runFlow call completes. A caller reading results without a run
     * therefore sees a failure, together with the message "runFlow() not executed".
     */
    public int getFlowErrorCode() {
        return flowErrorCode;
    }

    public int getFlowInformationCode() {
        return flowInformationCode;
    }

    public String getFlowReturnMessage() {
        return flowReturnMessage;
    }

    public byte[] getFlowOutputData() {
        return flowOutputData;
    }

    public String getFlowErrorCodeMessage() {
        return flowErrorCodeMessage;
    }

    public String getFlowErrorActivityName() {
        return flowErrorActivityName;
    }

    public long getFlowWorkunitNumber() {
        return flowWorkunitNumber;
    }

    /**
     * Calls the EPS server to run a flow.
     * Input fields: flowName, flowInputData, flowSyncExecution, flowCreateWorkunit, flowDataArea, service
     * Output fields: flowErrorCode, flowInformationCode, flowReturnMessage, flowOutputData,
     * flowErrorCodeMessage, flowErrorActivityName, flowWorkunitNumber
     * @throws com.lorrovia.bpm.eai.clientsdk.BCIClientException If the server properties cannot be
     * retrieved or the transaction fails.
     */
    public void runFlow()
            throws com.lorrovia.bpm.eai.clientsdk.BCIClientException {

        BCIClientSession session = new BCIClientSession();

        // The empty defaults only satisfy definite assignment. Any failure below throws before
        // these values are used.
        String server = "", user = "", password = "";
        int port = 0;

        // Any failure while reading configuration is rethrown as BCIClientException, which is the
        // only checked exception runFlow declares. Host and port come from static constants, and
        // the user and password come from the ReadWriteConfigProperties instance.
        try {
            server = ReadOnlyConfigProperties.EPS_SERVER_HOST;
            port = ReadOnlyConfigProperties.EPS_SERVER_PORT;
            user = ReadWriteConfigProperties.getMyInstance().getDaServletUser();
            password = ReadWriteConfigProperties.getMyInstance().getDaServletPassword();
        } catch (Exception e) {
            throw new BCIClientException("Error retrieving server properties: "
                    + e.toString());
        }

        session.setServer(server);
        session.setPort(port);
        session.setUserName(user);
        session.setPassword(password);

        // flowName becomes the session's process name. service is sent along with it, and the test
        // adapters override its default.
        session.setProcessName(flowName);
        session.setInputData(flowInputData);
        session.setSyncExecution(flowSyncExecution);
        session.setCreateWorkunit(flowCreateWorkunit);
        session.setDataArea(flowDataArea);
        session.setService(service);

        // If doTransaction throws, none of the assignments below run. The output fields then keep
        // the values of the previous run, or their initial values on a new instance.
        session.doTransaction();

        flowErrorCode = session.getErrorCode();
        flowInformationCode = session.getInformationCode();
        flowReturnMessage = session.getReturnMessage();
        flowOutputData = session.getOutputData();
        flowErrorCodeMessage = session.getErrorCodeMessage();
        flowErrorActivityName = session.getErrorActivityName();
        flowWorkunitNumber = session.getWorkunitNumber();
    }
}
// End FlowRunner.java
