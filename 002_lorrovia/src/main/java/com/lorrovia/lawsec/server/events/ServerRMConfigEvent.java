/*
 * Serves a client request for configuration values. init parses the incoming message bytes through
 * the base event with profile key values ignored. process dispatches on the request type, and only
 * the get-config type is handled. ProcessGetConfigEvent writes the success reply itself. Every
 * failure path sets status 1, writes a status reply and returns 3. _dMess carries a specific error
 * text from helper methods to the catch block in process, so the client sees that text instead of
 * the raw exception message.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ServerRMConfigEvent extends BaseRMConfigEvent implements ServerEvent
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerRMConfigEvent.java,v 1.5.6.1.2.2 2008/10/29 22:08:31 jdoe Exp $";
    /**
     * Filled by ProcessGetConfigEvent and readEvent just before they throw. process appends it to
     * the error status message and falls back to the exception's own text only when it is null or
     * empty.
     */
    private String _dMess = null; // this is the message we send to the client

    // /////////////////////////////////////////////////////////////////////////////////
    /**
     * Initialize this Event
     */
    // /////////////////////////////////////////////////////////////////////////////////
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        // Stays 2 when base initialization succeeds; only the catch block below changes it, to 3.
        int retVal = 2;

        try
        {
            // Set before initBaseEvent is called, so it is already in place for anything the
            // parsing reads.
            _fIgnoreProfKeyVal = true;
            // Init the BaseEvent.
            initBaseEvent(eventMsgBytes);
        }
        catch (Exception e)
        {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRMConfigEvent",
                             getReqTypeStr(), eventParms, null, e);
            }
            setStatusMsg("LawsonSecurity exception has occurred - please check the log file " +
                         "SecurityException.log for details\n" + Util.getExceptionDetails(e));
            setStatus(1);
            retVal = 3;

            // The client gets its error reply directly from init, and the caller is told through
            // the return value 3.
            writeReply();
        }

        return retVal;
    }

    // /////////////////////////////////////////////////////////////////////////////////
    /**
     * cleanup this Event.
     */
    // /////////////////////////////////////////////////////////////////////////////////
    public void cleanup()
    {
        // This event holds nothing that needs releasing.
        return;
    }

    // /////////////////////////////////////////////////////////////////////////////////
    /**
     * Process the Event.
     */
    // /////////////////////////////////////////////////////////////////////////////////
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        int retVal = 0;

        StringBuffer eventLog = null;

        // We got to here with Success.
        setStatus(0);

        try
        {
            trace("Got Request Type " + getReqTypeStr());

            // Only REQUEST_TYPE_GET_CONFIG is served. Any other type throws a LawsonEventException
            // carrying the numeric type as text, and that exception lands in the catch block
            // below.
            switch (getReqType())
            {
            case REQUEST_TYPE_GET_CONFIG:
                retVal = ProcessGetConfigEvent();
                break;

            default:
                throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                                               new String[] { getReqType() + "" });
            }
        }
        catch (Exception e)
        {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRMConfigEvent",
                             getReqTypeStr(), eventParms, null, e);
            }
            // if we did not have a specific error message set an overall error msg.
            if (_dMess == null || _dMess.length() == 0)
            {
                // An exception with no message still yields text through toString, which includes
                // at least the class name.
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            retVal = 3;
            writeReply();
        }

        return retVal;
    }

    // //////////////////////////////////////////////////////////////////////////////////
    private int ProcessGetConfigEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;

        // here we get the whole config!!
        LSFConfiguration cfg = null;
        String updateInterval = null;

        // data related
        StringBuffer tmpBuf = new StringBuffer(200);
        StringBuffer replyBuf = new StringBuffer(1000);

        int secPropCount = 0;

        // first get the config
        cfg = LawsonSecurity.getConfig();

        try
        {
            // Integer division by 1000 truncates, so an interval of 90500 is sent as "90".
            updateInterval = Long.toString(cfg.getCacheInterval() / 1000);
        }
        catch (GeneralLawsonSecurityException e)
        {
            // The detailed text goes to _dMess, which process shows to the client, while the
            // thrown exception carries only a short message.
            _dMess = new String("Error: Cannot get Cache Interval. Original Exception: " + e.getLocalizedMessage());
            throw new LawsonConfigurationException("Cannot get Cache Interval");
        }

        // The reply body is a series of NUL-terminated ATTRNAME and ATTRVALUE pairs.
        // MAX_OBJS_IN_CACHE is always sent as the literal "100" and is not read from cfg.
        replyBuf.append("ATTRNAME=CACHE_TIME_OUT_LEN" + '\0');
        replyBuf.append("ATTRVALUE=" + updateInterval + '\0');
        replyBuf.append("ATTRNAME=MAX_OBJS_IN_CACHE" + '\0');
        replyBuf.append("ATTRVALUE=" + "100" + '\0');

        tmpBuf.setLength(0);

        setStatusMsg("Configuration read successfully.");
        // The status message is set first so that it is available when appendStdReply builds the
        // standard header. Inserting that header at offset 0 places it ahead of the attribute
        // pairs already in replyBuf.
        appendStdReply(tmpBuf, getReqTypeStr());
        replyBuf.insert(0, tmpBuf.toString());
        // getBytes with no argument encodes using the platform default charset.
        byte[] tmpByteArr = replyBuf.toString().getBytes();
        writeReply(tmpByteArr);

        return retVal;
    }

    // //////////////////////////////////////////////////////////////////////////////////
    private int addSectionToMessage(Hashtable curSec, Hashtable defaultSec, StringBuffer msgBuf)
    {
        // Builds NUL-terminated ATTRNAME, TEXT and INHERITED triplets into msgBuf and returns how
        // many triplets were written.
        int propsCount = 0;
        Hashtable curSecCopy = (Hashtable) Util.copyShallow(curSec);

        // msgBuf is cleared before the null check, so a null section still leaves the caller's
        // buffer empty and returns 0.
        msgBuf.setLength(0);

        String curProp = null;
        Object val = null;

        if (curSecCopy == null)
        {
            return 0;
        }

        // Known properties are emitted first, in knownProps order. A value from the current
        // section is marked INHERITED=FALSE and removed from the copy. Otherwise the value from
        // defaultSec, if any, is marked TRUE. Example: curSec holds LOG_DIR and defaultSec holds
        // LOG_DIR and TRACE_DIR. The output is LOG_DIR with FALSE, then TRACE_DIR with TRUE, and
        // the count is 2.
        for (int i = 0; i < knownProps.length; i++)
        {
            val = curSecCopy.get(knownProps[i]);
            if (val != null)
            {
                propsCount++;
                msgBuf.append("ATTRNAME=" + knownProps[i] + '\0');
                msgBuf.append("TEXT=" + (String) val + '\0');
                msgBuf.append("INHERITED=FALSE" + '\0');

                // now delete this prop from curProps
                curSecCopy.remove(knownProps[i]);
            }
            else
            {
                // got to examine the default security section properties
                if (defaultSec != null)
                {
                    val = defaultSec.get(knownProps[i]);
                    if (val != null)
                    {
                        propsCount++;
                        msgBuf.append("ATTRNAME=" + knownProps[i] + '\0');
                        msgBuf.append("TEXT=" + (String) val + '\0');
                        msgBuf.append("INHERITED=TRUE" + '\0');
                    }
                }
            }
        }

        // now add what is left in curSecCopy
        Enumeration tmpEnum = curSecCopy.keys();

        // Only keys not in knownProps remain in the copy at this point. Hashtable enumeration
        // order is unspecified, so their output order can vary. A key that is not a String fails
        // the cast below.
        while (tmpEnum.hasMoreElements())
        {
            curProp = (String) tmpEnum.nextElement();
            val = curSecCopy.get(curProp);
            if (val != null)
            {
                propsCount++;
                msgBuf.append("ATTRNAME=" + curProp + '\0');
                msgBuf.append("TEXT=" + (String) val + '\0');
                msgBuf.append("INHERITED=FALSE" + '\0');
            }
        }

        return propsCount;
    }

    // //////////////////////////////////////////////////////////////////////////////////
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        try
        {
            // Only the standard header is read, because a get-config request carries no extra
            // attributes.
            readStdHeader(strTokenizer);
        }
        catch (GeneralLawsonSecurityException e)
        {
            _dMess = new String("Error: Cannot Read Event. Original Exception: " + e.getLocalizedMessage());
            throw e;
        }

        return;
    }

    // //////////////////////////////////////////////////////////////////////////////////
    public void readEvent() throws GeneralLawsonSecurityException
    {
        // The no-argument form always throws, so parsing must go through the tokenizer overload.
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }

    // //////////////////////////////////////////////////////////////////////////////////
    private static String[] knownProps = { "SERVER_ADDR", "SERVER_PORT", "LOG_DIR", "TRACE_DIR", "DEFAULT_LOCALE",
                                          "DEFAULT_USER", "CGI_BIN_PATH", "CGI_BIN_URL", "DEFAULT_WEB_LOGIN",
                                          "DEFAULT_WEB_PASSWD", "CGI_EXT", "DEDICATED_HANDLERS", "MAXIDLESLEEP",
                                          "MAXHANDLERCOUNT", "PRINTNETMSG" };

}
