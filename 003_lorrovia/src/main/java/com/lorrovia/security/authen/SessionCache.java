package com.lorrovia.security.authen;

import java.util.concurrent.ConcurrentHashMap;

public final class SessionCache
{
	// The token is not checked; every caller gets the same shared map.
	public static ConcurrentHashMap getSessionCache(Object trustToken)
	{
		return _sessions;
	}

	/**
	 * Initial capacity is 1000. The subclass notifies the session listeners on put and remove.
	 */
	private static final ConcurrentHashMap _sessions = new SessionConcurrentHashMap(1000);
}
