package com.lorrovia.rdtech.io;

import java.io.ByteArrayInputStream;

/**
 * A Buffer is a covering of bytes from an underlying input stream.
 */
public class Buffer
{
	/** SCCS ID constant */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/Buffer.java,v 1.2.8.1 2003/03/27 07:52:12 jdoe Exp $";

	/** The wrapped input stream. */
	protected final ByteArrayInputStream stream;

	/**
	 * Creates a buffer.
	 * 
	 * @param stream the wrapped ByteArrayInputStream
	 */
	protected Buffer(ByteArrayInputStream stream)
	{
		this.stream = stream;
	}

	/**
	 * Returns whether any bytes remain in the buffer.
	 * 
	 * @return <tt>true</tt> if at least one byte remains
	 */
	public boolean hasRemaining()
	{
		return (remaining() > 0);
	}

	/**
	 * Returns the number of remaining bytes in the buffer.
	 * 
	 * @return the number of remaining bytes in the buffer
	 */
	public int remaining()
	{
		return stream.available();
	}

	/**
	 * Resets the buffer to the beginning of its underlying input stream.
	 * 
	 * @return this
	 */
	public Buffer reset()
	{
		// Returns to the stream's mark, which is the start of the wrapped range unless mark() was
		// called.
		stream.reset();
		return this;
	}

	/**
	 * Returns the current position in the buffer.
	 * 
	 * @return the position
	 */
	public int position()
	{
		// The stream has no position query, so the position is derived from the remaining count
		// before and after reset. For example, with 10 bytes and 3 left, reset gives 10, the
		// position is 7, and skip(7) restores it.
		int available = stream.available();
		stream.reset();
		int i = stream.available() - available;
		stream.skip(i);
		return i;
	}

	/**
	 * Sets the position in the buffer.
	 * 
	 * @param newPosition the new position
	 * @return this
	 */
	public Buffer position(int newPosition)
	{
		// Positions are relative to the wrapped range. skip stops at the end, so a larger value
		// leaves nothing remaining.
		stream.reset();
		stream.skip(newPosition);
		return this;
	}
}
