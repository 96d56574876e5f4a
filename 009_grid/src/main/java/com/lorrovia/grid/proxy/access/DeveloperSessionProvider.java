package com.lorrovia.grid.proxy.access;

import java.util.Arrays;

/**
 * Session handler class implementing temporary session management for development
 * purposes. Logon using any user name not starting with "!" and any password, or
 * using any token (which in principle anyone can generate).
 */
public class DeveloperSessionProvider implements SessionProvider
{

	/** Class file version. */
	static final String FILE_VERSION = "$Revision: 7240 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/access/DeveloperSessionProvider.java $";

	/**
	 * Registers the developer session provider for token and user/password logons.
	 */
	static void init()
	{
		SessionController.addProvider("[DEVELOPER]", new DeveloperSessionProvider(), 3);
	}

	/**
     * {@inheritDoc}
	 */
	public void logoff(final SessionId sid)
	{
		SessionController.removeSession(sid);
	}

	/**
     * {@inheritDoc}
	 */
	public SessionId logon(final String user, final char[] password)
	{
		if (user != null && !user.startsWith("!"))
		{
			return SessionController.createSession(new GridPrincipal(user, Arrays.asList(user)));
		}
		else
		{
			return null;
		}
	}

	/**
     * {@inheritDoc}
	 */
	public SessionId logon(final byte[] token)
	{
		if (token == null)
		{
			return null;
		}
		return SessionController.createSession(new GridPrincipal("<token>"));
	}

}
