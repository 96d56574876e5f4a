/*
 * Exception type for the event manager package; its constructor stores the given text through
 * LocalizedException's setMessage, and the class also holds public static message texts for a
 * missing configuration, port, CGI extension and database settings.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.LocalizedException;

public class EventMgrException extends LocalizedException
{
    /**
     *@(#) Member Variables
    **/
    public static String          version	= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/EventMgrException.java,v 1.3.6.1 2006/12/19 18:52:08 devuser Exp $";
    /**
     * Only this text carries a {0} placeholder for a value to be filled in; the others are plain
     * text.
     */
    public static String		  WUERVER_NO_CFG               = "Unable to find configuration {0}";
	public static String		  WUERVER_NO_SERVER_PORT       = "Unable to find Event Manager PORT";
	public static String          WUERVER_NO_CGI_EXT           = "Unable to find CGI Ext in Configuration";
	public static String          WUERVER_NO_DATABASE_PASSWORD = "Unable to find database password";
	public static String          WUERVER_NO_DATABASE_USER     = "Unable to find database user";
	public static String          WUERVER_NO_DATABASE_HOST     = "Unable to find database host";
    /**
     *@(#) EventMgrException  Constructor
    **/
    public EventMgrException( String Message) 
    {
        // The message is stored exactly as given; no placeholder is filled in here.
        setMessage(Message);
    }
}
