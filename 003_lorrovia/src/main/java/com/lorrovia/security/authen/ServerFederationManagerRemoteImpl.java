/*
 * Sends server-federation requests to a remote federating server, opening a fresh connection for
 * each call and keeping no state between calls. registerServer, removeServer and queryKnownServers
 * follow one pattern: connect with a fixed product line and user, attach a
 * ClientServerFederationEvent to the connection's streams and protocol, make one request, and
 * close the connection in a finally block. pingServer instead connects to the host and port of the
 * given definition and only checks that a connection opens. When no connection is obtained, each
 * of these methods throws LawsonNetException. registerServers always throws a not-implemented
 * exception.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.authen.federation.ServerDefinition;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.ServerFederationManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientServerFederationEvent;

import java.util.ArrayList;

/**
 * Connector for the Security Servers
 * managed within this realm.
 */

public class ServerFederationManagerRemoteImpl implements ServerFederationManager
{
	/* (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.ServerFederationManager#registerServer(com.lorrovia.security.interfaces.SecurityContext, com.lorrovia.security.authen.federation.ServerDefinition)
	 */
	public boolean registerServer(SecurityContext _context,
		ServerDefinition _server) throws GeneralLawsonSecurityException
	{
		// Stays false only if the event reports false; failures arrive as exceptions.
		boolean success = false;

		String prodline    = "DEFAULT"; // $NON-NLS-1$
		String user        = "lawson";  // $NON-NLS-1$

		// Open the connection to the federation server.
		LASecurityConnection connection = ConnectionUtil.getConnectionToFederatingServer(prodline,user);

		// A null connection means none could be opened and leads to the LawsonNetException below.
		if (connection != null)
		{
			ClientServerFederationEvent event = new ClientServerFederationEvent(user);

			try
			{
				// The event reads and writes through the connection's own streams, so it cannot
				// outlive the connection.
				event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
				// The protocol is set before the request so that the event uses the same protocol
				// as the connection.
				event.setProtocol(connection.getProtocol());

				// The server's answer is returned as is; the finally block closes the connection
				// even when this throws.
				success = event.registerServer(_server);
			}
			finally
			{
				// Closed with no user or prodline, once the server has answered or the request has failed.
				if (connection != null) { connection.close(); }
			}
		}
		else { throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); }

		return success;
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.security.interfaces.managers.ServerFederationManager#registerServers(com.lorrovia.security.interfaces.SecurityContext, java.util.ArrayList)
	 */
	public boolean registerServers(SecurityContext _context,
		ArrayList<ServerDefinition> _servers)
		throws GeneralLawsonSecurityException
	{
		// TODO: Implement and integrate...
		throw new GeneralLawsonSecurityException(
			InterfaceMessages.class,
			"security.interfaces.not_implemented", // $NON-NLS-1$
			"registerServers"); // $NON-NLS-1$
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.ServerFederationManager#removeServer(com.lorrovia.security.interfaces.SecurityContext, java.lang.String)
	 */
	public boolean removeServer(SecurityContext _context, String _id)
		throws GeneralLawsonSecurityException
	{
		// Same connect, request and close sequence as registerServer, with only the id sent.
		boolean success = false;

		String prodline    = "DEFAULT"; // $NON-NLS-1$
		String user        = "lawson";  // $NON-NLS-1$

		// Open the connection to the federation server.
		LASecurityConnection connection = ConnectionUtil.getConnectionToFederatingServer(prodline,user);

		if (connection != null)
		{
			ClientServerFederationEvent event = new ClientServerFederationEvent(user);

			try
			{
				event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
				event.setProtocol(connection.getProtocol());

				// The answer is taken from the event unchanged.
				success = event.removeServer(_id);
			}
			finally
			{
				if (connection != null) { connection.close(); }
			}
		}
		else { throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); }

		return success;
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.ServerFederationManager#pingServer(com.lorrovia.security.interfaces.SecurityContext, com.lorrovia.security.authen.federation.ServerDefinition)
	 */
	public boolean pingServer(SecurityContext _context, ServerDefinition _server) throws GeneralLawsonSecurityException
	{
		// TODO: Implement and integrate...
		String prodline    = "DEFAULT"; // $NON-NLS-1$
		// pingServer uses the same fixed product line and user as the other methods.
		String user        = "lawson";  // $NON-NLS-1$

		// Open a connection to the given server.
		LASecurityConnection connection = ConnectionUtil.getConnectionToArbitraryServer(
			prodline,user,_server.getHost(),_server.getPort());

		// An unreachable host or port appears here as a null connection and becomes an exception,
		// not a false result.
		if (connection == null)
		{
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
		}

		// The connection is closed at once, without sending any request.
		connection.close();

		// Returns true whenever a connection was opened; failure is signalled only by the
		// exception.
		return true;
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.ServerFederationManager#queryKnownServers(com.lorrovia.security.interfaces.SecurityContext)
	 */
	public ArrayList<ServerDefinition> queryKnownServers(SecurityContext _context)
		throws GeneralLawsonSecurityException
	{
		String prodline    = "DEFAULT"; // $NON-NLS-1$
		String user        = "lawson";  // $NON-NLS-1$

		// Open the connection to the federation server.
		LASecurityConnection connection = ConnectionUtil.getConnectionToFederatingServer(prodline,user);

		// Unlike the other methods, this one returns from inside the try block.
		if (connection != null)
		{
			ClientServerFederationEvent event = new ClientServerFederationEvent(user);

			try
			{
				event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
				event.setProtocol(connection.getProtocol());

				// The finally block still closes the connection before this list reaches the
				// caller.
				return event.queryKnownServers();
			}
			finally
			{
				if (connection != null) { connection.close(); }
			}
		}
		else { throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); }
	}

}
