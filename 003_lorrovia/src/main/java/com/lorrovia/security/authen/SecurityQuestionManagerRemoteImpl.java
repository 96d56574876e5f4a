/*
 * Fetches one security question for a service by opening a fresh connection to the security server
 * and running a client question event over that connection's streams and protocol. The connection
 * is closed afterwards.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonSecurityQuestion;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonSecurityQuestionManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientSecurityQuestionEvent;

public class SecurityQuestionManagerRemoteImpl implements LawsonSecurityQuestionManager {
	public LawsonSecurityQuestion getSecurityQuestion(SecurityContext ctx, String serviceName,
			Integer securityQuestionNumber) throws GeneralLawsonSecurityException {
		// just get connected, the passed security context is not used
		String prodLine = "GEN";
		// The connection is opened under this fixed product line and user, and close is called
		// with the same pair.
		String user = "lawson";
		// get a connection
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);

		if (connection == null) {
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}

		ClientSecurityQuestionEvent event = new ClientSecurityQuestionEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
			event.setProtocol(connection.getProtocol());

			LawsonSecurityQuestion securityQuestion = null;

			// get the SecurityQuestion

			securityQuestion = event.getSecurityQuestion(serviceName, securityQuestionNumber);
			return securityQuestion;
		} finally {
			if (connection != null) {
				connection.close(user, prodLine);
			}
		}
	}
}
