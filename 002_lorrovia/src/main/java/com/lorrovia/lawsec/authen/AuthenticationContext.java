package com.lorrovia.lawsec.authen;

/**
 *
 * Context of an authentication request: gives access to request properties,
 * the rm id, the login scheme and the session object.
 *  
 * <br>Disclaimers:<br>
 * <p/>
 * This class should not implement any data storing beyond the interface methods.
 */
public interface AuthenticationContext {

    /**
     * Returns the request property.
     * @param propertyType String
     * @param propertyName String
     * @return Object
     * @throws LSFSecurityAuthenException
     */
    Object getRequestProperty(String propertyType, String propertyName)
        throws LSFSecurityAuthenException;

    /**
     * Returns the rm id.
     * @return String
     */
    String getRMID();

    /**
     * Returns the login scheme to be applied.
     * @return LoginScheme
     * @throws LSFSecurityAuthenException
     */
    LoginScheme getLoginScheme()
        throws LSFSecurityAuthenException;

    /**
     * Returns the session object that holds the credentials, which used to create an secure 
     * conection to the rm.
     * @return Object
     * @throws LSFSecurityAuthenException
     */
    Object getSessionObject()
        throws LSFSecurityAuthenException;

    /**
     * Fields in an interface are implicitly public, static and final. Every implementing class
     * inherits this constant, and the modifiers written here change nothing.
     */
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/AuthenticationContext.java,v 1.7.6.1.2.1 2009/06/03 17:08:26 devuser3 Exp $";
}
