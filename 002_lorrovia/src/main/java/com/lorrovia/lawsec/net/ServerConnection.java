/*
 * Runs a listening TCP socket on its own thread and hands each accepted socket, wrapped in a
 * Connection, to an EventSourceManager. The constructor binds the server socket, so bind errors
 * surface as LawsonNetException before the thread starts. setEventSourceManager and
 * setBlockingTimeOut must be called before start, because run checks the manager first and applies
 * the accept timeout only once. run loops while fAccept is true, stopListening clears that flag
 * and interrupts the thread, and the server socket is closed when run leaves its loop.
 */
package com.lorrovia.lawsec.net;

import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsecLogger;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.EventSourceManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Logger;

public class ServerConnection extends Thread
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/net/Attic/ServerConnection.java,v 1.11.6.1.2.2 2008/02/26 22:47:03 asmith Exp $";
	private ServerSocket srvSocket      = null;

	/**
	 * Minimum backlog; the constructor raises any smaller request to this value.
	 */
	public static int CONNECTION_BACKLOG = 100;
	EventSourceManager eventSourceManager = null;

	LawsecLogger logger        = null;
	/**
	 * Set when run ends on an exception, including a missing manager. It only decides whether the
	 * stop message is logged.
	 */
	boolean      fSendTerminate = false;
	boolean      fAccept        = true;
	int          soTimeOut       = -1; // no timeout
	int          connSoTimeOut   = -1; // no timeout
	int          connIdleDetectTime = -1; // no timeout

	public ServerConnection (String identifier,String atAddr,int atPort,int backlog)
	throws LawsonNetException
	{
		super(identifier);
        Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.net" );

		// A requested backlog of 10 becomes 100, while 250 is kept as is.
		if (backlog < CONNECTION_BACKLOG)
		{
			backlog = CONNECTION_BACKLOG;
		}

		try
		{
			// Binds to the one address atAddr resolves to. A resolution failure is an IOException
			// too, so it ends up in the same connect exception.
			InetAddress toInetAddr = InetAddress.getByName(atAddr);
			int srvPort = atPort;
			srvSocket = new ServerSocket(srvPort,backlog,toInetAddr);
		}
		catch (IOException e)
		{
			// The message values are the address, the port and the exception details.
			throw new LawsonNetException(LawsonNetException.GOT_CONNECT_EXCEPTION,
				                         new String[] {atAddr.toString(),
					                                   String.valueOf(atPort),
												       Util.getExceptionDetails(e)
					                                  }
										);
		}
   		if( LSLogger.isLoggable( myLogger, LSLogger.INFO, null))
    	            LSLogger.log( myLogger, LSLogger.INFO,
            	            "com.lorrovia.lawsec.net.ServerConnection",
                	    "ServerConnection",
            	            new String[] { identifier ==null ? "null": identifier ,
						   atAddr == null ? "null": atAddr,
						   atPort + ""
							 }, null,
			    "ServerConnection: done @ " + backlog + " backlogs");
	}

	public void run()
	{
        Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.net" );
		Socket sock             = null;
		boolean workDoneInIteration  = false; // Eliminate cpu load in non-blocking mode

		try
		{
			// Without a manager there is nowhere to send connections, so run stops at once; the
			// outer catch logs it and the socket is then closed.
			if (eventSourceManager == null)
			{

				fSendTerminate = true;

				throw new LawsonNetException(LawsonNetException.NO_CONNECTION_MANAGER,null);

			}

    	            if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
			LSLogger.log( myLogger, LSLogger.FINEST,
            	            		"com.lorrovia.lawsec.net.ServerConnection",
					"run",
            	            	               	null, null,
                	    "ServerConnection: Initial SoTimeout set to " + srvSocket.getSoTimeout());

			// Only a positive value sets the accept timeout; zero or the default -1 leaves accept
			// blocking until a client connects.
			if (getBlockingTimeOut() > 0)
			{
				try
				{
	    	                if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
					LSLogger.log( myLogger, LSLogger.FINEST,
            	                    		"com.lorrovia.lawsec.net.ServerConnection",
						"run",
                	                   		null, null,
                    		    "ServerConnection: Setting SoTimeout to " + getBlockingTimeOut());
					srvSocket.setSoTimeout(getBlockingTimeOut());
				}
				catch (java.net.SocketException e)
				{
    	                    	if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
					LSLogger.log( myLogger, LSLogger.FINEST,
                                		"com.lorrovia.lawsec.net.ServerConnection",
						"run",
                       	                   	null, null,
                                	    "ServerConnection: Got error on setSoTimeout(): "
							+ Util.getExceptionDetails(e));

					// A failure here aborts run before any connection is accepted.
					throw new LawsonNetException(LawsonNetException.GOT_SOCKET_EXCEPTION,
						                         new String[] {"setSoTimeout()", Util.getExceptionDetails(e)});
				}
			}

			// The flag is read once per iteration, so after stopListening the loop exits at its
			// next check, for example when a timed-out accept returns control.
			while (fAccept == true){
				sock = null;
				try
				{
	    	                if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
					LSLogger.log( myLogger, LSLogger.FINEST,
            	                    		"com.lorrovia.lawsec.net.ServerConnection",
						"run",
						null, null,
                    		    "ServerConnection: Waiting for connection");

					sock = srvSocket.accept();
					if (sock != null)
					{
						sock.setTcpNoDelay(true);  // Disable Nagle Algorithm
						workDoneInIteration = true;
					}
				}
				catch (Exception e)
				{
    	                    	if( LSLogger.isLoggable( myLogger, LSLogger.SEVERE, null))
					LSLogger.log( myLogger, LSLogger.SEVERE,
                                		"com.lorrovia.lawsec.net.ServerConnection",
						"run",
                       	                   	null, null,
                                    "ServerConnection: Got unexpected exception: "
									+ Util.getExceptionDetails(e));
				}

				// No connection accepted in this iteration (e.g. accept timed out)
				if (sock == null)
				{
					continue;
				}

				//
				// Set the blocking timeout value on the incoming connection. If connection traffic does not
				// come within this time then socket read will fail and the connection will be ditched.
				//
				if (getConnectionBlockingTimeOut() > 0)
				{
					try
					{
    		                    	if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
						LSLogger.log( myLogger, LSLogger.FINEST,
                	                        		"com.lorrovia.lawsec.net.ServerConnection",
							"run",
                           		                   	null, null,
                                    	    "ServerConnection: Setting Connection SoTimeout to " + getConnectionBlockingTimeOut());
						sock.setSoTimeout(getConnectionBlockingTimeOut());
					}
					catch (SocketException e)
					{
    		                    	if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
						LSLogger.log( myLogger, LSLogger.FINEST,
            	                        		"com.lorrovia.lawsec.net.ServerConnection",
							"run", null, null,
                                    	    "ServerConnection: Got SocketException when setting socket blocking timeout "
											 + Util.getExceptionDetails(e));
						// A socket whose timeout could not be set is closed and dropped, and the
						// loop goes on to the next accept.
						try
						{
							sock.close();
						}
						catch (Exception sce)
						{
    		                        	if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
							LSLogger.log( myLogger, LSLogger.FINEST,
                	                        		"com.lorrovia.lawsec.net.ServerConnection",
								"run",
                           		                   	null, null,
                                        		    "ServerConnection: Got SocketException when closing socket "
													 + Util.getExceptionDetails(e));
						}
						continue;
					}
				}

				try
				{
					// The manager takes over the socket here. The idle detect time is passed
					// exactly as set, which is -1 if it was never changed.
					eventSourceManager.processEventSource(new Connection(sock,true,getConnectionIdleDetectTime()));
				}
				catch (Exception e)
				{
    	                    	if( LSLogger.isLoggable( myLogger, LSLogger.SEVERE, null))
					LSLogger.log( myLogger, LSLogger.SEVERE,
                                		"com.lorrovia.lawsec.net.ServerConnection",
						"run",
                       	                   	null, null,
                                    "ServerConnection: Got unexpected exception when processing  "
									+ Util.getExceptionDetails(e));
					// If the manager throws, the socket is closed here so it is not left open.
					try
					{
						sock.close();
					}
					catch (Exception sce)
					{
    		                    	if( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null))
						LSLogger.log( myLogger, LSLogger.FINEST,
                	                        		"com.lorrovia.lawsec.net.ServerConnection",
							"run",
                           		                   	null, null,
                                        	    "ServerConnection: Got SocketException when closing socket "
												 + Util.getExceptionDetails(e));
					}
					continue;
				}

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
				workDoneInIteration = false;
			}
		}
		catch (Exception e)
		{
			// Marks an abnormal end; the code after this catch then logs the stop and closes the
			// server socket.
			fSendTerminate = true;
    		if( LSLogger.isLoggable( myLogger, LSLogger.SEVERE, null))
				LSLogger.log( myLogger, LSLogger.SEVERE,
                            "com.lorrovia.lawsec.net.ServerConnection",
				"run", null, null,
                                    "ServerConnection: Got Exception. Terminating Network service.\n" +
								      Util.getExceptionDetails(e));
		}

		// A normal stop through stopListening also takes this branch, since fAccept is false then.
		if (fAccept == false || fSendTerminate)
		{
    		if( LSLogger.isLoggable( myLogger, LSLogger.SEVERE, null))
				LSLogger.log( myLogger, LSLogger.SEVERE,
                            "com.lorrovia.lawsec.net.ServerConnection",
				"run", null, null,
                                "ServerConnection: Network service stopped.");
		}
		try
		{
			// Reached after the loop ends or after a caught exception, so each of these exits
			// releases the port.
			srvSocket.close();
		}
		catch (IOException e)
		{
			/* don't sweat this */
		}
	} // run()



		// --------------------------------------------------------------------------
		//        I N T E R F A C E    M E T H O D S
		// --------------------------------------------------------------------------

	public void setLogger(LawsecLogger lLogger)
	{
		logger=lLogger;
	}

	public boolean isListening()
	{
		return fAccept;
	}

	public void stopListening()
	{
		// Sets the flag before interrupting so the loop sees false when it next checks.
		fAccept = false;
		this.interrupt();
	}

	public void setEventSourceManager(EventSourceManager lEventSourceManager)
	{
		// Must be set before start, because run throws NO_CONNECTION_MANAGER if it is still null.
		eventSourceManager = lEventSourceManager;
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
		// Thread.setDaemon only works before start; on a running thread it throws
		// IllegalThreadStateException.
		setDaemon(true);
    }

    public final int getBlockingTimeOut()
    {
    	return soTimeOut;
    }

    public final void setBlockingTimeOut(int val)
    {
    	// run applies this to the server socket once, before the loop, so a change after start
    	// does not alter the accept timeout.
    	soTimeOut = val;
    }

    public final int getConnectionBlockingTimeOut()
    {
    	return connSoTimeOut;
    }

    public final void setConnectionBlockingTimeOut(int val)
    {
    	// Read for each accepted socket, so a change applies to later connections only.
    	connSoTimeOut = val;
    }

	public final void setConnectionIdleDetectTime(int val)
	{
		// Passed unchanged into each new Connection.
		connIdleDetectTime = val;
	}

	public final int getConnectionIdleDetectTime()
	{
		return connIdleDetectTime;
	}

}
