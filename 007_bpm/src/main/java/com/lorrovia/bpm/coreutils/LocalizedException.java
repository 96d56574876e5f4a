/*
 * Base for exceptions whose message is kept in a private field set by setMessage rather than
 * passed to the Exception constructor.
 */
package com.lorrovia.bpm.coreutils;

public abstract class LocalizedException extends Exception {

	public static String version =
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/LocalizedException.java,v 1.3.6.1 2006/12/19 18:50:30 cvsuser Exp $"; 	
	private String msg = null;
	private String category = null;

	public void setMessage(String msg) {

		// new String(msg) throws a NullPointerException when msg is null.
		this.msg = new String(msg);
	}

	public String getMessage() {

		return msg;
	}

        public String toString(){
          return this.getClass().getName() + ":" + getMessage();
        }
}
