/*
 * Carries out the context manager's proxy-user and action-listener operations by sending each one
 * to the security server, one connection per call. The native runtime getters do no work here and
 * return null. Each remote method follows the same order. It opens a connection for product line
 * "GEN" and user "lawson", and fails with LawsonNetException when no connection is made. It then
 * points a ClientContextEvent at the connection's input and output streams and protocol, sends the
 * single request, and closes the connection in a finally block.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientContextEvent;

import java.awt.event.ActionListener;

public class LawsonContextManagerRemoteImpl
  implements LawsonContextManager
{
  public Object getNativeRuntimeContext(LawsonUserContextImpl userCtx)
    throws GeneralLawsonSecurityException
  {
    // This implementation offers no native runtime context and always returns null, so callers
    // must handle null.
    return null;
  }

  public String getNativeRuntimeAttribute(Object nativeRuntimeCtx, String name) throws GeneralLawsonSecurityException
  {
    // Always null here, whatever the name.
    return null;
  }

  public Object getNativeRuntimeObject(Object nativeRuntimeCtx, String name) throws GeneralLawsonSecurityException
  {
    // Always null here, whatever the name.
    return null;
  }
  
  public Object getSystemNativeRuntimeContext(Object nativeRuntimeCtx) throws GeneralLawsonSecurityException {

	// Always null here.
	return null;
  }

  public boolean isProxyContext(Object dataContext)
    throws GeneralLawsonSecurityException
  {
    String prodLine = "GEN";
    String user = "lawson";
    // A connection is opened for every call; nothing is pooled or kept between methods.
    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
    if (connection == null) {
      throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
    }

    ClientContextEvent event = new ClientContextEvent(user);
    try {
      // The streams and protocol must be set before the request method runs, because the event
      // talks to the server through them.
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());
      // The answer comes from the server's reply; nothing is decided locally.
      return event.isProxyContext(dataContext);
    } finally {
      // The connection is closed once the reply has been read or the request has failed.
      if (connection != null)
        connection.close(user, prodLine);
    }
  }

  /**
   * Sends the context and proxy user name to the server and returns the context object that the
   * server sends back.
   */
  public Object setProxyUserOnContext(Object dataContext, String proxyUser) throws GeneralLawsonSecurityException
  {
    String prodLine = "GEN";
    String user = "lawson";
    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
    if (connection == null) {
      throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
    }

    ClientContextEvent event = new ClientContextEvent(user);
    try {
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());
      // The returned object is the server's copy of the context, so callers should use it in place
      // of the one they passed.
      return event.setProxyUserOnContext(dataContext, proxyUser);
    } finally {
      if (connection != null)
        connection.close(user, prodLine);
    }
  }

  /**
   * Asks the server to clear the proxy user from the context and returns the resulting context.
   */
  public Object removeProxyUserFromContext(Object dataContext) throws GeneralLawsonSecurityException {
    String prodLine = "GEN";
    String user = "lawson";
    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
    if (connection == null) {
      throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
    }

    ClientContextEvent event = new ClientContextEvent(user);
    try {
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());
      return event.removeProxyUserFromContext(dataContext);
    } finally {
      if (connection != null)
        connection.close(user, prodLine);
    }
  }

  /**
   * Sends the listener to the server with the context and returns the context from the reply.
   */
  public Object addActionListenerToUserContext(Object dataContext, ActionListener listener) throws GeneralLawsonSecurityException
  {
    String prodLine = "GEN";
    String user = "lawson";
    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
    if (connection == null) {
      throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
    }

    ClientContextEvent event = new ClientContextEvent(user);
    try {
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());
      return event.addActionListenerToUserContext(dataContext, listener);
    } finally {
      // As in the other methods, the connection is closed on both success and failure.
      if (connection != null)
        connection.close(user, prodLine);
    }
  }

  /**
   * Mirrors addActionListenerToUserContext and returns the context from the server's reply.
   */
  public Object removeActionListenerFromUserContext(Object dataContext, ActionListener listener) throws GeneralLawsonSecurityException
  {
    String prodLine = "GEN";
    String user = "lawson";
    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
    if (connection == null) {
      throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
    }

    ClientContextEvent event = new ClientContextEvent(user);
    try {
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());
      return event.removeActionListenerFromUserContext(dataContext, listener);
    } finally {
      if (connection != null)
        connection.close(user, prodLine);
    }
  }
}
