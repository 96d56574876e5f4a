/*
 * Makes a request packet of subtype CLIENT_REQUEST whose data part is a ClientRequestPacketData
 * built from the API code; the product line calls forward to it.
 */
package com.lorrovia.bpm.eai.packet;

/**
 * A Packet for invoking an API on the Service Layer.
 */
public class ClientRequestPacket extends RequestPacket {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/ClientRequestPacket.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

	private String apiCode;
    /**
     * Constructor
     */
    public ClientRequestPacket(String apiCode) {
		super(BCIPacket.CLIENT_REQUEST);
		packetData = new ClientRequestPacketData(apiCode);
		// getApiCode returns this constructor value, not whatever loadFromBytes later reads into
		// the header.
		this.apiCode = apiCode;
    }

    public void setProductLine (String productLine) {
        ((ClientRequestPacketData)packetData).setProductLine(productLine);
    }
    
    public String getProductLine () {
		return ((ClientRequestPacketData)packetData).getProductLine();
    }
    
	public String getApiCode(){
		return apiCode;
	}
}
