/*
 * Logging contract with one method to record a message and one to close the logger.
 */
package com.lorrovia.bpm.coreutils;

public interface ILogger {

	public static String version =
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/ILogger.java,v 1.3.6.1 2006/12/19 18:50:30 cvsuser Exp $";	
	
    public void write(String message);
    public void close();
}
