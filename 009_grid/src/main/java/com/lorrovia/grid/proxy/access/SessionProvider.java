package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;

/**
 * The <code>SessionProvider</code> interface provides session logon and logoff operations.
 * 
 */
@API
public interface SessionProvider {

    /**
     * Session credentials type
     */
    static final int TYPE_TOKEN = 1;

    /**
     * Session credentials type
     */
    static final int TYPE_USER_PASSWORD = 2;

    /**
     * {@code ProxyClient} provider name
     */
    String DEVELOPER_PROVIDER_NAME = "[DEVELOPER]";

    /**
     * Logs on as the user with password, creating a sessionId and returning it.
     * 
     * @param user user name for the logon
     * @param password user password
     * @return sessionId the session ID after logon
     */
    SessionId logon(String user, char[] password) throws ProxyException;

    /**
     * Logs on with a token, creating a sessionId and returning it. 
     * 
     * @param hints the authentication data for use by the logon
     * @return sessionId the session ID after logon
     */
    SessionId logon(byte[] hints) throws ProxyException;

    /**
     * Logs off a sessionId.
     * 
     * @param sessionId the session ID to logoff
     */
    void logoff(SessionId sessionId) throws ProxyException;

}
