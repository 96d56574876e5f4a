/*
 * Builds and parses a fixed 50-byte text header made of a 7-character packet size, the 8-character
 * version, a 2-character packet type and 33 reserved characters, in that order. generateBytes and
 * loadFromBytes walk the same offsets, so a change to any field width must be made in size(), in
 * both methods and in the matching accessor together. Loading accepts only version 1.0.0 and a
 * positive size.
 */
package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

/**
 * PacketHdr class is used internally to manage BCI packets.
 *
 */

public class PacketHdr extends PacketComponent { 

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/PacketHdr.java,v 1.3.6.1 2006/12/19 18:51:53 pkgdev Exp $";

    /**
     * Width of the trailing reserved field; it must match the length of the default reserved
     * string so that generateBytes can copy it whole.
     */
    static final int RESERVED_SIZE = 33;

    int packetSize;
    PacketVersion packetVersion = new PacketVersion(1,0,0); 
    int packetType;
    String reserved = new String("                                 ");

    public PacketHdr(int packetType) 
    {
        this.packetType=packetType;
    }
    
	public PacketHdr() {	}

    int size() 
    {
        // Sum of the field widths: 7 + 8 + 2 + 33 = 50 bytes.
        return (7 + PacketVersion.size() + 2 + RESERVED_SIZE);
    }

    public byte[] generateBytes()
    {
        packetBuffer = new byte[size()];
        int index = 0;

        // PacketSize
        byte[] tmp = getPacketSizeString().getBytes();
        // Copies exactly 7 bytes, so the size text must be at least that long or arraycopy throws.
        System.arraycopy(tmp, 0, packetBuffer, index, 7);
        index += 7;

        // Version
        tmp = packetVersion.getString().getBytes();
        System.arraycopy(tmp, 0, packetBuffer, index, PacketVersion.size());
        index += PacketVersion.size();

        // CommandID
        tmp = getPacketTypeString().getBytes();
        System.arraycopy(tmp, 0, packetBuffer, index, 2);
        index += 2;

        // Reserved
        tmp = reserved.getBytes();
        System.arraycopy(tmp, 0, packetBuffer, index, RESERVED_SIZE);

        return packetBuffer;
    }


    public void loadFromBytes(byte[] buffer, int offset, int length)
        throws PacketException
    {
        int index = 0;
	    String pver;

        // Only the declared length is checked against 50; the buffer itself must hold offset + 50
        // bytes.
        if (size() > length) {
            throw new PacketException("PacketHdr: Unable to recreate packet.");
        }

        // Packet size
        packetSize = Integer.valueOf(new String(buffer, offset + index, 7)).intValue();
        if (packetSize <= 0) {
            throw new PacketException("invalid packet size found in the packet");
        }
        index += 7;

        // PacketVersion
	    pver = new String(buffer, offset+index, PacketVersion.size());
	    packetVersion = new PacketVersion(pver);
        // Any other version, such as 01.00.01, is rejected before the type and reserved fields are
        // read.
        if (!packetVersion.checkVersion(1,0,0)) {
            throw new PacketException("Packet version mismatch during load");
        }
        index += PacketVersion.size();

        // Type
        packetType = Integer.valueOf(new String(buffer, offset+index, 2)).intValue();
        index += 2;

        // Reserved
        reserved = new String(buffer, offset+index, RESERVED_SIZE);
    }

    public void setPacketSize(int nSize)
    {
        packetSize=nSize;
    }
    int getPacketSize()
    {
	return packetSize;
    }
    String getPacketSizeString()
    {
	return CrazyString.prependZeros(Integer.toString(packetSize), 7);
    }

    int getPacketType() 
    {
	return packetType;
    }
    String getPacketTypeString()
    {
	return CrazyString.prependZeros(Integer.toString(packetType), 2);
    }

}
