/*
 * Defines an exception for server configuration failures. A set of message texts is held as public
 * static strings, and callers pass one of them to the constructor, which hands it to the parent
 * class through setMessage.
 */
package com.lorrovia.bpm.wfscheduler.util;

import com.lorrovia.bpm.coreutils.LocalizedException;

/**
 * This class contains localized exception messages for the BPM Server.
 */
public class ServerException extends LocalizedException {

	/** Source identifier */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/ServerException.java,v 1.3.6.1 2006/12/19 18:54:46 devuser Exp $";

	/** Exception when there is no configuration */
	public static String EPSERVER_NO_CFG = "Unable to find the Configuration {0}";
	/**
	 * These texts are not final, so any code can reassign them at run time. Only the configuration
	 * message above carries a {0} placeholder.
	 */
	public static String EPSERVER_NO_EVENTMGR_NODE = "Unable to find Event Manager node";
	public static String EPSERVER_NO_EVENTMGR_PORT = "Unable to find Event Manager port";
	public static String EPSERVER_NO_SERVER_PORT = "Unable to find Local Server port";
	public static String EPSERVER_NO_CGI_EXT = "Unable to find CGI Ext in Configuration";
	public static String EPSERVER_NO_DATABASE_PASSWORD = "Unable to find database password";
	public static String EPSERVER_NO_DATABASE_USER = "Unable to find database user";
	public static String EPSERVER_NO_DATABASE_HOST = "Unable to find database host";
	public static String EPSERVER_NO_GATEWAY_SERVER = "Unable to find Gateway Server";

	/**
	 * Constructor for the ServerException class.
	 */
	public ServerException(String msg) {
		// The text is passed to the inherited setMessage as given, with no placeholder filled in
		// here.
		setMessage(msg);
	}

}
