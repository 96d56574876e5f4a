/*
 * Listens on a TCP port in its own thread and hands each accepted socket, wrapped in a Connection,
 * to an IConnectionMgr. The constructor binds the ServerSocket, and the connection manager should
 * be set before start. Sockets accepted while the manager is null are wrapped but not passed on.
 * stopListening clears fAccept and closes the socket, which makes a blocked accept throw so that
 * run returns.
 */
package com.lorrovia.bpm.netutils;

import com.lorrovia.bpm.coreutils.ILogger;
import com.lorrovia.bpm.coreutils.LocalizedException;
import com.lorrovia.bpm.coreutils.Utils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerConnection extends Thread
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/ServerConnection.java,v 1.4.6.1 2006/12/19 18:52:33 dev_b Exp $";

  private ServerSocket  srvSocket = null;
  ILogger logger = null;
  boolean fAccept = true;
  /**
   * Read only when a ServerConnection is constructed, so a change affects only later instances. It
   * caps how many pending connections can wait for accept.
   */
  public static int CONNECTION_BACKLOG = 100;
  IConnectionMgr connectionMgr = null;

  public ServerConnection(int portNo)  throws LawsonNetException
    {
    try {
    srvSocket = new ServerSocket(portNo, CONNECTION_BACKLOG);
    }
    catch (IOException ie)
      {
      ie.printStackTrace();
      String msg = Utils.formatString(LawsonNetException.CONNECT_EXCEPTION, String.valueOf(portNo));
      throw new LawsonNetException(msg);
      }
    } //end constructor

  public void run()
    {
    ServerSocket  serverSkt = null;
    Socket connSkt = null;

    while (fAccept)
      {
      try {
          connSkt = srvSocket.accept();
            try {
                 Connection conn = new Connection(connSkt, false);
                    if (connectionMgr != null)
                         connectionMgr.processConnection(conn);
              }
           catch(LocalizedException le)
              {
              System.out.println(Utils.getExceptionMessage(le));
              // a connection that cannot be set up ends the listening loop
              break;
              }
          }
      catch (IOException e)
        {
        // Listening ends only when stopListening was called or the server socket is closed;
        // other accept failures are retried.
        if (!fAccept || srvSocket.isClosed())
          break;
        }
      }
    } //end run()


  public void setLogger(ILogger logger)
    {
    this.logger = logger;
    } //end setLogger

  public void setConnectionManager(IConnectionMgr cMgr)
    {
    connectionMgr = cMgr;
    } //end setConnectionManager

  public boolean isListening()
    {
    return fAccept;
    }

  public void stopListening()
    {
    fAccept = false;
    // Interrupting does not wake a blocked ServerSocket.accept, but closing the socket below does.
    // The cleared flag then makes run exit instead of retrying.
    this.interrupt();
    try {
    srvSocket.close();
    }catch (IOException ie)
      {
      System.out.println(ie.getMessage());
      }
    }

} //end ServerConnection
