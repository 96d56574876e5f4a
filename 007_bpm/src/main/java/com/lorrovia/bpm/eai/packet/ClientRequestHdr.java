package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

/**
 * A Packet Header Object for a Client Request Packet.
 */
public class ClientRequestHdr extends RequestHdr {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/ClientRequestHdr.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

	String apiCode;
	PacketVersion apiVersion = new PacketVersion(0,0,0);
	String productLine = new String("");
	String reserved = new String("                           ");

	final static int RESERVED_SIZE = 28; 
        
    int nSize;

    /**
     * Constructor
     */
    public ClientRequestHdr(String apiCode) {
        super();
        this.apiCode = apiCode;
        // The size is fixed at 20 + PacketVersion.size() + 14 + 28 bytes, whatever the apiCode
        // length.
        nSize = 
            PacketGlobal.APICODE_SIZE +
            PacketVersion.size() +
            PacketGlobal.PRODUCTLINE_SIZE +
            RESERVED_SIZE;
    }

    public void setProductLine (String productLine) {
        this.productLine = productLine;
    }
    
    public String getProductLine () {
        return productLine;
    }

	/**
	 * The size of this packet header object
	 */
	public int size() {
		return nSize;
	}	

	/**
	 * Convert this packet header object to a byte array.
	 */
	public byte[] generateBytes() {
		packetBuffer = new byte[size()];
		int pos = 0;

		// pos advances by the bytes each field actually copies; the product line is cut to its slot
		// and every other field must fit its slot for a buffer of size() bytes to hold them.
		byte[] src = CrazyString.pad(apiCode,PacketGlobal.APICODE_SIZE).getBytes();
        System.arraycopy(src,0,packetBuffer,pos,src.length);
        pos += src.length;
     
		src = apiVersion.getString().getBytes();
        System.arraycopy(src,0,packetBuffer,pos,src.length);
        pos += src.length;

        src = CrazyString.pad(productLine, PacketGlobal.PRODUCTLINE_SIZE).getBytes();
        int productLineLen = Math.min(src.length, PacketGlobal.PRODUCTLINE_SIZE);
        System.arraycopy(src,0,packetBuffer,pos,productLineLen);
        pos += productLineLen;

		src = reserved.getBytes();
        System.arraycopy(src,0,packetBuffer,pos,src.length);
        pos += src.length;
	
		return packetBuffer;
	}

	/**
	 * Load this packet header object from the bytes provided in the given array
	 */
	public void loadFromBytes(byte[] buff, int offset, int length) throws PacketException {
		// Method variables
        int pos = 0;
     	
        // This rejects input shorter than the fixed header.
        if (size() > length) {
            throw new PacketException("ClientRequestHdr: Unable to recreate packet");
        }
            
        apiCode = CrazyString.trim(new String(buff,offset + pos,PacketGlobal.APICODE_SIZE));
        pos += PacketGlobal.APICODE_SIZE;
     
        // Fields are read at fixed offsets from offset. The version text goes to PacketVersion as
        // read.
        apiVersion = new PacketVersion(new String(buff,offset + pos,PacketVersion.size()));
        pos += PacketVersion.size();

        productLine = CrazyString.trim(new String(buff,offset + pos,PacketGlobal.PRODUCTLINE_SIZE));
        pos += PacketGlobal.PRODUCTLINE_SIZE;

        // The reserved bytes are kept untrimmed.
        reserved = new String(buff,offset + pos,RESERVED_SIZE);
  	}
}
