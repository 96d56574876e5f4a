package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.meta.API;

/**
 * Interface placed between the {@link ProxyServer} implementation of alternative
 * dispatchers (see {@link ProxyServer#registerConnectionHandler(String, ConnectionHandler)})
 * that provides connection states to the adapter so that data can be read on these
 * connections.
 * 
 */
@API
public interface ConnectionHandler
{
  /**
   * Enumeration of reasons for closing a connection handler.
   */
  public enum ShutdownReason
  {
    /**
     * The module that created the connection handler has been stopped.
     */
    MODULE_STOP,
    
    /**
     * The node that created the connection handler has gone down.
     */
    NODE_OFFLINE
  }
  
  /**
   * Method called when the adapter is ready to handle more data on
   * a connection.
   *    
   * @param connectionState the state of the connection
   */
  public void handleConnection(ConnectionContext connectionState);
  
  /**
   * Method called when the corresponding module has been stopped, or the node is in the middle of
   * shutting down. All streams in all connections must be closed by the 
   * handler in an orderly fashion.
   * 
   * @param reason the reason for the shutdown
   */
  public void shutdownConnections(ShutdownReason reason);
}
