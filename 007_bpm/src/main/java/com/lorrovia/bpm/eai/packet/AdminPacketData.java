package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

/**
 * A Packet data object for an Admin Request Packet
 */
public class AdminPacketData extends PacketData {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/AdminPacketData.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    String adminType = "UNSPECIFIED_ADMIN";
	String productLine = "";

    /**
     * Constructor
     */
    public AdminPacketData() {
    }

    public void setAdminType (String adminType) {
        this.adminType = adminType;
    }

    public String getAdminType () {
		return adminType;
    }

    public void setProductLine (String productLine) {
        this.productLine = productLine;
    }
    
    public String getProductLine () {
		return productLine;
    }

	/**
	 * The size of this packet data object
	 */
	public int size() {
		// The fixed part is a 128-byte admin type, a 14-byte product line and a 7-character data
		// length, so 149 bytes before any data.
		int size = 128+14+7;

        if ( dataBuffer != null ) {
            size += dataBuffer.length ;
        }
		
		return size;
	}	

	/**
	 * Convert this packet data object to a byte array.
	 */
	public byte[] generateBytes() {
		packetBuffer = new byte[size()];
		int pos = 0;
		int dataLength = (dataBuffer != null) ? dataBuffer.length : 0;
			
		// Convert fields for packet
        var src = CrazyString.pad(adminType, 128).getBytes();
        // Exactly 128 bytes are copied, so the padded admin type must give at least that many
        // bytes or arraycopy throws.
        System.arraycopy(src,0,packetBuffer,pos,128);
        pos += 128;
     
        src = CrazyString.pad(productLine, 14).getBytes();
        System.arraycopy(src,0,packetBuffer,pos,14);
        pos += 14;

        // Start with the length of the BCIData
        src = CrazyString.prependZeros(String.valueOf(dataLength),7).getBytes();
        // The reader parses these 7 characters with Integer.valueOf, so the field must hold only
        // decimal digits.
        System.arraycopy(src,0,packetBuffer,pos,7);
        pos += 7;
        
        // Add the BCIData
        if (dataBuffer != null) {
            System.arraycopy(dataBuffer,0,packetBuffer,pos,dataLength);
        }
        
		return packetBuffer;
	}

	/**
	 * Load this packet data object from the bytes provided in the given array
	 */
	public void loadFromBytes(byte[] buff, int offset, int length) throws PacketException {
		// Method variables
        int pos;
        int dataSize;

        // size() counts any data already held, so a reused object demands more bytes than a fresh
        // one.
        if (size() > length) {
            throw new PacketException("AdminPacketData: Unable to recreate packet");
        }
            
        pos = offset;
        adminType = CrazyString.trim(new String(buff,pos,128));
        pos += 128;
        productLine = CrazyString.trim(new String(buff,pos,14));
        pos += 14;
        
        try {
            // Any non-digit character, padding spaces included, ends up as a PacketException.
            dataSize = Integer.valueOf(new String(buff, pos, 7)).intValue();
        } catch (NumberFormatException e) {
            throw new PacketException("Invalid request data size found in the request packet.");
        }
        pos += 7;
        
        // A negative length parses without error, so it is rejected here. The upper limit is the
        // end of buff, not offset + length.
        if ( dataSize < 0 || dataSize > buff.length - pos ) {
            throw new PacketException("Invalid request data size found in the request packet.");
        }

        // create the data buffer and copy the data from the source
        dataBuffer = new byte[dataSize];
        System.arraycopy(buff,pos,dataBuffer,0,dataSize);
  	}
}
