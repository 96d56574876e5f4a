/*
 * Runs one client role request end to end from the command line. It sets a US locale, initializes
 * the security API for a configuration, opens a server connection, runs the role-removal test and
 * prints the reply. A failure along the way is printed and stops the run, and an opened connection
 * is closed in a finally block.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

public class ClientRoleTest
{
	final public static 
	String WhatStr= "@(#)$"+"Header"+": /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientRoleTest.java,v 1.1.8.1.2.1 2008/02/26 22:49:27 devuser Exp $";

	/**
	 * main - used for testing
	 * 
	 * @param args 
	 */
	public static void main(String[] args)
	{
		System.out.println("BEGINNING TEST  . . .");
		runTest();
		System.out.println( ". . .  TEST COMPLETED");
	}

    public static void runTest()
    {
		ResourceManager.setLocale(Locale.US);

		LSFConfiguration config = null;
		try {
			config = getConfiguration();
		}
		catch (com.lorrovia.lawsec.util.LocalizedException e){
			System.out.println("failed to instantiate a configuration object");
			return;
		}

		if(null == config){
			System.out.println("--FAILED --  configuration object is null.");
			return;
		}
		
		LASecurityConnection serverConn = null;
		try {
				// GEN and appuser are passed in this order to open the connection and in reverse
				// order to close it.
				serverConn = LASecurityAgent.getSecurityConnection(config, "GEN", "appuser");
				if (serverConn != null)
					testRoleEvent( serverConn );
		}
		catch (GeneralLawsonSecurityException e) {
			System.out.println("failed to open connection.");
			return;
		} finally{
			try {
				if( null != serverConn)
					serverConn.close("appuser", "GEN");
			}
			catch (GeneralLawsonSecurityException e) {
				System.out.println("connection threw exception as it tried to close");
			}
		}
	}
	
	private static LSFConfiguration  getConfiguration()
	throws com.lorrovia.lawsec.util.LocalizedException
	{
		// getConfig is called only after initialize.
		LawsonSecurity.initialize();
		return LawsonSecurity.getConfig();
	}
			
    public static void testRoleEvent( LASecurityConnection serverConn )
	throws 	GeneralLawsonSecurityException
	{		
		ClientRoleEvent tmpEvent = new ClientRoleEvent( "appuser" );
		// The event reads and writes through the connection's own streams, so these are set before
		// the test method runs.
		tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
		StringBuffer buf = new StringBuffer();

		try{
			System.out.println("******** BEGINNING EXELST TEST *********");
			tmpEvent.DelRoleFromSecclsTest(buf);
			System.out.println( "************xml returned " + buf.toString() );
		} 
		catch (Exception e){
			System.out.println(e.getLocalizedMessage());
		} 
	}
}
