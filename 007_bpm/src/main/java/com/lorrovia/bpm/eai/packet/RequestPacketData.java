package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

/**
 * RequestPacketData class is used internally by request packet to maintain BCI
 * packet data. For each specific BCI request, there has to be one corresponding
 * RequestPacketData subclass, which will provide corresponding request header and
 * request data to it.
 *
 */

public class RequestPacketData extends PacketData { 

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/RequestPacketData.java,v 1.3.6.1 2006/12/19 18:51:53 pkgdev Exp $";

    RequestHdr requestHdr;

	public int size() 
    {
	
	    int mySize = requestHdr.size() + 7;
	
	    if (dataBuffer != null)
	       mySize += dataBuffer.length;
       
	    return mySize;
    }

    public byte[] generateBytes()
    {
        packetBuffer = new byte[size()];

        int idx = 0;
        byte[] tmp;

        // requestHdr
        tmp = requestHdr.generateBytes();
        System.arraycopy(tmp,0,packetBuffer,idx,tmp.length);
        idx += tmp.length;

        // dataBuffer size
        tmp = CrazyString.pad(String.valueOf(dataBuffer.length), 7).getBytes();
        System.arraycopy(tmp,0,packetBuffer,idx,tmp.length);
        idx += tmp.length;

        // dataBuffer
        System.arraycopy(dataBuffer,0,packetBuffer,idx,dataBuffer.length);
        return packetBuffer;
    }

    public void loadFromBytes(byte[] buffer, int offset, int length) throws PacketException
    {
	    int dataBuffSize;

	    if (size() > length)
	        throw new PacketException ("RequestPacketData: Unable to recreate packet");

	    int idx = 0;
	
	    // Hdr
	    requestHdr.loadFromBytes(buffer, offset + idx, requestHdr.size());
	    idx += requestHdr.size();

	    // DataBuffer Size
	    dataBuffSize = Integer.valueOf(new String(buffer,offset + idx, 7).trim()).intValue();
	    if (dataBuffSize <= 0) {
	        throw new PacketException ("Invalid request data size found in the request packet.");
	    }
	    idx += 7;

	    // DataBuffer
	    dataBuffer = new byte[dataBuffSize];
	    System.arraycopy(buffer, offset + idx, dataBuffer, 0, dataBuffSize);
	  
    }


}
