/*
 * Answers client requests for SSO domain and login scheme information on the server.
 * readEvent(StringTokenizer) reads the standard header and, for the two requests tied to a named
 * domain, the SSODOMAINNAME value into domainName. process switches on the request type and calls
 * one of four handlers. Each handler gets the SSO domain manager from the manager factory,
 * performs one lookup, serializes the returned object and writes it after a standard reply header.
 * A failed lookup or serialization is answered with status 1 and an error reply, and the handler
 * returns EVENT_ERROR instead of throwing.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.ILawsonSSODomainManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonSSODomain;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

/**
 * 
 * ServerSSODomainEvent object is created by the security server,
 * when it receives a request from a client application
 * to get information on SSO domains and Login Schemes.
 *
 */
public class ServerSSODomainEvent extends BaseSSODomainEvent
                                     implements ServerEvent
{

    /**
     * Looks up the domain named in the request, so readEvent must have set domainName beforehand.
     */
    protected int processGetSSODomain(SecurityContext ctx) 
            throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonSSODomain ssoDomain = null;
          
        try {
            // get a new manager factory with our Server Context Info
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            // The cast expects the factory to return an ILawsonSSODomainManager; if it does not, a
            // ClassCastException is thrown, and no catch in this class handles it, so it leaves
            // process.
            ILawsonSSODomainManager ssoDomainMgr =
                (ILawsonSSODomainManager)mgr.getSSODomainManager(ctx);
 
            ssoDomain = ssoDomainMgr.getSSODomain(ctx, domainName);
        } // try
        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get SSO Domain\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            // Returning here stops a failed lookup from going on to serialize its null result.
            return retVal;
        } // catch

        // The reply is built only after the lookup succeeded.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;
        try {
            // Any exception from serialization, checked or unchecked, is caught here, which is
            // broader than the lookup's catch.
            objectByteArr = serializeData(ssoDomain);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        } // catch

        // The header text and the serialized bytes are joined into one message and written as a
        // single reply.
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Follows the same flow as processGetSSODomain, but the lookup needs no name, so it works
     * without any parameter from readEvent.
     */
    protected int processGetDefaultDomain(SecurityContext ctx) 
            throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonSSODomain ssoDomain = null;

        try {
            // get a new manager factory with our Server Context Info
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ILawsonSSODomainManager ssoDomainMgr =
                (ILawsonSSODomainManager)mgr.getSSODomainManager(ctx);
 
            ssoDomain = ssoDomainMgr.getDefaultDomain(ctx);
        } // try
        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get SSO Domain\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        } // catch

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(ssoDomain);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        } // catch

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Looks up the login scheme for the domain named in the request and replies with it,
     * serialized the same way as a domain.
     */
    protected int processGetLoginSchemeForDomain(SecurityContext ctx) 
            throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonLoginScheme loginScheme = null;
          
        try {
            // get a new manager factory with our Server Context Info
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ILawsonSSODomainManager ssoDomainMgr =
                (ILawsonSSODomainManager)mgr.getSSODomainManager(ctx);
 
            loginScheme = ssoDomainMgr.getLoginSchemeForDomain(ctx, domainName);
        } // try
        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get SSO Domain\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        } // catch

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(loginScheme);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        } // catch

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Like processGetLoginSchemeForDomain, but asks for the default scheme and uses no request
     * parameter.
     */
    protected int processGetDefaultLoginScheme(SecurityContext ctx) 
            throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonLoginScheme loginScheme = null;
          
        try {
            // get a new manager factory with our Server Context Info
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ILawsonSSODomainManager ssoDomainMgr =
                (ILawsonSSODomainManager)mgr.getSSODomainManager(ctx);
 
            loginScheme = ssoDomainMgr.getDefaultLoginScheme(ctx);
        } // try
        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get SSO Domain\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        } // catch

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(loginScheme);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        } // catch

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Main processing driver
     *
     * @param ctx The Server Security Context
     *
     * @exception GeneralLawsonSecurityException General Lawson Security Error
     */
    public final int process( SecurityContext ctx )
            throws GeneralLawsonSecurityException
    {
        // Each known request type overwrites this with its handler's result.
        int retVal = EventConstants.EVENT_PROCESSED;
        try
        {
            switch (getReqType())
            {
                case REQUEST_TYPE_GETSSODOMAIN:
                    retVal = processGetSSODomain(ctx);
                    break;

                case REQUEST_TYPE_GETLOGINSCHEMEFORDOMAIN:
                    retVal = processGetLoginSchemeForDomain(ctx);
                    break;

                case REQUEST_TYPE_GETDEFAULTLOGINSCHEME:
                    retVal = processGetDefaultLoginScheme(ctx);
                    break;

                case REQUEST_TYPE_GETDEFAULTDOMAIN:
                    retVal = processGetDefaultDomain(ctx);
                    break;

                // An unknown type throws here; the catch below sends the error reply and returns
                // EVENT_ERROR instead of rethrowing.
                default:
                    Object[] args = {"(requestType=" + getReqType() + ")"};
                    throw new GeneralLawsonSecurityException(
                        new Message( this, "BAD_REQUEST_TYPE", args ));
            }//switch (getReqType())
        } // try
        catch (GeneralLawsonSecurityException e)
        {
            // _dMess carries readEvent's read error if there was one; while it is still null,
            // string concatenation adds the text null.
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            writeReply();
            return EventConstants.EVENT_ERROR;
        }
        return( retVal );
    } // process






    /**
     * Read Event is called to read the contents of a received message
     * This method in this class should never execute. Instead the overloaded
     * method (readEvent( StringTokenizer strTokenizer )) should execute.
     *
     * @exception GeneralLawsonSecurityException General Lawson Security Error
     */
    public void readEvent() throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    } // readEvent()


    protected void readEvent(StringTokenizer strTokenizer)
        throws GeneralLawsonSecurityException
    {
        // The header is read outside the try, so a header failure leaves _dMess unchanged.
        readStdHeader(strTokenizer);

        try
        {
            switch (getReqType())
            {
                // Both domain-specific requests read the name under the key SSODOMAINNAME.
                // The two default lookups read nothing past the header.
                case REQUEST_TYPE_GETSSODOMAIN:
                case REQUEST_TYPE_GETLOGINSCHEMEFORDOMAIN:
                    domainName = readParameter( strTokenizer, "SSODOMAINNAME");
                    break;
                
                // Besides the two default lookups, unknown types also land here and read nothing;
                // process rejects them later.
                default:
                    break;
            }

        } // try
        catch (GeneralLawsonSecurityException e)
        {
            // Saved for process's status text, then rethrown so the caller still sees the failure.
            _dMess = new String("Error: Cannot Read Event Original Exception: " +
                e.getLocalizedMessage());
            throw e;
        } // catch
    }

    public void cleanup()
    {

    } // cleanup()

    /*******************************************************************/
    /********************Constant Values********************************/
    /*******************************************************************/

    public static final String WhatStr = "@(#)$Header$";



    /**
     * Stays null unless readEvent hits a read error after the header.
     */
    private String _dMess = null;

    // SSO domain name read from the request
    private String domainName = null;
}
