/*
 * Signals an unknown or missing rsecadm command name, reported by RemoteSecurityAdmin as an ERROR
 * line.
 */
package com.lorrovia.security.remote.rsecadm;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public class InvalidCommandException extends GeneralLawsonSecurityException
{
	private static final long serialVersionUID = 1L;

	public InvalidCommandException( String message )
	{
		super( message );
	}
}
