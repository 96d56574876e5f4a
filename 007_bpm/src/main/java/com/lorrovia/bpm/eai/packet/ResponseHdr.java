/*
 * Serializes a response result code into a fixed 43-byte text header: 15 characters of result code
 * followed by 28 reserved characters. generateBytes and loadFromBytes use the same offsets, and
 * size() reports the width that the constructor fixes.
 */
package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

/**
 * ResponseHdr class is used internally to maintaint BCI response packet header.
 *
 */

public class ResponseHdr extends PacketComponent { 

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/ResponseHdr.java,v 1.3.6.1 2006/12/19 18:51:53 pkgdev Exp $";

    static final int RESERVED_SIZE = 28;

    int resultCode; 
    String reserved = new String("                            ");
    int nSize;

    public ResponseHdr(int result)
    {
	    resultCode = result;
	    // 15 for the result code plus 28 reserved gives 43.
	    nSize = 15+RESERVED_SIZE;
    }
    public int getResultCode()
    {
	    return resultCode;
    }
    public int size() 
    {
        return nSize;
    }

    /**
     * Return byte array representation of the ResponseHdr class.
     * @return byte array of internal data
     */
    public byte[] generateBytes()
    {
	    byte[] tmp;
	    packetBuffer = new byte[size()];
	
	    int index = 0;
	
	    // resultCode
	    tmp = CrazyString.pad(String.valueOf(resultCode), 15).getBytes();
	    System.arraycopy(tmp,0,packetBuffer,index,tmp.length);
	    index += tmp.length;

	    // reserved
	    tmp = reserved.getBytes();
	    // Copies the reserved string's full length, so the default 28 spaces keep the header at
	    // its 43-byte size.
	    System.arraycopy(tmp,0,packetBuffer, index, tmp.length);
	    index += tmp.length;

	    return packetBuffer;
    }

    public void loadFromBytes(byte[] buffer, int offset, int length) throws PacketException
    {
	    String resultStr;
	
	    if (size() > length) {
	        throw new PacketException("ResponseHdr: Unable to recreate packet.");
	    }
	
	    int index = 0;
	
	    // resultCode
	    resultStr = CrazyString.trim(new String(buffer, index+offset, 15));
	    if (resultStr.equals("")) {
	        resultCode = -1;
	    } else {
	        resultCode = Integer.valueOf(resultStr).intValue();	
	    }
	    index += 15;

	    // reserved
	    reserved = new String(buffer, index+offset, RESERVED_SIZE);
	    index += RESERVED_SIZE;
    }

}
