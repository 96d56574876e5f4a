package com.lorrovia.bpm.errors;

/**
 * Activities that fail yet wish to provide useful information to non-developers should throw
 * an exception that derives from this class.
 */
public class ActivityErrorCodeException extends Exception {

	/**
	 * Version string for this class.
	 */

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/errors/Attic/ActivityErrorCodeException.java,v 1.1.10.1 2006/12/19 18:52:06 devuser Exp $";

	private String errorCodeMessage;

	private int errorCode;

	private String additionalErrorMessage;

	private int informationCode;

	public ActivityErrorCodeException(int _errorCode, String _additionalErrorMessage, int _informationCode) {

		super(ActivityErrorCodeMessages.getFullErrorMessage(_errorCode, _additionalErrorMessage));

		errorCode = _errorCode;
		errorCodeMessage = ActivityErrorCodeMessages.getErrorCodeMessage(errorCode);

		additionalErrorMessage = _additionalErrorMessage;

		informationCode = _informationCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getInformationCode() {
		return informationCode;
	}

	public String getErrorCodeMessage() {
		return ActivityErrorCodeMessages.getErrorCodeMessage(errorCode);
	}

	public String getAdditionalErrorMessage() {
		return additionalErrorMessage;
	}

	public String getActivityLogMessage(String activityName) {
		// activityName is not used
		return (errorCodeMessage + ": " + additionalErrorMessage);
	}

}
