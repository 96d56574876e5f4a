/*
 * Client-side lockout policy manager that supports only lookup by policy name. That lookup opens a
 * connection to the security server, sends a policy request over the connection's streams and
 * returns the reply, and the connection is opened and closed within the one call, so no state is
 * kept between calls. The other two operations throw a not_implemented exception.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientAccountLockoutPolicyEvent;

import java.util.List;

/**
 *  This class is a proxy class for the AccountLockoutPolicyManager 
 *
 */
public class AccountLockoutPolicyManagerRemoteImpl 
implements LawsonAccountLockoutPolicyManager
{

	/* (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager#getAccountLockoutPolicy(com.lorrovia.security.interfaces.SecurityContext, com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy)
	 */
	public LawsonAccountLockoutPolicy getAccountLockoutPolicy(
			SecurityContext ctx, LawsonAccountLockoutPolicy accountLockoutPolicy) 
			throws GeneralLawsonSecurityException 
	{
		// Lookup by an example policy object is not supported on this side.
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class, "security.interfaces.not_implemented", "getAccountLockoutPolicy");
	}	
	
	/* (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager#getAccountLockoutPolicy(com.lorrovia.security.interfaces.SecurityContext, java.lang.String)
	 */
	public LawsonAccountLockoutPolicy getAccountLockoutPolicy(
			SecurityContext ctx, String policyName) 
		throws GeneralLawsonSecurityException
	{
		// Inputs are checked before any connection is opened: a null context or a blank name fails
		// at once. The name is then trimmed, so " X " and "X" request the same policy.
		if (ctx == null) {
	        throw new SecurityAuthenException("security.authen.bad_data_context");		    
		}
		if (policyName == null || policyName.trim().length() == 0) {
	        throw new SecurityAuthenException("security.authen.bad_login_scheme_name");		    		    
	    }
	    policyName = policyName.trim();

	    // The connection is opened for the fixed product line "GEN" and user "lawson", whatever
	    // the context holds, and the same pair is passed to close.
	    String prodLine = "GEN";
	    String user = "lawson";
	 
	    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine,user);
	    // A connection that cannot be created is reported as a LawsonNetException, before any
	    // event is built.
	    if (connection == null) {
	    	throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
	    }

	    ClientAccountLockoutPolicyEvent event = new ClientAccountLockoutPolicyEvent(user);
	    LawsonAccountLockoutPolicy policy;
	    try {
	        // The event must use the connection's streams and protocol before the request is sent.
	        event.setIOStreams(connection.getInputStream(),connection.getOutputStream());
	        // set the same protocol to ClientAccountLockoutPolicy from the connection
	        event.setProtocol(connection.getProtocol());
	        
	        // If the read throws, the exception propagates after the finally block has closed the
	        // connection.
	        policy = event.getAccountLockoutPolicy(policyName);
	    } finally {
	        // The connection is closed after the policy has been read, or when reading it fails.
	        if (connection != null) {
	            connection.close(user,prodLine);
	        }
	    }
        return policy;
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager#getAllAccountLockoutPolicies(com.lorrovia.security.interfaces.SecurityContext)
	 */
	public List getAllAccountLockoutPolicies(SecurityContext ctx)
			throws GeneralLawsonSecurityException 
	{
		// Listing all policies is not supported either.
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class, "security.interfaces.not_implemented", "getAllAccountLockoutPolicies");
	}
}
