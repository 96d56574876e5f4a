/*
 * Forwards plugin registration queries and changes for one interface to the security server. Every
 * method opens its own connection with a fixed product line and user. It throws if no connection
 * comes back. Otherwise it wires a ClientPluginEvent to that connection's streams and protocol,
 * makes a single request, and closes the connection in a finally block. The machine identity sent
 * with every request is LOCAL_MACHINE_ID, the host name resolved once when the class loads.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.PluginManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.ClientPluginEvent;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Plugin manager that forwards plugin registration requests to the security server.
 */
public class PluginManagerRemoteImpl implements PluginManager {
	
	
	/**
	 * Machine identity passed to every server request. It keeps the value "localhost" if the host
	 * lookup below fails.
	 */
	static String LOCAL_MACHINE_ID = "localhost";
	static {
		try {
			// Resolved only once, at class initialisation. A later change to the host's name is
			// not seen until the class is loaded again.
			LOCAL_MACHINE_ID = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException _e) {
			// The failure is only printed, so the class still loads and the "localhost" default
			// stays in use.
			_e.printStackTrace();
		}
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.PluginManager#isInterfaceImplemented(com.lorrovia.security.interfaces.SecurityContext, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isInterfaceImplemented(SecurityContext _ctx,
			String _implementedInterface, String _machineId) throws GeneralLawsonSecurityException {
		boolean implemented = false;
		// The same product line and user must be given to close() in the finally block, so they
		// are held in locals rather than written twice.
		String prodLine = "DEFAULT";
		String user = "lawson";
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(
				prodLine, user);
		// The check sits before the try block, so no close is attempted when nothing was opened.
		// The exception carries a message key, not readable text.
		if (connection == null) {
			throw new LawsonNetException(
					"security.server.ERROR_CREATING_CONNECTION");
		}
		
		ClientPluginEvent event = new ClientPluginEvent(user);
		try {
			// The event reads and writes directly on this connection's streams, so the request
			// below travels over the connection opened above.
			event.setIOStreams(connection.getInputStream(),
					connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			// If this request throws, the finally block still closes the connection and the
			// exception reaches the caller. The false default is only returned when the call
			// completes.
			implemented = event.isImplemented(_implementedInterface, LOCAL_MACHINE_ID);
		} finally {
			if(connection != null){
				// Closed with the same user and product line that opened it, also when the event call
				// fails.
				connection.close(user, prodLine);
			}
		}

		// Holds the server's answer as returned by the event.
		return implemented;		
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.PluginManager#addClass(com.lorrovia.security.interfaces.SecurityContext, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean addClass(SecurityContext _ctx, String _implementedInterface,
			String _machineId, String _className) throws GeneralLawsonSecurityException {
		boolean classAdded = false;
		String prodLine = "DEFAULT";
		String user = "lawson";
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(
				prodLine, user);
		if (connection == null) {
			throw new LawsonNetException(
					"security.server.ERROR_CREATING_CONNECTION");
		}
		
		ClientPluginEvent event = new ClientPluginEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(),
					connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			// The class name is sent under the local host name. Whether it is added is decided by
			// the server's reply.
			classAdded = event.addClass(_implementedInterface, LOCAL_MACHINE_ID, _className);
		} finally {
			if(connection != null){
				// Closed on both the success and the failure path, with the same user and product
				// line used to open it.
				connection.close(user, prodLine);
			}
		}

		return classAdded;
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.PluginManager#addJar(com.lorrovia.security.interfaces.SecurityContext, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean addJar(SecurityContext _ctx,
			String _implementedInterface, String _machineId, String _jarname, String _hash)
			throws GeneralLawsonSecurityException {
		boolean jarAdded = false;
		String prodLine = "DEFAULT";
		String user = "lawson";
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(
				prodLine, user);
		if (connection == null) {
			throw new LawsonNetException(
					"security.server.ERROR_CREATING_CONNECTION");
		}
		
		ClientPluginEvent event = new ClientPluginEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(),
					connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			// The hash is passed through unchanged. Callers compute it from the jar file before
			// calling.
			jarAdded = event.addJar(_implementedInterface, LOCAL_MACHINE_ID, _jarname, _hash);
		} finally {
			if(connection != null){
				connection.close(user, prodLine);
			}
		}

		return jarAdded;
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.PluginManager#getImplementation(com.lorrovia.security.interfaces.SecurityContext, java.lang.String, java.lang.String)
	 */
	@Override
	public ImplementationNode getImplementation(SecurityContext _ctx,
			String _implementedInterface, String _machineId)
			throws GeneralLawsonSecurityException {
		ImplementationNode implementation = null;
		String prodLine = "DEFAULT";
		String user = "lawson";
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(
				prodLine, user);
		if (connection == null) {
			throw new LawsonNetException(
					"security.server.ERROR_CREATING_CONNECTION");
		}
		
		ClientPluginEvent event = new ClientPluginEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(),
					connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			// Whatever the event returns, null included, is handed back as is.
			implementation = event.getImplementation(_implementedInterface, LOCAL_MACHINE_ID);
		} finally {
			if(connection != null){
				connection.close(user, prodLine);
			}
		}

		return implementation;		

	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.PluginManager#removeClass(com.lorrovia.security.interfaces.SecurityContext, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean removeClass(SecurityContext _ctx,
			String _implementedInterface, String _machineId, String _className)
			throws GeneralLawsonSecurityException {
		boolean classRemoved = false;
		String prodLine = "DEFAULT";
		String user = "lawson";
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(
				prodLine, user);
		if (connection == null) {
			throw new LawsonNetException(
					"security.server.ERROR_CREATING_CONNECTION");
		}
		
		ClientPluginEvent event = new ClientPluginEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(),
					connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			// The result is the server's reply. No local state in this class changes.
			classRemoved = event.removeClass(_implementedInterface, LOCAL_MACHINE_ID, _className);
		} finally {
			if(connection != null){
				connection.close(user, prodLine);
			}
		}

		return classRemoved;		
	}

	/**
	 * @see com.lorrovia.security.interfaces.managers.PluginManager#removeJar(com.lorrovia.security.interfaces.SecurityContext, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean removeJar(SecurityContext _ctx,
			String _implementedInterface, String _machineId, String _jarname)
			throws GeneralLawsonSecurityException {
		boolean jarRemoved = false;
		String prodLine = "DEFAULT";
		String user = "lawson";
		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(
				prodLine, user);
		if (connection == null) {
			throw new LawsonNetException(
					"security.server.ERROR_CREATING_CONNECTION");
		}
		
		ClientPluginEvent event = new ClientPluginEvent(user);
		try {
			event.setIOStreams(connection.getInputStream(),
					connection.getOutputStream());
			event.setProtocol(connection.getProtocol());
			// Only the jar entry is named here. Classes that depend on it are removed by separate
			// removeClass calls.
			jarRemoved = event.removeJar(_implementedInterface, LOCAL_MACHINE_ID, _jarname);
		} finally {
			if(connection != null){
				connection.close(user, prodLine);
			}
		}

		return jarRemoved;		

	}

}
