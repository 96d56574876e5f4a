package com.lorrovia.bpm.wfscheduler;

import com.lorrovia.bpm.coreutils.LocalizedException;

/**
 * Exception for various errors that may occur in a WfSchedulerServer or
 * instances of the processes that the server uses.
 */
public class ServerException extends LocalizedException
{
	// version number
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/Attic/ServerException.java,v 1.3.6.1 2006/12/19 18:54:38 devuser Exp $";
	
	// Default Messages
	public static String EPSERVER_NO_CFG = "Unable to find the Configuration {0}";
	/**
	 * EPSERVER_NO_CFG above carries a {0} slot for the configuration name; the other messages are
	 * complete as written.
	 */
	public static String EPSERVER_NO_EVENTMGR_NODE = "Unable to find Event Manager node";
	public static String EPSERVER_NO_EVENTMGR_PORT = "Unable to find Event Manager port";
	public static String EPSERVER_NO_SERVER_PORT = "Unable to find Local Server port";
	public static String EPSERVER_NO_CGI_EXT = "Unable to find CGI Ext in Configuration";
	
	public static String EPSERVER_NO_DATABASE_PASSWORD = 
		"Unable to find database password";
	public static String EPSERVER_NO_DATABASE_USER  = 
		"Unable to find database user";
	public static String EPSERVER_NO_DATABASE_HOST = 
		"Unable to find database host";
	
    public static String EPSERVER_NO_GATEWAY_SERVER =
    	"Unable to find Gateway Server";
	
	/** Constructor for creating a new ServerException */
	public ServerException(String message)
	{
		// The message is stored through the LocalizedException setter rather than through a
		// super(message) call.
		setMessage( message );
	}
}
