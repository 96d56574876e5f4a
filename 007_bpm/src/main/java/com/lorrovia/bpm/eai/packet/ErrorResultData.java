package com.lorrovia.bpm.eai.packet;

/**
 * A Packet Data object for an EIA Error Result Packets.
 * The purpose of an error result packet similar
 * to a result packet is to return error status information
 */
public class ErrorResultData extends ResponsePacketData {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/ErrorResultData.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    /**
     * Constructor
     * @param code the result code
     */
    public ErrorResultData(int code) {
        // This class adds no fields or behaviour of its own; ResponsePacketData handles the result
        // code.
        super(code);
    }
}
