package com.lorrovia.bpm.eai.packet;

/**
 * A Packet for representing an Admin Response to
 * return Result Data or Error Status from the Service Layer.
 */
public class AdminResponsePacket extends ResponsePacket {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/AdminResponsePacket.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    /**
     * Constructor
     */
    public AdminResponsePacket() {
		super(BCIPacket.ADMIN_RESPONSE);
		packetData = new AdminPacketData();
    }

    public void setAdminType (String adminType) {
        ((AdminPacketData)packetData).setAdminType(adminType);
    }

    public String getAdminType () {
		return ((AdminPacketData)packetData).getAdminType();
    }

	/**
	 * These always return fixed values. setMsg discards its argument, so no message or code is
	 * ever kept.
	 */
	public String getMsg () {
        return "no message";
	}
	
	public void setMsg (String msg) {}

	public int getCode () {
	    return 0;
	}
	
}
