package com.ibm.websphere.dtx.dtxpi.rmi;

/*
 * Stand-in for the WebSphere Transformation Extender (DataStage TX) RMI map API, which is not on
 * Maven Central and needs the vendor's map server. Only the members the map activity calls.
 */
public class MRMIAPI
{
    /**
     * Connects to the map server, or with host "" and port 0 to the local runtime, whose
     * stand-in (LocalMapRuntime) copies each input card to the output card of that number. No map
     * server can be had here: a host fails the way a missing server does.
     */
    public static IMFactory getFactory(String host, int port) throws MRmiApiException
    {
        if (host == null || host.length() == 0)
            return new LocalMapRuntime();
        throw new MRmiApiException("No Transformation Extender map server is available at " + host + ":" + port);
    }
}
