package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyContext;

import java.net.InetAddress;

/**
 * A session is a secure context in which you can work. It is started when an user
 * logs on and stopped when the user logs of or the session times out due to inactivity.
 */
@API
public class SessionController {

	/** Class file version. */
	static final String FILE_VERSION = "$Revision: 7482 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/access/SessionController.java $";

    /** Default session timeout is one hour */
    public static final int SESSION_DEFAULT_TIMEOUT = 1000 * 60 * 60;

	/**
	 * Creates a session for the specified principal with the default timeout.
	 * When called within a proxy context, the session is bound to the address
	 * of the calling client.
	 * @param principal the principal for this session.
	 * @return the session id that is used as a handle for all session operations.
	 * @throws NullPointerException if principal is {null}.
	 * @throws AccessControlException if this node is not configured as a session provider.
	 */
	public static SessionId createSession(final GridPrincipal principal) {
        return SessionControllerImpl.createSession(principal, SESSION_DEFAULT_TIMEOUT);
    }

    /**
     * Identical to {@link #createSession(GridPrincipal)} in every respect
     * except that this version supports a session-specific lifetime value.
     * @param principal the principal.
     * @param lifeTimeMillis the lifetime in milliseconds, or 0 for no timeout.
     * @return the session id that is used as a handle for all session operations.
     * @throws NullPointerException if principal is {null}.
     * @throws AccessControlException if this node is not configured as a session provider.
     */
    public static SessionId createSession(final GridPrincipal principal, final int lifeTimeMillis) {
        return SessionControllerImpl.createSession(principal, lifeTimeMillis);
    }

    /**
     * Removes the specified session from this server. This operation does not
     * fail if the session is already terminated or unknown, hence it is always
     * safe to just remove a session.
     * @param sid the session id for the session to be removed.
     */
    public static void removeSession(final SessionId sid) {
        SessionControllerImpl.remove(sid);
    }

    /**
     * Validates the specified session verifying that it is a valid session.
     * @param sid the session id of the session to validate.
     * @return true if the session id is valid, false otherwise or if there is
     *   no proxy context.
     */
    public static boolean validate(final SessionId sid) {
        final ProxyContext ctx = ProxyContext.get();
        if (ctx != null){
            return SessionControllerImpl.validate(sid, ctx.getCaller().isClient() ? ctx.getCaller().getAddress().getAddress() : null);
        }
        else {
            return false;
        }
    }

    /**
     * Validates the specified session verifying that it is a valid session.
     * @param sid the session id of the session to validate.
     * @param remoteAddress the address from which the call is made to validate
     *   the session. This is needed to match the bound address when the session
     *   is created. An unbound address (null) matches any address.
     * @return true if the session id is valid, false otherwise.
     */
    public static boolean validate(final SessionId sid, final InetAddress remoteAddress) {
        return SessionControllerImpl.validate(sid, remoteAddress);
    }

    /**
     * Returns the principal associated with the specified session.
     * @param sid the session id of the session.
     * @return the principal associated with the specified session, or {@code null} if no such session exists.
     */
    public static GridPrincipal getPrincipal(final SessionId sid) {
        return SessionControllerImpl.getPrincipal(sid);
    }

    /**
     * Adds the specified session provider to the server. The session provider
     * is responsible for creating and removing sessions used by client
     * users/applications.
     * @param name the name or key for this provider.
     * @param impl the session provider.
     * @param types the session types based on the login method that this provider
     *   can handle.
     * @throws RuntimeException if name is {null} or blank, or if types does not
     *   specify one or more valid types.
     */
    public static void addProvider(final String name, final SessionProvider impl, final int types)
    {
        SessionControllerImpl.addProvider(name, impl, types);
    }
}
