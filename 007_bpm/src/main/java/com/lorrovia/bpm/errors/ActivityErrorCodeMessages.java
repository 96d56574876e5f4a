/*
 * Builds the text for an activity error code. The code becomes a resource key, and the text is
 * fetched through PFlowUtils. getFullErrorMessage then joins that text with an optional extra
 * message. Any exception from the lookup yields a fixed not-found text instead.
 */
package com.lorrovia.bpm.errors;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;

public class ActivityErrorCodeMessages {

	/**
	 * Class to map error codes to international messages.
	 */
	
	
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/errors/Attic/ActivityErrorCodeMessages.java,v 1.1.10.1 2006/12/19 18:52:06 devuser Exp $";

		private static String ERROR_DELIMITER = ": ";

		private static String messageNotFound = "Message not found";
		
		public static String getErrorCodeResourceId(int errorCode) {
			return ("activityErrorCodeMessage." + errorCode);
		}
		
		public static String getFullErrorMessage(int errorCode, String additionalErrorMessage){
			String fullErrorMessage;
			// Suppose code 6's resource reads "Connection failed". An extra "timeout" gives
			// "Connection failed: timeout". An extra that already starts with that text is
			// returned unchanged. A null extra gives "Connection failed.".
			if (additionalErrorMessage != null) {
				String errorCodeMessage = getErrorCodeMessage(errorCode);
				// Some messages already begin with the error code message
				if (additionalErrorMessage.indexOf(errorCodeMessage) == 0) {
					fullErrorMessage = additionalErrorMessage;
				}
				else {
					fullErrorMessage = errorCodeMessage + ERROR_DELIMITER + additionalErrorMessage;
				}
			}
			else {
				fullErrorMessage = getErrorCodeMessage(errorCode) + ".";
			}
			return fullErrorMessage;
		}
		
		public static String getErrorCodeMessage(int errorCode) {
			String errorCodeMessage;
			try {
				// Check resource file
				errorCodeMessage = PFlowUtils.instance().getResource(getErrorCodeResourceId(errorCode));
			} catch (Exception e) {
				// Any failure of the lookup, not only a missing key, is reported as this fixed
				// text.
				errorCodeMessage = messageNotFound;
			}
			return errorCodeMessage;
		}

}
