/*
 * Signals an AGS connection failure. The error code is fixed to AGS_CONNECTION_ERROR and the
 * information code to 0, so callers give only the extra message.
 */
package com.lorrovia.bpm.errors;

public class AgsConnectionErrorException extends ActivityErrorCodeException {

	/**
	 * Version string for this class.
	 */

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/errors/Attic/AgsConnectionErrorException.java,v 1.1.12.1 2006/12/19 18:52:06 devuser Exp $";

	public AgsConnectionErrorException(String additionalErrorMessage) {
		super(ActivityErrorCode.AGS_CONNECTION_ERROR, additionalErrorMessage, 0);
	}

}
