package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.authen.IWebDomainManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.WebSessionManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

/**
 * The base Client-Side Service manager.
 */
public interface LawsonClntServiceManager {

    /**
     * The @(#) prefix lets the what utility find this string in built files, and $Header$ is a
     * keyword that version control tools may expand. As an interface field it is implicitly public
     * static final, and as a compile-time constant it is copied into the classes that read it, so
     * changing it requires recompiling them.
     */
    public static final String WhatStr = "@(#)$Header$";

    /**
     * Returns the applicable <tt>IWebDomainManager</tt> for the specified clients
     * request context.
     * @param webRequestContext
     *        SecurityWebRequestContext clients request context
     * @exception GeneralLawsonSecurityException
     * @return IWebDomainManager the domain manager object
     */
    public IWebDomainManager getDomainManager(SecurityWebRequestContext webRequestContext)
    throws GeneralLawsonSecurityException;
    
    /**
     * Returns the applicable <tt>IWebDomainManager</tt> for the specified clients
     * request context.
     * @param webRequestContext
     *        SecurityWebRequestContext clients request context
     * @param domainId
     *        String target domain id
     * @exception GeneralLawsonSecurityException
     * @return IWebDomainManager the domain manager object
     */
    public IWebDomainManager getDomainManager(SecurityWebRequestContext webRequestContext, String domainId)
    throws GeneralLawsonSecurityException;
    
    /**
     * Returns the applicable <tt>IWebDomainManager</tt> for the principal represented
     * by the given <code>SecurityContext</code>'s session and target domain
     * @param context
     *        SecurityContext of the principal
     * @param domainId
     *        String target domain id
     * @exception GeneralLawsonSecurityException
     * @return IWebDomainManager the domain manager object
     */
    public IWebDomainManager getDomainManager(SecurityContext context, String domainId)
    throws GeneralLawsonSecurityException;
    
    /**
     * Returns the applicable <tt>WebSessionManager</tt> for the specified security context.
     * @param ctx security context
     * @return WebSessionManager local web session manager object
     */
    public WebSessionManager getWebSessionManager(SecurityContext ctx)
    throws GeneralLawsonSecurityException;
    

}
