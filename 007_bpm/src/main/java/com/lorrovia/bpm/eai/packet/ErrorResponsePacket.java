/*
 * Makes an error response packet whose data part is an ErrorResultData holding the code; the
 * message travels as that part's data bytes.
 */
package com.lorrovia.bpm.eai.packet;

/**
 * A Packet for returning error status from the Service Layer.
 */
public class ErrorResponsePacket extends ResponsePacket {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/ErrorResponsePacket.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    /**
     * Constructor
     */
    public ErrorResponsePacket(int code) {
		super(BCIPacket.ERROR_RESPONSE);
		packetData = new ErrorResultData(code);
	}

	public void setMsg (String msg) {
        storeData(msg.getBytes());
    }

    public String getMsg () {
	    // Decodes with the platform default charset, matching the encoding setMsg uses.
	    return new String(getData());
	}
	
}
