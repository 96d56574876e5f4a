/*
 * Wraps a socket accepted for a dispatcher entry, upgrading it to a server-mode SSL socket when
 * the dispatcher type is HTTPS, and counts the bytes passing through its streams. The constructor
 * fixes the socket and stream wrappers once, and the byte-count getters read those wrappers. close
 * flushes, half-closes both directions and then closes the socket, while shutdown closes the
 * socket at once without flushing. Each acts only while the volatile open flag is still set.
 */
package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.security.SSLStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

public class SocketDispatcherConnection implements IDispatcherConnection {
  final Socket socket;
  final ConnectionDispatcherImpl.DispatcherEntry dispatcher;
  private StreamUtils.ByteCounterInputStream inputStream;
  private StreamUtils.ByteCounterOutputStream outputStream;
  private volatile boolean open; //visibility.
  
  public static SocketDispatcherConnection create(Socket socket,
      ConnectionDispatcherImpl.DispatcherEntry dispatcher) throws IOException {
    return new SocketDispatcherConnection(socket, dispatcher);
  }
  
  private SocketDispatcherConnection(Socket socket, ConnectionDispatcherImpl.DispatcherEntry dispatcher) throws IOException {
    super();
    this.dispatcher = dispatcher;
    
    // HTTPS needs both a key store path and a password, and the constructor fails if either is
    // missing. Any failure while building the SSL socket or its streams is reported as an invalid
    // key store.
    if (dispatcher.getDispatcherType() == DispatcherType.HTTPS) {
      char[] httpsKeyStorePassword = ConnectionDispatcherImpl.getHttpsKeyStorePassword();
      String httpsKeyStorePath = ConnectionDispatcherImpl.getHttpsKeyStorePath();
      
      if (httpsKeyStorePassword == null || httpsKeyStorePath == null) {
        throw new IOException("HTTPS key stores not available in config area");
      } else {
        try {
          SSLSocket sslSocket = SSLStreamFactory.getSSLServerModeSocket(socket, false, 
            httpsKeyStorePath, httpsKeyStorePassword);
          this.socket = sslSocket;
          inputStream = new StreamUtils.ByteCounterInputStream(sslSocket.getInputStream());
          outputStream = new StreamUtils.ByteCounterOutputStream(sslSocket.getOutputStream());
        } catch (Exception e) {
          throw new IOException("HTTPS key stores in config area is invalid", e);
        }
      }
    } else {
      this.socket = socket;
      inputStream = new StreamUtils.ByteCounterInputStream(socket.getInputStream());
      outputStream = new StreamUtils.ByteCounterOutputStream(socket.getOutputStream());
    }
    open = true;
  }

  long getBytesRead() {
    return inputStream.getBytesRead();
  }
  
  long getBytesWritten() {
    return outputStream.getBytesWritten();
  }

  @Override
  public DispatcherType getDispatcherType() {
    return dispatcher.getDispatcherType();
  }

  @Override
  public void setReadTimeout(int readTimeout) {
    try {
      socket.setSoTimeout(readTimeout);
    } catch (SocketException ignore) {
    }
  }
  
  @Override
  public boolean isOpen() {
    return open;
  }

  @Override
  public int getReadTimeout() {
    try {
      return socket.getSoTimeout();
    } catch (SocketException ignore) {
      // -1 means the timeout could not be read; real timeouts are zero or positive.
      return -1;
    }
  }
  
  public OutputStream getOutputStream() {
    return outputStream;
  }

  @Override
  public InputStream getInputStream() {
    return inputStream;
  }
  
  /**
   * Abrupt end: clears open and closes the socket without flushing, so buffered output may be
   * lost, and a later close returns at once.
   */
  public void shutdown() throws IOException {
    if (open) {
      open = false;
      Socket tmpsocket = socket;
      if (tmpsocket != null) { // Just shutdown the connections.
        tmpsocket.close();
      }
    }
  }
  
  public void close() throws IOException {
    if (!open) {
      return;
    }
    
    // Cleared before the teardown so a repeated close returns early.
    open = false;
    
    flushSafe(); // flush first, then clean up
    
    // Each half-close failure is ignored so the final socket.close still runs.
    try {
      try {
        socket.shutdownOutput();
      } catch (IOException ignore) { }
      
      try {
        socket.shutdownInput();
      } catch (IOException ignore) { }
    } catch (UnsupportedOperationException ignore) {
      // SSL sockets do not support half-closing the connection.
    }
    socket.close(); 
  }

  /**
   * Flushes the counted output stream and swallows any IOException, so close can go on to tear
   * down the socket.
   */
  public void flushSafe()
  {
    if (outputStream != null) {
      try {
        outputStream.flush();
      } catch (IOException ignore) { }
    }
  }
}
