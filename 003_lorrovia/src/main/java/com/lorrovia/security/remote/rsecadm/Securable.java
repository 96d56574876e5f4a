/*
 * Marks a Command that needs the administrator password; RemoteSecurityAdmin passes the -p value
 * through setPassword before calling execute.
 */
package com.lorrovia.security.remote.rsecadm;

import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public interface Securable
{
	public static boolean requiresPassword = true;
	
	public void setPassword( String password );
	public void authenticate() throws SecurityAuthenException,
			GeneralLawsonSecurityException;
}
