/*
 * Listens on a TCP server socket bound to a given address and port, and passes each accepted
 * socket, wrapped in a Connection, to an EventSourceManager. The constructor binds the socket and
 * sets a one-second accept timeout. run then loops until stopListening clears the flag or an I/O
 * error occurs, and closes the socket at the end. setEventSourceManager must be called before run
 * accepts its first connection.
 */
package com.lorrovia.security.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/*
 * ServerConnection -
 * handles the server side TCP connections and hands each accepted
 * connection to the event source manager
 *
 */

public class ServerConnection implements Runnable {

  public static final String WhatStr = "@(#)$Header$";

  /*
   * Note: SoTimeout to specify how long accept method will block
   * (in ms).  Value of 0 indicates block indefinitely.
   */

  public ServerConnection(String hostIP, int hostPort, int backlog )
    throws LawsonNetException {
    // Any backlog below 100 is raised to 100.
    if ( backlog < BACKLOG )
      backlog = BACKLOG;
    InetAddress srvAddr = null ;
    try {
      srvAddr = InetAddress.getByName(hostIP);
    }
    catch (UnknownHostException uhe) {
      String [] subs = new String[] {
        hostIP,
        uhe.toString()
      } ;
      throw new LawsonNetException("security.server.UNKNOWN_HOST", subs);
    }
    try {
      serverSocket = new ServerSocket(hostPort,backlog,srvAddr);
    }
    catch (IOException ioe) {
      String [] subs = new String[] {
        hostIP,
        String.valueOf(hostPort),
        ioe.toString()
      } ;
      throw new LawsonNetException("security.server.SOCKET_OPEN_FAILED", subs);
    }
    try {
      // A one-second accept timeout wakes run every second, so a stopListening call takes effect
      // within about a second even when no client connects.
      serverSocket.setSoTimeout(1000);
    }
    catch (SocketException se) {
      // The socket is already bound here, so it is closed before throwing to release the port.
      closeServerSocket();
      String [] subs = new String[] {
        "setSoTimeout",
        se.toString()
      } ;
      throw new LawsonNetException("security.server.SOCKET_METHOD_FAILED", subs);
    }
  }

  private void closeServerSocket() {
    try {
      serverSocket.close();
    }
    catch (IOException ioe) {
    }
    finally {
      serverSocket = null;
    }
  }

  public void run() {
    while ( acceptConnections == true ) {
      // SocketTimeoutException is a subclass of IOException, so its catch must come first;
      // otherwise each idle second would stop the loop.
      try {
        Socket sock = serverSocket.accept();
        // A LawsonNetException from handing off one connection is ignored, so listening goes on.
        eventSourceManager.processEventSource(new Connection(sock, true));
      }
      catch ( SocketTimeoutException ste ) {
      }
      catch ( IOException ioe ) {
        // Any other accept error stops the loop for good.
        acceptConnections = false;
      }
      catch (LawsonNetException e) {
      }
    }
    // Runs once the loop ends, whether it was stopped or failed; afterwards serverSocket is null.
    closeServerSocket();
  }

  public void setEventSourceManager(EventSourceManager newEventSourceManager) {
    eventSourceManager = newEventSourceManager;
  }

  public void stopListening() {
    acceptConnections = false;
  }

  public final int getBlockingTimeOut() {
    return soTimeOut;
  }

  /**
   * These setters only store the value; ServerConnection itself never reads it.
   */
  public final void setConnectionBlockingTimeOut(int val) {
    connSoTimeOut = val;
  }

  public final int getConnectionBlockingTimeOut() {
    return connSoTimeOut;
  }

  public final void setConnectionIdleDetectTime(int val) {
    connIdleDetectTime = val;
  }

  public final int getConnectionIdleDetectTime() {
    return connIdleDetectTime;
  }

  //class variables
  private static int BACKLOG = 100;

  //Object variables
  private ServerSocket serverSocket = null;
  private EventSourceManager eventSourceManager = null;
  private boolean acceptConnections = true;
  boolean fAccept = true;
  boolean fSendTerminate = false;
  int soTimeOut = -1;
  int connSoTimeOut = -1;
  int connIdleDetectTime = -1;
}
