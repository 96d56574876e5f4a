package com.lorrovia.bpm.eai.packet;

/**
 * A base packet component that converts a packet object
 * to bytes and loads it back from bytes.
 */
public abstract class PacketComponent {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/PacketComponent.java,v 1.3.6.1 2006/12/19 18:51:53 devuser Exp $";
	/**
	 * The subclasses here fill this with a fresh array on each generateBytes call.
	 */
	protected byte[] packetBuffer;
	
	/**
	 * Convert this component to a byte array.
	 */
	public abstract byte[] generateBytes();

	/**
	 * Load this component from the bytes provided in the given array
	 */
	public abstract void loadFromBytes(byte[] buff, int offset, int length) throws PacketException;
}
