package com.ibm.websphere.dtx.dtxpi.rmi;

/*
 * Stand-in for the WebSphere Transformation Extender (DataStage TX) RMI map API, which is not on
 * Maven Central and needs the vendor's map server. Only the members the map activity calls.
 */
public interface IMMap
{
    void run() throws MRmiApiException;
    void abortRun() throws MRmiApiException;
    void unload() throws MRmiApiException;
    IMCard getInputCardObject(int cardNumber) throws MRmiApiException;
    IMCard getOutputCardObject(int cardNumber) throws MRmiApiException;
}
