/*
 * Command-line driver that loads the security configuration, opens a server connection and runs
 * the four RM queries in order, printing each returned buffer. main checks for two arguments and
 * calls runTest, which gets the configuration, opens the connection, passes it to testRMQueryEvent
 * and closes it in a finally block. An exception from any query is printed and skips the queries
 * after it, while the close in runTest still runs.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

/**
 * <p>Description: Lawson Application Client RM Query Test</p>
 */

public class ClientRMQueryTest {
		public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientRMQueryTest.java,v 1.3.6.1.2.1 2008/02/26 22:49:27 edg Exp $";

	public ClientRMQueryTest() {
	}

	public static void main(String[] args) {

		// Both the user id and the security class are required; with fewer arguments only the
		// usage line is printed and no connection is attempted.
		if (args.length < 2) {
			System.out.println("Usage ClientRMQueryTest userId, RMSecurityClassName" );
			return;
		}
		System.out.println("Starting RMQueryTest for user" + args[0]);
		runTest(args[0], args[1]);
		System.out.println(". . .  TEST COMPLETED");
	}


	/**
	 * Opens a LASecurityConnection to the server and runs the RM Query Events,
	 * printing the XML returned by the server.
	 */

	public static void runTest(String userId, String secClass) {
		// The ResourceManager locale is fixed to US before configuration loading, which may raise
		// a LocalizedException.
		ResourceManager.setLocale(Locale.US);
		LSFConfiguration config = null;
		try  {
			config = getConfiguration();
		}
		catch (LocalizedException e) {
			System.out.println("failed to instantiate a configuration object");
			return;
		}

		// getConfiguration can finish without throwing yet yield null, so that case is reported on
		// its own.
		if (null == config) {
			System.out.println("--FAILED --  configuration object is null.");
			return;
		}

		LASecurityConnection serverConn = null;
		try {
			// The same two strings are passed to close in the finally block, in the opposite
			// argument order.
			serverConn = LASecurityAgent.getSecurityConnection(config, "GEN", "lawson");
			// A null connection skips the queries without any message.
			if (serverConn != null) {
				testRMQueryEvent(serverConn, userId, secClass);
			}

		}
		catch (GeneralLawsonSecurityException e) {
			System.out.println("failed to open connection.");
			return;
		}

		finally {
			// The finally block runs after success, after the query exception path and after the
			// early return in the catch, so any connection that was opened gets a close call; a
			// failing close is only printed.
			try {
				if (null != serverConn)
					serverConn.close("lawson", "GEN");
			}
			catch (GeneralLawsonSecurityException e) {
				System.out.println("connection threw exception as it tried to close");
			}

		}

	}
	/**
	 *   Gets the configuration object.
	 *   See LSFConfiguration doc for Public API
	 */
	private static LSFConfiguration getConfiguration( )
    throws com.lorrovia.lawsec.util.LocalizedException {
		// initialize runs before getConfig on each call.
		LawsonSecurity.initialize();
		return LawsonSecurity.getConfig();

	}

   /**
	* Runs the Client Security Test for Searching RM MetaData
	* Prints the XML returned by the server
	*/
	public static void testRMQueryEvent(LASecurityConnection serverConn, String userId, String secClass)
		  throws GeneralLawsonSecurityException {

		// One event object carries all four queries, so they share the same streams and must read
		// their replies in the order they were sent.
		ClientRMQueryEvent tmpEvent = new ClientRMQueryEvent(userId, secClass);

		// The streams must be set before any query method, since each one writes its request and
		// reads its reply through them.
		tmpEvent.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());

		// Separate buffers keep each printed result limited to that query's status message and
		// TEXT attribute.
		StringBuffer buf = new StringBuffer();
		StringBuffer buf1 = new StringBuffer();
		StringBuffer buf2 = new StringBuffer();
		StringBuffer buf3 = new StringBuffer();
		try {
			System.out.println("************************* BEGINNING PEOPLE QUERY TEST *********");
			tmpEvent.rmPeopleQueryEvent(buf);
			System.out.println("***xml returned " + buf.toString());
			System.out.println("************************* BEGINNING GROUP QUERY TEST *********");
			tmpEvent.rmGroupQueryEvent(buf1);
			System.out.println("***xml returned " + buf1.toString());
			System.out.println("************************* BEGINNING ROLE QUERY TEST *********");
			tmpEvent.rmRoleQueryEvent(buf2);
			System.out.println("***xml returned " + buf2.toString());
			System.out.println("************************* BEGINNING STRUCTURE QUERY TEST *********");
			tmpEvent.rmStructureQueryEvent(buf3);
			System.out.println("***xml returned " + buf3.toString());
		}
		catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}

	}
}
