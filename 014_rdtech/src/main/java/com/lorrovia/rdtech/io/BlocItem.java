/*
 * Reads fixed-layout binary records. Each instance wraps in the package's ByteBuffer either a
 * slice of a byte array or exactly length bytes pulled from a DataInput, optionally switched to
 * little-endian. It then hands out ints, shorts, doubles, bytes, flags, chars and strings. Every
 * getter advances the one shared position, so callers must read fields in the record's order or
 * move with position and skip.
 */
package com.lorrovia.rdtech.io;

import com.lorrovia.rdtech.util.Translate;

import java.io.DataInput;
import java.io.IOException;

public class BlocItem
{
	/** SCCS ID constant */
    public static final String					WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictItem.java,v 1.9.8.2 2003/03/28 19:25:50 asmith Exp $";

	private ByteBuffer bb;

	public BlocItem(byte[] buf, int offset, int length, boolean littleEndian)
	{
		bb = ByteBuffer.wrap(buf, offset, length);
		
		if (littleEndian)
			bb.order(ByteOrder.LITTLE_ENDIAN);

	}

	public BlocItem(DataInput din, int length, boolean littleEndian) throws IOException
	{
		byte[] data = new byte[length];
		// readFully blocks until all length bytes have arrived or throws EOFException, so a
		// constructed item holds the whole record.
		din.readFully(data);
		bb = ByteBuffer.wrap(data, 0, length);
		if (littleEndian)
			bb.order(ByteOrder.LITTLE_ENDIAN);
	}

	public int getInt() throws BufferUnderflowException
	{
		return bb.getInt();
	}

	public short getShort() throws BufferUnderflowException
	{
		return bb.getShort();
	}

	public double getDouble() throws BufferUnderflowException
	{
		return bb.getDouble();
	}

	public byte getByte() throws BufferUnderflowException
	{
		return bb.get();
	}

	public byte[] getBytes(int nb) throws BufferUnderflowException
	{
		byte buf[] = new byte[nb];
		// With nb of zero the empty array is returned without touching the buffer.
		if (nb > 0)
			bb.get(buf);
		return buf;
	}

	public boolean getBoolean() throws BufferUnderflowException
	{
		return (bb.get() != 0);
	}

	public char getChar() throws BufferUnderflowException
	{
		byte[] bytes = getBytes(1);

		if (Translate.OS400)
			Translate.toAscii(bytes);

		return (new String(bytes)).charAt(0);
	}

	public String getString(int nb) throws BufferUnderflowException
	{
		byte[] bytes = getBytes(nb);
		if (Translate.OS400)		
			Translate.toAscii(bytes);
		// i ends just past the last non-space byte before the first NUL, so "AB  \0X" gives i=2
		// and "AB"; leading spaces are kept.
		int i = 0;
		for (int j = 0; j < nb; j++)
		{
			if (bytes[j] == 0)
				break;
			if (bytes[j] != 32)
				i = j + 1;
		}

		if (i > 0)
			return new String(bytes, 0, i);
		else
			return "";
	}
	
	public int getRemaining()
	{
		return bb.remaining();
	}
	
	public String getString()
	{
		// Consumes everything left in the buffer, so any later read finds no bytes.
		byte[] bytes = getBytes(bb.remaining());
		if (Translate.OS400)		
			Translate.toAscii(bytes);
		int i = 0;
		for (int j = 0; j < bytes.length; j++)
		{
			if (bytes[j] == 0)
				break;
			if (bytes[j] != 32)
				i = j + 1;
		}

		if (i > 0)
			return new String(bytes, 0, i);
		else
			return "";
	}	
	
	/**
	 * getUntrimmedString reads the rest of the buffer up to the first NULL
	 * character. It does nothing to remove trailing 0x20 characters.
	 * 
	 * @return the string read, or an empty string if none
	 */
	public String getUntrimmedString()
	{
		byte[] bytes = getBytes(bb.remaining());
		int i = 0;		
		for (; i<bytes.length; i++)
			if (bytes[i] == 0)
				break;
	
			if (i > 0)
			{
				// Only the i bytes before the NUL are passed to Translate.toAscii.
				if (Translate.OS400)		
					Translate.toAscii(bytes, 0, i);

				return new String(bytes, 0, i);
			}
			else
				return "";
	}

	public void position(int newPosition)
	{
		// Positions count from the start of the wrapped slice, not from buf, because Buffer resets
		// the stream to its offset mark before skipping.
		bb.position(newPosition);
	}
	
	public int position()
	{
		return bb.position();
	}
	
	public void skip(int nBytes)
		throws BufferUnderflowException
	{
		for (int i = 0; i < nBytes; i++)
			bb.get();
	}
}
