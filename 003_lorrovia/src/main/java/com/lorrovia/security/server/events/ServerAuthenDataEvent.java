/*
 * Serves authentication-data requests on the server side by parsing a request, asking the
 * authentication data manager for a result, and writing the serialized result back.
 * readEvent(StringTokenizer) must run first: it reads the standard header that fixes the request
 * type, and for some types it reads more attributes into the user, session, token, password and
 * endpoint fields. process then sends each type to one handler. Each handler reads those fields,
 * gets the manager from CommonAuthenticationFactory, serializes whatever the manager returns, and
 * frames it behind a standard reply header. Any failure along the way ends with status 1, a logged
 * message, an early error reply and EVENT_ERROR.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.AuthenDat;
import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Instances hold per-request state in the fields near the end of the class, so one instance is
 * parsed and then processed for a single request.
 */
public class ServerAuthenDataEvent extends BaseAuthenDataEvent
	    implements ServerEvent{

	    public static final String	WhatStr		= "@(#)$Header$";

	    public ServerAuthenDataEvent() {
	        super();
	    }


	    /**
	     * Returns the result of whichever handler ran. A handler that fails sends its own error
	     * reply and returns EVENT_ERROR without throwing, so that failure never reaches the catch
	     * below.
	     */
	    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {

	        int retVal = EventConstants.EVENT_PROCESSED;

	        try {
	            // -- Process according to request type
	            switch (getReqType()) {

	            case REQUEST_TYPE_GETAUTHENDATA:
	                retVal = processGetAuthenData(ctx);
	                break;
	            case REQUEST_TYPE_GETAUTHENDATAASSTRING:
	                retVal = processGetAuthenDataAsString(ctx);
	                break;
	            case REQUEST_TYPE_GETAUTHENDATAASXMLSTRING:
	            	retVal = processGetAuthenDataAsXMLString(ctx);
	                break;
	            case REQUEST_TYPE_GETXFERTOKEN:
	                retVal = processGetXferToken(ctx);
	                break;
	            case REQUEST_TYPE_VALIDATEXFERTOKEN:
	                retVal = processValidateXferToken(ctx);
	                break;
	            case REQUEST_TYPE_GETTSDATA:
	                retVal = processGetTSData(ctx);
	                break;
	            case REQUEST_TYPE_GETSERVERTIME:
	                retVal = processGetServerTime(ctx);
	                break;
	            case REQUEST_TYPE_GETTRANSIENTKEYS:
	            	retVal = processGetTransientKey(ctx);
	            	break;
	            case REQUEST_TYPE_VALIDATEADMINPASSWORD:
	            	retVal = processValidateAdminPassword();
	                break;

	            // Any request type not listed above lands here. The thrown message carries the
	            // type, for example "(requestType=42)" for type 42, and the catch below turns it
	            // into an error reply.
	            default:
	                // -- Request Type not implemented
	                Object[] args = { "(requestType=" + getReqType() + ")" };
	                throw new GeneralLawsonSecurityException(new Message(this, "BAD_REQUEST_TYPE", args));
	            }
	        } catch (GeneralLawsonSecurityException e) {
	            // Internal Error
	            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
	            // Status 1 marks the reply as failed. It is set before writeReply so that the
	            // reply goes out with it.
	            setStatus(1);
	            writeReply();
	            retVal = EventConstants.EVENT_ERROR;
	        }

	        return retVal;
	    }

	    /**
	     * All the handlers below follow the same steps: look up the manager and fetch the result,
	     * build the reply header, serialize the result, then join header and bytes and write them.
	     * This one asks the manager for the authentication data as a plain string.
	     */
	    protected int processGetAuthenDataAsString(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {

	        int retVal = EventConstants.EVENT_PROCESSED;
	        String authenDat = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

	            // Get the authen data manager
	            LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();

	            // get the authen data as a string
	            authenDat = authenDataMgr.getAuthenDataAsString(ctx);

	        } catch (GeneralLawsonSecurityException e) {
	            // The same text is logged at level 2 and set as the reply's status message, so the
	            // log and the reply agree.
	            String message = "Error: Could not get authentication data\n" + _dMess;
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            // Replying and returning here means no header or payload is built. The caller gets
	            // the status and message set above, sent through the no-argument writeReply.
	            writeReply();
	            return retVal;
	        }

	        // -- Write event back to channel
	        StringBuffer msg = new StringBuffer();
	        // The header text is built before the payload and goes first in the frame.
	        // constructMsgByteArray then joins this text with the serialized bytes.
	        appendStdReply(msg, getReqTypeStr());

	        // -- Serial out the AuthenData found
	        byte[] objectByteArr = null;

	        try {
	            // The catch below takes any Exception, not only the security exception. Any
	            // failure while serializing therefore becomes the same status-1 error reply rather
	            // than escaping to process.
	            objectByteArr = serializeData(authenDat);
	        } catch (Exception e) {
	            String message = "Error:  Could not serialize data\n";
	            log(2, message);
	            setStatusMsg(message);
	            setStatus(1);
	            retVal = EventConstants.EVENT_ERROR;

	            writeReply();
	            return retVal;
	        }

	        // objectByteArr is set here; a failed lookup or serializeData has already replied and
	        // returned.
	        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
	        writeReply(msgByteArr);

	        return retVal;
	    }
	    
	    /**
	     * Identical to the string variant except that it asks the manager for the XML form of the
	     * authentication data.
	     */
	    protected int processGetAuthenDataAsXMLString(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {

	        int retVal = EventConstants.EVENT_PROCESSED;
	        String authenDat = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

	            // Get the authen data manager
	            LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();

	            // get the authen data as an xml string
	            authenDat = authenDataMgr.getAuthenDataAsXMLString(ctx);

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get authentication data\n" + _dMess;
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

	        // -- Serial out the AuthenData found
	        byte[] objectByteArr = null;

	        try {
	            objectByteArr = serializeData(authenDat);
	        } catch (Exception e) {
	            String message = "Error:  Could not serialize data\n";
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
	     * Unlike the two string variants, this one sends the AuthenDat object itself, so the
	     * payload is that object run through serializeData.
	     */
	    protected int processGetAuthenData(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {
	        int retVal = EventConstants.EVENT_PROCESSED;
	        AuthenDat authenDat = null;
	        

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

	            // Get the authen data manager
	            LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();

	            // get the authen data
	            authenDat = authenDataMgr.getAuthenData(ctx);

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get authentication data\n" + _dMess;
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

	        // -- Serial out the AuthenData object found
	        byte[] objectByteArr = null;

	        try {
	            objectByteArr = serializeData(authenDat);
	        } catch (Exception e) {
	            String message = "Error:  Could not serialize data\n";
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
	     * Needs _sessionId, _user and _endpointAddress, which readEvent fills only for
	     * REQUEST_TYPE_GETXFERTOKEN. If process runs without that parse, all three are passed as
	     * null.
	     */
	    protected int processGetXferToken(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {
	        int retVal = EventConstants.EVENT_PROCESSED;
	        String xferToken = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

	            // Get the authen data manager
	            LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();

	            // get the transfer token
	            xferToken = authenDataMgr.getXferToken(ctx, _sessionId, _user, _endpointAddress);
	            
	            // report a missing transfer token as an error
	            if (xferToken == null) {
	            	// A null token comes back without an exception, so it is turned into an error
	            	// status here, and only the error reply is sent.
	            	String message = "Error: Could not get transfer token\n" + _dMess;
		            log(2, message);
		            setStatusMsg(message);
		            setStatus(1);
		            retVal = EventConstants.EVENT_ERROR;
	
		            writeReply();
		            return retVal;
	            }

	        } catch (GeneralLawsonSecurityException e) {
	            // An exception from the factory or the manager ends up here with the general
	            // message. A null token is handled above with its own message.
	            String message = "Error: Could not get authentication data\n" + _dMess;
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

	        // -- Serial out the transfer token
	        byte[] objectByteArr = null;

	        try {
	            objectByteArr = serializeData(xferToken);
	        } catch (Exception e) {
	            String message = "Error:  Could not serialize data\n";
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
	     * Uses _xferToken, _user and _endpointAddress, which readEvent fills for
	     * REQUEST_TYPE_VALIDATEXFERTOKEN. A token judged invalid is not an error: the reply still
	     * has status success and carries false. Only an exception produces the error reply.
	     */
	    protected int processValidateXferToken(SecurityContext ctx)
        throws GeneralLawsonSecurityException {
	    int retVal = EventConstants.EVENT_PROCESSED;
	    boolean isTokenValid = false;
	
	    try {
	        // Get the manager factory
	        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
	
	        // Get the authen data manager
	        LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();
	
	        // validate the transfer token
	        isTokenValid = authenDataMgr.validateXferToken(ctx, _xferToken, _user, _endpointAddress);
	
	    } catch (GeneralLawsonSecurityException e) {
	        String message = "Error: Could not get authentication data\n" + _dMess;
	        log(2, message);
	        setStatusMsg(message);
	        setStatus(1);
	        retVal = EventConstants.EVENT_ERROR;
	
	        writeReply();
	        return retVal;
	    }
	
	    // The result is boxed so it can pass through serializeData like the other payloads.
	    Boolean isTokenValidFlag = new Boolean(isTokenValid);
	    
	    // -- Write event back to channel
	    StringBuffer msg = new StringBuffer();
	    appendStdReply(msg, getReqTypeStr());
	
	    // -- Serial out the validation result
	    byte[] objectByteArr = null;
	
	    try {
	        objectByteArr = serializeData(isTokenValidFlag);
	    } catch (Exception e) {
	        String message = "Error:  Could not serialize data\n";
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
	     * Takes no context from process. It passes null as the context, along with _password
	     * exactly as readEvent stored it from the ADMIN_PASS attribute. The SecurityContext the
	     * manager returns is serialized as the payload.
	     */
	    protected int processValidateAdminPassword()
        throws GeneralLawsonSecurityException {
	    int retVal = EventConstants.EVENT_PROCESSED;
	    SecurityContext contextForValidPassword = null;
	
	    try {
	        // Get the manager factory
	        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
	
	        // Get the authen data manager
	        LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();
	
	        // validate the admin password
	        contextForValidPassword = authenDataMgr.validateAdminPassword(null, _password);
	
	    } catch (GeneralLawsonSecurityException e) {
	        // This path has its own message text, so a failed check can be told apart from a
	        // failed lookup in the log.
	        String message = "Error: Could not validate the password\n" + _dMess;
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
	
	    // -- Serial out the contextForValidPassword
	    byte[] objectByteArr = null;
	
	    try {
	        objectByteArr = serializeData(contextForValidPassword);
	    } catch (Exception e) {
	        String message = "Error:  Could not serialize data\n";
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
	     * Sends the manager's TS data string through the same fetch, header, serialize and write
	     * sequence.
	     */
	    protected int processGetTSData(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {
	        int retVal = EventConstants.EVENT_PROCESSED;
	        String tsData = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

	            // Get the authen data manager
	            LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();

	            // get the TS data
	            tsData = authenDataMgr.getTSData(ctx);

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get authentication data\n" + _dMess;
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

	        // -- Serial out the TS data found
	        byte[] objectByteArr = null;

	        try {
	            objectByteArr = serializeData(tsData);
	        } catch (Exception e) {
	            String message = "Error:  Could not serialize data\n";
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
	     * Sends the server time as the string the manager formats. This class does no time
	     * formatting of its own.
	     */
	    protected int processGetServerTime(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {
	        int retVal = EventConstants.EVENT_PROCESSED;
	        String serverTimeString = null;

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

	            // Get the authen data manager
	            LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();

	            // get the server time
	            serverTimeString = authenDataMgr.getServerTimeString(ctx);

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get authentication data\n" + _dMess;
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

	        // -- Serial out the server time
	        byte[] objectByteArr = null;

	        try {
	            objectByteArr = serializeData(serverTimeString);
	        } catch (Exception e) {
	            String message = "Error:  Could not serialize data\n";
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
	     * The whole ArrayList of TransientKey is serialized as one payload. Nothing here checks
	     * its size, so an empty list is sent the same way as a full one.
	     */
	    protected int processGetTransientKey(SecurityContext ctx)
	        throws GeneralLawsonSecurityException {
	        int retVal = EventConstants.EVENT_PROCESSED;
	        ArrayList<TransientKey> transientKeys = null;
	        

	        try {
	            // Get the manager factory
	            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

	            // Get the authen data manager
	            LawsonAuthenDataManager authenDataMgr = mgr.getAuthenDataManager();

	            // get the transient keys
	            transientKeys = authenDataMgr.getTransientKeys(ctx);

	        } catch (GeneralLawsonSecurityException e) {
	            String message = "Error: Could not get authentication data\n" + _dMess;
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

	        // -- Serial out the transient keys found
	        byte[] objectByteArr = null;

	        try {
	            // Every element of the list goes into the serialized stream, so a TransientKey
	            // that fails to serialize fails the whole request with the error reply below.
	            objectByteArr = serializeData(transientKeys);
	        } catch (Exception e) {
	            String message = "Error:  Could not serialize data\n";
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
	     * Reads the standard header first, because getReqType() in the switch depends on it. The
	     * extra attributes are read in a fixed order and must appear in the message in that order.
	     */
	    protected void readEvent(StringTokenizer strTokenizer)
	        throws GeneralLawsonSecurityException {

	        readStdHeader(strTokenizer);
	        
	        switch (getReqType()) {
	        
			// These request types carry nothing beyond the standard header.
			case REQUEST_TYPE_GETAUTHENDATA:
				break;
				
			case REQUEST_TYPE_GETAUTHENDATAASSTRING:
				break;
				
			case REQUEST_TYPE_GETAUTHENDATAASXMLSTRING:
				break;
				
			// Expects XFER_USER, then XFER_SESSIONID, then XFER_ENDPOINTADDRESS.
			case REQUEST_TYPE_GETXFERTOKEN:
				readUserName(strTokenizer);
				readSessionId(strTokenizer);
				readEndpointAddress(strTokenizer);
				break;
				
			// Expects XFER_USER, then XFER_TOKEN, then XFER_ENDPOINTADDRESS. The token takes the
			// place of the session id used by the get-token request.
			case REQUEST_TYPE_VALIDATEXFERTOKEN:
				readUserName(strTokenizer);
				readXferToken(strTokenizer);
				readEndpointAddress(strTokenizer);
				break;
				
			case REQUEST_TYPE_GETTSDATA:
				break;
				
			case REQUEST_TYPE_GETSERVERTIME:
				break;
				
			case REQUEST_TYPE_GETTRANSIENTKEYS:
				break;
				
			// Only this type reads a password. Its value ends up in _password for
			// processValidateAdminPassword.
			case REQUEST_TYPE_VALIDATEADMINPASSWORD:
				readEncodedPassword(strTokenizer);
				break;
				
			// Unknown types are rejected here, during parsing, before process is reached.
			default:
				throw new GeneralLawsonSecurityException(new Message("Not an Authen Data Event"));
	        
	        }
	    }

	    
	    
	    /**
	     * getNextMsgAttribute returns an array for the named attribute, and element 1 is taken as
	     * its value. The helpers below repeat this pattern for their own attribute names.
	     */
	    private void readUserName(StringTokenizer strTokenizer)
        throws GeneralLawsonSecurityException {


		    String[] msgAttr = null;
		    msgAttr = getNextMsgAttribute(strTokenizer, "XFER_USER", true);
		    setUser(msgAttr[1]);
	
			}
	    
	    private void readSessionId(StringTokenizer strTokenizer)
	    		throws GeneralLawsonSecurityException {
	
	
			    String[] msgAttr = null;
			    msgAttr = getNextMsgAttribute(strTokenizer, "XFER_SESSIONID", true);
			    setSessionId(msgAttr[1]);

		}
	    
	    
	    private void readXferToken(StringTokenizer strTokenizer)
			throws GeneralLawsonSecurityException {


			    String[] msgAttr = null;
			    msgAttr = getNextMsgAttribute(strTokenizer, "XFER_TOKEN", true);
			    setXferToken(msgAttr[1]);


	}
	    
	    /**
	     * Stores the ADMIN_PASS value as it arrives. Nothing in this class decodes it before it is
	     * handed to the manager.
	     */
	    private void readEncodedPassword(StringTokenizer strTokenizer)
        throws GeneralLawsonSecurityException {


		    String[] msgAttr = null;
		    msgAttr = getNextMsgAttribute(strTokenizer, "ADMIN_PASS", true);
		    setEncodedPassword(msgAttr[1]);


	}
	
	    private void readEndpointAddress(StringTokenizer strTokenizer)
			throws GeneralLawsonSecurityException {


			    String[] msgAttr = null;
			    msgAttr = getNextMsgAttribute(strTokenizer, "XFER_ENDPOINTADDRESS", true);
			    setEndpointAddress(msgAttr[1]);

	}
	    
	    private void setUser(String user) {
	    	_user = user;
	    }
	    
	    private void setSessionId(String sessionId) {
	    	_sessionId = sessionId;
	    }
	    
	    private void setXferToken(String xferToken) {
	    	_xferToken = xferToken;
	    }
	    
	    private void setEncodedPassword(String encodedPassword) {
	    	_password = encodedPassword;
	    }
	    
	    private void setEndpointAddress(String endpointAddress) {
	    	_endpointAddress = endpointAddress;
	    }

	    /**
	     * These fields are package-private. Within this class they are set only through the read
	     * helpers above and read by the handlers.
	     */
	    String _user = null;
	    String _sessionId = null;
	    String _xferToken = null;
	    String _password = null;
	    String _endpointAddress = null;
	    private String _dMess = null;


	    /**
	     * No fields are reset here, so an instance keeps the last values it parsed.
	     */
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
