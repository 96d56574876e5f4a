package com.lorrovia.bpm.eai.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * Data output stream that can write the length-prefixed strings
 * used by the SOAP-free part of EAI.
 * 
 */
public class CrazyDataOutputStream extends DataOutputStream {

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/util/Attic/CrazyDataOutputStream.java,v 1.3.6.1 2006/12/19 18:51:58 devuser Exp $";

	public CrazyDataOutputStream(OutputStream base) {
		super(base);
	}

	public void writeLengthString(String s) throws IOException {
       writeShort((short)s.length());
       writeBytes(s);
	}
}
