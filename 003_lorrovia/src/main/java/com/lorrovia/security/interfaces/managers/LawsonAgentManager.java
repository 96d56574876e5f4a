package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.LawsonAgent;
import com.lorrovia.security.interfaces.SecurityContext;

/**
 * Abstracts interaction with the agents system.
 */
public interface LawsonAgentManager {

    /**
     * Returns the <code>LawsonAgent</code> object identified by the provided identifier.
     * 
     * @param ctx
     *            SecurityContext
     * @param agentId
     *            Object
     * @return LawsonAgent or null if not found
     */
    LawsonAgent find(SecurityContext ctx, Object agentId);
}
