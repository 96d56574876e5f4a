/*
 * Signals a failure under UNCATEGORIZED_ACTIVITY_ERROR. The caller supplies the extra message and
 * may also give an information code.
 */
package com.lorrovia.bpm.errors;

public class UncategorizedErrorException extends ActivityErrorCodeException {

	/**
	 * Version string for this class.
	 */

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/errors/Attic/UncategorizedErrorException.java,v 1.1.12.1 2006/12/19 18:52:06 devuser Exp $";

	public UncategorizedErrorException(String additionalErrorMessage, int informationCode) {
		super(ActivityErrorCode.UNCATEGORIZED_ACTIVITY_ERROR, additionalErrorMessage, informationCode);
	}

	/**
	 * Without an information code, this constructor stores 0 as the information code.
	 */
	public UncategorizedErrorException(String additionalErrorMessage) {
		super(ActivityErrorCode.UNCATEGORIZED_ACTIVITY_ERROR, additionalErrorMessage, 0);
	}

}
