/*
 * Asks the server for a login scheme by name. It writes GETLOGINSCHEME with a LOGINSCHEME pair
 * and, only under protocol "2", reads the reply. A nonzero status raises LawsonNetException;
 * otherwise a LawsonLoginScheme is deserialized from the offset past the standard headers. Under
 * any other protocol nothing is read and null is returned.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseLoginSchemeEvent;

public class ClientLoginSchemeEvent extends BaseLoginSchemeEvent {
	
	public ClientLoginSchemeEvent(String securedId) throws GeneralLawsonSecurityException {
		setSecuredId(securedId);
	}

	public LawsonLoginScheme getLoginScheme(String schemeName) throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETLOGINSCHEME");
		appendToMsg(msg, "LOGINSCHEME", schemeName);
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
		LawsonLoginScheme loginScheme = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//						
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getLoginScheme(): Event request failed"); 
			}
			// The cast throws ClassCastException if the reply holds an object that is not a
			// LawsonLoginScheme.
			loginScheme = (LawsonLoginScheme) readSerializedObject(msgByteArr, offset);	
		} 

		return loginScheme;
	}

}
