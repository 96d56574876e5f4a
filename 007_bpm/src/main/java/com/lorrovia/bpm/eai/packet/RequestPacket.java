package com.lorrovia.bpm.eai.packet;

/**
 * RequestPacket class is the base class to create specific BCI request packets.
 * The specific BCI packet must extend this class and provide corresponding
 * packet header and packet data to it.
 *
 */

public class RequestPacket extends BCIPacket { 

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/RequestPacket.java,v 1.3.6.1 2006/12/19 18:51:53 pkgdev Exp $";


    /**
     * Construct request packet.
     * @param		packetType  specific request type.
     */
    public RequestPacket(int packetType)
    {
	      super(packetType);
    }
}
