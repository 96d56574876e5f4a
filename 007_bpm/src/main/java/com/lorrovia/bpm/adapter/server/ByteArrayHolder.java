package com.lorrovia.bpm.adapter.server;

/**
  * ByteArrayHolder is designed to hold the adapter data, which is
  * a byte array that may have nulls in it.  For example:
  * 12,H,e,l,l,o,!,6,N,0,0,0
  *
  */
class ByteArrayHolder
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/ByteArrayHolder.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	byte[] bytes;

	/**
	 * Keeps the caller's array itself, not a copy, so later changes to it are what gets sent.
	 */
	public ByteArrayHolder(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

}
