package com.lorrovia.lawsec.authen.util;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;

/**
 * This class is a utility class for trusted access to OS security credentials.
 * The actual native methods are in the library sso.
 *
 */
public class TrustedUtil {
    /** Constant holding Version string. */
    public static final String WhatStr = "@"
        + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/TrustedUtil.java,v 1.8.6.1.2.1 2009/06/03 17:08:28 devuser2 Exp $";

	/** Attribute represents if initialization is already done or not. */
	private static boolean fInitDone = false;

	/**
	 * Creates the utility; the native library is loaded by initialize().
	 * @exception LSFSecurityAuthenException
	 */
	public TrustedUtil() throws LSFSecurityAuthenException {
	}

	/** The expected checksum of the data read by rdWNE; not assigned in Java code. */
	private double r;


	/** Loads the native library sso once.
	 * @exception LSFSecurityAuthenException
	 */
	public static final void initialize() throws LSFSecurityAuthenException
	{
      if ( ! fInitDone )
      {
        try {
          System.loadLibrary( "sso" );
        } catch (Exception e) {
	      throw new LSFSecurityAuthenException("util", "LIBNOTLOADED", new String[] { "sso" });
        } catch (UnsatisfiedLinkError e) {
	      throw new LSFSecurityAuthenException("util", "LIBNOTLOADED", new String[] { "sso" });
        }
        fInitDone = true;
      }
	}

	/**
	* Checks whether the given user is the OS user.
	*
	* @param userName
	* @param domain
	* @return true if the user is the OS user
	*/
	public static native boolean userIsOSUser(String userName, String domain);


	private native char[] nrdWNE(int len);

	/**
	* Reads data through native code and verifies its checksum against the
	* expected value.
	* 
	* @param LineLength
	* @return array of char
	* @exception LSFSecurityAuthenException if the checksum does not match
	*/
	public final char[] rdWNE(int LineLength) throws LSFSecurityAuthenException {
	  char[] tmpArr;

	  tmpArr = nrdWNE(LineLength);

	  int i;
	  double checksum = 0.0;

	  for (i=0; i < tmpArr.length; i++) {
		 checksum = 15.0 * checksum + tmpArr[i];
	  }

	  if (checksum != r) 
		throw new LSFSecurityAuthenException("CODE_TRUST_BROKEN", new String[] { "TrustedUtil", "sso.dll"});

	  return tmpArr;
	}

	private native void CSignalLase( int pid );

	/**
	 * Sends a signal to the given process through native code.
   */
	public final void SignalLase( int pid )
	{
		CSignalLase( pid );
	}

}
