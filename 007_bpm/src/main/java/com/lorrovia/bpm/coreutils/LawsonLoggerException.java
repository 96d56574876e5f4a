/*
 * Logger exception carrying a plain message. The two constants are message templates whose {0}
 * slot holds a file name.
 */
package com.lorrovia.bpm.coreutils;

public class LawsonLoggerException extends LocalizedException {

	public static String version =":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/LawsonLoggerException.java,v 1.3.6.1 2006/12/19 18:50:30 cvsuser Exp $";
	
	public static String IO_WRITE_EXCEPTION =
		"Write exception in file {0}";
	public static String EXCEPTION_STREAM_IO =
		"Read/Write exception in file {0}";

    
	public LawsonLoggerException(String msg ) {

        setMessage(msg);
    }
    
}
