/*
 * Sends requests to the server for the environment name and the environment version, each as a
 * single String. Both methods follow the same steps: build a standard header with a command word,
 * write it with writeReply, then read a reply only when the protocol is "2". A nonzero reply
 * status raises LawsonNetException; otherwise the String is deserialized from the offset just past
 * the reply headers. Under any other protocol nothing is read and null is returned.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseEnvironmentDirectoryEvent;

public class ClientEnvironmentDirectoryEvent extends BaseEnvironmentDirectoryEvent  {
		
		
		
		/**
		 * The secured id stored here is set before any request header is built.
		 */
		public ClientEnvironmentDirectoryEvent(String securedId) throws GeneralLawsonSecurityException {
			
			setSecuredId(securedId);
		}
		
		public String getEnvironment()  throws GeneralLawsonSecurityException {
				
			StringBuffer msg = new StringBuffer();
			appendStdHeader(msg, "GETENVIRONMENT");
			byte msgByteArr[] = msg.toString().getBytes();
			writeReply(msgByteArr);
			String environment = null;
			
			// No reply is read outside protocol "2", so the method returns null.
			if (getProtocol().equals("2")) {
				//
				// Only protocol 2 and above respond with a serialized object.
				//						
				msgByteArr = readMsg();	
				int offset = readStdReplyHeaders(msgByteArr);
				if (getStatus() != 0){
					throw new LawsonNetException("getIdentityForActor: Event request failed");
				}
				// The payload starts at the offset that readStdReplyHeaders returned. The cast
				// throws ClassCastException if the serialized object is not a String.
				environment = (String) readSerializedObject(msgByteArr, offset);	
			}
			return environment;

		}
		
		public String getEnvironmentVersion()  throws GeneralLawsonSecurityException {
			
			StringBuffer msg = new StringBuffer();
			appendStdHeader(msg, "GETENVIRONMENTVERSION");
			byte msgByteArr[] = msg.toString().getBytes();
			writeReply(msgByteArr);
			String environmentVersion = null;
			
			// Same protocol rule as getEnvironment: any protocol other than "2" gives null without
			// a read.
			if (getProtocol().equals("2")) {
				//
				// Only protocol 2 and above respond with a serialized object.
				//						
				msgByteArr = readMsg();	
				int offset = readStdReplyHeaders(msgByteArr);
				if (getStatus() != 0){
					throw new LawsonNetException("getIdentityForActor: Event request failed");
				}
				environmentVersion = (String) readSerializedObject(msgByteArr, offset);	
			}
			return environmentVersion;

		}


	
}
