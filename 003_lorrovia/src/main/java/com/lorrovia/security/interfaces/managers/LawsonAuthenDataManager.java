package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.authen.AuthenDat;
import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.ArrayList;

/**
 * Abstracts retrieval of authentication data from an external directory system.
 */
public interface LawsonAuthenDataManager {

    /**
     * Returns the SecurityUser <code>AuthenDat</code> object.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return com.lorrovia.security.authen.AuthenDat
     */
    AuthenDat getAuthenData(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns the SecurityUser <code>AuthenDat</code> object as a string.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return java.lang.String
     */
    String getAuthenDataAsString(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns the SecurityUser <code>AuthenDat</code> object as an XML string.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return java.lang.String
     */
    String getAuthenDataAsXMLString(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns the SecurityUser instance TS data.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return String
     */
    String getTSData(SecurityContext ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns a PV cookie transfer token
     * 
     * @param ctx
     *            SecurityContext
     * @param cacheName
     *            String
     * @param rmid
     *            String
     * @param physicalHostName
     *            String
     * @exception GeneralLawsonSecurityException
     * @return String
     */
    String getXferToken(SecurityContext ctx, String cacheName, String rmid, String physicalHostName) throws GeneralLawsonSecurityException;

    /**
     * Validates a PV cookie transfer token
     * 
     * @param ctx
     *            SecurityContext
     * @param strtoken
     *            String
     * @param sourceCacheHostname
     *            String
     * @param rmid
     *            String
     * @exception GeneralLawsonSecurityException
     * @return boolean
     */
    boolean validateXferToken(SecurityContext ctx, String strtoken, String sourceCacheHostname, String rmid) throws GeneralLawsonSecurityException;

    /**
     * Returns a SecurityContext rather than a boolean like validateXferToken, so the result of the
     * password check comes back as a context for the caller to continue with. Whether that is the
     * passed ctx or a new one is left to the implementation.
     */
    SecurityContext validateAdminPassword(SecurityContext ctx, String pwd) throws GeneralLawsonSecurityException;

    /**
     * returns the server time used in creating the authen data.
     * 
     * @param ctx
     *            SecurityContext
     * @exception GeneralLawsonSecurityException
     * @return java.lang.String
     */
    String getServerTimeString(SecurityContext ctx) throws GeneralLawsonSecurityException;
    
    /**
     * Declared as ArrayList rather than List, and typed with TransientKey. Every implementation
     * must therefore return that concrete class or a subclass, and callers may depend on ArrayList
     * methods.
     */
    ArrayList<TransientKey> getTransientKeys(SecurityContext ctx) throws GeneralLawsonSecurityException;
    
}
