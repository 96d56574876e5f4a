package com.lorrovia.rdtech.io;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ByteBuffer wraps an InputStream with methods for reading the
 * various primitives including <tt>byte</tt>, <tt>byte[]</tt>,
 * <tt>char</tt>, <tt>short</tt>, <tt>int</tt>, and <tt>double</tt> in 
 * either big-endian or little-endian byte orders. It also provides
 * sequential access to and management of streams at a specified position.
 */
public class ByteBuffer extends Buffer
{
	/** SCCS ID constant */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/ByteBuffer.java,v 1.2.8.1 2003/03/27 07:52:12 jdoe Exp $";

	/** If set to <tt>true</tt>, then bytes will be read in little-endian order. */
	private boolean littleEndian = false;

	/**
	 * Constructs a <tt>ByteBuffer</tt> from an existing <tt>ByteArrayInputStream</tt>.
	 * 
	 * @param stream a ByteArrayInputStream
	 */
	private ByteBuffer(ByteArrayInputStream stream)
	{
		super(stream);
	}

	/**
	 * Constructs a <tt>ByteBuffer</tt> that wraps the byte array's <tt>offset</tt> and
	 * <tt>length</tt>.
	 * <p>
	 * 
	 * @param array a byte array
	 * @param offset the index at which the data to wrap begins
	 * @param length the number of bytes to wrap
	 * @return the new byte buffer
	 */
	public static ByteBuffer wrap(byte[] array, int offset, int length)
	{
		// The stream's mark starts at offset, so reset and position work relative to the wrapped
		// range, not the whole array.
		return new ByteBuffer(new ByteArrayInputStream(array, offset, length));
	}

	/**
	 * Reads a byte, advancing the stream position by one.
	 * 
	 * @return the next byte in the stream, or -1 cast to a byte if the end is reached
	 */
	public byte get()
	{
		// Reading past the end does not throw. It returns the end marker cast to a byte.
		return (byte) stream.read();
	}

	/**
	 * Reads a sequence of <tt>length</tt> bytes and places them, starting at
	 * <tt>offset</tt>, in <tt>buffer</tt>.
	 * 
	 * @param buffer the buffer to receive the input
	 * @param offset the offset into <tt>buffer</tt> for placing the input
	 * @param length the number of bytes to be read
	 * @return this
	 * @throws BufferUnderflowException if fewer than <tt>length</tt> bytes could be read
	 */
	public ByteBuffer get(byte[] buffer, int offset, int length)
			throws BufferUnderflowException
	{
		// A zero length always passes. At the end of data read returns -1, which is also below any
		// positive length.
		if (stream.read(buffer, offset, length) < length)
			throw new BufferUnderflowException();

		return this;
	}

	/**
	 * Reads a sequence of bytes into <tt>buffer</tt>.
	 * 
	 * @param buffer the buffer to receive the input
	 * @return this
	 * @throws BufferUnderflowException if the buffer could not be filled
	 */
	public ByteBuffer get(byte[] buffer)
			throws BufferUnderflowException
	{
		return get(buffer, 0, buffer.length);
	}

	/***
	 * Reads two bytes in big-endian order and returns them as a <tt>char</tt>.
	 * 
	 * @return the char read
	 * @throws BufferUnderflowException if not enough bytes remain
	 */
	public char getChar()
			throws BufferUnderflowException
	{
		try
		{
			// Always big-endian: the order set by order() is not applied to chars.
			return new DataInputStream(stream).readChar();
		}
		catch (IOException e)
		{
			throw new BufferUnderflowException();
		}
	}

	/**
	 * If the byte order is little-endian, this method reads <tt>size</tt> bytes
	 * in reverse order into a new stream; the result is wrapped in a
	 * <tt>DataInputStream</tt>.
	 * 
	 * @param size the number of bytes to return
	 * @return a stream to read the value in big-endian order
	 * @throws IOException
	 */
	private DataInput getStream(int size) throws IOException
	{
		// Big-endian values are read straight from the stream. For little-endian, bytes are stored
		// from the last slot to the first, so DataInputStream's big-endian decode gives the right
		// value. For example, 01 00 00 00 becomes 00 00 00 01 and reads as int 1.
		InputStream in = stream;
		if (littleEndian)
		{
			byte[] buf = new byte[size];
			for (int x = size; x > 0; x--)
			{
				int b = in.read();
				if (b < 0)
					throw new EOFException();
				buf[x - 1] = (byte) b;
			}
			in = new ByteArrayInputStream(buf);
		}

		return new DataInputStream(in);
	}

	/***
	 * Gets two bytes and gives back a short.
	 * 
	 * @return the short read
	 * @throws BufferUnderflowException if not enough bytes remain
	 */
	public short getShort() throws BufferUnderflowException
	{
		try
		{
			// An EOFException from DataInputStream, which is an IOException, is reported as
			// BufferUnderflowException.
			return getStream(2).readShort();
		}
		catch (IOException e)
		{
			throw new BufferUnderflowException();
		}
	}

	/***
	 * Gets four bytes and gives back an integer.
	 * 
	 * @return the integer read
	 * @throws BufferUnderflowException if not enough bytes remain
	 */
	public int getInt() throws BufferUnderflowException
	{
		try
		{
			return getStream(4).readInt();
		}
		catch (IOException e)
		{
			throw new BufferUnderflowException();
		}
	}

	/***
	 * Takes eight bytes from the buffer and creates a double.
	 * 
	 * @return the double read
	 * @throws BufferUnderflowException if not enough bytes remain
	 */
	public double getDouble()
			throws BufferUnderflowException
	{
		try
		{
			return getStream(8).readDouble();
		}
		catch (IOException e)
		{
			throw new BufferUnderflowException();
		}
	}

	/**
	 * Sets this buffer's byte order.
	 * <p>
	 * The byte order is used when reading multibyte values. The order of a newly-
	 * created byte buffer is always big-endian.
	 * <p>
	 * 
	 * @param order the new byte order
	 * @return this
	 */
	public ByteBuffer order(ByteOrder order)
	{
		// Any value other than LITTLE_ENDIAN, including null, selects big-endian.
		littleEndian = (order == ByteOrder.LITTLE_ENDIAN);
		return this;
	}

}
