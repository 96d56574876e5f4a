/*
 * Fetches a named service from the security server over a fresh connection, opened with fixed
 * product line and user strings, and returns it as a plain Object.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientServiceEvent;

/**
 * 
 * Gives access to MI Socket services in the security server environment.
 *
 */
public class MIServiceManagerRemoteImpl extends ServiceManagerRemoteImpl {
	public Object getMISocketClient(SecurityContext ctx, String serviceName, String appName) throws GeneralLawsonSecurityException {
		String prodLine = "GEN";
		String user = "lawson";
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
		if (connection == null) {
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}
		ClientServiceEvent event = new ClientServiceEvent(user);

		// The try/finally closes the connection whether the lookup returns or throws; a null
		// connection fails earlier with a network exception.
		try {
			event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			return event.getServiceForName(serviceName);
		} finally {
			if (connection != null) {
				connection.close(user, prodLine);
			}
		}
	}
}
