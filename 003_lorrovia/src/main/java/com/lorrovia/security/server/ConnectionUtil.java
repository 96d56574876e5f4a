/*
 * Builds client connections to security servers. Each factory method finds a host and port, from
 * lsservice.properties or from its own arguments, creates an LASecurityConnection with true as the
 * third argument, and calls init with the user and product line before returning it. The
 * properties are loaded once, first from the class path and otherwise from the configuration
 * directory named by the environment directory manager. They are then kept in the static _props
 * for all later calls. Missing or blank keys and unparsable ports become
 * GeneralLawsonSecurityException.
 */
package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConnectionUtil
{
	/**
	 * Uses the default keys server.default.port and server.host. Both values are trimmed, so a
	 * port of ' 8080 ' parses as 8080. A port such as '80a' makes parseInt fail, and that failure
	 * is rethrown as GeneralLawsonSecurityException carrying its message.
	 */
	public static LASecurityConnection getConnectionToSecurityServer (String prodLine,
	    String currentUser) throws GeneralLawsonSecurityException
	{
		int serverPort = -1;
		String serverAddr = "";
		try {

		    Properties serverProperties = getServerProperties ();

	        String propertyValue = serverProperties.getProperty ("server.default.port");

	        if (propertyValue == null || propertyValue.trim ().equals (""))
	            throw new GeneralLawsonSecurityException (new Message (
	                CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
	                "server.default.port"));

	        serverPort = Integer.parseInt (propertyValue.trim ());

	        propertyValue = serverProperties.getProperty ("server.host");

	        if (propertyValue == null || propertyValue.trim ().equals (""))
	            throw new GeneralLawsonSecurityException (new Message (
	                CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
	                "server.host"));

		    serverAddr = propertyValue.trim ();

		} catch (NumberFormatException e) {

		    throw new GeneralLawsonSecurityException (e.getMessage (), e);
		}
		// The connection is created only after both values pass their checks. init takes
		// currentUser first and prodLine second, the reverse of this method's parameter order.
		LASecurityConnection conn = new LASecurityConnection (serverAddr, serverPort, true);
		conn.init (currentUser, prodLine);
		return conn;
	}

	public static LASecurityConnection getConnectionToSecurityServer (String prodLine,
	    String currentUser, String serverName) throws GeneralLawsonSecurityException
	{
	    int serverPort = -1;
	    String serverAddr = "";
	    try {

	        Properties serverProperties = getServerProperties ();

	        // Keys are built from serverName, so for serverName 'backup' it reads
	        // server.backup.port and server.backup.host.
	        String propertyValue = serverProperties.getProperty ("server." + serverName + ".port");

	        if (propertyValue == null || propertyValue.trim ().equals (""))
	            throw new GeneralLawsonSecurityException (new Message (
	                CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
	                "server.default.port"));

	        serverPort = Integer.parseInt (propertyValue.trim ());

	        propertyValue = serverProperties.getProperty ("server." + serverName + ".host");

	        if (propertyValue == null || propertyValue.trim ().equals (""))
	            throw new GeneralLawsonSecurityException (new Message (
	                CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
	                "server.host"));

	        serverAddr = propertyValue.trim ();

	    } catch (NumberFormatException e) {

	        throw new GeneralLawsonSecurityException (e.getMessage (), e);
	    }
        LASecurityConnection conn = new LASecurityConnection (serverAddr, serverPort, true);
        conn.init (currentUser, prodLine);
        return conn;
    }

	public static LASecurityConnection getSecuredConnectionToSecurityServer (String prodLine,
		String currentUser) throws GeneralLawsonSecurityException
	{
		int serverPort = -1;
		String serverAddr = "";
		try {

		    Properties serverProperties = getServerProperties ();

	        // Differs from the default lookup only in reading the port from
	        // server.default.sslport; the host still comes from server.host.
	        String propertyValue = serverProperties.getProperty ("server.default.sslport");

	        if (propertyValue == null || propertyValue.trim ().equals (""))
	            throw new GeneralLawsonSecurityException (new Message (
	                CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
	                "server.default.port"));

	        serverPort = Integer.parseInt (propertyValue.trim ());

	        propertyValue = serverProperties.getProperty ("server.host");

	        if (propertyValue == null || propertyValue.trim ().equals (""))
	            throw new GeneralLawsonSecurityException (new Message (
	                CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
	                "server.host"));

	        serverAddr = propertyValue.trim ();

		} catch (NumberFormatException e) {

		    throw new GeneralLawsonSecurityException (e.getMessage (), e);
		}
		LASecurityConnection conn = new LASecurityConnection (serverAddr, serverPort, true);
		conn.init (currentUser, prodLine);
		return conn;
	}

	public static LASecurityConnection getConnectionToFederatingServer (String prodLine,
		String currentUser) throws GeneralLawsonSecurityException
	{
		int serverPort = -1;
		String serverAddr = "";
		try {

			Properties serverProperties = getServerProperties ();

			// fed.hub.id picks which fed.<id>.port and fed.<id>.host keys are read; with
			// fed.hub.id=hub1 they are fed.hub1.port and fed.hub1.host, and an error names the
			// exact key that was missing.
			String federatingId = serverProperties.getProperty ("fed.hub.id");

			String propertyValue = serverProperties.getProperty ("fed." + federatingId + ".port");

			if (propertyValue == null || propertyValue.trim ().equals (""))
				throw new GeneralLawsonSecurityException (new Message (
					CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
					"fed." + federatingId + ".port"));

			serverPort = Integer.parseInt (propertyValue.trim ());

			propertyValue = serverProperties.getProperty ("fed." + federatingId + ".host");

			if (propertyValue == null || propertyValue.trim ().equals (""))
				throw new GeneralLawsonSecurityException (new Message (
					CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
					"fed." + federatingId + ".host"));

			serverAddr = propertyValue.trim ();

		} catch (NumberFormatException e) {

			throw new GeneralLawsonSecurityException (e.getMessage (), e);
		}
		LASecurityConnection conn = new LASecurityConnection (serverAddr, serverPort, true);
		conn.init (currentUser, prodLine);
		return conn;
	}

	public static LASecurityConnection getConnectionToArbitraryServer (String prodLine,
	    String currentUser, String host, int port) throws GeneralLawsonSecurityException
	{
	    // Only the host is checked, for null or blank; the port is passed through as given.
	    if (host == null || host.trim ().equals (""))
	        throw new GeneralLawsonSecurityException ("host parameter must be defined.");

	    LASecurityConnection conn = new LASecurityConnection (host, port, true);
		conn.init (currentUser, prodLine);
		return conn;
	}

	public static Properties getServerProperties ()
	    throws GeneralLawsonSecurityException
	{
		// Returns the cached Properties once they are set, so later edits to the file are not
		// seen.
		if (_props != null) return _props;

		try {
		    InputStream propsfile = null;
		    // The class path copy wins; the configuration directory is tried only when the class
		    // loader finds no resource of that name.
		    propsfile = ConnectionUtil.class.getClassLoader ().getResourceAsStream ("lsservice.properties");
			if (propsfile == null) propsfile = openFile ("lsservice.properties");

			if (propsfile != null)
			{
				_props = new Properties (); _props.load (propsfile); propsfile.close ();
			}
		} catch (IOException e) {

		    // Any IOException, including FileNotFoundException from openFile, is reported as
		    // lsservice.properties not being found.
		    throw new GeneralLawsonSecurityException (new Message (
		        CommonMessages.class, "security.common.RESOURCE_NOT_FOUND",
		        "lsservice.properties"), e);
		}
		return _props;
	}

	public static Properties getServerList ()
		throws GeneralLawsonSecurityException
	{
	    // Always throws; no server list is available from this class.
	    throw new GeneralLawsonSecurityException ("security.common.NOT_IMPLEMENTED");
	}

	/**
	 * Opens the named file inside the configuration directory; a missing file surfaces as
	 * FileNotFoundException.
	 */
	public static InputStream openFile (String file)
		throws FileNotFoundException, GeneralLawsonSecurityException
	{
		String path = getServerPropertiesPath ();
		return new FileInputStream (new File (path, file));
	}

    public static String getServerPropertiesPath () throws GeneralLawsonSecurityException
    {
    	// The directory comes from the environment directory manager obtained through the common
    	// authentication factory.
    	ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory ();
    	LawsonEnvironmentDirectoryManager ledm = mgr.getEnvironmentDirectoryManager ();
        return ledm.getLawsonConfigDirectoryPath ();
    }

    public static String getServerPropertiesFilename () throws GeneralLawsonSecurityException
    {
        // Joins the directory and file name with the platform separator, without opening or
        // checking the file.
        return getServerPropertiesPath () + File.separator + "lsservice.properties";
    }

    /**
     * Package-visible cache filled by getServerProperties; null until the first load.
     */
    static Properties _props = null;
}
