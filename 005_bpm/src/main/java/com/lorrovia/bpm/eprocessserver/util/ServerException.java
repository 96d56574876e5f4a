/*
 * Defines the local server's exception, which takes a message string, along with message texts for
 * missing configuration, Event Manager, server port, CGI, database and gateway settings.
 */
package com.lorrovia.bpm.eprocessserver.util;

import com.lorrovia.bpm.coreutils.LocalizedException;

/**
* Define exceptions for the EP Local Server
*/
public class ServerException extends LocalizedException
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/ServerException.java,v 1.3.6.1 2006/12/19 18:52:05 devuser Exp $";

    /**
     * Only this text has a {0} placeholder; the other texts have none.
     */
    public static String EPSERVER_NO_CFG = "Unable to find the Configuration {0}";
    public static String EPSERVER_NO_EVENTMGR_NODE = "Unable to find Event Manager node";
    public static String EPSERVER_NO_EVENTMGR_PORT = "Unable to find Event Manager port";
    public static String EPSERVER_NO_SERVER_PORT = "Unable to find Local Server port";

    public static String EPSERVER_NO_CGI_EXT = "Unable to find CGI Ext in Configuration";
    public static String EPSERVER_NO_DATABASE_PASSWORD = "Unable to find database password";
    public static String EPSERVER_NO_DATABASE_USER = "Unable to find database user";
    public static String EPSERVER_NO_DATABASE_HOST = "Unable to find database host";

    public static String EPSERVER_NO_GATEWAY_SERVER =  "Unable to find Gateway Server";
    
    public ServerException (String s)
      {
      // The message is set through setMessage rather than passed to a super(s) call, so the
      // parent's no-argument constructor runs first.
      super.setMessage(s);
      }

  }
