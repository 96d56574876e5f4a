package com.lorrovia.security.server.client;

import com.lorrovia.security.authen.ILawsonSSODomain;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseServiceSSODomainEvent;

import java.util.List;

/**
	ClientServiceSSODomainEvent is the client's interface to the event framework
	for SSO domain lookups.

<pre>
Methods used by the Client component:

- getServiceSSODomainForService(String serviceName)

- getSSODomain(String ssodomainName)
</pre>
 */
public class ClientServiceSSODomainEvent extends BaseServiceSSODomainEvent {
	public static final String WhatStr = "@(#)$Header$";

	public ClientServiceSSODomainEvent(String securedId)
			throws GeneralLawsonSecurityException {
		setSecuredId(securedId);
	}

	/**
	 * Returns a List describing the SSO domain associations of the passed in service name.
	 * @param serviceName the name of the service to look up
	 */
	public List getServiceSSODomainForService(String serviceName)
			throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "GETSERVICESSODOMAINFORSERVICE");
		appendToMsg(msg, "SERVICENAME", serviceName);

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		List services = null;

		if (getProtocol().equals("2")) {
			// Get result from the other side.
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			if (status != 0) {
				throw new LawsonNetException(
						"getServiceSSODomainForService: Event request failed");
			}

			services = (List) readSerializedObject(msgByteArr, offset);
		}

		return services;
	}

	/**
	 * Obtain an SSO domain instance based on the passed in domain name.
	 * @param ssodomainName the name of the SSO domain
	 * @return the SSO domain object returned by the server
	 */
	public ILawsonSSODomain getSSODomain(String ssodomainName)
			throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();

		appendStdHeader(msg, "GETSSODOMAIN");
		appendToMsg(msg, "SSODOMAINNAME", ssodomainName);

		byte[] msgByteArr = msg.toString().getBytes();

		writeReply(msgByteArr);

		ILawsonSSODomain ssodomain = null;

		if (getProtocol().equals("2")) {
			// Get result from the other side.
			msgByteArr = readMsg();

			int offset = 0;
			offset = readStdReplyHeaders(msgByteArr);
			int status = getStatus();

			if (status != 0) {
				throw new LawsonNetException(
						"getServiceSSODomainForService: Event request failed");
			}

			ssodomain = (ILawsonSSODomain) readSerializedObject(msgByteArr,
					offset);
		}

		return ssodomain;
	}
}
