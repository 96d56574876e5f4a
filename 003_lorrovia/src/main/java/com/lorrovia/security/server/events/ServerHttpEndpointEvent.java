/*
 * Serves HTTP endpoint queries on the server side. readEvent(StringTokenizer) reads the standard
 * header and then the parameters for the request type into fields. process then passes control to
 * one handler for that type. Each handler gets the HEP manager from the manager factory, runs one
 * query with those fields, serializes the result and writes a reply made of the standard reply
 * header plus the serialized bytes. The fields are shared state that readEvent fills and the
 * handlers read, so readEvent must run before process on the same instance.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.ILawsonHTTPEndpointManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonHTTPEndpointManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ServerHttpEndpointEvent
    extends BaseHttpEndpointEvent
    implements ServerEvent

{

    public static final String                          WhatStr = "@(#)$Header$";

    /**
     * Detail of the last parameter-read failure, set only in the catch of
     * readEvent(StringTokenizer); process appends it to the status message when a request fails,
     * and it stays null until a read fails.
     */
    private String _dMess = null;

    /**
     * Set from the FORCEDBLOOKUP parameter for the get-all, for-service and groups-for-HEP request
     * types; readEvent leaves it unchanged for the other types.
     */
    private boolean forceDBLookup = false;

    /**
     * Parameter fields: readEvent fills each one only for the request type that carries it,
     * otherwise it keeps its previous value (null at first); serviceName is for-service, fqdn and
     * the ports are groups-for-HEP, url1/url2 are is-same.
     */
    private String serviceName = null;
    private String fqdn = null;
    private String httpPort = null;
    private String httpsPort = null;
    private String url1 = null;
    private String url2 = null;

    /**
     * Group name read from the GROUP parameter of a get-group request.
     */
    private String group = null;

    @Override
    public void cleanup()
    {
        // Intentionally empty.
    }

    @Override
    public void readEvent()
        throws GeneralLawsonSecurityException
    {
        // The no-argument form always throws; requests are parsed only through
        // readEvent(StringTokenizer).
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }

    @Override
    public final int process(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        // Default result, replaced by the status code of whichever handler runs.
        int retVal = EventConstants.EVENT_PROCESSED;

        try
        {
            // The request type was set by readStdHeader during readEvent, so this switch depends
            // on that call having run first.
            switch (getReqType())
            {
                case REQUEST_TYPE_GETALLHTTPENDPOINTS:
                    retVal = processGetAllHTTPEndPoints(ctx);
                    break;
                case REQUEST_TYPE_ISSAMEHTTPENDPOINT:
                    retVal = processIsSameHTTPEndPoint(ctx);
                    break;
                case REQUEST_TYPE_GETHEPS_FORSERVICE:
                    retVal = processGetHTTPEndPointsForService(ctx);
                    break;
                case REQUEST_TYPE_GET_HEP_GROUP:
                    retVal = processGetHTTPEndPointGroup(ctx);
                    break;
                case REQUEST_TYPE_GETGROUPSFORHEP:
                    retVal = processGetGroupsForHEP(ctx);
                    break;
                // Any other request type becomes a BAD_REQUEST_TYPE message carrying the numeric
                // type, thrown into the catch below.
                default:
	            final Message message = new Message(this, "BAD_REQUEST_TYPE", new Object[]
                {
                    "(requestType=" + getReqType() + ")"
                });
                    throw new GeneralLawsonSecurityException(message);
            }
        }
        catch (final GeneralLawsonSecurityException e)
        {
            // Reached for unknown request types and for any GeneralLawsonSecurityException a
            // handler lets escape; status 1 marks failure and writeReply() sends a reply with no
            // serialized payload.
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }

        return retVal;
    }

    @SuppressWarnings("unchecked")
    protected int processGetAllHTTPEndPoints(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
    	// Two stages, lookup then serialization; a failure in either logs at level 2, sets status
    	// 1 and a message, writes a payload-free reply and returns EVENT_ERROR early, so a partial
    	// result is never written.
    	int retVal = EventConstants.EVENT_PROCESSED;
        List httpEndPoints = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonHTTPEndpointManager hepMgr = mgr.getHEPManager(ctx);

            // forceDBLookup comes from the FORCEDBLOOKUP parameter and is handed to the manager
            // unchanged.
            httpEndPoints = hepMgr.getAllHTTPEndPoints(ctx, forceDBLookup);

        } catch (GeneralLawsonSecurityException e) {
        	String message = "Error:  Could not get http endpoints\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // Success reply: the standard header text for this request type, which
        // constructMsgByteArray joins with the serialized bytes.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, this.getReqTypeStr());

        byte [] objectByteArr = null;
        try {
            objectByteArr = serializeData((Object)httpEndPoints);
        } catch (Exception e) {
        	String message = "Error:  Could not serialize data\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte [] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
	}

    /**
     * processGetHTTPEndPointGroup( SecurityContext ctx )
     *
     * Looks up the HTTP endpoint group named in the request and writes it in the reply.
     *
     *  @return int status code of the request.
     */
    protected int processGetHTTPEndPointGroup(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
    	int retVal = EventConstants.EVENT_PROCESSED;
        HTTPEndpointGroup httpEndPointGroup = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            // Cast to ILawsonHTTPEndpointManager because getHTTPEndpointGroup is called through
            // that interface; a ClassCastException here is not caught by the catch below, which
            // handles only GeneralLawsonSecurityException.
            ILawsonHTTPEndpointManager hepMgr = (ILawsonHTTPEndpointManager)mgr.getHEPManager(ctx);

            // group holds the GROUP parameter, read because process dispatched here on the same
            // request type.
            httpEndPointGroup = hepMgr.getHTTPEndpointGroup(ctx, group);

        } catch (GeneralLawsonSecurityException e) {
        	String message = "Error:  Could not get http endpoints\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, this.getReqTypeStr());

        byte [] objectByteArr = null;
        try {
            objectByteArr = serializeData(httpEndPointGroup);
        } catch (Exception e) {
        	String message = "Error:  Could not serialize data\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * processIsSameHTTPEndPoint
     *
     * Checks whether the 2 http endpoint urls of the request represent the same endpoint
     * on the network and writes the result in the reply.
     *
     * @param ctx  security context
     * @return int  status code of the request.
     */
    protected int processIsSameHTTPEndPoint(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
    	int retVal = EventConstants.EVENT_PROCESSED;
        // Boxed so the result can go through serializeData as an object; the FALSE default is only
        // written if the comparison succeeds and overwrites it.
        Boolean isSame = Boolean.FALSE;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonHTTPEndpointManager hepMgr = mgr.getHEPManager(ctx);

            // Compares the URL1 and URL2 parameters through the manager rather than by string
            // equality.
            isSame = new Boolean(hepMgr.isSameNetworkEndPoint(ctx, url1, url2));

        } catch (GeneralLawsonSecurityException e) {
        	String message = "Error:  Could not compare http endpoints\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, this.getReqTypeStr());

        byte [] objectByteArr = null;
        try {
            objectByteArr = serializeData(isSame);
        } catch (Exception e) {
        	String message = "Error:  Could not serialize data\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }


    /**
     * processGetHTTPEndPointsForService
     *
     * Writes the HTTP Endpoints associated with the service of the request in the reply.
     *
     * @param ctx security context
     * @return int status code of the request.
     */
    @SuppressWarnings("unchecked")
	protected int processGetHTTPEndPointsForService(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
		int retVal = EventConstants.EVENT_PROCESSED;
        LinkedList httpEndPoints = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonHTTPEndpointManager hepMgr = mgr.getHEPManager(ctx);

            // The manager's result is cast to LinkedList; a different List type would raise
            // ClassCastException, which the catch here does not handle.
            httpEndPoints = (LinkedList)hepMgr.getHTTPEndpointsForService(ctx, serviceName, forceDBLookup);

        } catch (GeneralLawsonSecurityException e) {
        	String message = "Error:  Could not get http endpoints\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, this.getReqTypeStr());

        byte [] objectByteArr = null;
        try {
            objectByteArr = serializeData((Object)httpEndPoints);
        } catch (Exception e) {
        	String message = "Error:  Could not serialize data\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }


    /**
     *  readEvent
     *
     *  Reads an event from the request input stream.  This method defines the format of
     *  the transaction messages sent to the server.
     *
     *   @param strTokenizer The StringTokenizer used for the stream
     *   @throws GeneralLawsonSecurityException
     */
    @Override
	protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        String boolString = null;
        // The header must be read first: it sets the request type that the switch below uses, and
        // the remaining tokens are this type's parameters in fixed order.
        readStdHeader(strTokenizer);

        try {
	    // Request types not listed here read no parameters, leaving the fields as they were;
	    // process rejects such types later.
	    switch(getReqType()) {
	        case REQUEST_TYPE_GETALLHTTPENDPOINTS:
                // Only values accepted by isTrue or isFalse are allowed; a value such as "maybe"
                // fails both and is rejected with the value shown in the message.
                boolString = this.readParameter(strTokenizer, "FORCEDBLOOKUP");
                if (this.isTrue(boolString)) {
                    forceDBLookup = true;
                } else if (isFalse(boolString)) {
                    forceDBLookup = false;
                } else {
                    final Message message = new Message(this, "BAD_REQUEST_TYPE",
                            "Bad Parameter, Boolean Expected (Parameter Value: " + boolString + ")");
                    throw new GeneralLawsonSecurityException(message);
                }
                break;

            case REQUEST_TYPE_GET_HEP_GROUP:
                group = readParameter(strTokenizer, "GROUP");
                break;

            case REQUEST_TYPE_ISSAMEHTTPENDPOINT:
                // Order on the wire is URL1 then URL2.
                url1 = readParameter(strTokenizer, "URL1");
                url2 = readParameter(strTokenizer, "URL2");
	        break;

	        case REQUEST_TYPE_GETHEPS_FORSERVICE:
	            // Order on the wire is SERVICENAME then FORCEDBLOOKUP, checked the same way as in
	            // the get-all case.
	            serviceName = readParameter(strTokenizer, "SERVICENAME");
                boolString = this.readParameter(strTokenizer, "FORCEDBLOOKUP");
                if (this.isTrue(boolString)) {
                    forceDBLookup = true;
                } else if (isFalse(boolString)) {
                    forceDBLookup = false;
                } else {
            	final Message message = new Message(this, "BAD_REQUEST_TYPE",
                        "Bad Parameter, Boolean Expected (Parameter Value: " + boolString +")");
                throw new GeneralLawsonSecurityException(message);
            }
    	    break;
	
	       	case REQUEST_TYPE_GETGROUPSFORHEP:
                // Order on the wire is FQDN, HTTPPORT, HTTPSPORT, FORCEDBLOOKUP; the ports stay
                // strings here and are parsed only in processGetGroupsForHEP.
                fqdn = readParameter(strTokenizer, "FQDN");
                httpPort = readParameter(strTokenizer, "HTTPPORT");
                httpsPort = readParameter(strTokenizer, "HTTPSPORT" );
                boolString = this.readParameter(strTokenizer, "FORCEDBLOOKUP");
                if (this.isTrue(boolString)) {
                    forceDBLookup = true;
                } else if (isFalse(boolString)) {
                    forceDBLookup = false;
                } else {
            	final Message message = new Message(this, "BAD_REQUEST_TYPE",
                        "Bad Parameter, Boolean Expected (Parameter Value: " + boolString +")");
                throw new GeneralLawsonSecurityException(message);
            }
    	    break;
	        }
	    } catch (GeneralLawsonSecurityException e) {
		// Keeps the failure detail in _dMess before rethrowing, so that a later process call on
		// this instance can add it to the status message it sends back.
		_dMess = new String("Error: Cannot Read Event Original Exception: " + e.getLocalizedMessage() );
		throw e;
	    }
	
    }


    /**
     *  processGetGroupsForHEP
     *
     *  Writes the list of groups the HEP of the request belongs to in the reply
     *  @param ctx security context
     *  @return int status code of the request
     *  @throws GeneralLawsonSecurityException
     */
    @SuppressWarnings("unchecked")
	protected int processGetGroupsForHEP(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
    	int retVal = EventConstants.EVENT_PROCESSED;
        List hepGroups = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            ILawsonHTTPEndpointManager hepMgr = (ILawsonHTTPEndpointManager) mgr.getHEPManager(ctx);
            HTTPEndpoint hep = null;
            // Port choice: with HTTPPORT "80" and HTTPSPORT "443" the lookup uses 80 with last
            // argument false; with HTTPPORT "0" it uses 443 with last argument true; a non-numeric
            // port makes Integer.parseInt throw NumberFormatException, which this catch does not
            // handle.
            if(Integer.parseInt(httpPort) > 0)
            	hep = hepMgr.lookupHTTPEndpoint(ctx, fqdn, Integer.parseInt(httpPort), false);
            else
            	hep = hepMgr.lookupHTTPEndpoint(ctx, fqdn, Integer.parseInt(httpsPort), true);
            // A lookup that finds nothing is an error of its own: the message names the key
            // {fqdn,httpPort,httpsPort} as the client sent it, and the reply carries no payload.
            if (hep == null)
            {
                String message = "Error:  Could not lookup hep with key {" + fqdn + "," +
                       		 httpPort + "," + httpsPort + "}\n";
                this.log(2, message);
                this.setStatusMsg(message);
                this.setStatus(1);
                retVal = EventConstants.EVENT_ERROR;
                writeReply();
                return retVal;
            }
            // Group membership is asked for the endpoint object found above, not for the raw
            // parameters.
            hepGroups = hepMgr.getGroupsForHTTPEndpoint(ctx, hep);

        } catch (GeneralLawsonSecurityException e) {
	    String message = "Error:  Could not get hep groups\n";
	    this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
	    return retVal;
        }

        // Same success path as the other handlers: header text plus the serialized group list.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, this.getReqTypeStr());

        byte [] objectByteArr = null;
        try {
            objectByteArr = serializeData((Object)hepGroups);
        } catch (Exception e) {
        	String message = "Error:  Could not serialize data\n";
        	this.log(2, message);
            this.setStatusMsg(message);
            this.setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
	    return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);
        return retVal;
    }

 }
