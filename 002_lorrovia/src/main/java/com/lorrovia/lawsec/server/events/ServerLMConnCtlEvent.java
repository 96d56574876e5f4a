/*
 * Handles connection control requests on a server connection. readEvent reads the header and,
 * while the connection holds an error, a CONNERROR attribute; process then answers NEW or CLOSE. A
 * NEW request on a connection with an error is accepted only when the response read with it
 * matches a value DEUtil.ecstr derives from that error. A match clears the error, and the reply
 * advertises PROTO_VERSION=2.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.authen.util.DEUtil;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.events.BaseLMConnCtlEvent;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ServerLMConnCtlEvent
      extends BaseLMConnCtlEvent
      implements ServerEvent
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerLMConnCtlEvent.java,v 1.1.2.2 2008/10/29 22:08:31 devuser Exp $";

  public ServerLMConnCtlEvent()
  {
    super();
  }

  @Override
  public int init(byte[] eventMsgBytes)
          throws GeneralLawsonSecurityException
  {
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
    // Returns 2 after a clean parse. On any exception it logs, writes a status 1 reply with the
    // exception details, and returns 3 instead of throwing.
    int retVal = 2;

    try {
      initBaseEvent(eventMsgBytes);

      return retVal;
    }
    catch (Exception e) {

        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
            String[] eventParms = {_exceptionEventParms};
            LSLogger.log(myLogger,LSLogger.SEVERE,
                    "com.lorrovia.lawsec.server.events.ServerLMConnCtlEvent", getReqTypeStr(), eventParms,
                    null, e);
        }

      setStatusMsg("LawsonSecurity exception has occurred - please check the log file SecurityException.log for details\n" + Util.getExceptionDetails(e));
      setStatus(1);
      retVal = 3;
      writeReply();
      return retVal;
    }

  }

  @Override
  public void cleanup() 
  {
  }

  public void readEvent() throws GeneralLawsonSecurityException
  {
    // Reading without a tokenizer always throws.
    throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
  }

  protected void readEvent(StringTokenizer strTokenizer)
          throws GeneralLawsonSecurityException
  {
    readStdHeader(strTokenizer);

    Connection conn  = (Connection) getEventHandler().getEventSource();
    String connError = conn.getConnError();
    // CONNERROR is read only while the connection holds an error, and process checks the same
    // condition before it uses _chalResp.
    if(connError != null)
    {
      _chalResp = getNextMsgAttribute(strTokenizer, "CONNERROR", true);
    }
    return;
  }

  @Override
  public int process(SecurityContext ctx )
          throws GeneralLawsonSecurityException
  {
    int retVal = 0;

    try
    {
      trace("Got Request Type " + getReqTypeStr());

      if (getReqType() == REQUEST_TYPE_NEW)
      {
        Connection conn = (Connection) getEventHandler().getEventSource();
        String connError = conn.getConnError();
        if (connError != null )
        {
          // The challenge response must match the connection error encoded with itself
          if (!_chalResp[1].equals(DEUtil.ecstr(connError, connError)))
          {
            // On a mismatch: status 1 and a return of 1, the same return the CLOSE branch gives,
            // with no reply written.
            setStatus(1);
            setStatusMsg("Closing source: trust not established.");
            retVal = 1;
            return retVal;
          }
          // Clearing the error makes later reads on this connection skip CONNERROR and later NEW
          // requests skip the check.
          conn.setConnError(null);
        }
        if (isProdProfRequired())
        {
          setStatusMsg("Initialized user.");
        }

        setStatus(0);
        retVal = 0;

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        // The protocol field follows the standard reply fields and ends with a NUL character.
        msg.append("PROTO_VERSION=2\0");
        // getBytes uses the platform default charset.
        byte[] msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);
        return retVal;
      }
      else if(getReqType() == REQUEST_TYPE_CLOSE)
      {
        setStatus(0);
        setStatusMsg("Closing source on request.");
        retVal = 1;
        return retVal;
      }
      else
      {
        trace("Error processing source");
        setStatus(1);
        setStatusMsg("Error processing source.");
        retVal = 3;
        return retVal;
      }
    }
    catch (GeneralLawsonSecurityException e)
    {
      // Only GeneralLawsonSecurityException is caught here; any other exception leaves process.
      log(0, Util.getExceptionDetails(e));
      if (_dMess == null || _dMess.length() == 0)
      {
        String message = e.getMessage();
        _dMess = message != null ? new String(message) : "";
      }
      setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
      setStatus(1);
      retVal = 3;
      writeReply();
      return retVal;
    }
  }

  /**
   * Holds the CONNERROR attribute that readEvent reads; process compares its second entry.
   */
  private String[] _chalResp = null;
  private String _dMess = null;

}
