package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Native utility methods. The implementation is in the sso native library.
 */
public class TrustedUtil
{
    /**
     * main method. callable for testing
     *
     * @param args arguments for test
     */
    public static void main(String[] args)
    {
    	// Expects at least one argument. Only --getjvmarch is recognised.
    	if ( args[0].equals(GETJVMARCH) )
    		printJVMArchitecture();
    }
    
    private static void printJVMArchitecture()
    {
		String arch = System.getProperty("os.arch");
		if (arch.contains("86")) // i386, amd64
			System.out.println("32");
		else
			System.out.println("64");  	
    }

	public static final String WhatStr = "@(#)$Header$";

    public static final String GETJVMARCH  = "--getjvmarch";

    private static boolean fInitDone = false;

    private double expectedHash;

	public TrustedUtil()
	        throws SecurityAuthenException
	{
	}

	/**
	 * Makes sure we load the library.
	 *
	 * @throws SecurityAuthenException
	 */
	public static final void initialize() throws SecurityAuthenException
	{
		// Once the flag is set, later calls skip loading.
		if (!fInitDone)
		{
			try
			{
				// Resolved by platform naming from java.library.path, for example sso.dll on
				// Windows or libsso.so on Linux.
				System.loadLibrary("sso");
			}
			catch(Exception e)
			{
				throw new SecurityAuthenException( new Message( CommonMessages.class, "security.common.LIB_NOT_LOADED", "sso") );
			}
			catch(UnsatisfiedLinkError e)
			{
				throw new SecurityAuthenException( new Message( CommonMessages.class, "security.common.LIB_NOT_LOADED", "sso") );
			}

			fInitDone = true;
		}
	}
	


    private native void setNativePath( String fullPath, String nativeDirName);

	private native char [] nrdWNE(int len);

	/**
	 * read the encrypted array
	 *
	 * 
	 *
	 * @throws SecurityAuthenException problem reading encrypted data
	 */

	public final char[] rdWNE( final int len ) throws SecurityAuthenException
	{
		// read encrypted array
		char[] tmpArr = nrdWNE( len );
		// generate hash
		double hash = 0;

		for( int i = 0; i < tmpArr.length; i++ )
		{
			// Polynomial hash kept in a double. For the chars 'a' and 'b' it is 31*97 + 98 =
			// 3105.0. The whole array must match expectedHash exactly, or the read is rejected.
			hash = 31 * hash + tmpArr[ i ];
		}

		if( hash != expectedHash)
		{
			throw new SecurityAuthenException( "security.authen.CODE_TRUST_BROKEN", new String[]{"TrustedUtil", "sso.dll"} );
		}

	   return tmpArr;
	}

/**
 * Provide info used to identify user.
 * 
 * @param strDestName
 * @param bRecurse if true, performs a recursive look up of members
 * (if the current user is a member of a domain, for example), otherwise
 * only info that reflects the current user itself is returned.
 * @param bGenericOnly
 * @return
 */
    public static native Iterator laGetOSUserIDIterator(final String strDestName, final boolean bRecurse, final boolean bGenericOnly);
    
    /**
     * Provide info used to identify the current user.
     * 
     * @param bGenericOnly
     * @return
     */
    public static native HashMap laGetCurrentOSUserID(final boolean bGenericOnly);
	
	/**
	 * Provide current user name, regardless of platform.
	 * 
	 * @return the current user name, or null if it cannot be determined
	 * @throws GeneralLawsonSecurityException if the native library cannot be loaded
	 */
	public static String getCurrentOSUserName()
	    throws GeneralLawsonSecurityException
	{
	 	final String WINDOWS  =  "N";
	 	final String ALPHA    =  "L";
	 	final String AMDAHL   =  "A";
	 	final String MIPSEL   =  "D";
	 	final String HPUX     =  "H";
	 	final String AIX      =  "R";
	 	final String MIPS     =  "T";
	 	final String SEQUENT  =  "S";
	 	final String SOLARIS2 =  "2";
	 	final String SUN      =  "U";
	 	final String M_UNIX   =  "O";
	 	final String M_XENIX  =  "X";
	 	final String LINUX    =  "I";
	 	final String I386_NODATE =  "4";
	 	final String I386_OTHER  =  "3";
	 	final String OS400 = "Q";
	 	
		HashMap user = null;
		String   actorName = null;
		
		// call native code in sso.dll
		TrustedUtil.initialize();
		// Valid only after initialize() above has loaded the native library.
		user = TrustedUtil.laGetCurrentOSUserID( false );
	
		// HARD is a one-letter platform code. It selects which map entry holds the user name.
		String HARD = (String)user.get("HARD");
	
		// for windows NT/2K/XP, just get the domain member
		if (HARD.equalsIgnoreCase(WINDOWS))
		{
			final String name = (String)user.get("DomainUser");
	
			// if domain name qualifies the user name, remove the domain name
			// we want the exact case of the user's name from windows,
			// as specified in domain, since that's how it will always show up
			// in all views of lawson, such as security guard, session manager, etc.
			if (name != null && name.indexOf("\\") != -1)
				actorName = name.substring(name.indexOf("\\") + 1);
		}
	
		// for UNIX, just use the login
		else if (	HARD.equalsIgnoreCase(AIX) // support AIX
					|| HARD.equalsIgnoreCase(HPUX) // support HP
					|| HARD.equalsIgnoreCase(SOLARIS2) // support Solaris
					|| HARD.equalsIgnoreCase(SUN) // support Sun
					|| HARD.equalsIgnoreCase(LINUX)) // support Linux
		{
			// On these Unix platforms the login name is used as is.
			actorName = (String)user.get("Login");
		}
	
		// OS400 is recognized but no user name is resolved for it
	    else if (HARD.equalsIgnoreCase(OS400))
		{
		}
	
		// Null for OS400 and for any platform code not listed above.
		return actorName;
	}


    /**
     * Provide the account SID string.
     * @return
     */
    public static native String laGetAccountSidString(final String strDestName);


}
