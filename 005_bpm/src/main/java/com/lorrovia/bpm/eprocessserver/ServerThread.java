package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.netutils.IConnectionMgr;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Class added to provide extending Thread and open socket.
 *
 * Listens on a server socket and hands each accepted connection
 * to a new ConnectionThread.
 *
 * @see ConnectionThread
 */
public class ServerThread extends Thread
{
		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/ServerThread.java,v 1.1.10.1 2006/12/19 18:52:03 devuser2 Exp $";

		/**
		 * Class holding the single instance of the ServerSocket
		 */
		private ServerSocket	srvSocket		= null;

		/**
		 * The number of TCP/ connections to backlog.
		 */
		public static int 		CONNECTION_BACKLOG = 100;

		boolean fAccept = true; //cleared by stopListening()

		ConfigEngine params;
		IConnectionMgr connectionMgr;
				/**
		 * Constructor
		 */
		public ServerThread(int port, ConfigEngine params, IConnectionMgr connectionMgr) throws IOException
		{
				this.params = params;
				this.connectionMgr = connectionMgr;
				// The port is bound here, so a port already in use fails with IOException before
				// the thread starts.
				srvSocket = new ServerSocket(port, CONNECTION_BACKLOG);
		} /** ServerThread(int port)*/

		/**
		 * Method accepts connections and dispatches a thread to handle them
		 */
		public void run()
		{
			Socket sck = null;

			/* Loop -- accepting connections and dispatching threads to handle them */

			while (true == fAccept)
			{
				try
				{
					sck = null;
					sck = srvSocket.accept();
					// Each accepted socket gets its own thread and the loop goes straight back to
					// accepting.
					new ConnectionThread(sck, params, connectionMgr).start();
				}
				catch (IOException ex)
				{
					// After stopListening closes the socket, accept() throws; fAccept being false
					// keeps that expected failure quiet.
					if(fAccept) //false - fail intentionally by stopping the server using stopListening()
						ex.printStackTrace();


						// sck is still null when accept itself failed; the exception from close()
						// is swallowed here.
						try { sck.close(); }catch ( Exception ex1 ){}
						
						
						// The accept loop ends only when stopListening was called or the server
						// socket is closed; other failures are retried.
						if (!fAccept || srvSocket.isClosed())
							break;
				}
			}
		}

		/**
		 * Stop the thread from accepting new connections, but doesnt stop the existing connection threads
		 */
  	public void stopListening()
		{
			// The flag is cleared before the socket is closed so the resulting accept failure is
			// treated as intentional.
			fAccept = false;
			interrupt();
			try{
				srvSocket.close();
			}catch(IOException ioe)
			{
				System.out.println( ioe.getMessage( ) );
			}

	 	}

} // end class ServerThread
