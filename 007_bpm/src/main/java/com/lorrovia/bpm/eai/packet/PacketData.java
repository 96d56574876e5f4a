package com.lorrovia.bpm.eai.packet;

/**
 * The packet data object within a packet.
 */
public abstract class PacketData extends PacketComponent {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/PacketData.java,v 1.3.6.1 2006/12/19 18:51:53 devuser Exp $";

	/**
	 *  the packet data buffer
	 */
	protected byte[] dataBuffer ;
	
    /**
     * The size of this packet data object
     */
    public abstract int size();

	/**
	 * copy over the results buffer into the packetData's conform buffer
	 */
	void storeData(byte[] buffer) {
		//copy over the results
		dataBuffer = new byte[buffer.length];
		System.arraycopy(buffer,0,dataBuffer,0,buffer.length);
	}
	
	/**
	 * Return a copy of the packetData's internal buffer
	 */
	byte[] getData() {
		// This throws NullPointerException while dataBuffer is still null.
		byte[] dataBufferCpy = new byte[dataBuffer.length];
		System.arraycopy(dataBuffer,0,dataBufferCpy,0,dataBuffer.length);
		return dataBufferCpy;
	}
}
