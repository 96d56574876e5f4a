/*
 * Serves client-service requests by returning serialized manager objects: a web domain manager in
 * three variants, or a web session manager. readEvent(StringTokenizer) reads the standard header,
 * and for two of the domain-manager variants it also reads SERVICENAME into _serviceName. process
 * then calls one handler. Each handler gets the client service manager for the context from
 * CommonAuthenticationFactory, fetches the requested object, serializes it and writes it behind a
 * standard reply header. A parse failure is recorded in _dMess so the error reply that process
 * sends later can include it; handler failures reply with status 1 and return EVENT_ERROR.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.ILawsonClntServiceManager;
import com.lorrovia.security.authen.IWebDomainManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.WebSessionManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

public class ServerClntServiceEvent extends BaseClntServiceEvent
	    implements ServerEvent{
	
	    public static final String	WhatStr		= "@(#)$Header$";
	    
	    public ServerClntServiceEvent() {
			super();
		}
	    
	    
	    /**
	     * Returns the result of whichever handler ran. Handlers catch their own lookup and
	     * serialization failures and reply to them, so mainly the default branch reaches the catch
	     * below.
	     */
	    public int process(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {

	        int retVal = EventConstants.EVENT_PROCESSED;

	        try {
	            // -- Process according to request type
	            switch (getReqType()) {

	            // Variants 1 and 3 rely on _serviceName from readEvent; variant 2 does not use it.
	            case REQUEST_TYPE_GETDOMAINMANAGER1:
	                retVal = processGetDomainManager1(ctx);
	                break;
	                
	            case REQUEST_TYPE_GETDOMAINMANAGER2:
	                retVal = processGetDomainManager2(ctx);
	                break;
	                
	            case REQUEST_TYPE_GETDOMAINMANAGER3:
	                retVal = processGetDomainManager3(ctx);
	                break;
	            
	            case REQUEST_TYPE_GETWEBSESSIONMANAGER:
	            	retVal = processGetWebSessionManager(ctx);
	                break;
	                
	            default:
	                // -- Request Type not implemented
	                Object[] args = { "(requestType=" + getReqType() + ")" };
	                throw new GeneralLawsonSecurityException(new Message(this, "BAD_REQUEST_TYPE", args));
	            }
	        } catch (GeneralLawsonSecurityException e) {
	            // Internal Error
	            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
	            setStatus(1);
	            writeReply();
	            retVal = EventConstants.EVENT_ERROR;
	        }

	        return retVal;
	    }

	    
	    
	    /**
	     * Unlike the authentication-data event, this parser does not reject unknown types: they
	     * fall into the default branch, and process rejects them later.
	     */
	    protected void readEvent(StringTokenizer strTokenizer)
	        throws GeneralLawsonSecurityException {

	        readStdHeader(strTokenizer);
	        try {

	            // Read in parameters for this message
	            switch (getReqType()) {

	            // Only variants 1 and 3 carry a SERVICENAME parameter. It must come straight after
	            // the standard header.
	            case REQUEST_TYPE_GETDOMAINMANAGER1:
	            	this._serviceName = readParameter(strTokenizer, "SERVICENAME");
	                break;

	            case REQUEST_TYPE_GETDOMAINMANAGER2:
	                break;
	                
	            case REQUEST_TYPE_GETDOMAINMANAGER3:
	            	this._serviceName = readParameter(strTokenizer, "SERVICENAME");
	                break;
	          

		            // REQUEST_TYPE_GETWEBSESSIONMANAGER reaches this branch, as does any unknown
		            // type, and nothing more is read for either.
		            default:
		                break;

	            }
	        } catch (GeneralLawsonSecurityException e) {
	            // Keeps the cause's localized message before rethrowing, so the caller still sees
	            // the exception and process can later add the text to its status message.
	            _dMess = new String("Error: Cannot Read Event Original Exception: " + e.getLocalizedMessage());
	            throw e;
	        }
	    }

	    /**
	     * Wraps the context in a new SecurityWebRequestContext and passes the service name read by
	     * readEvent. Variant 2 drops the name, and variant 3 passes the raw context instead.
	     */
	    protected int processGetDomainManager1(SecurityContext ctx) throws GeneralLawsonSecurityException {
	        int retVal = EventConstants.EVENT_PROCESSED;
	        IWebDomainManager webDomainManager = null;
	    
	        try {
		            // Get the manager factory
		            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
	
		            // Get the domain manager
		            ILawsonClntServiceManager clntServiceMgr =  mgr.getClntServiceManager(ctx);
		            webDomainManager = clntServiceMgr.getDomainManager(new SecurityWebRequestContext(ctx), this._serviceName);
	
	        } catch (GeneralLawsonSecurityException e) {
	            // Unlike the process-level error, this message does not include _dMess.
	            String message = "Error: Could not get Domain Manager\n" ;
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;
	
	            writeReply();
	            return retVal;
	        }
	
	        // -- Write event back to channel
	        StringBuffer msg = new StringBuffer();
	        appendStdReply(msg, getReqTypeStr());
	
	        // -- Serial out the Managers found
	        byte[] objectByteArr = null;
	
	        try {
	        	// The returned manager object itself is the payload. The catch takes any
	        	// Exception, so a manager that cannot be serialized still yields a status-1 error
	        	// reply instead of escaping.
	        	objectByteArr = serializeData(webDomainManager);
	        } catch (Exception e) {
	            String message = "Error: Could not serialize data\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;
	
	            writeReply();
	            return retVal;
	        }
	
	        // objectByteArr is set here; a failed serializeData has already replied and
	        // returned.
	        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
	        writeReply(msgByteArr);
	
	        return retVal;
		}

	    
	    /**
	     * Same steps as variant 1, but the lookup gets only the wrapped context and no service
	     * name, which is why readEvent reads nothing for this type.
	     */
	    protected int processGetDomainManager2(SecurityContext ctx) throws GeneralLawsonSecurityException {

	        int retVal = EventConstants.EVENT_PROCESSED;
	        IWebDomainManager webDomainManager = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
	            
	            // Get the domain manager
	            ILawsonClntServiceManager clntServiceMgr =  mgr.getClntServiceManager(ctx);
	        	webDomainManager = clntServiceMgr.getDomainManager(new SecurityWebRequestContext(ctx));

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get Domain Manager\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            writeReply();
	            return retVal;
	        }

	        // -- Write event back to channel
	        StringBuffer msg = new StringBuffer();
	        appendStdReply(msg, getReqTypeStr());

	        // -- Serial out the Managers found
	        byte[] objectByteArr = null;

	        try {
	        	objectByteArr = serializeData(webDomainManager);
	        } catch (Exception e) {
	            String message = "Error: Could not serialize data\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            writeReply();
	            return retVal;
	        }

	        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
	        writeReply(msgByteArr);

	        return retVal;
		}

	    
	    /**
	     * Passes the raw SecurityContext along with _serviceName, not a SecurityWebRequestContext
	     * wrapper.
	     */
	    protected int processGetDomainManager3(SecurityContext ctx) throws GeneralLawsonSecurityException {

	        int retVal = EventConstants.EVENT_PROCESSED;
	        IWebDomainManager webDomainManager = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
	            
	            // Get the domain manager
	            ILawsonClntServiceManager clntServiceMgr =  mgr.getClntServiceManager(ctx);
	            webDomainManager = clntServiceMgr.getDomainManager(ctx, this._serviceName);
	          

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get Domain Manager\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            writeReply();
	            return retVal;
	        }

	        // -- Write event back to channel
	        StringBuffer msg = new StringBuffer();
	        appendStdReply(msg, getReqTypeStr());

	        // -- Serial out the Managers found
	        byte[] objectByteArr = null;

	        try {
	        	objectByteArr = serializeData(webDomainManager);
	        } catch (Exception e) {
	            String message = "Error: Could not serialize data\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            writeReply();
	            return retVal;
	        }

	        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
	        writeReply(msgByteArr);

	        return retVal;
		}
	    
	    /**
	     * Asks the client service manager for the web session manager using the raw context, and
	     * serializes it like the domain managers. readEvent reads no parameters for this type.
	     */
	    protected int processGetWebSessionManager(SecurityContext ctx) throws GeneralLawsonSecurityException {

	        int retVal = EventConstants.EVENT_PROCESSED;
	        WebSessionManager webSessionManager = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
	            
	            // Get the Web Session manager
	            ILawsonClntServiceManager clntServiceMgr =  mgr.getClntServiceManager(ctx);
	            webSessionManager = clntServiceMgr.getWebSessionManager(ctx);

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get Web Session Manager\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            writeReply();
	            return retVal;
	        }

	        // -- Write event back to channel
	        StringBuffer msg = new StringBuffer();
	        appendStdReply(msg, getReqTypeStr());

	        // -- Serial out the Managers found
	        byte[] objectByteArr = null;

	        try {
	        	objectByteArr = serializeData(webSessionManager);
	        } catch (Exception e) {
	            String message = "Error: Could not serialize data\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            writeReply();
	            return retVal;
	        }

	        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
	        writeReply(msgByteArr);

	        return retVal;
		}
	
	    /**
	     * _dMess is written only by readEvent when parsing fails and read in process's catch.
	     * _serviceName is set only for domain-manager variants 1 and 3.
	     */
	    private String _dMess = null;
	    private String _serviceName = null;
	    private SecurityWebRequestContext _webReqCtx = null;
	    
	    public void cleanup() {
	        // NOOP
	    }

	    /**
	     * Always throws. Parsing happens only through the overload that takes a StringTokenizer.
	     */
	    public void readEvent() throws GeneralLawsonSecurityException {
	        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
	    }
}
