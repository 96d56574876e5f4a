package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;

/**
 * SessionIdProvider.
 *
 */
@API
public interface SessionIdProvider {

    /**
     * Provides a {@code SessionId} based on the given session id.
     * 
     * @param sessionId the currently assigned session id or null
     * @return the session ID assigned to the session
     */
    SessionId getSessionId(SessionId sessionId);

}
