package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseXRefEvent;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 *  This class provides the client side of the client event interface
 *
 */
public class ClientXRefEvent extends BaseXRefEvent
{
	/**
	 * Constructor, set the <I>securedId</I>. 
     *
	 * @param securedId String representation of the requester id trying to communicate with LSF
	 *
	 */  
	public ClientXRefEvent(String securedId) throws GeneralLawsonSecurityException
	{
		setSecuredId(securedId);
	}
	
	/**
     * Get Transfer token for the user & sessionId
     * 
     * @param tokenBuf StringBuffer the token is appended to
     * @param user String 
     * @param sessionId String
     */
	public void getXferToken(StringBuffer tokenBuf, String user, String sessionId) throws GeneralLawsonSecurityException
	{
		
		//  Construct parms for message
		StringBuffer msgStringBuffer = new StringBuffer();
		// Each field is name=value ending in NUL. A null user or sessionId is sent as the text
		// "null".
		appendStdHeader(msgStringBuffer, "GetXferToken"); //Append the standard header to this message
		msgStringBuffer.append("USER"+"="+user+"\0");
		msgStringBuffer.append("SESSIONID"+"="+sessionId+"\0");
		// Convert to a byte array
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();

		// ****************************************************
		//  This section is for sending out the message string
		// ****************************************************
		writeReply(tmpByteArr);
		byte[] msgBytes = null;
		try
		{
			msgBytes = Util.readMsg(_inputStream);      
		}
		catch(IOException e) {
			throw new LawsonEventException("event", "EXCEPTION_STREAM_IO", new String [] { "(read failed)"} );
		}
		String msgStr = new String(msgBytes); //convert the message to a string
		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
		//  Loads the module and reference number.  Extracts the return message.
		readStdReply(strTokenizer);
		// On failure tokenBuf is left unchanged, so callers must check it rather than expect an
		// exception.
		if( getStatus() != 0 )
			return;           // Something bad happened, bail out.
		// Get the token from the returned message
		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "TOKEN", true);
		// The token is appended, not assigned; reusing one buffer concatenates tokens.
		tokenBuf.append(msgAttr[1]);
	}


	/**
     * Validate the supplied transfer token
     * 
     * @return boolean
     * @param user String
     * @param sessionId String
     * @param xferToken String
     */
	public boolean validateXferToken(String user, String sessionId, String xferToken)
   	throws GeneralLawsonSecurityException 
	{
		//  Construct parms for message
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "ValidateXferToken"); //Append the standard header to this message
		msgStringBuffer.append("USER"+"="+user+"\0");
		msgStringBuffer.append("SESSIONID"+"="+sessionId+"\0");
		// Field order matches getXferToken, with the token added as a third field.
		msgStringBuffer.append("TOKEN"+"="+xferToken+"\0");
		// Convert to a byte array
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();

		// ****************************************************
		//  This section is for sending out the message string
		// ****************************************************
		writeReply(tmpByteArr);
		byte[] msgBytes = null;
		try
		{
			msgBytes = Util.readMsg(_inputStream);      
		}
		catch(IOException e) {
			throw new LawsonEventException("event", "EXCEPTION_STREAM_IO", new String [] { "(read failed)"} );
		}
	    String msgStr = new String(msgBytes); //convert the message to a string
	    StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
		//  Loads the module and reference number.  Extracts the return message.
		readStdReply(strTokenizer);
		// A failed request also returns false, so false does not tell a rejected token from a
		// failed exchange.
		if( getStatus() != 0 )
			return false;           // Something bad happened, bail out.
		// Get the return code from the returned message
		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "RETURN_CODE", true);
		// Only "true", ignoring case, gives true; "1", "yes" or null give false.
		return Boolean.parseBoolean(msgAttr[1]);
	}
}
