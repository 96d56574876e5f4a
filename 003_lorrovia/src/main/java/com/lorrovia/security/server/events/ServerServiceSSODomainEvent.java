/*
 * Serves two kinds of SSO-domain lookup request and answers each with a reply carrying a
 * serialized result. readEvent(StringTokenizer) reads the standard header and then a single
 * parameter chosen by request type: a service name for type 71 or an SSO domain name for type 72.
 * process must run after it, because it dispatches on the same request type and relies on the
 * field that readEvent filled. Each handler gets a manager from the manager factory, fetches the
 * data, serializes it after a standard reply header, and writes it. Any failure sets status 1 and
 * writes a reply with no payload.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.ILawsonSSODomain;
import com.lorrovia.security.authen.ILawsonSSODomainManager;
import com.lorrovia.security.authen.ILawsonServiceSSODomainManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Class:		ServerServiceSSODomainEvent
 *
 * Description:	This class derives from BaseServiceSSODomainEvent
 *				and knows how to handle an incoming request 
 *				from the ServiceSSODomain Client. There are two types of request:
 *				GetServiceSSODomainForService and GetSSODomain.
 *				This object handles the request 
 *				and sends an appropriate reply back to the client.
 *
 */
public class ServerServiceSSODomainEvent extends BaseServiceSSODomainEvent implements ServerEvent
{
	/**
	 * Set only when readEvent fails to read a parameter, and appended to the error status message
	 * built in process.
	 */
	private String _dMess = null;
	/**
	 * Filled by readEvent only for request type 71.
	 */
	private String serviceName = null;
	/**
	 * Filled by readEvent only for request type 72.
	 */
	private String ssodomainName = null;

	public static final String WhatStr = "@(#)$Header$";

	/**
	 * Returns EVENT_ERROR rather than throwing when the lookup or serialization fails, so
	 * process's catch block does not handle those cases. On success the reply holds the standard
	 * reply text followed by the serialized list.
	 */
	protected int processGetServiceSSODomainForService (SecurityContext ctx) throws GeneralLawsonSecurityException 
	{
		int retVal = EventConstants.EVENT_PROCESSED;
		List services = null;
	
		try
		{
			ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(); 
			ILawsonServiceSSODomainManager serviceSSODomainManager = (ILawsonServiceSSODomainManager) mgr.getServiceSSODomainManager(ctx);

			services = serviceSSODomainManager.getServiceSSODomainForService (ctx, serviceName );
		}
		catch (GeneralLawsonSecurityException e)
		{
            String message = "Error: Could not get Service\n";
			log(2,message);
			setStatusMsg(message);
			setStatus(1);	
			retVal = EventConstants.EVENT_ERROR;
			// The no-argument writeReply still answers the client, carrying only the status and
			// message set just above.
			writeReply();
			return retVal;
		}

		// construct message string
		StringBuffer msg = new StringBuffer ();
		// append standard reply
		appendStdReply(msg, getReqTypeStr());

		// append serialized data
		byte[] objectByteArr = null;
		try
		{
			// Catches any Exception, not only security exceptions, so every serialization failure
			// ends in the same error reply.
			objectByteArr = serializeData (services);
		}
		catch (Exception e)
		{
            String message = "Error: Could not serialize data\n";
			log (2,message);
			setStatusMsg(message);
			setStatus(1);	
			retVal = EventConstants.EVENT_ERROR;
			writeReply();
			return retVal;
		}

		// construct reply msg
		byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
		// write messge
		writeReply(msgByteArr);

		return retVal;
	}

	/**
	 * Follows the same steps as the type 71 handler, but for a single SSO domain looked up by
	 * ssodomainName.
	 */
	protected int processGetSSODomain (SecurityContext ctx) throws GeneralLawsonSecurityException 
	{
		int retVal = EventConstants.EVENT_PROCESSED;
		ILawsonSSODomain ssodomain = null;  
	
		try
		{
			ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(); 
			ILawsonSSODomainManager ssoDomainManager = (ILawsonSSODomainManager) mgr.getSSODomainManager(ctx);

			ssodomain = ssoDomainManager.getSSODomain (ctx, ssodomainName );
		}
		catch (GeneralLawsonSecurityException e)
		{
            String message = "Error: Could not get Service\n";
			log (2,message);
			setStatusMsg(message);
			setStatus(1);	
			retVal = EventConstants.EVENT_ERROR;
			writeReply();
			return retVal;
		}

		// construct message string
		StringBuffer msg = new StringBuffer ();
		// append standard reply
		appendStdReply(msg, getReqTypeStr());

		// append serialized data
		byte[] objectByteArr = null;
		try
		{
			objectByteArr = serializeData (ssodomain);
		}
		catch (Exception e)
		{
            String message = "Error: Could not serialize data\n";
			log (2,message);
			setStatusMsg(message);
			setStatus(1);	
			retVal = EventConstants.EVENT_ERROR;
			writeReply();
			return retVal;
		}

		// construct reply msg
		byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
		// write messge
		writeReply(msgByteArr);

		return retVal;
	}	
	/***************************************************************************
	 *  ServerServiceSSODomainEvent::process
	 *
	 *  Processes the ServiceSSODomain request received by the Server.
	 *
	 **************************************************************************/	

	public final int process (SecurityContext ctx) throws GeneralLawsonSecurityException 
	{
		int retVal = EventConstants.EVENT_PROCESSED;

		try
		{
			// 71 and 72 are the only request types handled here. Any other type throws
			// BAD_REQUEST_TYPE, which the catch below turns into status 1, an error reply and
			// EVENT_ERROR.
			switch (this.getReqType())
			{
				case 71:
				retVal = processGetServiceSSODomainForService(ctx);
				break;
			case 72:
				retVal = processGetSSODomain (ctx);
				break;
			default:
				Object [] args = {"(requestType=" + getReqType() + ")"};
				throw new GeneralLawsonSecurityException (new Message (this, "BAD_REQUEST_TYPE", args));	
			}
		}
		catch (GeneralLawsonSecurityException e)
		{
			setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
			setStatus(1);
			writeReply();
			return EventConstants.EVENT_ERROR;
		}
		
		return retVal;
	}

	public void cleanup ()
	{
	}

	/**
	 * Always throws; requests are read only through the tokenizer overload.
	 */
	public void readEvent () throws GeneralLawsonSecurityException 
	{
		throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
	}

    @Override
    protected void readEvent (StringTokenizer strTokenizer) throws GeneralLawsonSecurityException 
	{
		// Must come first, because it sets the request type that the switch below reads.
		readStdHeader(strTokenizer);

	try 
		{ 
		    switch ( this.getReqType() )  
		    {
		    case 71:
			serviceName  = readParameter (strTokenizer, "GETSERVICESSODOMAINFORSERVICE");
			break;	    	
		    case 72:
			ssodomainName  = readParameter (strTokenizer, "SSODOMAINNAME");
			break;
		    // Unknown types read nothing here and are rejected later in process.
		    default:
		    break;
		    }
		}

		catch (GeneralLawsonSecurityException e)
		{
			// Records a detail message for process's error reply before rethrowing.
			_dMess = new String("Error: Cannot Read Event Original Exception: " + e.getLocalizedMessage() );
			throw e;
		}
    }
}
