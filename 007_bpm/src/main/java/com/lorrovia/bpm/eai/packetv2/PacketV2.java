package com.lorrovia.bpm.eai.packetv2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PacketV2 is the abstract superclass of RequestPacketV2 and ResponsePacketV2.  It also has
 * static methods for reading and writing packets. A packet consists
 * of a packet header and a packet body. The header specifies whether
 * the packet is a request or a response, and specifies the length of
 * the packet body.
 */

public abstract class PacketV2 {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packetv2/Attic/PacketV2.java,v 1.3.6.1 2006/12/19 18:51:54 pkgdev Exp $";


    private static final String REQUEST_IDSTRING = "BCIRequestV2.0      ";
    private static final String RESPONSE_IDSTRING = "BCIResponseV2.0     ";
    private static final short IDSTRINGLENGTH = 20;

    /**
     * Reads a BCI request or response packet from an InputStream.
     * Creates a RequestPacketV2 or a ResponsePacketV2 from the data
     * in the InputStream.
     * @param in InputStream to read packet from.
     *
     */
    public static PacketV2 readFromStream(InputStream in)
	throws PacketExceptionV2 {


	DataInputStream din = new DataInputStream(in);
	String packetTypeIdString;
	byte[] body;
	try {

	    /* read the packet header from the inputstream */

	    byte header[] = new byte [IDSTRINGLENGTH];
	    din.readFully(header);
	    packetTypeIdString = new String(header);

	    if ((!packetTypeIdString.equals(REQUEST_IDSTRING)) &&
		(!packetTypeIdString.equals(RESPONSE_IDSTRING))) {
		throw new PacketExceptionV2("Error reading packet: invalid packet type."); }

 	    /* read the packet body from the inputstream */

	    int packetLength = din.readInt();
	    if (packetLength < 0) {
	    	throw new PacketExceptionV2("Error reading packet: invalid length.");
	    }
	    body = readBody(din, packetLength);

	} catch (Exception e) {
	    throw new PacketExceptionV2("Error reading packet (invalid packet): " + e.getMessage());
	}

	/* construct the packet */

	PacketV2 result;
	if (packetTypeIdString.equals(REQUEST_IDSTRING)) {
	    result = new RequestPacketV2();
	} else {
	    result = new ResponsePacketV2();
	}
	ByteArrayInputStream bodyStream = new ByteArrayInputStream(body);
	result.readContents(bodyStream);
	return result;

    }

    /**
     * Write a packet to an OutputStream.
     * @param out OuputStream to write packet to.
     *
     */
    public void writeToStream(OutputStream out) throws PacketExceptionV2
    {
    	DataOutputStream dout = new DataOutputStream(out);

	/* get contents of packet in byteArray form */

        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        writeContents(contents);
        byte[] bytesOut = contents.toByteArray();

    	/* write out the header and bytearray output to the outputstream */

	try {
	    if (this instanceof RequestPacketV2) {
	        dout.write(REQUEST_IDSTRING.getBytes());
	    } else {
	        dout.write(RESPONSE_IDSTRING.getBytes());
	    }
	    dout.writeInt(bytesOut.length);
	    dout.write(bytesOut);
	} catch (Exception e) {
	    throw new PacketExceptionV2("Error writing packet: " + e.getMessage());
	}

	try {
	   dout.flush();
        } catch (IOException ioexc) {
        }
    }

    private static byte[] readBody(DataInputStream din, int len) throws IOException
    {
	ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
	byte[] chunk = new byte[8192];
	int remaining = len;
	while (remaining > 0) {
	    int n = din.read(chunk, 0, Math.min(chunk.length, remaining));
	    if (n < 0) throw new EOFException();
	    buf.write(chunk, 0, n);
	    remaining -= n;
	}
	return buf.toByteArray();
    }

    /* read the contents of the packet from the InputStream */

    abstract void readContents(InputStream in) throws PacketExceptionV2;

    /* write out the contents of the packet to the OutputStream */

    abstract void writeContents(OutputStream out) throws PacketExceptionV2;

}
