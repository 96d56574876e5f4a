package com.lorrovia.rdtech.util;

import java.net.ServerSocket;

/**
 * Holds a lock by keeping a ServerSocket bound on the port. A second bind to the same port fails.
 */
public class SocketLock 
{
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/SocketLock.java,v 1.5.8.1 2006/12/19 20:02:47 jdoe Exp $";
		
	// Private data variables
	private Thread lockThread;
	private int port;

	public SocketLock(int port)
	{
		this.port = port;
	}

	public boolean lock()
	{
		boolean status = false;
		lockThread = new Thread( new LockThread(port));
		// a daemon: the lock lasts as long as the program's own threads, and the JVM ends with them
		lockThread.setDaemon(true);
		lockThread.start();
		// Waits 600 ms for the bind. A failed bind ends the thread, so lock returns false.
		try{Thread.sleep(600);}
		catch(InterruptedException ie){}
		// the thread is still alive only if it managed to bind the port
		if( lockThread.isAlive() )
			status = true;
		else
			status = false;

		return status;
	}

	public void unlock()
	{
		lockThread.interrupt();
	}

	private class LockThread implements Runnable 
	{
		private int port;

		LockThread(int port)
		{
			this.port = port;
		}
		
		
		public void run() 
		{
			ServerSocket server = null;
			try
			{
				server = new ServerSocket(port);
				// The thread stays alive only while accept blocks. Any connection to the port, or
				// any exception, ends it.
				server.accept();
			}
			catch(Exception e)
			{}
		}
    }
}
