/*
 * Signals an AGS error with code AGS_ERROR. Besides the caller's extra message and information
 * code, it keeps a separate details string. That string goes into neither the exception message
 * nor the activity log message.
 */
package com.lorrovia.bpm.errors;

public class AgsErrorException extends ActivityErrorCodeException {

	/**
	 * Version string for this class.
	 */

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/errors/Attic/AgsErrorException.java,v 1.1.12.1 2006/12/19 18:52:06 devuser Exp $";

	String errorDetails = null;

	public AgsErrorException(String additionalErrorMessage, int informationCode, String errorDetails) {
		super(ActivityErrorCode.AGS_ERROR, additionalErrorMessage, informationCode);
		this.errorDetails = errorDetails;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

}
