package com.ibm.websphere.dtx.dtxpi.rmi;

/*
 * Stand-in for the WebSphere Transformation Extender (DataStage TX) RMI map API, which is not on
 * Maven Central and needs the vendor's map server. Only the members the map activity calls.
 */
public interface IMStream
{
    int getSize() throws MRmiApiException;
    void setSize(int size) throws MRmiApiException;
    void seek(int offset, int origin) throws MRmiApiException;
    boolean isEnd() throws MRmiApiException;
    byte[] readPage() throws MRmiApiException;
    String readString() throws MRmiApiException;
    void write(String data) throws MRmiApiException;
    void write(byte[] data) throws MRmiApiException;
}
