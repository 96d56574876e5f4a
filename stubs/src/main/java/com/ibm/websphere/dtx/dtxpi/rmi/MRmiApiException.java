package com.ibm.websphere.dtx.dtxpi.rmi;

/*
 * Stand-in for the WebSphere Transformation Extender (DataStage TX) RMI map API, which is not on
 * Maven Central and needs the vendor's map server. Only the members the map activity calls.
 */
public class MRmiApiException extends Exception
{
    public MRmiApiException(String message)
    {
        super(message);
    }
}
