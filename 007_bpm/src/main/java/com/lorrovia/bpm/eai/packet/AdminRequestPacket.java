/*
 * Makes a request packet of subtype ADMIN_REQUEST whose data part is an AdminPacketData; each
 * getter and setter here forwards to that data object.
 */
package com.lorrovia.bpm.eai.packet;

/**
 * A Packet for sending an admin request to the Service Layer.
 */
public class AdminRequestPacket extends RequestPacket {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/AdminRequestPacket.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    /**
     * Constructor
     */
    public AdminRequestPacket() {
		super(BCIPacket.ADMIN_REQUEST);
		// Each accessor casts packetData to AdminPacketData, so assigning another data type here
		// would make them throw ClassCastException.
		packetData = new AdminPacketData();
	}

    public void setAdminType (String adminType) {
        ((AdminPacketData)packetData).setAdminType(adminType);
    }

    public String getAdminType () {
        return ((AdminPacketData)packetData).getAdminType();
    }

    public void setProductLine (String productLine) {
        ((AdminPacketData)packetData).setProductLine(productLine);
    }
    
    public String getProductLine () {
		return ((AdminPacketData)packetData).getProductLine();
    }
}
