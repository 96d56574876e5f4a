/*
 * Answers service-related requests. readEvent(StringTokenizer) reads the standard header and then
 * the parameters each request type needs into fields, and process() routes the type to one of six
 * handlers. Each handler asks the service manager from CommonAuthenticationFactory for one result:
 * a service, a domain-manager flag, the service list, a login scheme, or the messages from loading
 * service data. It serializes that result behind a standard reply header and writes it. On any
 * failure a handler writes a status-only reply with status 1 and returns EVENT_ERROR itself. The
 * fields filled during reading are the only input to processing, so readEvent must run first on
 * the same instance.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.List;
import java.util.StringTokenizer;

public class ServerServiceEvent extends BaseServiceEvent
implements ServerEvent 
{
    // --------------------------------------------
    // PUBLIC CONSTANT DATA MEMBERS (Main Interface)
    // --------------------------------------------

    public static final String WhatStr = "@(#)$Header$";

    // --------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------

    @Override
    public void cleanup() 
    {
    }

    @Override
    public void readEvent()
            throws GeneralLawsonSecurityException 
    {
        // Unsupported; requests are read only through the tokenizer overload.
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }

    @Override
    public int process(SecurityContext ctx)
            throws GeneralLawsonSecurityException 
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        try 
        {
            // An unrecognised type falls to the default branch, whose exception is caught just
            // below, so the caller gets EVENT_ERROR plus an error reply rather than an exception.
            switch (getReqType()) 
            {
                case REQUEST_TYPE_GETSERVICEFORNAME1:
                    retVal = processGetServiceForName1(ctx);
                    break;
                case REQUEST_TYPE_GETSERVICEFORNAME2:
                    retVal = processGetServiceForName2(ctx);
                    break;
                case REQUEST_TYPE_ISSERVICEADOMAINMANAGER:
                    retVal = processIsServiceADomainManager(ctx);
                    break;
                case REQUEST_TYPE_GETALLSERVICES:
                    retVal = processGetAllServices(ctx);
                    break;
                case REQUEST_TYPE_GETLOGINSCHEME:
                    retVal = processGetLoginScheme(ctx);
                    break;
                case REQUEST_TYPE_LOADSERVICEDATA:
                    retVal = processLoadServiceData(ctx);
                    break;
                default:
                    Object[] args = { "(requestType=" + getReqType() + ")" };
                    throw new GeneralLawsonSecurityException(new Message(this,
                            "BAD_REQUEST_TYPE", args));
            }
        } 
        catch (GeneralLawsonSecurityException e) 
        {
            // _dMess carries the read-failure detail recorded by readEvent(StringTokenizer), the
            // only place it is assigned.
            setStatusMsg("Lawson Security Error: Please check log files for details\n"
                    + _dMess);
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }
        // Otherwise the handler's own result is returned, which is EVENT_ERROR whenever the
        // handler has already written an error reply.
        return retVal;
    }

    // --------------------------------------------
    // PROTECTED METHODS
    // --------------------------------------------

    @Override
    protected void readEvent(StringTokenizer strTokenizer)
            throws GeneralLawsonSecurityException 
    {
        String boolString = null;
        // Read before the switch, which chooses the parameters to read by getReqType().
        readStdHeader(strTokenizer);

        try {
            switch (getReqType()) {
                case REQUEST_TYPE_GETSERVICEFORNAME1:
                    // Read the service name
                    _serviceName = readParameter(strTokenizer,
                            "SERVICENAME");
                    break;
                case REQUEST_TYPE_GETSERVICEFORNAME2:
                    // Read the service name and shallow lookup flag
                    _serviceName = readParameter(strTokenizer,
                            "SERVICENAME");
                    // The flag must be recognised by isTrue or isFalse; any other value raises
                    // BAD_REQUEST_TYPE quoting that value, which the catch below records in
                    // _dMess.
                    boolString = readParameter(strTokenizer,
                            "SHALLOWLOOKUP");
                    // determine the meaning of the shallowLookup flag
                    if (isTrue(boolString))
                        _shallowLookup = true;
                    else if (isFalse(boolString))
                        _shallowLookup = false;
                    else {
                        throw new GeneralLawsonSecurityException(
                                new Message(
                                        this,
                                        "BAD_REQUEST_TYPE",
                                        "Bad Parameter, Boolean Expected "
                                                + "(Parameter Value: " + boolString
                                                + ")"));
                    }
                    break;
                case REQUEST_TYPE_ISSERVICEADOMAINMANAGER:
                    // Read the service name
                    _serviceName = readParameter(strTokenizer,
                            "SERVICENAME");
                    break;
                case REQUEST_TYPE_GETLOGINSCHEME:
                    // The service arrives as a hex string that Converter turns back into an
                    // object. If that object is not a LawsonService, the cast throws
                    // ClassCastException, which the catch below does not handle.
                    String serviceStr = readParameter(strTokenizer,
                            "SERVICE");
                    // Convert the hex string back into the service object
                    _service = (LawsonService) Converter
                            .convertHexStringToObject(serviceStr);
                    break;
                case REQUEST_TYPE_LOADSERVICEDATA:
                    // Read the service data
                    _serviceData = readParameter(strTokenizer,
                            "SERVICEDATA");
                    break;
               // GETALLSERVICES needs nothing past the header and lands here, as do unknown types,
               // which process() rejects later.
               default:
                    break;
            }
        } catch (GeneralLawsonSecurityException e) {
            // Kept so process() can append it to its error status; the exception is still rethrown
            // so the caller sees the read failure.
            _dMess = new String("Error: Cannot Read Event "
                    + "Original Exception: " + e.getLocalizedMessage());
            throw (e); // Pass the exception on to the caller
        }
    }

    protected int processGetServiceForName1(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonService service = null;

        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonServiceManager serviceMgr = mgr.getServiceManager(ctx);
            // Any exception from the factory, the manager lookup or the service lookup is handled
            // here rather than in process(), with status 1, a status-only reply and EVENT_ERROR.
            service = serviceMgr.getServiceForName(ctx, _serviceName);
        } catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Service\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        // The header comes first; on a serialization failure below it is discarded and only the
        // status reply is sent.
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(service);
        } catch (Exception e) {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // Joins the header text and the serialized service into the single array written as the
        // reply.
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);

        return retVal;
    }

    protected int processGetServiceForName2(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonService service = null;

        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonServiceManager serviceMgr = mgr.getServiceManager(ctx);
            // Follows the same flow as processGetServiceForName1, except that the manager also
            // receives the shallow-lookup flag parsed in readEvent, which is false unless
            // SHALLOWLOOKUP was read as true.
            service = serviceMgr.getServiceForName(ctx, _serviceName, _shallowLookup);
        } catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Service\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(service);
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

    protected int processIsServiceADomainManager(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        Boolean isDomainManager = null;

        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonServiceManager serviceMgr = mgr.getServiceManager(ctx);
            // The answer is a Boolean object, and that object rather than a primitive is what gets
            // serialized below.
            isDomainManager = serviceMgr.isServiceADomainManager(ctx,
                    _serviceName);
        } catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not determine if Service "
                    + "is a Domain Manager\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        // The header is built only after the lookup succeeds, so a failed lookup never produces a
        // partial reply.
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(isDomainManager);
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

    protected int processGetAllServices(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        List serviceList = null;

        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonServiceManager serviceMgr = mgr.getServiceManager(ctx);
            // The whole List from the manager is serialized as one object in the reply.
            serviceList = serviceMgr.getAllServices(ctx);
        } catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get All Services\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try 
        {
            objectByteArr = serializeData(serviceList);
        } 
        catch (Exception e) 
        {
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

    protected int processGetLoginScheme(SecurityContext ctx)
            throws GeneralLawsonSecurityException 
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonLoginScheme loginScheme = null;

        try 
        {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonServiceManager serviceMgr = mgr.getServiceManager(ctx);
            // Uses the LawsonService decoded from the SERVICE parameter, not a service name.
            loginScheme = serviceMgr.getLoginScheme(ctx, _service);
        } 
        catch (GeneralLawsonSecurityException e) 
        {
            String message = "Error: Could not get Login Scheme\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try 
        {
            objectByteArr = serializeData(loginScheme);
        } 
        catch (Exception e) 
        {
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

    protected int processLoadServiceData(SecurityContext ctx)
        throws GeneralLawsonSecurityException 
    {
        // Logged on entry, before any manager call, so the attempt is recorded even when loading
        // fails.
        log(4, "INFO: processLoadServiceData\n");
        int retVal = EventConstants.EVENT_PROCESSED;
        String errorMessages = null;

        try 
        {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonServiceManager serviceMgr = mgr.getServiceManager(ctx);
            // _serviceData is passed on as read from SERVICEDATA; the manager returns a String of
            // error messages, which becomes the reply payload.
            errorMessages = serviceMgr.loadServiceData(ctx, _serviceData);
        } 
        catch (GeneralLawsonSecurityException e) 
        {
            // The stack trace goes to standard error in addition to the logged message.
            e.printStackTrace();
            String message = "Error: Could not load service data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try 
        {
            objectByteArr = serializeData(errorMessages);
        } 
        catch (Exception e) 
        {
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

    // --------------------------------------------
    // PRIVATE DATA MEMBERS
    // --------------------------------------------

    private String _dMess = null;

    /**
     * Set for both GETSERVICEFORNAME requests and for ISSERVICEADOMAINMANAGER; stays null for
     * other types.
     */
    private String _serviceName = null;

    /**
     * Used only by processGetServiceForName2; stays false for other types.
     */
    private boolean _shallowLookup = false;

    /**
     * Login-scheme input decoded from SERVICE, set only for GETLOGINSCHEME.
     */
    private LawsonService _service = null;

    /**
     * Raw SERVICEDATA text passed unchanged to processLoadServiceData.
     */
    private String _serviceData = null;

} // public class ServerServiceEvent ...
