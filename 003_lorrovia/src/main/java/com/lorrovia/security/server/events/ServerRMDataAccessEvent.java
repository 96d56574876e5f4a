/*
 * Serves client requests for RM data on the server side. readEvent(StringTokenizer) reads the
 * standard header and then the named parameters for the request type into private fields. process
 * switches on that type and calls the matching handler. The handler gets an RM access manager for
 * the context from the manager factory and, for data requests, writes the XML string it returns as
 * the reply. A failed parameter read stores a description in _dMess, which process appends to its
 * error status, so the two methods share that field. Each handler catches its own
 * GeneralLawsonSecurityException, sets status 1 and returns EVENT_ERROR.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonRMAccessManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

/**
 *
 * ServerRMDataAccessEvent objects are created to handle RM data requests
 * from clients.
 *
 */
public class ServerRMDataAccessEvent extends BaseRMDataAccessEvent
                                     implements ServerEvent
{
    public static final String WhatStr = "@(#)$Header$";

    /**
     * Process the incoming RM Object Request Event
     *
     * @exception GeneralLawsonSecurityException General Lawson Security Error
     */

    protected int processRMDataEvent( SecurityContext ctx )
            throws GeneralLawsonSecurityException
    {
        // Passes the six values read for REQUEST_TYPE_RMDATA to getRMData and sends the returned
        // XML back, tagged with the request type. The entry and exit traces bracket the whole
        // handler, including the error path, because the catch does not return.
        logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                new Object[]{"processRMDataEvent", "none"});
        int retVal = EventConstants.EVENT_PROCESSED;
        try
        {
            // get a new manager factory with our Thread info
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonRMAccessManager _rmMgr =  mgr.getRMAccessManager(ctx);
 
            // The arguments follow the order in which readEvent read them: EVENT, OBJECT, USER,
            // ROLE, SECCLASS, PROFID.
            String strXMLResponse = _rmMgr.getRMData(_eventName,  _objectName, 
                _User, _Role, _SecClass, _ProfileID );
            writeReply(getReqTypeStr(), strXMLResponse);

        } // try
        catch (GeneralLawsonSecurityException e)
        {
            // The error is answered here with status 1, so process receives EVENT_ERROR instead of
            // an exception.
            String message = "Error: Could not get RM Object\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();

        } // catch
        logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED",
                new Object[]{"processRMDataEvent", "none"});
        
        return( retVal );
    }
    
    /**
     * Process the incoming RM Metadata Request Event
     *
     * @exception GeneralLawsonSecurityException General Lawson Security Error
     */

    protected int processRMMetaDataEvent( SecurityContext ctx )
            throws GeneralLawsonSecurityException
    {
        // The only call here that can fail is getting the RM access manager for the context; when
        // that fails, an error reply is written and EVENT_ERROR is returned.
        logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                new Object[]{"processRMMetaDataEvent", "none"});
        int retVal = EventConstants.EVENT_PROCESSED;
        try
        {
            // get a new manager factory with our Thread info
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            mgr.getRMAccessManager(ctx);

            String strXMLResponse = "";

        } // try
        catch (GeneralLawsonSecurityException e)
        {
            String message = "Error: Could not get RM Metadata\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();

        } // catch
        logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED",
                new Object[]{"processRMMetaDataEvent", "none"});
        
        return( retVal );
    }
    
    /**
     * Process the incoming RM Data From XML Request Event
     *
     * @exception GeneralLawsonSecurityException General Lawson Security Error
     */

    protected int processRMDataFromXMLEvent( SecurityContext ctx )
            throws GeneralLawsonSecurityException
    {
        // Sends the RMXML text and user read for REQUEST_TYPE_RMDATAFROMXML to getRMDataFromXML,
        // and writes the XML string it returns as the reply.
        logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                new Object[]{"processRMDataFromXMLEvent", "none"});
        int retVal = EventConstants.EVENT_PROCESSED;
        try
        {
            // get a new manager factory with our Thread info
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonRMAccessManager _rmMgr =  mgr.getRMAccessManager(ctx);

            String strXMLResponse = _rmMgr.getRMDataFromXML( 
                 _User,_RMXML);
            writeReply(getReqTypeStr(), strXMLResponse);

        } // try
        catch (GeneralLawsonSecurityException e)
        {
            String message = "Error: Could not get RM Data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();

        } // catch
        logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED",
                new Object[]{"processRMDataFromXMLEvent", "none"});
        
        return( retVal );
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
        // Expects readEvent(StringTokenizer) to have already set the request type and parameters.
        // The method is final, so subclasses cannot change this dispatch.
        logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                new Object[]{"process", "none"});
        int retVal = EventConstants.EVENT_PROCESSED;
        try
        {
            switch (getReqType())
            {
                case REQUEST_TYPE_RMDATA:
                    retVal = processRMDataEvent(ctx);
                    break;

                case REQUEST_TYPE_RMMETADATA:
                    retVal = processRMMetaDataEvent(ctx);
                    break;
                    
                case REQUEST_TYPE_RMDATAFROMXML:
                    retVal = processRMDataFromXMLEvent(ctx);
                    break;

                // An unknown request type throws here, and the catch below turns it into an error
                // reply.
                default:
                    Object[] args = {"(requestType=" + getReqType() + ")"};
                    throw new GeneralLawsonSecurityException(
                        new Message( this, "BAD_REQUEST_TYPE", args ));
                }
        }
        catch (GeneralLawsonSecurityException e)
        {
            // _dMess is set only when readEvent failed to read a parameter; otherwise it is null,
            // which Java string concatenation renders as the text null.
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            writeReply();
            // This early return skips the exit trace.
            return EventConstants.EVENT_ERROR;
        }
        logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED",
                new Object[]{"process", "none"});
        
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
        logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                new Object[]{"readEvent", "none"});

        // The header is read outside the try, so a header failure propagates without setting
        // _dMess.
        readStdHeader(strTokenizer);

        try
        {
            // Parameters are read in order from the same tokenizer. RMDATA and RMMETADATA read the
            // same six; RMDATAFROMXML reads RMXML and then USER. Any other type reads nothing here
            // and is rejected later by process.
            switch (getReqType())
            {
                case  REQUEST_TYPE_RMDATA:
                    _eventName = readParameter( strTokenizer, 
                        "EVENT");
                    _objectName = readParameter( strTokenizer, 
                        "OBJECT");
                    _User = readParameter( strTokenizer, 
                        "USER");
                    _Role= readParameter( strTokenizer, 
                        "ROLE");
                    _SecClass= readParameter( strTokenizer, 
                        "SECCLASS");
                    _ProfileID= readParameter( strTokenizer, 
                        "PROFID");
                    break;

                case  REQUEST_TYPE_RMMETADATA:
                    _eventName = readParameter( strTokenizer, 
                        "EVENT");
                    _objectName = readParameter( strTokenizer, 
                        "OBJECT");
                    _User = readParameter( strTokenizer, 
                        "USER");
                    _Role= readParameter( strTokenizer, 
                        "ROLE");
                    _SecClass= readParameter( strTokenizer, 
                        "SECCLASS");
                    _ProfileID= readParameter( strTokenizer, 
                        "PROFID");
                    break;
                    
                case  REQUEST_TYPE_RMDATAFROMXML:
                    _RMXML = readParameter( strTokenizer, 
                        "RMXML");
                    _User = readParameter( strTokenizer, 
                        "USER");
                    break;

            }

        } // try
        catch (GeneralLawsonSecurityException e)
        {
            // Records the failure for process's status text, then rethrows so the caller still
            // sees the exception.
            _dMess = new String("Error: Cannot Read Event Original Exception: " +
                e.getLocalizedMessage());
            throw e;
        } // catch
        logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED",
                new Object[]{"readEvent", "none"});
        
    } // readEvent( StringTokenizer strTokenizer )

    public void cleanup()
    {

    } // cleanup()

    // Logs the message at trace level, only when that level is enabled
    protected void logTraceMessage(Object source, String id, Object[] variables)
    {
        // The Message is built only when the logger accepts level 7, so when that level is off the
        // cost is just this check.
        if (Logger.accepts(7))
        {
            Message msg = new Message(source, id, variables);
            Logger.log(msg, 7);
        }
    }



   //**********Private Data Variables************
    private String _dMess = null;
    /**
     * Each of these fields is filled by readEvent(StringTokenizer) and read by one handler; fields
     * a request type does not read stay null.
     */
    private String _eventName = null;
    private String _objectName = null;
 
    // Row criteria
    private String _User = null;
    private String _Role = null;
    private String _SecClass = null;
    private String _ProfileID = null;

    /**
     * Starts as an empty string rather than null and is set only for RMDATAFROMXML requests.
     */
    private String _RMXML ="";
}
