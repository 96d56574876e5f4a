/*
 * Sends an OBJSECLST request naming a profile and a list of object names, then reads and checks
 * the server's standard reply; main runs it once against a live connection. objSecReportEvent
 * builds the NUL-separated message after the standard header, writes it with writeReply, reads one
 * reply through Util.readMsg and parses the status with readStdReply. A nonzero status raises
 * LawsonEventException. The streams must be set with setIOStreams before the call, and the method
 * returns nothing, so success is signalled only by the absence of an exception.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.events.BaseSecurityReportEvent;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ClientReportEvent extends BaseSecurityReportEvent {

	/**
	 * The profileId stored here is separate from the profileName that objSecReportEvent sends in
	 * the PROFID field.
	 */
	public ClientReportEvent( String securedId, String profileId ) throws GeneralLawsonSecurityException {
		setSecuredId( securedId );
		setProfileId( profileId );
	}
	
	public void objSecReportEvent( String profileName, String[] objectNameArray ) throws GeneralLawsonSecurityException {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
		final StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "OBJSECLST");

		msg.append("PROFID=" + profileName + "\0");
		 		
		// DETAILS holds the count and is followed by one OBJNAME field per element, so {"a","b"}
		// sends DETAILS=2, OBJNAME=a, OBJNAME=b. A null or empty array sends PROFID alone, with no
		// DETAILS field.
		if (objectNameArray != null && objectNameArray.length > 0) {

			msg.append("DETAILS=" + objectNameArray.length + "\0");
			
			for(int i=0 ; i<objectNameArray.length; i++) {
				msg.append( "OBJNAME=" + objectNameArray[i] + "\0" );
			}
			
		}
		

		System.out.println("Sending "+msg);

		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent", "objSecList", null, null, "Sending "+msg);

		byte[] tmpByteArr = msg.toString().getBytes();
		writeReply( tmpByteArr );

		byte[] msgBytes = null;
		try {
			msgBytes = Util.readMsg(_inputStream);
		}
		catch (IOException e) {
			// An IOException is rewrapped as LawsonEventException keeping only its message.
			throw new LawsonEventException(e.getMessage());
		}

		String msgStr = new String(msgBytes);
		System.out.println("Received "+msgStr);

		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent", "verifyExpressionEvent", null, null, "Received "+msgStr);

		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
		// readStdReply parses the standard reply fields and sets the status tested next.
		readStdReply(strTokenizer);

		if (getStatus() != 0) {
			throw new LawsonEventException("GETOBJLIST REQUEST FAILED");
		}
		
		String[] msgAttr = null;

	}
	
	public static void main(String[] args) {
    System.out.println("Begining...");        
    
    
		ResourceManager.setLocale(Locale.US);
		
		LSFConfiguration config = null;
		try  {			
			LawsonSecurity.initialize();
			// The runtime gets a profile and user before the configuration is read.
			LawsonSecurityRuntime runtime = LawsonSecurity.newRuntime();
			runtime.setProfileAndUser("ENV", "lawson");
			config = LawsonSecurity.getConfig();
		}
		catch (LocalizedException e) {
			System.out.println("failed to instantiate a configuration object");
			return;
		}

		if (null == config) {
			System.out.println("getConfiguration() FAILED --  configuration object is null.");
			return;
		}

		LASecurityConnection serverConn = null;
		try {
			serverConn = LASecurityAgent.getSecurityConnection(config, "GEN", "lawson");
			
			if (serverConn == null) {
				System.out.println("getSecurityConnection() FAILED --  connection object is null.");
				return;
			}
			else {
        
        // The event is built with the same user and profile that the runtime was given.
        ClientReportEvent cre = new ClientReportEvent("lawson", "ENV");
        cre.setIOStreams(serverConn.getInputStream(), serverConn.getOutputStream());
        
				// An empty profile name sends PROFID with no value, and the single object name
				// gives DETAILS=1 followed by one OBJNAME field.
				cre.objSecReportEvent("", new String[]{"prtmgr"});
        
			}
        
		}
		catch (Exception e) {
      
      // Any failure, including the exception raised for a nonzero reply status, is printed with
      // its details, and main then goes on to print Done.
      System.out.println(Util.getExceptionDetails(e));
      
		}
    
    System.out.println("Done...");        
	}

}
