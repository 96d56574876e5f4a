package com.ibm.websphere.dtx.dtxpi.rmi;

/*
 * Stand-in for the WebSphere Transformation Extender (DataStage TX) RMI map API, which is not on
 * Maven Central and needs the vendor's map server. Only the members the map activity calls.
 */
public class MRMIAPI
{
    /**
     * Connects to the map server (host "" and port 0: the local runtime). Neither can be had
     * here, so this always fails the way a missing server does.
     */
    public static IMFactory getFactory(String host, int port) throws MRmiApiException
    {
        throw new MRmiApiException("No Transformation Extender map server or runtime is available"
            + (host == null || host.length() == 0 ? " (local runtime)" : " at " + host + ":" + port));
    }
}
