/*
 * Looks up password reset policies on the security server, either for a given service or by policy
 * name. Both methods follow the same steps. Each opens a connection with fixed product line and
 * user strings and fails with a network exception if none is returned. It then attaches the
 * connection's streams and protocol to a new event and asks the event for the policy. A finally
 * block closes the connection, so it is released even when the request throws.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonPasswordResetPolicyManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientPasswordResetPolicyEvent;

public class PasswordResetPolicyManagerRemoteImpl implements LawsonPasswordResetPolicyManager {

	@Override
	public LawsonPasswordResetPolicy getPasswordResetPolicy(SecurityContext ctx, LawsonService service) throws GeneralLawsonSecurityException {
			
		String prodLine = "GEN";
		String user = "lawson";

		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
		if (connection == null) {
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}

		ClientPasswordResetPolicyEvent event = new ClientPasswordResetPolicyEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			return event.getPasswordResetPolicy(service);
		} finally {
			if (connection != null) {
				connection.close(user, prodLine);
			}
		}
	}

	@Override
	public LawsonPasswordResetPolicy getPasswordResetPolicy(SecurityContext ctx, String policyName) throws GeneralLawsonSecurityException {
		
		String prodLine = "GEN";
		String user = "lawson";

		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
		if (connection == null) {
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}

		ClientPasswordResetPolicyEvent event = new ClientPasswordResetPolicyEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			// Only the policy name is sent here, so no service object has to be resolved first.
			return event.getPasswordResetPolicy(policyName);
		} finally {
			if (connection != null) {
				connection.close(user, prodLine);
			}
		}
	}


}
