package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseServiceEvent;
import com.lorrovia.security.server.events.Converter;

import java.util.List;

/**
	ClientServiceEvent is the client's interface to the event framework
	for service lookups.
 */
public class ClientServiceEvent extends BaseServiceEvent {

	public ClientServiceEvent(String securedId)
			throws GeneralLawsonSecurityException {
		setSecuredId(securedId);
	}

	/**
	 * Obtain a LawsonService instance based on its name. It is returned in the serialized format. 
	 */
	public LawsonService getServiceForName(String serviceName)
			throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "GETSERVICEFORNAME1");
		appendToMsg(msg, "SERVICENAME", serviceName);

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		LawsonService service = null;

		if (getProtocol().equals("2")) {
			// Get result from the other side.
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			if (status != 0) {
				throw new LawsonNetException(
						"getServiceForName (1): Event request failed");
			}

			service = (LawsonService) readSerializedObject(msgByteArr, offset);
		}

		return service;
	}

	/**
	 * Obtain a LawsonService instance based on its name. It is returned in the serialized format. 
	 * @param shallowLookup sent to the server as the SHALLOWLOOKUP flag
	 */
	public LawsonService getServiceForName(String serviceName,
			boolean shallowLookup) throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "GETSERVICEFORNAME2");
		appendToMsg(msg, "SERVICENAME", serviceName);
		appendToMsg(msg, "SHALLOWLOOKUP", Boolean.valueOf(shallowLookup)
				.toString());

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		LawsonService service = null;

		if (getProtocol().equals("2")) {
			// Get result from the other side.
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			if (status != 0) {
				throw new LawsonNetException(
						"getServiceForName (2): Event request failed");
			}

			service = (LawsonService) readSerializedObject(msgByteArr, offset);
		}

		return service;
	}

	/**
	 * Check if the Service identified is marked as a domain manager.
	 * @param serviceName The name of the service
	 * @return true if the service is marked as an SSO domain manager otherwise false
	 */
	public boolean isServiceADomainManager(String serviceName)
			throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "ISSERVICEADOMAINMANAGER");
		appendToMsg(msg, "SERVICENAME", serviceName);

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		Boolean isDomainManager = null;

		if (getProtocol().equals("2")) {
			// Get result from the other side.
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			if (status != 0) {
				throw new LawsonNetException(
						"isServiceADomainManager(): Event request failed");
			}

			isDomainManager = (Boolean) readSerializedObject(msgByteArr,
					offset);
		} else {
			return false;
		}

		return isDomainManager.booleanValue();
	}

	/**
	 * Obtain a List of the LawsonService instances that the server knows about.
	 */

	public List getAllServices() throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "GETALLSERVICES");

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		List serviceList = null;

		if (getProtocol().equals("2")) {
			// Get result from the other side.
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			if (status != 0) {
				throw new LawsonNetException(
						"getAllServices: Event request failed");
			}

			serviceList = (List) readSerializedObject(msgByteArr, offset);
		}

		return serviceList;
	}

	/**
	 * Obtain a LawsonLoginScheme that identifies what to use for login to the passed service. 
	 * @param service the LawsonService instance that the login information will be used to log into.
	 */
	public LawsonLoginScheme getLoginScheme(LawsonService service)
			throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "GETLOGINSCHEME");
		appendToMsg(msg, "SERVICE", Converter.convertObjectToHexString(service));

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		LawsonLoginScheme loginScheme = null;

		if (getProtocol().equals("2")) {
			// Get result from the other side.
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			if (status != 0) {
				throw new LawsonNetException(
						"getLoginScheme(): Event request failed");
			}

			loginScheme = (LawsonLoginScheme) readSerializedObject(msgByteArr,
					offset);
		}

		return loginScheme;
	}

	/**
	 * Add a new LawsonService instance or update an existing instance.
	 * @param serviceData the LawsonService instance converted to HEX String format.
	 * @return a String describing the results of the add/update. A request failure
	 * with no result text raises a LawsonNetException.
	 */
	public String loadServiceData(SecurityContext ctx, String serviceData)
			throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "LOADSERVICEDATA");
		appendToMsg(msg, "SERVICEDATA", serviceData);

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		String errorDoc = null;

		if (getProtocol().equals("2")) {
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			errorDoc = (String) readSerializedObject(msgByteArr, offset);

			if ((status != 0)
					&& ((errorDoc == null) || (errorDoc.trim().length() == 0))) {
				throw new LawsonNetException(
						"loadServiceData: Event request failed");
			}
		}

		return errorDoc;
	}

}
