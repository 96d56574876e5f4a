/*
 * Keeps per-caller java.util.logging loggers for single sign-on tracing, switched on and off by a
 * properties file. init builds the path to sso_tracing.properties under the auth home, reads it
 * once, then starts a daemon timer that reads it again every 300000 ms. readTracingInfo sets the
 * global switch, the accepted trace types and the LDAP log file name. Each getLogger variant maps
 * the caller to an id, taken from a tracing cookie or from the current thread's hash code. It then
 * reuses or creates a Logger that appends to SSO_<id>.log and caches it in idLoggers. Any change
 * of the switch clears both maps, and turning tracing off also closes every cached handler.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.LSLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.servlet.http.Cookie;

public class SSOMgr
{

    // What I display for 'what'
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOMgr.java,v 1.7.6.1.2.2 2009/06/04 21:14:29 devuser Exp $";


    /**
     * True only when the global switch is on and the upper-cased type is in traceTypes.
     * addTracingType stores entries upper-cased, so "fsso" matches a configured "FSSO".
     */
    static boolean isTracingOn(String type)
    {
        if (!_traceOn)
        {
            return false;
        }

        if (traceTypes.contains(type.toUpperCase()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * When this method is invoked from FSSO
     * @param type
     * @param ctx
     * @return
     */
    static Logger getLogger(String type, HTTPAuthContext ctx)
    {
        // Returns null when this type is not traced, so every caller must check for null before
        // logging.
        if (!isTracingOn(type))
        {
            return null;
        }

        //one thread - one caller
        String threadId = (Thread.currentThread().hashCode()) + "";
        String id = null;

        // With a context, the tracing cookie picks the id. Without one, id stays null and the
        // other overload falls back to the thread hash code.
        if (ctx != null)
        {
            Cookie c = getTracingCookie(ctx);
            // A missing cookie, or one whose value is not a short integer string, drops this
            // thread's binding and issues a new cookie. The new id is not stored in threadLoggers
            // here, so a later getLogger(type) on this thread uses the thread hash code.
            if (c == null || !isLogId(c.getValue()))
            {
                threadLoggers.remove(threadId);
                c = createTracingCookie(ctx);
                id = c.getValue();
            }
            else
            {
                // A valid cookie is bound to this thread, so a later getLogger(type) call without
                // a context writes to the same file.
                id = c.getValue();
                //put this logger id to threadLoggers
                threadLoggers.put(threadId, id);
            }
        }

        return getLogger(type, id);

    }

    /**
     *
     * @param type tracing type: FSSO, BSSO, SSSO
     * @param id unique id to identify who writes the logs
     * @return
     */
    static Logger getLogger(String type, String id)
    {
        // A null id means a per-thread logger, e.g. a thread hash code of 12345 gives id "12345"
        // and file SSO_12345.log.
        if (id == null)
        {
            id = "" + (Thread.currentThread().hashCode());
        }

        Logger _theLogger = null;
        if (!isTracingOn(type))
        {
            return null;
        }

        // A cache hit returns the stored logger without rebuilding the path, so changing
        // com.lorrovia.logdir affects only loggers created after the maps are cleared.
        if (idLoggers.containsKey(id))
        {
            _theLogger = (Logger) idLoggers.get(id);
            return _theLogger;
        }

        _theLogger = Logger.getLogger("com.lorrovia.lawsec.authen" + "." + id);

        String filePath = null;
        try
        {
            // The com.lorrovia.logdir property takes precedence. Otherwise the file goes under
            // <authHome>/system, e.g. id "42" gives SSO_42.log.
            filePath = System.getProperty("com.lorrovia.logdir");
            if (filePath != null)
                filePath = filePath + File.separator + "SSO_" + id + ".log";
            else
                filePath = LawsonAuthentication.getAuthHome()
                        + File.separator + "system" + File.separator + "SSO_"
                        + id + ".log";
        }
        catch (LSFSecurityAuthenException e)
        {
            System.out.println(AuthenConstants.getExceptionDetails(e));
            // If the auth home cannot be resolved, tracing yields no logger and no entry is
            // cached.
            return null;
        }

        System.out.println("tracing log is " + filePath);

        try
        {
            // The second argument true makes FileHandler append, so earlier traces under the same
            // id are kept. Disabling parent handlers keeps trace records out of the root logger's
            // output, and Level.ALL lets every record reach the file.
            FileHandler newHandler = new FileHandler(filePath, true);
            SimpleFormatter authenFormatter = new SimpleFormatter();
            newHandler.setFormatter(authenFormatter);
            _theLogger.setUseParentHandlers(false);
            _theLogger.addHandler(newHandler);
            _theLogger.setLevel(Level.ALL);

            // The logger is cached only after its handler is attached, so a failed file open
            // leaves no entry and the next call tries again.
            idLoggers.put(id, _theLogger);
            return _theLogger;
        }
        catch (IOException e)
        {
            System.out.println(AuthenConstants.getExceptionDetails(e));
            return null;
        }
    }

    /**
     * Prefers the id bound to this thread by the cookie path and otherwise uses the thread hash
     * code as the id.
     */
    static Logger getLogger(String type)
    {
        String threadId = "" + (Thread.currentThread().hashCode());
        String loggerId = (String) threadLoggers.get(threadId);
        if (loggerId != null)
        {
            return getLogger(type, loggerId);
        }
        return getLogger(type, threadId);
    }

    /**
     * Closes and detaches the handlers before dropping the cache entry. A later getLogger for the
     * same id attaches a new handler that appends to the same file.
     */
    static void closeLogger(String id)
    {
        if (idLoggers.get(id) != null)
        {
            Logger logger = (Logger) idLoggers.get(id);
            removeHandlers(logger);
            idLoggers.remove(id);
        }
    }

    /**
     * Closes only the logger keyed by this thread's hash code. A logger keyed by a cookie id stays
     * open.
     */
    static void closeLogger()
    {
        closeLogger(
            String.valueOf(Thread.currentThread().hashCode()));
    }



    /**
     *
     * @throws LSFSecurityAuthenException
     */
    static void init() throws LSFSecurityAuthenException
    {
        // The timer doubles as the initialized flag, so only the first call reads the file and
        // schedules the re-read.
        if (timer == null)
        {
            traceCfgFilePath =
                LawsonAuthentication.getAuthHome() +
                    File.separator +
                    "system" +
                    File.separator +
                    "sso_tracing.properties";
            readTracingInfo();
            // A daemon timer thread does not keep the JVM alive on shutdown.
            timer = new Timer(true);//daemon timer
            TimerTask ssoTimerTask = new TimerTask()
            {
                public void run()
                {
                    // Errors from a periodic re-read are swallowed so the timer keeps running, and
                    // the settings from the last good read remain.
                    try
                    {
                        SSOMgr.readTracingInfo();
                    }
                    catch (LSFSecurityAuthenException sae)
                    {
                    }
                }
            };

            // re-read the tracing configuration every 5 minutes
            timer.schedule(
                ssoTimerTask,
                300000L,
                300000L);
        }
    }

    /**
     * A missing file leaves the current settings untouched. A read error throws
     * BAD_TRACE_CFG_FILE. Otherwise TRACING_ON equal to "true", trimmed and in any case, turns
     * tracing on and rebuilds the type list from SSO_TRACE_TYPES.
     */
    private static void readTracingInfo() throws LSFSecurityAuthenException
    {

        Properties _props = null;
        InputStream propsfile = null;

        try
        {
            propsfile = new FileInputStream(traceCfgFilePath);
            if (propsfile != null)
            {
                _props = new Properties();
                _props.load(propsfile);
                propsfile.close();
            }
        }
        catch (FileNotFoundException fe)
        {
            // Returning here keeps tracing as it was, which at startup means off.
            return;
        }
        catch (IOException ioe)
        {
            // error reading the tracing config file
            throw new LSFSecurityAuthenException(
                "BAD_TRACE_CFG_FILE",
                new String[] {
                    traceCfgFilePath,
                    AuthenConstants.getExceptionDetails(ioe)});
        }
        finally
        {
            // On the error path this closes the stream. On success it was already closed after
            // load.
            if (propsfile != null)
            {
                try
                {
                    propsfile.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        if (_props == null)
        {
            setTracingOn(false);
        }
        else
        {
        	String tracingOn = _props.getProperty("TRACING_ON");
        	// The LDAP log file name is refreshed on every read, whether or not tracing is on, and
        	// becomes null when the key is absent.
        	ldap_logFile = _props.getProperty(LOGFILENAMEPROP);
        	if ((tracingOn != null)
                && tracingOn.trim().equalsIgnoreCase("true"))
        	{
        		setTracingOn(true);
        		String traceTypesStr =
                _props.getProperty("SSO_TRACE_TYPES");
        		// The new list is filled first and then swapped in with one assignment. An empty
        		// or missing SSO_TRACE_TYPES keeps the previous list. Tokens are not trimmed, so
        		// "FSSO,bsso" gives [FSSO, BSSO], while " BSSO" with a leading space is dropped.
        		Vector newTraceTypes = new Vector();
        		if ((traceTypesStr != null)
                    && (traceTypesStr.length() > 0))
                {
                    StringTokenizer strToken =
                        new StringTokenizer(traceTypesStr, ",");
                    while (strToken.hasMoreTokens())
                    {
                        String type = strToken.nextToken();
                        SSOMgr.addTracingType(type, newTraceTypes);
                    }
                    traceTypes = newTraceTypes;
                }
            }
            else
            {
                //tracing is switched from on to off
                setTracingOn(false);
            }
        }
    }


    /**
     * Does nothing when the state is unchanged, so re-reads with the same setting keep the cached
     * loggers. On a change it clears both maps, and loggers are rebuilt on next use.
     */
    private static synchronized void setTracingOn(boolean on)
    {

    	Logger myLogger = LSLogger
            .getLogger("com.lorrovia.lawsec.authen");

        if (_traceOn != on)
        {

            if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null))
            {
                LSLogger.log(
                    myLogger,
                    LSLogger.INFO,
                    "com.lorrovia.lawsec.authen.SSOMgr",
                    "setTracingOn",
                    new String[] {on + ""},
                    null,
                    "SSOMgr: tracing is switched from "
                        + _traceOn
                        + " to "
                        + on);

            }

            if (!on)
            { // switch from on to off
                Iterator it = idLoggers.keySet().iterator();
                while (it.hasNext())
                {
                    String key = (String) it.next();
                    Logger theLogger =
                        (Logger) idLoggers.get(key);
                    SSOMgr.removeHandlers(theLogger);
                }
            }
            _traceOn = on;
            idLoggers.clear();
            threadLoggers.clear();
        }
    }

    /**
     * Only API, BSSO, FSSO and SSSO are accepted, in any case, and stored upper-cased. Other
     * tokens are ignored, and a repeated token is added again.
     */
    private static void addTracingType(String type, Vector types)
    {
        if ((type != null)
            && (type.equalsIgnoreCase(TRACING_API)
                || type.equalsIgnoreCase(TRACING_BSSO)
                || type.equalsIgnoreCase(TRACING_FSSO)
                || type.equalsIgnoreCase(TRACING_SSSO)))
        {
            types.addElement(type.toUpperCase());
        }
    }

    /**
     * Works on the array returned by getHandlers, so removing handlers does not disturb the loop.
     * Each handler is closed before it is detached, which releases its file.
     */
    private static void removeHandlers(Logger logger)
    {
        Handler[] oldHandlers = logger.getHandlers();

        for (int i = 0; i < oldHandlers.length; i++)
        {
            oldHandlers[i].close();
            logger.removeHandler(oldHandlers[i]);
        }
    }

     /**
     *This function will be only invoked from the server side
     * @param ctx
     * @return
     */
    static Cookie getTracingCookie(HTTPAuthContext ctx)
    {
    	// The value found under HTTP_COOKIE / SSO.TRACING is returned as a Cookie. Null means the
    	// request carried no tracing cookie.
    	Object tmpObj = ctx.getRequestProperty(
    			"HTTP_COOKIE",
    			COOKIE_SSOTRACING);
    	if (tmpObj != null)
    	{
    		return (Cookie) tmpObj;
    	}
    	else
    	{
    		return null;
    	}
    }
     /**
     *This function will be only invoked from the server side
     * @param ctx
     * @return
     */
    static Cookie createTracingCookie(HTTPAuthContext ctx)
    {
    	// The counter is pre-incremented, so successive new cookies get ids "1", "2", "3" and so
    	// on, which isLogId accepts.
    	String logId=String.valueOf(++LOGID);
    	return ctx.addCookie(
            COOKIE_SSOTRACING,
            logId,
            -1);
    }

    /**
     * Accepts 1 to 11 characters: an optional leading minus followed by digits only. For example
     * "42" and "-7" pass, while "", "-", "4a" and the 12-character "123456789012" fail.
     */
    private static boolean isLogId(String value)
    {
        if (value == null || value.length() == 0 || value.length() > 11)
        {
            return false;
        }
        int start = (value.charAt(0) == '-') ? 1 : 0;
        if (start == value.length())
        {
            return false;
        }
        for (int i = start; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (ch < '0' || ch > '9')
            {
                return false;
            }
        }
        return true;
    }

    /**
     *@return the logfile name for the ldap logger if   
     *a different of logfile name is set in the properties file.  
     *This veriable is only set by the server.
     */
    static String getLdapLogFileName()
    {
    	// Holds the value from the last successful read of the properties file. It is null before
    	// init or when the key is absent.
    	return ldap_logFile;
    }    
    
    /**
     * Entries are upper-cased trace types. The whole list is replaced on a re-read, never edited
     * in place.
     */
    private static Vector traceTypes = new Vector(4);
    private static boolean _traceOn = false;
    /**
     * Maps a logger id (a cookie value or a thread hash code) to its configured Logger.
     */
    private static Hashtable idLoggers = new Hashtable();
    private static java.util.Timer timer = null;
    private static String traceCfgFilePath = null;
    //Use the threadId to group all the logs from this thread since they participate
    //the same SSO transaction
    private static Hashtable threadLoggers = new Hashtable();

    /**
     * Only createTracingCookie changes this counter.
     */
    private static int LOGID=0;
	private static String ldap_logFile = null;  

    public static final String TRACING_FSSO = "FSSO";
    public static final String TRACING_BSSO = "BSSO";
    public static final String TRACING_API = "API";
    public static final String TRACING_SSSO = "SSSO";
    public static final String SSO_TRACING_CFG_FILE = "sso_tracing.properties";
    static final String COOKIE_SSOTRACING = "SSO.TRACING";
    static final String LOGFILENAMEPROP = "com.lorrovia.lawsec.ldaplogfile";

    public final static int read_intervals_in_minutes = 5;

}
