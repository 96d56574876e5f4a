/*
 * Holds the numeric error codes that activity exceptions carry. Each constant is a distinct int
 * from 0 to 27. ActivityErrorCodeMessages turns a code into the resource key
 * "activityErrorCodeMessage." followed by that number, so AGS_CONNECTION_ERROR (6) is looked up as
 * "activityErrorCodeMessage.6".
 */
package com.lorrovia.bpm.errors;

public class ActivityErrorCode {

	/**
	 * Version string for this class.
	 */

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/errors/Attic/ActivityErrorCode.java,v 1.1.10.1.2.2 2007/06/21 19:30:15 builduser Exp $";

	/**
	 * The values run from 0 to 27 with no gaps. A new code needs a matching resource entry under
	 * its key to get its own message text.
	 */
	public final static int SUCCESS = 0;
	/**
	 * UncategorizedErrorException always raises this code.
	 */
	public final static int UNCATEGORIZED_ACTIVITY_ERROR = 1;
	public final static int UNCATEGORIZED_ENGINE_ERROR = 2;
	public final static int ERROR_CODE_NOT_SET = 3;
	public final static int UNKNOWN_ACTIVITY_ERROR = 4;

	/**
	 * AgsErrorException raises 5, and AgsConnectionErrorException raises 6.
	 */
	public final static int AGS_ERROR = 5;
	public final static int AGS_CONNECTION_ERROR = 6;

	public final static int MERCATOR_MAP_ERROR = 7;
	public final static int FILE_ACTIVITY_ERROR = 8;
	public final static int SYS_COMMAND_ACTIVITY_ERROR = 9;
	public final static int COMMAND_ERROR = 10;
	public final static int ASSERT_FAILED = 11;
	public final static int DATABASE_ERROR = 12;
	public final static int AUTHENTICATION_ERROR = 13;
	public final static int AUTHORIZATION_ERROR = 14;
	public final static int SPO_ERROR = 15;
	public final static int CUSTOM_ACTIVITY_EXCEPTION = 16;

	public final static int LANDMARK_ACTIVITY_ERROR = 17;
	public final static int LANDMARK_APPLICATION_ERROR = 18;

	public final static int MQS_ERROR = 19;
	public final static int RESOURCE_ADD_ERROR = 20;
	public final static int RESOURCE_DELETE_ERROR = 21;
	public final static int RESOURCE_UPDATE_ERROR = 22;

	public final static int WEB_SERVICE_CONNECTION_ERROR = 23;

	public final static int XML_ERROR = 24;

	public final static int JMS_ERROR = 25;

	public final static int M3_CONNECTION_ERROR = 26;
	public final static int M3_ERROR = 27;

}
