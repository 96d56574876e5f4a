package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.ILawsonIdentityManager;
import com.lorrovia.security.authen.ILawsonLdapSearchIdentityManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Title:        ServerIdentityEvent
 * Description:  Concrete implementation of BaseIdentityEvent class.
 *
 * This class implements the server side of being able to handle identity events
 * from a client. It receives the event and responds to it.
 *
 * The server will send a status code of 0 if the call to the method is ok.
 * On failure it will return a non-zero status and reason string explaining the
 * problem. This is then sent back to the client, and the client is responsible
 * for throwing the exception on the client side appropriately with the string
 * included.
 *
 *@see BaseIdentityEvent
 */
public class ServerIdentityEvent extends BaseIdentityEvent implements ServerEvent {

    /**
     * Identification string for source code control
     */
    public static final String WhatStr = "@(#)$Header$";

    //  Member Data
    private Map    _identProps       = null;
    private String _actorKey         = null;
    private String _serviceName      = null;
    private String _privKey          = null;
    private String _domainUser       = null;
    private LawsonIdentity _ident    = null;
    private String _loginSchemeName  = null;

    private String _dMess            = null;

    /**
     * Method:      process
     * Description: Executes the event
     *
     * @param ctx  An object that contains differing Context information needed by some implementations of this routine
     *              This includes things such as any Security context and Environment context.
     *
     * @return   Returns an integer code indicating status.
     *
     * @throws GeneralLawsonSecurityException throws Security Exception in case of error
     *
     * @see ManagerFactory
     */
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        int reqType = getReqType();
        try {
            switch(reqType)
             {

                case REQUEST_TYPE_GETIDENTITYFORACTOR:
                    retVal = processGetIdentityForActor(ctx);
                    break;

                case REQUEST_TYPE_GETIDENTITYFORACTORD:
                    retVal = processGetIdentityForActorD(ctx);
                    break;

                case REQUEST_TYPE_GETIDENTITYFORSERVICE:
                    retVal = processGetIdentityForService(ctx);
                    break;

                case REQUEST_TYPE_GETIDENTITYFORSERVICED:
                    retVal = processGetIdentityForServiceD(ctx);
                    break;

                case REQUEST_TYPE_UPDATEIDENTITY:
                    retVal = processUpdateIdentity(ctx);
                    break;

                case REQUEST_TYPE_GETACTORLIST:
                    retVal = processGetActorList(ctx);
                    break;

                case REQUEST_TYPE_GETPRIVILEGEDIDENTITYD:
                    retVal = processGetPrivilegedIdentityD(ctx);
                    break;

                case REQUEST_TYPE_GETALLIDENTITIES:
                    retVal = processGetAllIdentities(ctx);
                    break;

                case REQUEST_TYPE_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED:
                    retVal = processGetLdapSearchIdentityForLoginSchemeD(ctx);
                    break;

                case REQUEST_TYPE_GETOSIDENTITYFORDOMAINUSER:
                    retVal = processGetOSIdentityForDomainUser(ctx);
                    break;

                case REQUEST_TYPE_GETIDENTITYFOROSSERVICE:
                    retVal = processGetIdentityForOSService(ctx);
                    break;

                default:
                      Object[] args = new Object[1];
                      args[0] = "(reqType=" + reqType + ")";
                      throw new GeneralLawsonSecurityException(new Message(this,"BAD_REQUEST_TYPE",args));
            }
        } catch (GeneralLawsonSecurityException e)  {
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            writeReply();   // Make sure to still send a response back
            retVal = EventConstants.EVENT_ERROR;
        }
        return retVal;
    }

    /**
     * Reads the parameter list on the Server Side consistent with what was
     *   previously packed by the client. The method will throw a GeneralLawsonSecurityException
     *   if there are any problems getting the correct data.
     *
     *@param          strTokenizer The StringTokenizer used for reading values
     *
     *@throws         GeneralLawsonSecurityException
     */
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        readStdHeader(strTokenizer);
        try {
            switch(getReqType()) {
                case REQUEST_TYPE_GETIDENTITYFORACTOR:
                    _serviceName = readParameter(strTokenizer, "SERVICENAME");
                    _actorKey    = readParameter(strTokenizer, "ACTORKEY");
                    break;
                case REQUEST_TYPE_GETIDENTITYFORACTORD:
                    _serviceName = readParameter(strTokenizer, "SERVICENAME");
                    _actorKey    = readParameter(strTokenizer, "ACTORKEY");
                    break;
                case REQUEST_TYPE_GETIDENTITYFORSERVICE:
                    _serviceName = readParameter(strTokenizer, "SERVICENAME");
                    _identProps  = readParamMap(strTokenizer, "IDENTPROPS");
                    break;

                case REQUEST_TYPE_GETIDENTITYFORSERVICED:
                    _serviceName = readParameter(strTokenizer, "SERVICENAME");
                    _identProps = readParamMap(strTokenizer, "IDENTPROPS");
                    break;

                case REQUEST_TYPE_UPDATEIDENTITY:
                    {
                        String identStr = readParameter(strTokenizer, "IDENTITY");
                        _ident = (LawsonIdentity)Converter.convertHexStringToObject(identStr);
                    }
                    break;

                case REQUEST_TYPE_GETACTORLIST:
                    {
                        String identStr = readParameter(strTokenizer, "IDENTITY");
                        _ident = (LawsonIdentity)Converter.convertHexStringToObject(identStr);
                    }
                    break;

                case REQUEST_TYPE_GETPRIVILEGEDIDENTITYD:
                    _serviceName = readParameter(strTokenizer, "SERVICENAME");
                    _privKey     = readParameter(strTokenizer, "PRIVKEY");
                    break;

                case REQUEST_TYPE_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED:
                    _loginSchemeName = readParameter(strTokenizer, "LOGINSCHEME");
                    break;

                case REQUEST_TYPE_GETOSIDENTITYFORDOMAINUSER:
                    _serviceName = readParameter(strTokenizer, "SERVICENAME");
                    _domainUser = readParameter(strTokenizer, "DOMAINUSER");
                    break;

                case REQUEST_TYPE_GETIDENTITYFOROSSERVICE:
                    _serviceName = readParameter(strTokenizer, "SERVICENAME");
                    _identProps  = readParamMap(strTokenizer, "IDENTPROPS");
                    break;

            }
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String ("Error: Cannot Read Event Original Exception: " + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Gets the OS identity for the specified service and sends it to the client.
     *
     * @param ctx The security context
     * @return int The status code, 0 on success
     * @throws GeneralLawsonSecurityException
     */
    protected int processGetIdentityForOSService(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonIdentity identity = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ILawsonIdentityManager identityMgr =
                (ILawsonIdentityManager)mgr.getIdentityManager(ctx);
            identity = identityMgr.getIdentityForOSService(ctx, _serviceName, _identProps);
        }
         catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

              // Construct output message
              // Append return status and status message to the Reply
              // Use helper routine provided at the base class to do this
              // Remember if there are multiple error codes the client is expecting
              // to receive them from the invoked method rather than having
              // an individual status code returned by the server.
              StringBuffer msg = new StringBuffer();
              appendStdReply(msg,getReqTypeStr());

              // Encode byte array
              byte[] objectByteArr = null;
              try {
                  objectByteArr = serializeData(identity);
              } catch (Exception e) {
                  String message = "Error: Could not serialize data\n";
                  log(2, message);
                  setStatusMsg(message);
                  setStatus(1);
                  retVal = EventConstants.EVENT_ERROR;
                  writeReply();
                  return retVal;
              }
              // Construct byte array for msg, which is String and binary
              byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
              // Send byte array reply to client
              writeReply(msgByteArr);

       return retVal;
    }

    /**
     * Gets the identity for a service
     *
     * @param  ctx An object that contains differing Context elements needed by differing implementations of the identity manager.
     *              This includes things such as any LawsonSecurity context and Environment context.
     *
     * @return int  The status code indicating retrieve identity was successful
     *
     * @throws GeneralLawsonSecurityException throws Security Exception in case of error
     *
     *@see ManagerFactory
     *@see LawsonIdentityManager
     */
    protected int processGetIdentityForService(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonIdentity identity = null;
        try {

            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identityMgr = mgr.getIdentityManager(ctx);
            identity = identityMgr.getIdentityForService(ctx, _serviceName, _identProps);

        } catch (GeneralLawsonSecurityException e)  {

            String message = "Error: Could not get Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;

        }

        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte array
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(identity);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Gets the identity that should be used for the specified service.
     *
     * @param ctx An object that contains differing context information needed by some implementations of this routine.
     *              This includes things such as any Security context and Environment context.
     *
     * @return int The status code indicating retrieve identity was successful
     *
     * @throws GeneralLawsonSecurityException for any failures.
     *
     * @see ManagerFactory
     * @see LawsonIdentityManager
     */
    protected int processGetIdentityForServiceD(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonIdentity ident = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mgr.getIdentityManager(ctx);
            ident = ((ILawsonIdentityManager)identMgr).getIdentityForServiceD(ctx,_serviceName,_identProps);
        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte array
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(ident);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Gets the identity for a specified actor
     *
     * @param  ctx An object that contains differing Context elements needed by differing implementations of the identity manager.
     *              This includes things such as any LawsonSecurity context and Environment context.
     *
     * @return int  The status code indicating if the getIdentity for a specified actor was successful
     *
     * @throws GeneralLawsonSecurityException throws Security Exception in case of error
     *
     *@see ManagerFactory
     *@see LawsonIdentityManager
     */
    protected int processGetIdentityForActor(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonIdentity identity = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identityMgr = mgr.getIdentityManager(ctx);
            identity = identityMgr.getIdentityForActor(ctx,_serviceName,_actorKey);
        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte array
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(identity);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Gets the identity for a specified actor
     *
     * @param ctx   An object that contains differing context information needed by some implementations of this routine.
     *              This includes things such as any LawsonSecurity context and Environment context.
     *
     * @return int The status code indicating successful retrieval of an identity
     *
     * @throws GeneralLawsonSecurityException for any failures
     *
     * @see ManagerFactory
     * @see LawsonIdentityManager
     */
    protected int processGetIdentityForActorD(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonIdentity ident = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mgr.getIdentityManager(ctx);
            ident = ((ILawsonIdentityManager)identMgr).getIdentityForActorD(ctx,_serviceName,_actorKey);
        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte array
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(ident);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * updateIdentity will update an identity from the previous state to the new state.
     *
     * @param ctx An object that contains differing Context elements needed by differing implementations of the identity manager.
     *              This includes things such as any LawsonSecurity context and Environment context.
     *
     * @return int The status code indicating that updating the identity was successful
     *
     * @throws GeneralLawsonSecurityException throws Security Exception in case of error
     *
     * @see ManagerFactory
     * @see LawsonIdentityManager
     */
    protected int processUpdateIdentity(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mgr.getIdentityManager(ctx);
            ((ILawsonIdentityManager)identMgr).updateIdentity(ctx,_ident);
        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not update Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Send string reply to client
        writeReply(msg.toString().getBytes());

        return retVal;
    }
    /**
     * Gets a list of all identities which are represented as a List
     *
     * @param ctx An object that contains differing Context elements needed by differing implementations of the identity manager.
     *              This includes things such as any LawsonSecurity context and Environment context.
     *
     * @return int The status code indicating list retrieval was successful.
     *
     * @throws GeneralLawsonSecurityException throws Security Exception in case of error
     *
     *@see ManagerFactory
     * @see LawsonIdentityManager
     */
    protected int processGetAllIdentities(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        List identityList = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identityMgr = mgr.getIdentityManager(ctx);
            identityList = identityMgr.getAllIdentities(ctx);
        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get All Services\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte arrays
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(identityList);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * getActorList returns a list of all supported actors that may be used within the specified identity
     *
     * @param ctx  An object that contains differing Context elements needed by differing implementations of the identity manager.
     *              This includes things such as any LawsonSecurity context and Environment context.
     *
     * @return int  The status code indicating that retrieving the list of actors was successful
     *
     * @throws GeneralLawsonSecurityException throws Security Exception in case of error
     *
     * @see ManagerFactory
     * @see LawsonIdentityManager
     */
    protected int processGetActorList(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        List actorList = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mgr.getIdentityManager(ctx);
            actorList = ((ILawsonIdentityManager)identMgr).getActorList(ctx,_ident);
        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get Actor List\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte arrays
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(actorList);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Gets the identity that should be used for the specified privileged service.
     *
     * @param  ctx An object that contains differing Context elements needed by differing implementations of the identity manager.
     *              This includes things such as any LawsonSecurity context and Environment context.
     *
     * @return int The status code indicating retrieve privileged identity was successful
     *
     * @throws GeneralLawsonSecurityException throws Security Exception in case of error
     *
     *@see ManagerFactory
     *@see LawsonIdentityManager
     */
    protected int processGetPrivilegedIdentityD(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonIdentity ident = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mgr.getIdentityManager(ctx);
            ident = ((ILawsonIdentityManager)identMgr).getPrivilegedIdentityD(ctx,_serviceName,_privKey);

        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get Privileged Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte array
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(ident);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Gets the LDAP search identity for the specified login scheme and sends it to the client.
     *
     * @param ctx The security context
     * @return int The status code, 0 on success
     * @throws GeneralLawsonSecurityException
     */
    protected int processGetLdapSearchIdentityForLoginSchemeD(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonLdapSearchIdentity ident = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonLdapSearchIdentityManager identMgr = mgr.getLdapSearchIdentityManager(ctx);
            ident = ((ILawsonLdapSearchIdentityManager)identMgr).getLdapSearchIdentityForLoginSchemeD(ctx, _loginSchemeName);

        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get LDAP search identity for login scheme\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte array
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(ident);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Gets the OS identity for the specified domain user and service and sends it to the client.
     *
     * @param ctx The security context
     * @return int The status code, 0 on success
     * @throws GeneralLawsonSecurityException
     */
    protected int processGetOSIdentityForDomainUser(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonIdentity identity = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identityMgr = mgr.getIdentityManager(ctx);
            identity = identityMgr.getOSIdentityForDomainUser(ctx, _serviceName, _domainUser);
        } catch (GeneralLawsonSecurityException e)  {
            String message = "Error: Could not get Identity\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // Construct output message
        // Append return status and status message to the Reply
        // Use helper routine provided at the base class to do this
        // Remember if there are multiple error codes the client is expecting
        // to receive them from the invoked method rather than having
        // an individual status code returned by the server.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());

        // Encode byte array
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(identity);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        // Construct byte array for msg, which is String and binary
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // Send byte array reply to client
        writeReply(msgByteArr);

        return retVal;
    }

    public void cleanup()
    {
    }

    /**
     * Not supported; always throws.
     */
    public void readEvent() throws GeneralLawsonSecurityException {
           throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }
}
