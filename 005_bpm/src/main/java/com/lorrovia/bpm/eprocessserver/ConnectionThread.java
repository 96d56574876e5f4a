package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.eprocessserver.util.Dispatcher;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.netutils.IConnectionMgr;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;

public class ConnectionThread extends Thread {
//Version Tracker in CVS
public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/ConnectionThread.java,v 1.1.10.1.2.2 2009/12/23 17:01:26 builder3 Exp $";

  ConfigEngine params;
  Socket clientConnection;
  IConnectionMgr connectionMgr;

  public ConnectionThread(Socket clientConnection,
                          ConfigEngine domain,
                          IConnectionMgr connectionMgr)
  {
    this.clientConnection = clientConnection;
    // Each connection gets its own copy of the settings, which is later passed on to the BCI
    // handler.
    params = (ConfigEngine) domain.clone();
    this.connectionMgr = connectionMgr;
  }

  public void run()
  {
    try
    {
      // Disables Nagle's algorithm so short protocol messages are sent without delay.
      clientConnection.setTcpNoDelay(true);
      InputStream inputStream = clientConnection.getInputStream();
      // Both identifiers, "Message" and "bciconn", are exactly 7 bytes long and are matched
      // case-insensitively.
      byte[] protocolIdentifierBytes = new byte[7];

      DataInputStream dis = new DataInputStream(inputStream);

      // readFully will block until the exact number of bytes requested has been
      // read or end of stream is reached.
      dis.readFully(protocolIdentifierBytes);
      int bytesRead = protocolIdentifierBytes.length;

      // Test to make sure we read the apporpriate number of bytes
      if (bytesRead != 7)
      {
        // Debugging block
        for (int i = 0; i < bytesRead; i++)
        {
          System.out.println("byte " + i + "=" + protocolIdentifierBytes[i]);
        }
        throw new Exception("Invalid protocol identifier in ConnectionThread, "
                            + bytesRead + " bytes read.");
      }

      // Decodes with the platform default charset.
      String protocolIdentifier = new String(protocolIdentifierBytes);

      if (protocolIdentifier.equalsIgnoreCase("Message"))
      {
        Connection c = new Connection(clientConnection, false); // we are setting
        // outbound = false;

        // Hand the connection to the connection manager, if any.
        if (connectionMgr != null)
          connectionMgr.processConnection(c);
      }
      else if (protocolIdentifier.equalsIgnoreCase("bciconn"))
      {
        // No need to add to connection manager here.
        BCISyncConnectionHandler syncHandler = new BCISyncConnectionHandler(clientConnection, params);

        // From here the socket belongs to the handler running on the dispatcher, and this thread
        // ends.
        Dispatcher.getInstance().executeSyncTask(syncHandler);
      }
      else
      {
        throw new Exception("Invalid protocol identifier in ConnectionThread \"" +
                            protocolIdentifier + "\"");
      }

    }
    catch (Exception e)
    {
      // Any failure during identification closes the socket. Errors while closing are ignored.
      e.printStackTrace();
      try
      {
        clientConnection.close();
      }
      catch(Exception e1) {
        // ignore close failure
      }
    }
  }
}
