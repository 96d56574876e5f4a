/*
 * Static helpers that read and write primitive values on Data streams and wrap every I/O failure
 * in a PacketExceptionV2 whose message includes an optional clue. Byte arrays and strings go out
 * as a 4-byte int length followed by the bytes, and the property writers put a key string before
 * each value, so a reader must consume fields in the order they were written. Strings use the
 * platform default charset on both sides.
 */
package com.lorrovia.bpm.eai.packetv2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Utility methods for reading and writing packets.
 * This class provides static utility methods for reading
 * from and writing to the InputStreams and
 * OutputStreams that transport packets. These are used internally by
 * the packet classes.
 */

class PacketUtilsV2 {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packetv2/Attic/PacketUtilsV2.java,v 1.3.6.1 2006/12/19 18:51:54 pkgdev Exp $";

    public PacketUtilsV2()
    {}

    /**
     * Reads the int length prefix, then the bytes; any failure, including a negative length or an
     * early end of stream, becomes a PacketExceptionV2 that mentions errclue.
     */
    public static byte[] readByteArray(DataInputStream in, String errclue)
	throws PacketExceptionV2    {
	try {
	    int len = in.readInt();
	    return readBytes(in, len);
	} catch (Exception e) {
	    String s = "Could not read from input stream";
	    if (errclue != null) s += " at " + errclue;
	    s += "; Exception was: " + e.getMessage();
	    throw new PacketExceptionV2(s);
	}
    }

    /**
     * Reads in chunks of at most 8192 bytes and grows the buffer as data arrives, so a large
     * declared length costs memory only for bytes actually received; the initial capacity is
     * capped at 8192.
     */
    private static byte[] readBytes(DataInputStream in, int len) throws IOException
    {
	if (len < 0) throw new IOException("invalid length " + len);
	ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
	byte[] chunk = new byte[8192];
	int remaining = len;
	while (remaining > 0) {
	    // read may return fewer bytes than asked for, so the loop subtracts the actual count and
	    // continues until the full length has been read.
	    int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
	    if (n < 0) throw new EOFException();
	    buf.write(chunk, 0, n);
	    remaining -= n;
	}
	return buf.toByteArray();
    }

    public static String readString(DataInputStream in, String errclue)
	throws PacketExceptionV2
    {
        byte[] b = null;
	b = readByteArray(in, errclue);
	return new String(b);
    }

    public static short readShort(DataInputStream in, String errclue)
	throws PacketExceptionV2
    {
	try {
	    return in.readShort();
	} catch (Exception e) {
	    String s = "Could not read from input stream";
	    if (errclue != null) s += " at " + errclue;
	    s += "; Exception was: " + e.getMessage();
	    throw new PacketExceptionV2(s);
	}
    }
    /**
     * Booleans travel as a short; any non-zero value reads as true, matching writeBooleanProperty,
     * which writes 1 or 0.
     */
    public static boolean readBoolean(DataInputStream in, String errclue)
	throws PacketExceptionV2 {
	short shortValue;
	try {
	    shortValue = in.readShort();
	    if (shortValue != 0) return(true);
	} catch (Exception e) {
	    String s = "Could not read from input stream";
	    if (errclue != null) s += " at " + errclue;
	    s += "; Exception was: " + e.getMessage();
	    throw new PacketExceptionV2(s);
	}
	return(false);
    }

    public static int readInt(DataInputStream in, String errclue)
	throws PacketExceptionV2 {
	try {
	    return in.readInt();
	} catch (Exception e) {
	    String s = "Could not read from input stream";
	    if (errclue != null) s += " at " + errclue;
	    s += "; Exception was: " + e.getMessage();
	    throw new PacketExceptionV2(s);
	}
    }

    /**
     * A null value writes nothing at all, not even the key, so the reader sees the property as
     * absent.
     */
    public static void writeByteArrayProperty(DataOutputStream out, String key, byte[] value)
	throws PacketExceptionV2
    {
	if (value == null) return;
	writeString(out, key, key);
	writeByteArray(out, key, value);
    }

    /**
     * For key "name" and value "ab" this writes int 4, "name", int 2, "ab": 14 bytes.
     */
    public static void writeStringProperty(DataOutputStream out, String key, String value)
	throws PacketExceptionV2
    {
	if (value == null) return;
	writeString(out, key, key);
	writeString(out, key, value);
    }

    public static void writeShortProperty(DataOutputStream out, String key, Short value)
	throws PacketExceptionV2
    {
        short shortValue;
	if (value == null) return;
	shortValue = value.shortValue();
	writeString(out, key, key);
	writeShort(out, key, shortValue);
    }

    public static void writeBooleanProperty(DataOutputStream out, String key, Boolean value)
	throws PacketExceptionV2
    {
        boolean booleanValue;
	if (value == null) return;
	booleanValue = value.booleanValue();
	writeString(out, key, key);
	if (booleanValue) {
	    writeShort(out, key, (short)1);
	} else {
	    writeShort(out, key, (short)0);
	}
    }

    /**
     * The value is a primitive, so unlike the other property writers this one always writes both
     * the key and the value.
     */
    public static void writeIntProperty(DataOutputStream out, String key, int value)
	throws PacketExceptionV2
    {
	writeString(out, key, key);
	writeInt(out, key, value);
    }

    static void writeByteArray(DataOutputStream out, String errclue, byte[] value)
	throws PacketExceptionV2 {
	try {
	    out.writeInt(value.length);
	    out.write(value);
	    return;
	} catch (Exception e) {
	    String s = "Could not write to ouput stream";
	    if (errclue != null) s += " at " + errclue;
	    s += "; Exception was: " + e.getMessage();
	    throw new PacketExceptionV2(s);
	}
    }

    /**
     * Encodes with the default charset, so the length prefix counts encoded bytes rather than
     * characters.
     */
    static void writeString(DataOutputStream out, String errclue, String value)
	throws PacketExceptionV2
    {
	byte[] b = null;
	b = value.getBytes();
	writeByteArray(out, errclue, b);
    }

    static void writeShort(DataOutputStream out, String errclue, short value)
	throws PacketExceptionV2
    {
	try {
	    out.writeShort(value);
	    return;
	} catch (Exception e) {
	    String s = "Could not write to ouput stream";
	    if (errclue != null) s += " at " + errclue;
	    s += "; Exception was: " + e.getMessage();
	    throw new PacketExceptionV2(s);
	}
    }

    static void writeInt(DataOutputStream out, String errclue, int value)
	throws PacketExceptionV2
    {
	try {
	    out.writeInt(value);
	    return;
	} catch (Exception e) {
	    String s = "Could not write to ouput stream";
	    if (errclue != null) s += " at " + errclue;
	    s += "; Exception was: " + e.getMessage();
	    throw new PacketExceptionV2(s);
	}
    }

}
