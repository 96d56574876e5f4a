package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonRMAccessManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientRMDataAccessEvent;

/**
 * This is the concrete implementation of the RM Access Manager interface
 * that makes all the calls to the Security Server.
 */
public class RMAccessManagerRemoteImpl implements LawsonRMAccessManager {
	
	// need default constructor
	public RMAccessManagerRemoteImpl() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.LawsonRMAccessManager#getRMData(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getRMData(String eventName, String objectName, String user, String role, String securityClass, String profileID) throws GeneralLawsonSecurityException {
		
		// Every method here logs the same entry and exit message ids, so the method name in the
		// parameters is what tells the trace lines apart.
		logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "getRMData", "none" });
		String returnValue = "";

		// validate input attribute(s)
		if (eventName == null || eventName.trim().length() == 0) {
			// Whitespace-only names are rejected too, because of the trim. The check runs before
			// any connection is requested.
			logTraceMessage("Event name is empty or null.");
			throw new SecurityAuthenException("security.common.BAD_EVENT_NAME");
		}

		// This call connects under the caller's user name. The metadata and XML calls connect
		// under a fixed network ID instead.
		String sysName = "GEN";
		String netID = user;
		String requestType = "LSF";

		// request a client connection from the server
		LASecurityConnection foundConnection = ConnectionUtil.getConnectionToSecurityServer(sysName, netID, requestType);
		// Throwing here keeps the event from being wired to the streams of a connection that does
		// not exist.
		if (foundConnection == null) {
			logTraceMessage("Could not connect to the Security Server.");
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}

		// now get the client event
		ClientRMDataAccessEvent activeEvent = new ClientRMDataAccessEvent(user);
		// The event reads and writes through the connection's own streams and protocol, so both
		// must be set before any request is sent.
		try {
			activeEvent.setIOStreams(foundConnection.getInputStream(), foundConnection.getOutputStream());
			activeEvent.setProtocol(foundConnection.getProtocol());

			// send the request parameters
			returnValue = activeEvent.getRMData(user, role, securityClass, profileID, eventName, objectName);
		} finally {
			// return the connection to the server
			foundConnection.close(user, sysName);
		}
		
		logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "getRMData", "none" });
		return returnValue;
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.LawsonRMAccessManager#getRMMetaData(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getRMMetaData(String eventName, String securityClass, String objectName) throws GeneralLawsonSecurityException {
		
		logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "getRMMetaData", "none" });

		String returnValue = "";

		// validate input attribute(s)
		if (eventName == null || eventName.trim().length() == 0) {
			logTraceMessage("Event name is empty or null.");
			throw new SecurityAuthenException("security.common.BAD_EVENT_NAME");
		}

		String sysName = "GEN";
		// Fixed network ID, used both to open the connection and to build the event.
		String netID = "lawson";
		String requestType = "LSF";

		// request a client connection from the server
		LASecurityConnection foundConnection = ConnectionUtil.getConnectionToSecurityServer(sysName, netID, requestType);
		if (foundConnection == null) {
			logTraceMessage("Could not connect to the Security Server.");
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}

		// now get the client event
		ClientRMDataAccessEvent activeEvent = new ClientRMDataAccessEvent(netID);
		try {
			activeEvent.setIOStreams(foundConnection.getInputStream(), foundConnection.getOutputStream());
			activeEvent.setProtocol(foundConnection.getProtocol());

			// set the parameters and create the result
			returnValue = activeEvent.getRMMetaData("", eventName, securityClass, objectName);
			activeEvent.convertRMMetaDataResponse(returnValue);
		} finally {
			// return the connection to the server
			foundConnection.close(netID, sysName);
		}
		
		logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "getRMMetaData", "none" });
	
		return returnValue;
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.LawsonRMAccessManager#getRMDataFromXML(java.lang.String, java.lang.String)
	 */
	@Override
	public String getRMDataFromXML(String actorName, String xmlQuery)
			throws GeneralLawsonSecurityException {
		
		logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "getRMDataFromXML", "none" });
		String returnValue = "";

		// This lookup uses the two-argument connection call with no request type, unlike the other
		// two methods.
		String sysName = "GEN";
		String netID = "lawson";

		// request a client connection from the server
		LASecurityConnection foundConnection = ConnectionUtil.getConnectionToSecurityServer(sysName, netID);
		if (foundConnection == null) {
			logTraceMessage("Could not connect to the Security Server.");
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}
		
		// now get the client event
		ClientRMDataAccessEvent activeEvent = new ClientRMDataAccessEvent(netID);
		try {
			activeEvent.setIOStreams(foundConnection.getInputStream(), foundConnection.getOutputStream());
			activeEvent.setProtocol(foundConnection.getProtocol());

			// request the XML info from RM
			returnValue = activeEvent.getRMDataFromXML(actorName, xmlQuery);
		} finally {
			// return the connection to the server
			foundConnection.close(netID, sysName);
		}
		
		logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "getRMDataFromXML", "none" });
		return returnValue;
	}

	
	/**
	 * Write a trace message, given producer, message id, and parameters.
	 * 
	 * @param producer - message producer, either a class, a string, or an object
	 * @param messageID - the id of the message
	 * @param parameters - The parameters for the message.
	 */
	protected void logTraceMessage(Object producer, String messageID, Object[] parameters) {

		// Both trace helpers log at level 7. Checking accepts first means no Message is built when
		// that level is off.
		if (Logger.accepts(7)) {
			Message message = new Message(producer, messageID, parameters);
			Logger.log(message, 7);
		}
	}

	/**
	 * Write a trace message, given the already formated text of the message.
	 * 
	 * @param text - text of the message
	 */
	protected void logTraceMessage(String text) {
		
		// Same level check as the other overload, so both kinds of trace output are switched on
		// and off together.
		if (Logger.accepts(7)) {
			Message message = new Message(text);
			Logger.log(message, 7);
		}
	}

}
