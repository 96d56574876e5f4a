package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActorProxy;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.Map;

/**
 * Every method returns a two-level map: an outer String key to an inner map of String to
 * LawsonActorProxy. These signatures do not fix what each key holds, so implementations and
 * callers must agree on it. All failures are reported as GeneralLawsonSecurityException.
 */
public interface LawsonActorProxyManager {

    /**
     * Returns a map containing all the <code>LawsonActorProxy</code> objects
     * granted to and granted by the specified actor, if any.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Map
     */
    Map<String, Map<String, LawsonActorProxy>> getAllActorProxies(SecurityContext ctx, String actorId) throws GeneralLawsonSecurityException;

    /**
     * Returns a map containing all the <code>LawsonActorProxy</code> objects
     * granted by the specified actor, if any.
     * 
     * @param ctx
     *            SecurityContext
     * @param actorId
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Map
     */
    Map<String, Map<String, LawsonActorProxy>> getAllProxiesGrantedBy(SecurityContext ctx, String actorId) throws GeneralLawsonSecurityException;

    /**
     * Returns a map containing all the <code>LawsonActorProxy</code> objects
     * that have been delegated to others.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return Map
     */
    Map<String, Map<String, LawsonActorProxy>> getAllAssignedProxies(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns a map containing all the <code>LawsonActorProxy</code> objects.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return Map
     */
    Map<String, Map<String, LawsonActorProxy>> getAllProxies(SecurityContext ctx) throws GeneralLawsonSecurityException;

}
