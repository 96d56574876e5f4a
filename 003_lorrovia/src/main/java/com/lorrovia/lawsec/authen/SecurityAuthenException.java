package com.lorrovia.lawsec.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * Exception type for reporting authentication errors.
 */
public class SecurityAuthenException extends GeneralLawsonSecurityException {

	/**
	 * The message is passed unchanged. Callers here sometimes pass message keys instead of
	 * readable text.
	 */
	public SecurityAuthenException(String message) {
		super(message);
	}

}
