package com.lorrovia.bpm.eai.packet;

/**
 * RequestHdr class is used internally to keep BCI request packet header.
 * A derived class will implement the packet header body and provide data
 * for the specific packet type.
 *
 */

public abstract class RequestHdr extends PacketComponent { 

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/RequestHdr.java,v 1.3.6.1 2006/12/19 18:51:53 pkgdev Exp $";

    public abstract int size();

}
