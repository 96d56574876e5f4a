/*
 * Runs a TLS listener thread that accepts connections on a host and port read from the server
 * list, and hands each socket to a handler on its own new thread. The constructor sets up
 * authentication, reads the MAXBLOCKINGTIME system property as the accept timeout, and opens the
 * SSL server socket. run then loops on accept until _fTerminate is set or an accept fails with an
 * error that is not a timeout or interrupt. Each handler sends a dated challenge string and checks
 * the peer's reply through SecuredConnection.validate. Only a validated peer that asks for CONFIG
 * receives the authentication data; terminate sets the flag that the loop and new handlers check.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.LoggingFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.encryption.CipherSuites;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class SSOServer extends Thread
{

    /**
     * Serves one accepted socket on its own thread and reads the outer server's _fTerminate flag.
     */
    private class SSOConnectionHandler implements Runnable
    {

        /**
         * The exchange is: send the challenge, read the reply, validate it, send TRUE, read a
         * request, then answer with the authentication data or the challenge text. Any exception
         * ends the exchange without logging, and the finally block closes the connection on every
         * path that reaches the try.
         */
        public void run()
        {
            // A handler whose connection is missing or already dead returns before the try, so no
            // close is attempted here.
            if(_conn == null || !_conn.isAlive())
                return;
            byte ret[];
            String error;
            try
            {
                // Returning here still runs the finally block, so a handler started during
                // shutdown closes its connection without exchanging anything.
                if(_fTerminate)
                    return;
                // Challenge/response exchange; the configuration is only sent to a validated peer
                error = Util.getExceptionDetails(processConn());
                // The challenge is the text Util.getExceptionDetails makes from a freshly built
                // exception. The same string is later passed to validate, so the reply is checked
                // against exactly what was sent.
                _conn.write(error.getBytes());
                ret = _conn.read();
                if(!_conn.validate(true, error, ret))
                {
                    _conn.write(error.getBytes());
                    // The reply bytes are zeroed on both outcomes so they do not stay in the
                    // array; a rejected peer just gets the challenge text again.
                    Arrays.fill(ret, (byte)0);
                    return;
                }
                Arrays.fill(ret, (byte)0);
                // Only after TRUE may the peer make a request, and any request other than the
                // exact string CONFIG gets the challenge text back instead of the configuration.
                _conn.write("TRUE".getBytes());
                String retStr = new String(_conn.read());
                if(retStr.equals("CONFIG"))
                    _conn.write(LawsonAuthentication.getAuthenDatStr().getBytes());
                else
                    _conn.write(error.getBytes());
            }
            catch(Exception exception1) { }
            finally
            {
                try
                {
                    _conn.close();
                }
                catch(Exception exception2) { }
            }
        }

        /**
         * Set once by the constructor and closed when run finishes the exchange.
         */
        private SecuredConnection _conn;

        /**
         * Throws if the SecuredConnection cannot be built; the outer run loop then closes the raw
         * socket itself.
         */
        SSOConnectionHandler(Socket socket)
            throws GeneralLawsonSecurityException
        {
            _conn = null;
            _conn = new SecuredConnection(socket);
        }
    }


    /**
     * Setup runs only while _fInit is false, and _fInit becomes true only at the end, so a failure
     * at any step leaves no server socket. instanceName picks the port key: for instance main, the
     * port comes from server.main.sslport.
     */
    public SSOServer(String instanceName)
        throws GeneralLawsonSecurityException
    {
        if(!_fInit)
        {
            LawsonAuthentication.initializeForServer();
            LawsonSessionSecurity.getSecureSessionProperties();
            // MAXBLOCKINGTIME is the accept timeout in milliseconds, later passed to setSoTimeout;
            // a non-numeric value or one below 1 aborts construction.
            Object tmpObj = System.getProperty("MAXBLOCKINGTIME");
            if(tmpObj != null)
            {
                try
                {
                    _blockTO = Integer.parseInt(((String)tmpObj).trim());
                }
                catch(NumberFormatException nfe)
                {
                    throw new GeneralLawsonSecurityException(new Message((new StringBuilder()).append("BAD MAX BLKTIME: ").append(((String)tmpObj).trim()).toString()));
                }
                if(_blockTO < 1)
                    throw new GeneralLawsonSecurityException(new Message((new StringBuilder()).append("BAD MAX BLKTIME: ").append(String.valueOf(_blockTO)).toString()));
            }
            // Values below 100 are raised to 100, and an absent property (still -1) also ends up
            // at 100. Example: MAXBLOCKINGTIME=50 gives 100, while 500 stays 500.
            if(_blockTO < DEFAULTBLOCKINGTIMEOUT)
                _blockTO = DEFAULTBLOCKINGTIMEOUT;
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ConfigurationManager cfgMgr = mgr.getConfigurationManager();
            serverProperties = cfgMgr.getServerList();
            String serverAddr = cfgMgr.getServerList().getProperty("server.host");
            // A missing port entry makes parseInt throw NumberFormatException, which is not
            // wrapped and escapes the constructor.
            int serverPort = Integer.parseInt(cfgMgr.getServerList().getProperty((new StringBuilder()).append("server.").append(instanceName).append(".sslport").toString()));
            try
            {
                _ss = getLawsonSSLServerSocket(serverAddr, serverPort);
            }
            catch(IOException e)
            {
                throw new GeneralLawsonSecurityException(new Message((new StringBuilder()).append("SSOServer():  Error creating server connection.  Exception details: ").append(Util.getExceptionDetails(e)).toString()));
            }
            _fTerminate = false;
            _fInit = true;
        }
    }

    /**
     * Each accept waits at most _blockTO milliseconds, so a timeout lets the loop recheck
     * _fTerminate. A timeout or interrupt leaves sock null and the iteration does no work; any
     * other accept IOException ends the loop. Afterwards the listener is closed, and the thread
     * waits 3 seconds before reporting any threads that are still active.
     */
    public void run()
    {
        Socket sock = null;
        SSOConnectionHandler curHandler = null;
        boolean workDoneInIteration = false;
        try
        {
            // After the constructor's setup, _blockTO is at least 100, so the timeout is set in
            // that case.
            if(_blockTO > 0)
                try
                {
                    _ss.setSoTimeout(_blockTO);
                }
                catch(SocketException e)
                {
                    throw new GeneralLawsonSecurityException(new Message((new StringBuilder()).append("run(): Error setting socket timeout.  Exception details: ").append(Util.getExceptionDetails(e)).toString()));
                }
            do
            {
                if(_fTerminate)
                    break;
                try
                {
                    sock = _ss.accept();
                }
                catch(SocketTimeoutException e) { }
                catch(InterruptedIOException e)
                {
                    log(7, (new StringBuilder()).append("run():  ").append(Util.getExceptionDetails(e)).toString());
                }
                catch(IOException e)
                {
                    throw new GeneralLawsonSecurityException(new Message((new StringBuilder()).append("run():  Error accepting connection.  Exception details: ").append(Util.getExceptionDetails(e)).toString()));
                }
                if(sock != null)
                {
                    workDoneInIteration = true;
                    // If the SecuredConnection cannot be built, only this connection is dropped.
                    try
                    {
                        // A fresh thread is started for each connection, with no pool or cap on
                        // how many handlers run at once.
                        curHandler = new SSOConnectionHandler(sock);
                        (new Thread(curHandler)).start();
                    }
                    catch(GeneralLawsonSecurityException e)
                    {
                        try
                        {
                            sock.close();
                        }
                        catch(IOException e1) { }
                        log(2, (new StringBuilder()).append("run():  ").append(Util.getExceptionDetails(e)).toString());
                    }
                    // Cleared so that, after a later accept times out without assigning sock, this
                    // socket is not handed to a second handler.
                    sock = null;
                }
                // An idle iteration sleeps 100 ms before the next accept, so with a 100 ms timeout
                // one idle cycle takes about 200 ms.
                if(!workDoneInIteration && _blockTO > 0)
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(100L);
                    }
                    catch(Exception e) { }
                workDoneInIteration = false;
            } while(true);
        }
        catch(Exception e)
        {
            // Reached on a fatal accept error or a failure to set the timeout; setting the flag
            // makes handlers that have not begun their exchange return at once.
            _fTerminate = true;
            try
            {
                log(2, (new StringBuilder()).append("run():  ").append(Util.getExceptionDetails(e)).toString());
            }
            catch(Exception e1) { }
        }
        try
        {
            // The listener is closed first so that no new connections arrive. Thread.activeCount
            // counts the threads in this thread's group, including this one, hence the minus one
            // in the message.
            _ss.close();
            Thread.currentThread();
            Thread.sleep(3000L);
            if(Thread.activeCount() > 1)
                log(7, (new StringBuilder()).append("run():  Wait ended. ").append(Thread.activeCount() - 1).append(" threads are still active. Please ensure that ").append("the Lawson Authentication Service process has ended.").toString());
        }
        catch(Exception e)
        {
            log(2, (new StringBuilder()).append("run():  ").append(Util.getExceptionDetails(e)).toString());
        }
    }

    /**
     * The accept loop only sees the flag once the current accept returns or times out, so shutdown
     * can lag by up to _blockTO milliseconds.
     */
    public synchronized void terminate()
    {
        _fTerminate = true;
        notify();
    }

    private Exception processConn()
    {
        return processNewConn();
    }

    private Exception processNewConn()
    {
        return checkForAuthor();
    }

    private Exception checkForAuthor()
    {
        return newException();
    }

    /**
     * getDateInstance(0) is DateFormat.FULL in the default locale, so the message, and with it the
     * challenge, changes when the date changes.
     */
    private Exception newException()
    {
        DateFormat dateFormat = DateFormat.getDateInstance(0);
        String dateTimeStr = dateFormat.format(new Date());
        return new GeneralSecurityException((new StringBuilder()).append("Exception: NOT AUTHORIZED (").append(dateTimeStr).append(", I). ").append("Error will be reported").toString());
    }

    /**
     * Gives one entry per key: key + seperator + value.toString(), in HashMap iteration order.
     * With a null seperator an entry is just the value. A null value leaves key + seperator, or a
     * null entry if seperator is also null. Example: {a=1} with "=" gives [a=1]. A null or empty
     * map returns null, not an empty array.
     */
    static String[] asPropertyList(HashMap table, String seperator)
    {
        if(table == null)
            return null;
        if(table.size() < 1)
            return null;
        String key = null;
        Object tmpObj = null;
        String tmpStr = null;
        String result[] = new String[table.size()];
        int i = 0;
        for(Iterator iterator = table.keySet().iterator(); iterator.hasNext(); i++)
        {
            key = (String)iterator.next();
            tmpObj = table.get(key);
            if(seperator != null)
                result[i] = (new StringBuilder()).append(key).append(seperator).toString();
            if(tmpObj == null)
                continue;
            tmpStr = tmpObj.toString();
            if(seperator != null)
                result[i] = (new StringBuilder()).append(result[i]).append(tmpStr).toString();
            else
                result[i] = tmpStr;
        }

        return result;
    }

    /**
     * Binds to the address resolved from serverAddr with a backlog of 100 pending connections. It
     * then limits the enabled cipher suites to the CipherSuites default list before any accept
     * happens.
     */
    private static SSLServerSocket getLawsonSSLServerSocket(String serverAddr, int serverPort)
        throws IOException, UnknownHostException, GeneralLawsonSecurityException
    {
        SSLServerSocketFactory _ssf = LawsonAuthentication.getSSLServerSocketFactory();
        SSLServerSocket socket = (SSLServerSocket)_ssf.createServerSocket(serverPort, 100, InetAddress.getByName(serverAddr));
        log(7, "Setting cipher suites for Security Server");
        socket.setEnabledCipherSuites(CipherSuites.getDefaultLawsonCipherSuites());
        log(4, (new StringBuilder()).append("Enabled cipher suites for Security Server: ").append(CipherSuites.convertCipherSuitesToString(socket.getEnabledCipherSuites())).toString());
        return socket;
    }

    /**
     * Joins val between beginStr and endStr, with seperator only between elements and null
     * elements written as empty. Example: ("[", {"a", null, "b"}, ",", "]") gives [a,,b]. Null
     * arguments are skipped, so all-null input gives an empty string.
     */
    static String toString(String beginStr, String val[], String seperator, String endStr)
    {
        StringBuffer tmpBuf = new StringBuffer();
        if(beginStr != null)
            tmpBuf.append(beginStr);
        if(val != null && val.length > 0)
        {
            for(int i = 0; i < val.length; i++)
            {
                if(i != 0 && seperator != null)
                    tmpBuf.append(seperator);
                tmpBuf.append(val[i] != null ? val[i] : "");
            }

        }
        if(endStr != null)
            tmpBuf.append(endStr);
        return tmpBuf.toString();
    }

    /**
     * Looks up the producer on each call, and drops the message when no producer is registered.
     */
    private static void log(int level, String text)
    {
        MessageProducer lase_mp = LoggingFactory.getProducer("SecurityAuthenLogger");
        if(lase_mp != null)
            lase_mp.message(level, new Message(text));
    }

    public static final String WhatStr = "@(#)$Header$";
    /**
     * Static, so the server list loaded by the most recent construction is shared by every
     * instance.
     */
    private static Properties serverProperties = null;
    private ServerSocket _ss = null;
    private boolean _fInit = false;
    /**
     * Read by the accept loop on each iteration and by each handler once at start; set by
     * terminate or by a fatal error in run.
     */
    private boolean _fTerminate;
    /**
     * Accept timeout in milliseconds; -1 means MAXBLOCKINGTIME was not given, and it is raised to
     * DEFAULTBLOCKINGTIMEOUT during setup.
     */
    private int _blockTO = -1;
    private static final int DEFAULTBLOCKINGTIMEOUT = 100;



}
