package com.lorrovia.bpm.eai.packet;

/**
 * ResponsePacket class is the base class for a BCI response packet.
 * The specific BCI packet must extend this class and provide corresponding
 * packet header and packet data to it.
 *
 */
public abstract class ResponsePacket extends BCIPacket { 

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/ResponsePacket.java,v 1.3.6.1 2006/12/19 18:51:53 pkgdev Exp $";


    protected String msg;

    public ResponsePacket(int packetType)
    {
        super(packetType);
    }

    public int getCode()
    {
        return ((ResponsePacketData)packetData).getResultCode();
    }
    public abstract void setMsg(String message);
    public abstract String getMsg();

}
