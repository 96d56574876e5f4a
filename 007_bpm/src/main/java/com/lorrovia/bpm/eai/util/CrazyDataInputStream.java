package com.lorrovia.bpm.eai.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Data input stream that can read the length-prefixed strings
 * used by the SOAP-free part of EAI.
 * 
 */
public class CrazyDataInputStream extends DataInputStream {

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/util/Attic/CrazyDataInputStream.java,v 1.3.6.1 2006/12/19 18:51:58 devuser Exp $";

	public CrazyDataInputStream(InputStream base) {
		super(base);
	}

	/**
	 * Reads a short length followed by that many bytes, and returns them as a string.
	 */

	public String readLengthString() throws IOException {
		int len = readShort();

		byte[] sb = new byte[len];
		readFully(sb);
		return new String(sb);
	}

}
