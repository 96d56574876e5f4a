/*
 * Listens on a TCP socket on its own thread and makes the latest accepted client the owning
 * SecurityServer's socket trace logger, through a SocketLogger around a Connection. The
 * constructor binds the socket, and setBlockingTimeOut must come before start because run sets the
 * accept timeout once. run loops while fAccept is true; on a stop or a failure it tells the owner
 * to drop the socket trace logger and closes the server socket. Progress messages go to standard
 * output, while failures and the stop message go to the LawsecLogger if one was set.
 */
package com.lorrovia.lawsec.net;

import com.lorrovia.lawsec.server.SecurityServer;
import com.lorrovia.lawsec.util.LawsecLogger;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.server.Connection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class ServerTraceConnection extends Thread
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/net/Attic/ServerTraceConnection.java,v 1.11.6.1.2.2 2008/03/06 20:12:49 bjones Exp $";

    private ServerSocket  srvSocket = null;
    /**
     * Used as the backlog as is; unlike ServerConnection, there is no caller-supplied backlog.
     */
    public static int     CONNECTION_BACKLOG = 100;
    
    private LawsecLogger  logger = null;
    boolean               fSendTerminate = false;
    boolean               fAccept        = true;
    int                   soTimeOut      = -1; // no timeout
    /**
     * Replaced on each accepted connection and exposed through getTraceConnection.
     */
    private Connection    traceConnection     = null;
    private SecurityServer _processOwner;

    public ServerTraceConnection (SecurityServer owner, String identifier,String atAddr,int atPort)
	throws LawsonNetException
    {
		super(identifier);

        _processOwner = owner;
        
		try
		{
            InetAddress toInetAddr = InetAddress.getByName(atAddr);
            int srvPort = atPort;
            srvSocket = new ServerSocket(srvPort,CONNECTION_BACKLOG,toInetAddr);
        }
		catch (IOException e)
		{
			throw new LawsonNetException(LawsonNetException.GOT_CONNECT_EXCEPTION,
                                         new String[] {atAddr.toString(),
                                                           String.valueOf(atPort),
                                                           Util.getExceptionDetails(e)
                                                          }
                                        );
        }
    } // ServerTraceConnection()

    public void run()
	{
		Socket sock             = null;
        boolean workDoneInIteration  = false; // Eliminate 100% CPU utilization in non-blocking mode

		try
		{
    		System.out.println("ServerTraceConnection: Initial SoTimeout set to " + srvSocket.getSoTimeout());

			// Only a positive value sets an accept timeout; otherwise accept blocks until a client
			// arrives.
			if (getBlockingTimeOut() > 0)
            {
             	try
                {
    				System.out.println("ServerTraceConnection: Setting SoTimeout to " + getBlockingTimeOut());
                    srvSocket.setSoTimeout(getBlockingTimeOut());
                }
                catch (java.net.SocketException e)
                {
					throw new LawsonNetException(LawsonNetException.GOT_SOCKET_EXCEPTION,
                        new String[] {"setSoTimeout()", Util.getExceptionDetails(e)});
                }
            }
            
            
            while (fAccept == true)
            {
            	try
                {
                    System.out.println("ServerTraceConnection: Waiting for connection");
                    sock = srvSocket.accept();
                    if (sock != null)
                    {
                    	workDoneInIteration = true;
                    }
                }
                catch (InterruptedIOException iioe)
                {
                	// No incoming traffic in blocking time period allot ... this
                    // generally means we need to wake and reset interrupt period
                }
                catch (java.io.IOException e)
                {
					throw new LawsonNetException(LawsonNetException.GOT_ACCEPT_EXCEPTION,
                            new String[] {Util.getExceptionDetails(e)});
                }
                
                // Each accepted connection installs a fresh SocketLogger on the owner, replacing the
                // one from the connection before.
                if (workDoneInIteration)
                {
                    traceConnection = new Connection(sock, true);
                    SocketLogger traceLogger = new SocketLogger(traceConnection);
                    _processOwner.setPrmtSocketTraceLogger(traceLogger);
                }

                // Sleeps only after a timed-out accept. With a 5000 ms timeout, an idle loop waits
                // up to 5000 ms in accept and then 100 ms here before checking fAccept again.
                if (!workDoneInIteration && getBlockingTimeOut() > 0)
                {
					try
                    {
						Thread.currentThread();
                        Thread.sleep(100);
                    }
                    catch (Exception ex)
                    {
						/* don't sweat this */
                    }
                }
                // Cleared on each pass so the next accept result decides whether to sleep.
                workDoneInIteration = false;
            } // while (fAccept == true)
        } // try
        catch (Exception e)
        {
			// Marks an abnormal end so the owner's trace logger is cleared below.
			fSendTerminate = true;

    		if (logger != null)
			{
                try
                {
            		logger.write("", "ServerTraceConnection: Got Exception. Terminating Network service.\n" +
                                      Util.getExceptionDetails(e));
              	}
                catch (Exception fe)
                {
                    /* don't sweat it */
                }
			}
        } // catch (Exception e)

		// Both a stop through stopListening and a failure reach this point, so after either exit
		// the owner is told to drop its socket trace logger.
		if (fAccept == false || fSendTerminate)
        {
            System.out.println("ServerTraceConnection: traceLogger = null");
            _processOwner.setNoSocketTraceLogger();

    		try
            {
				if (logger != null)
                {
            		logger.write("","ServerTraceConnection: Network service stopped.");
                }
            }
            catch (Exception e)
            {
            	/* continue to die */
            }
        }

        try
        {
            // Runs on every exit from the loop and closes the listening port.
            srvSocket.close();
        }
        catch (IOException e)
        {
            /* continue to die */
        }
    } // run()

        // --------------------------------------------------------------------------
        //        I N T E R F A C E    M E T H O D S
        // --------------------------------------------------------------------------

    public void setLogger(LawsecLogger lLogger)
    {
        // Optional; with none set, the failure and stop messages are not written anywhere.
        logger=lLogger;
    }

    public boolean isListening()
    {
		return fAccept;
    }

    public void stopListening()
    {
		fAccept = false;
        // Sets the flag before interrupting so the loop exits at its next check.
        this.interrupt();
    }

    // No synchronization needed as deamon realy reflects the
    // state of the actual thread and is indirectly syncronized
    // by the aliving status of the java thread.

    public final boolean isDeamon()
    {
    	return isDaemon();
    }

    public final void makeDeamon()
    {
		// Thread.setDaemon only works before start.
		setDaemon(true);
    }

    public final int getBlockingTimeOut()
    {
    	return soTimeOut;
    }

    public final void setBlockingTimeOut(int val)
    {
    	// run applies this to the server socket once, before the loop, but the sleep check rereads
    	// it on each pass.
    	soTimeOut = val;
    }
    
    /**
     * Returns the Connection from the latest accepted connection; null before the first one.
     */
    public Connection getTraceConnection() { return traceConnection; }

} // ServerTraceConnection
