package com.lorrovia.bpm.eai.packet;

/**
 * A Packet Data object for an EIA Client Request Packet.
 */
public class ClientRequestPacketData extends RequestPacketData {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/ClientRequestPacketData.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    /**
     * Constructor
     * @param apiCode representing the Request Code
     */
    public ClientRequestPacketData(String apiCode) {
        // requestHdr must stay a ClientRequestHdr, because the package-private product line
        // accessors cast to it.
        requestHdr = new ClientRequestHdr(apiCode);
    }

    void setProductLine (String productLine) {
        ((ClientRequestHdr)requestHdr).setProductLine(productLine);
    }

    String getProductLine () {
        return ((ClientRequestHdr)requestHdr).getProductLine();
    }
}
