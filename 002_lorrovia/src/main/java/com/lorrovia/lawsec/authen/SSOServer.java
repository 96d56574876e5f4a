/*
 * Runs the authentication service as a thread that listens on TLS and serves each client on its
 * own thread. The constructor initializes the named instance, reads an optional MAXBLOCKINGTIME,
 * and binds an SSLServerSocket on server.host and the instance's sslport. run applies that timeout
 * to accept and loops until _fTerminate is set, giving each accepted socket to an
 * SSOConnectionHandler. When the loop ends it closes the listener and waits three seconds for
 * handler threads. A handler sends a date-stamped NOT_AUTHORIZED message as a challenge, then
 * validates the client's reply through SecuredConnection. On success it answers a CONFIG request
 * with the authentication data string, and terminate asks the loop to stop.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.SecuredConnectionException;

import com.lorrovia.security.authen.SecuredConnection;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.encryption.CipherSuites;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * This class implements the Authentication Service for LSF.
 */
public class SSOServer extends Thread
{

    // What I display for 'what'
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOServer.java,v 1.10.6.1.2.2 2009/06/04 21:14:29 devuser Exp $";


    /**
     * Constructor.
     */
    public SSOServer(String instanceName) throws LocalizedException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.authen");

        // _fInit is an instance field, so each new SSOServer runs this setup. A constructor that
        // throws leaves it false.
        if (!_fInit)
        {
            LawsonAuthentication.initializeForServer(instanceName);
            Object tmpObj =
                System.getProperty("MAXBLOCKINGTIME");
            // The property is milliseconds. A non-number or a value below 1 raises
            // BAD_MAX_BLKTIME, and values from 1 to 99 are raised to the floor, e.g. "50" becomes
            // 100 while "250" stays 250. Without the property _blockTO stays -1.
            if (tmpObj != null)
            {
                try
                {
                   _blockTO = Integer.parseInt(((String) tmpObj).trim());
                }
                catch (NumberFormatException e)
                {
                    throw new LawsonSecurityException(
                        LawsonSecurityException.BAD_MAX_BLKTIME,
                        new String[] {((String) tmpObj).trim()});
                }
                if (_blockTO < 1)
                {
                    throw new LawsonSecurityException(
                        LawsonSecurityException.BAD_MAX_BLKTIME,
                        new String[] {String.valueOf(_blockTO)});
                }

                /*
                 * The minimum blocking time is 100 milliseconds no matter what
                 * the user sets
                 */
                if (_blockTO < DEFAULTBLOCKINGTIMEOUT)
                {
                    _blockTO = DEFAULTBLOCKINGTIMEOUT;
                }
            }


            // A missing or malformed server.<instance>.sslport entry makes parseInt throw
            // NumberFormatException, which is not caught here and leaves the constructor.
            String serverAddr =
                LawsonSecurity
                    .getServerList()
                    .getProperty("server.host");
            int serverPort =
                Integer.parseInt(
                    LawsonSecurity
                        .getServerList()
                        .getProperty(
                            "server."
                                + instanceName
                                + "."
                                + "sslport"));

            try
            {
                // Connect using ssl
                _ss = getLawsonSSLServerSocket(serverAddr, serverPort);

                if (LSLogger
                    .isLoggable(myLogger, LSLogger.INFO, null))
                {
                    LSLogger.log(
                        myLogger,
                        LSLogger.INFO,
                        "com.lorrovia.lawsec.authen.SSOServer",
                        "SSOServer",
                        new String[] {(instanceName == null ? "null" : instanceName)},
                        null,
                        "Initialized Lawson Authentication Service");

                }
            }
            catch (IOException e)
            {
                // An I/O failure and a security setup failure both become GOT_CONNECT_EXCEPTION,
                // carrying host, port and the cause's details.
                throw new LSFSecurityAuthenException(
                    "GOT_CONNECT_EXCEPTION",
                    new String[] {
                        serverAddr,
                        String.valueOf(serverPort),
                        Util.getExceptionDetails(e)});
            } catch (GeneralLawsonSecurityException e) {
            throw new LSFSecurityAuthenException(
                "GOT_CONNECT_EXCEPTION",
                new String[] {
                    serverAddr,
                    String.valueOf(serverPort),
                    Util.getExceptionDetails(e)});
            }

            // Set only after the socket is bound, so a failed bind never marks the instance
            // initialized.
            _fTerminate = false;
            _fInit = true;
        }
    }

    /**
     * Main logic for server.
     */
    public void run()
    {
        Logger myLogger =
            LSLogger.getLogger("com.lorrovia.lawsec.authen");
        Socket sock = null;
        SSOConnectionHandler curHandler = null;
        boolean workDoneInIteration = false;


        try
        { // for general failsafe
            // The accept timeout is set only when MAXBLOCKINGTIME gave a value. With -1, accept
            // blocks indefinitely and the loop sees _fTerminate only after a client connects.
            if (_blockTO > 0)
            {
                try
                {
                    _ss.setSoTimeout(_blockTO);
                }
                catch (SocketException e)
                {
                    throw new SecuredConnectionException(
                        "GOT_SOCKET_EXCEPTION",
                        new String[] {
                            "setSoTimeout()",
                            Util.getExceptionDetails(e)});
                }
            }

            if (LSLogger.isLoggable(
                myLogger,
                LSLogger.INFO,
                null))
            {
                LSLogger.log(
                    myLogger,
                    LSLogger.INFO,
                    "com.lorrovia.lawsec.authen.SSOServer",
                    "run",
                    null,
                    null,
                    "Initial blocking timeout set to "
                        + _blockTO
                        + "\n"
                        + "Server Started. Waiting for connection.");
            }

            // Reads back the suites in effect after getLawsonSSLServerSocket restricted them, one
            // per line for the log.
            String[] enabledCiphers = _ss.getEnabledCipherSuites();
            String ciphers = "";
            for( String cipher : enabledCiphers ) {
                ciphers += "\n  " + cipher;
            }

            if (LSLogger.isLoggable(
                myLogger,
                LSLogger.INFO,
                null))
            {
                LSLogger.log(
                    myLogger,
                    LSLogger.INFO,
                    "com.lorrovia.lawsec.authen.SSOServer",
                    "run",
                    null,
                    null,
                    "Enabled cipher suites: " + ciphers );
            }

            while (!_fTerminate)
            {
                try
                {
                    // With a timeout set, accept throws SocketTimeoutException, a subclass of
                    // InterruptedIOException. That is swallowed so the loop can check _fTerminate
                    // again, while any other IOException ends the service through the outer catch.
                    sock = _ss.accept();
                }
                catch (InterruptedIOException e)
                {
                }
                catch (IOException e)
                {
                    throw new SecuredConnectionException(
                        "GOT_ACCEPT_EXCEPTION",
                        new String[] { Util.getExceptionDetails(e)});
                }
                if (sock != null)
                {
                    workDoneInIteration = true;
                    // If the SecuredConnection cannot be built, only this connection is dropped.
                    try
                    {
                        // The SecuredConnection is built here on the accept thread before the
                        // worker thread starts, so a slow setup delays the next accept.
                        curHandler = new SSOConnectionHandler(sock);
                        new Thread(curHandler).start();
                    }
                    catch (GeneralLawsonSecurityException e)
                    {
                        try
                        {
                            sock.close();
                        }
                        catch (IOException e1)
                        {
                        }
                        if (LSLogger
                            .isLoggable(myLogger, LSLogger.SEVERE, null))
                        {
                            LSLogger.log(
                                myLogger,
                                LSLogger.SEVERE,
                                "com.lorrovia.lawsec.authen.SSOServer",
                                "run",
                                null,
                                null,
                                e);
                        }
                    }

                    // Cleared so a timed-out accept, which leaves sock unchanged, is not treated
                    // as a new connection on the next pass.
                    sock = null;
                }

                // Sleeps 100 ms only when a timeout is in force and this pass accepted nothing.
                if (!workDoneInIteration && (_blockTO > 0))
                {
                    /*
                     * allow other threads to run if no work was done in the
                     * last iteration
                     */
                    try
                    {
                        Thread.currentThread().sleep(100);
                    }
                    catch (Exception e)
                    {
                    }
                }

                workDoneInIteration = false;
            }

        }
        catch (Exception e)
        {
            // Any exception escaping the loop stops the service. The flag is set and the shutdown
            // steps below still run.
            _fTerminate = true;
            try
            {
                if (LSLogger.isLoggable(
                    myLogger,
                    LSLogger.INFO,
                    null))
                {
                    LSLogger.log(
                        myLogger,
                        LSLogger.INFO,
                        "com.lorrovia.lawsec.authen.SSOServer",
                        "run",
                        null,
                        null,
                        "Server got exception. Terminating Lawson Authentication Service."
                            + Util.getExceptionDetails(e));
                }
            }
            catch (Exception e1)
            {
            }
        }
        try
        {
            if (LSLogger.isLoggable(
                myLogger,
                LSLogger.INFO,
                null))
            {
                LSLogger.log(
                    myLogger,
                    LSLogger.INFO,
                    "com.lorrovia.lawsec.authen.SSOServer",
                    "run",
                    null,
                    null,
                    "Shutdown started.");
            }

            // close the listening socket first
            _ss.close();
            if (LSLogger.isLoggable(
                myLogger,
                LSLogger.INFO,
                null))
            {
                LSLogger.log(
                    myLogger,
                    LSLogger.INFO,
                    "com.lorrovia.lawsec.authen.SSOServer",
                    "run",
                    null,
                    null,
                    "Network service stopped. Waiting for service threads to end...");
            }

            // A fixed 3-second wait rather than a join. activeCount counts live threads in this
            // thread group, including this one, hence the minus one.
            Thread.currentThread().sleep(3000);

            if (Thread.activeCount() > 1)
            {

                if (LSLogger.isLoggable(
                    myLogger,
                    LSLogger.INFO,
                    null))
                {
                    LSLogger.log(
                        myLogger,
                        LSLogger.INFO,
                        "com.lorrovia.lawsec.authen.SSOServer",
                        "run",
                        null,
                        null,
                        "Wait ended. "
                            + (Thread.activeCount() - 1)
                            + " threads still active. Please ensure that "
                            + "the Lawson Authentication Service process has ended.");
                }
            }
            if (LSLogger.isLoggable(
                myLogger,
                LSLogger.INFO,
                null))
            {
                LSLogger.log(
                    myLogger,
                    LSLogger.INFO,
                    "com.lorrovia.lawsec.authen.SSOServer",
                    "run",
                    null,
                    null,
                    "Wait ended. "
                        + (Thread.activeCount() - 1)
                        + " threads still active. Please ensure that "
                        + "Shutdown complete.");
            }

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Only sets the flag, and the loop sees it once accept returns or times out. notify wakes
     * threads waiting on this object's monitor, which run does not do.
     */
    public synchronized void terminate()
    {
        Logger myLogger =
            LSLogger.getLogger("com.lorrovia.lawsec.authen");

        if (LSLogger
            .isLoggable(myLogger, LSLogger.INFO, null))
        {

            LSLogger.log(
                myLogger,
                LSLogger.INFO,
                "com.lorrovia.lawsec.authen.SSOServer",
                "terminate",
                null,
                null,
                "Terminating Lawson Authentication Service ");
        }

        _fTerminate = true;
        notify();
    }

    /**
     * Gets properly setup SSL socket.
     */
    private static SSLServerSocket getLawsonSSLServerSocket(
        String serverAddr,
        int serverPort)
        throws IOException, UnknownHostException,
            GeneralLawsonSecurityException
    {

        // The factory comes from LawsonAuthentication. The backlog is 100 pending connections, and
        // the socket binds only to the address resolved from serverAddr.
        SSLServerSocketFactory _ssf = LawsonAuthentication.getSSLServerSocketFactory();

        SSLServerSocket socket =
            (SSLServerSocket) _ssf
                .createServerSocket(
                    serverPort,
                    100,
                    InetAddress.getByName(serverAddr));

        // Replaces the factory's default suite list with the Lawson default list.
        socket.setEnabledCipherSuites(CipherSuites.getDefaultLawsonCipherSuites());

        return socket;
    }


    /**
     * Process requests for Authentication Service.
     */
    private LSFSecurityAuthenException processConn()
    {
        // The chain processConn, processNewConn, checkForAuthor, newException always yields a
        // NOT_AUTHORIZED exception stamped with today's date.
        return processNewConn();
    }


    /**
     * Process a new connection.
     */
    private LSFSecurityAuthenException processNewConn()
    {
        return checkForAuthor();
    }

    /**
     * Check authorization of user.
     */
    private LSFSecurityAuthenException checkForAuthor()
    {
        return newException();
    }

    /**
     * Create exception.
     */
    private LSFSecurityAuthenException newException()
    {
        // A FULL date-only format in the default locale, so the challenge text changes at most
        // once a day on a given host.
        DateFormat dateFormat =
            DateFormat.getDateInstance(DateFormat.FULL);
        String dateTimeStr = dateFormat.format(new Date());

        return new LSFSecurityAuthenException(
            "NOT_AUTHORIZED",
            new String[] { dateTimeStr, "I" });
    }


    /**
     * Converts a hash table to a vector of strings If the seperator is null,
     * the string returned will be value only If the seperator is not null, string
     * returned will be key=value
     *
     * @param table
     * @param seperator
     * @return
     */
    static String[] asPropertyList(HashMap table, String seperator)
    {

        // Returns null for a null or empty map. For example {"a"→1} with "=" gives ["a=1"], and
        // with a null separator gives ["1"]. A null value gives "a=" with a separator and a null
        // element without one. Element order follows HashMap iteration.
        if (table == null)
        {
            return null;
        }

        if (table.size() < 1)
            return null;

        String key = null;
        Object tmpObj = null;
        String tmpStr = null;

        String[] result = new String[table.size()];

        int i = 0;

        for (Iterator iter = table.keySet().iterator(); iter.hasNext();)
        {
            key = (String) iter.next();
            tmpObj = table.get(key);
            if (seperator != null)
            {
                result[i] = key + seperator;
            }

            if (tmpObj != null)
            {
                tmpStr = tmpObj.toString();
                if (seperator != null)
                {
                    result[i] = result[i] + tmpStr;
                }
                else
                {
                    result[i] = tmpStr;
                }

            }

            i++;
        }

        return result;

    }

    /**
     * Returns a String representation of array val, its elements joined by
     * seperator and wrapped in beginStr and endStr
     *
     * @param val
     * @param seperator
     * @return
     */
    static String toString(String beginStr, String[] val, String seperator, String endStr)
    {
        // For example ("[", {"x", null, "y"}, ",", "]") gives "[x,,y]". A null separator joins the
        // elements directly, and a null or empty array gives just beginStr plus endStr.
        StringBuffer tmpBuf = new StringBuffer();
        if (beginStr != null)
        {
            tmpBuf.append(beginStr);
        }

        if ((val != null) && (val.length > 0))
        {
            for (int i = 0; i < val.length; i++)
            {
                if (i != 0)
                {
                    if (seperator != null)
                    {
                        tmpBuf.append(seperator);

                    }
                }

                tmpBuf.append(val[i] == null ? "" : val[i]);
            }
        }

        if (endStr != null)
        {
            tmpBuf.append(endStr);
        }

        return tmpBuf.toString();
    }


    /**********************************************************************
     * Nested class
     **********************************************************************/
    private class SSOConnectionHandler implements Runnable
    {
        /**
         * Any exception from building the SecuredConnection reaches run in SSOServer, which closes
         * the raw socket and logs the failure.
         */
        SSOConnectionHandler(Socket socket)
            throws GeneralLawsonSecurityException
        {
            _conn = new SecuredConnection(socket);
        }

        public void run()
        {
            // The finally block that closes the connection sits inside this check, so a connection
            // that is not alive is left as it is.
            if (_conn != null && _conn.isAlive())
            {

                try
                {
                    // Returning here still runs the finally block, so the connection is closed
                    // during shutdown.
                    if (_fTerminate)
                    {
                        return; // some shutdown thing
                    }

                    byte[] ret;
                    String retStr;

                    // 1. Write proxy code
                    String error = null;
                    // The exception's details text serves as both the challenge sent to the client
                    // and the reply used for every refusal.
                    error =
                        Util.getExceptionDetails(
                            processConn());

                    _conn.write(error.getBytes());

                    // 2. read reply
                    // (inv client-server hash shared secrets)
                    ret = _conn.read();

                    // 3. Validate reply
                    if (!_conn.validate(true, error, ret))
                    {
                        // When validation fails, the challenge text is sent back, the reply buffer
                        // is zeroed and the handler returns.
                        _conn.write(error.getBytes());
                        Arrays.fill(ret, (byte) 0);
                        return;
                    }

                    // Zeroes the client's reply once it has been checked, so the bytes are not
                    // left in memory.
                    Arrays.fill(ret, (byte) 0);

                    // "TRUE" tells the client it passed. The next read is its command.
                    _conn.write(
                        "TRUE"
                            .getBytes());

                    retStr = new String(_conn.read());

                    // Only the exact text "CONFIG" returns the authentication data, and any other
                    // command gets the challenge text again. new String decodes with the platform
                    // default charset.
                    if (retStr.equals("CONFIG"))
                    {
                        _conn.write(
                            LawsonAuthentication
                                .getAuthenDatStr()
                                .getBytes());
                    }
                    else
                    {
                        _conn.write(error.getBytes());
                    }
                }
                catch (Exception e)
                {
                    if (LSLogger
                        .isLoggable(myLogger, LSLogger.SEVERE, null))
                    {
                        LSLogger.log(
                            myLogger,
                            LSLogger.SEVERE,
                            "com.lorrovia.lawsec.authen.SSOServer",
                            "terminate",
                            null,
                            null,
                            e);
                    }

                    return;
                }
                finally
                { // for failsafe of failsafe
                    // Closes the connection on every path after the alive check, and errors from
                    // close are ignored.
                    try
                    {
                        _conn.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.authen");
        private SecuredConnection _conn = null;
    }


    /**********************************************************************
     * Fields
     **********************************************************************/
    private SSLServerSocket _ss = null;
    private boolean _fInit = false;
    private boolean _fTerminate;
    /**
     * -1 means no accept timeout. Otherwise the value is milliseconds, at least
     * DEFAULTBLOCKINGTIMEOUT.
     */
    private int _blockTO = -1;
    /**
     * 100 ms floor applied to MAXBLOCKINGTIME. It is also the length of run's idle sleep.
     */
    private static final int DEFAULTBLOCKINGTIMEOUT = 100;
    // min blocking timeout value for non-blocking socket model

}
