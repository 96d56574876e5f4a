package com.ibm.websphere.dtx.dtxpi.rmi;

/*
 * Stand-in for the WebSphere Transformation Extender (DataStage TX) RMI map API, which is not on
 * Maven Central and needs the vendor's map server. Only the members the map activity calls.
 */
public interface IMObject
{
    int getIntegerProperty(int propertyId, int index) throws MRmiApiException;
    String getTextProperty(int propertyId, int index) throws MRmiApiException;
    void setIntegerProperty(int propertyId, int index, int value) throws MRmiApiException;
    void setTextProperty(int propertyId, int index, String value) throws MRmiApiException;
}
