/*
 * Checked exception raised when packet bytes cannot be turned back into a packet, such as a buffer
 * too short or an unreadable size field.
 */
package com.lorrovia.bpm.eai.packet;

/**
 * Exception class for Packet Execptions
 */
public class PacketException extends Exception {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/PacketException.java,v 1.3.6.1 2006/12/19 18:51:53 devuser Exp $";

    /**
     * Constructor
     */
    public PacketException() {
    }

    /**
     * Constructor
     */
    public PacketException(String msg) {
        super(msg);
    }
}
