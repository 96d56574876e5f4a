package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

/**
 * A Packet Data object for an EIA Result Packets.
 * The purpose of a result packet is to return
 * business object Data Specification which is the
 * return data associated a Business Object API
 */
public class LawsonResultData extends ResponsePacketData {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/LawsonResultData.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

	String statusMsg = "";
	byte[] returnData = new byte[0];
	

    /**
     * Constructor
     * @param code the result code
     */
    public LawsonResultData(int code) {
        super(code);
    }

    /**
     * Builds the data buffer from the status message and the
     * return data; the given data is ignored.
     */
   public void storeData(byte[] data) {

	// temp var
	byte[] b;

	// The layout is a 200-byte status message followed by the return data. For example, 50 bytes
	// of return data gives a 250-byte buffer.
	byte[] newData = new byte[PacketGlobal.RETURNMSG_SIZE + returnData.length];
	int pos = 0;
	
	//add status message for the return data.
	b = CrazyString.pad(CrazyString.safeSubstring(statusMsg,0,PacketGlobal.RETURNMSG_SIZE),
						 PacketGlobal.RETURNMSG_SIZE).getBytes();
	// The message is cut to RETURNMSG_SIZE characters before padding, so it fits the fixed slot.
	System.arraycopy(b,0,newData,pos,b.length);
	pos += b.length;
	
	//copy the existing return data
	b = returnData;
	System.arraycopy(b,0,newData,pos,b.length);
	pos += b.length;

    super.storeData(newData);
	
  }

    /**
     * Load this packet data object from the bytes provided in the given array
     */
    public void loadFromBytes(byte[] buff, int offset, int length) throws PacketException {
		// Method variables
        int pos;

        if (size() > length) {
            throw new PacketException("LawsonResultData: Unable to recreate packet.");
        }
		
		// The parent loader fills dataBuffer. The message and return data are then split from
		// dataBuffer, not from buff.
		super.loadFromBytes(buff, offset, length);
		
		//-- start by reading the status message from the buffer
		pos = 0;

		// dataBuffer must hold at least 200 bytes, or new String throws.
		statusMsg = CrazyString.trim(new String(dataBuffer,pos,PacketGlobal.RETURNMSG_SIZE));
		pos += PacketGlobal.RETURNMSG_SIZE;

		returnData = new byte[ dataBuffer.length - pos];
		System.arraycopy(dataBuffer,pos,returnData,0,( dataBuffer.length - pos));

    }

	public void setStatusMsg(String s) {
		statusMsg = s;
	}
	
	public void setReturnData (byte[] rdata) {
        // The data is copied in here and out again in getReturnData, so callers never share this
        // array. A null rdata throws NullPointerException.
        returnData = new byte[rdata.length];
        System.arraycopy(rdata,0,returnData,0,rdata.length);
    }

    public byte[] getReturnData () {
        byte[] rdata = new byte[returnData.length];
        System.arraycopy(returnData,0,rdata,0,returnData.length);
        return rdata;
    }

	public String getStatusMsg() {
	    return statusMsg;
	} 
}
