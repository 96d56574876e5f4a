package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.ILawsonActor;
import com.lorrovia.security.authen.ILawsonActorManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.List;
import java.util.StringTokenizer;

/**
 * @see com.lorrovia.security.server.events.ServerEvent
 * 
 */

public class ServerActorEvent extends BaseActorEvent implements ServerEvent {

    /**
     * The WhatStr variable never gets USED!! but it is declared as a STATIC
     * String so that it gets copied to the Object file during compilation
     * process. Then it could be extracted using any descent "what" utility to
     * get the revision number etc.
     */
    public static final String WhatStr = "@(#)$Header$";

    /**
     * Set only when readEvent fails. Otherwise it is null, and process() appends the text "null"
     * to its status message.
     */
    private String _dMess = null; // String for debug output
    /**
     * Read from the request only for types 110, 111, 112 and 114. For 113 and 115 it keeps
     * whatever value it already had.
     */
    private String actorName = null;
    /**
     * Read from the request for type 113; processUpdateActor passes it to updateActor.
     */
    private LawsonActor _actor = null;

    // ========================================================================
    public ServerActorEvent() {
    }

    public void cleanup() {
    }

    /**
     * Gets the actor named by actorName.
     * 
     * @param ctx The security context.
     * @return An integer status.
     * @throws GeneralLawsonSecurityException in case of errors.
     */
    protected int processGetActor(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonActor actor = null; // actor we want to return
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonActorManager actorMgr = mgr.getActorManager(ctx);

            actor = actorMgr.getActor(ctx, actorName);

        } catch (GeneralLawsonSecurityException se) {
            // we got an error above, take action:
            String message = "Error: Could not get Actor\n";

            log(2, message);
            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;

        }

        // The reply is the standard reply text followed by the serialized actor.
        // constructMsgByteArray joins them.
        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, getReqTypeStr());

        byte[] objectByteArr = null;
        // Serialize the data:
        try {
            objectByteArr = serializeData(actor);

        } catch (Exception e) {
            // we got an error above, take action:
            String message = "Error: Could not serialize data\n";

            log(2, message);
            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // now actually write the reply
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Disables the actor account.
     * 
     * @param ctx The security context.
     * @return An integer status.
     * @throws GeneralLawsonSecurityException in case of errors.
     */
    protected int processDisableAccount(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        ILawsonActor actor = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonActorManager actorMgr = mgr.getActorManager(ctx);

            // Requires getActor to return a non-null ILawsonActor. A ClassCastException or
            // NullPointerException here is not a GeneralLawsonSecurityException, so neither this
            // catch nor the one in process() handles it.
            actor = (ILawsonActor) actorMgr.getActor(ctx, actorName);

            actor.disableAccount();

        } catch (GeneralLawsonSecurityException se) {
            // we got an error above, take action:
            String message = "Error: Could not disable account\n";

            log(2, message);
            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;

        }

        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, getReqTypeStr());

        // Enable and disable replies carry no object payload, only the standard reply text.
        byte[] msgByteArr = constructMsgByteArray(msg, null);

        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Enables the actors account. 
     * 
     * @param ctx The security context.
     * @return An integer status.
     * @throws GeneralLawsonSecurityException in case of errors.
     */
    protected int processEnableAccount(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        ILawsonActor actor = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonActorManager actorMgr = mgr.getActorManager(ctx);

            // Same precondition as in processDisableAccount: the result must be a non-null
            // ILawsonActor.
            actor = (ILawsonActor) actorMgr.getActor(ctx, actorName);

            actor.enableAccount();

        } catch (GeneralLawsonSecurityException se) {
            // we got an error above, take action:
            String message = "Error: Could not enable account\n";

            log(2, message);
            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;

        }

        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, getReqTypeStr());

        byte[] msgByteArr = constructMsgByteArray(msg, null);

        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Gets the roles that the actor belongs to.
     * 
     * @param ctx The security context.
     * @return An integer status.
     * @throws GeneralLawsonSecurityException in case of errors.
     */
    protected int processGetActorRoleList(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        List roleList = null;

        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonActorManager actorMgr = mgr.getActorManager(ctx);

            // The name comes from readEvent (type 114); the list is serialized as returned.
            roleList = actorMgr.getActorRoleList(ctx, actorName);
        } catch (GeneralLawsonSecurityException se) {
            // we got an error above, take action:
            String message = "Error: Could not get Actor role list\n";

            log(2, message);
            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;

        // Serialize the data:
        try {
            objectByteArr = serializeData(roleList);

        } catch (Exception e) {
            // we got an error above, take action:
            String message = "Error: Could not serialize data\n";

            log(2, message);
            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // now actually write the reply
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Gets a list of all the system actor objects.
     *  
     * @param ctx The security context.
     * @return An integer status.
     * @throws GeneralLawsonSecurityException in case of errors.
     */
    protected int processGetAllActors(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        List actorList = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonActorManager actorMgr = mgr.getActorManager(ctx);

            // Takes no actor name, so type 115 reads no parameters in readEvent.
            actorList = actorMgr.getAllActors(ctx);

        } catch (GeneralLawsonSecurityException se) {
            // we got an error above, take action:
            String message = "Error: Could not get All Services\n";

            log(2, message);
            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;

        }

        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;

        // Serialize the data:
        try {
            objectByteArr = serializeData(actorList);

        } catch (Exception e) {
            // we got an error above, take action:
            String message = "Error: Could not serialize data\n";

            log(2, message);

            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);

        // now actually write the reply
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Process actor event according to type.
     * 
     * @param ctx The security context.
     * @return An integer status.
     * @throws GeneralLawsonSecurityException in case of errors.
     */
    public final int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // Type codes 110 to 115 each map to one handler. readEvent must read the parameters each
        // handler needs, keyed by the same codes.
        int retVal = EventConstants.EVENT_PROCESSED;

        try {

            // take action based on the request type
            switch (getReqType()) {

            case REQUEST_TYPE_GETACTOR:
                retVal = processGetActor(ctx); // Get Actor

                break;

            case REQUEST_TYPE_DISABLEACCOUNT:
                retVal = processDisableAccount(ctx); // Disable actor's account

                break;

            case REQUEST_TYPE_ENABLEACCOUNT:
                retVal = processEnableAccount(ctx); // Enable actor's account

                break;
            
            case REQUEST_TYPE_UPDATEACTOR:
            	retVal = processUpdateActor(ctx);	// Update Actor
            	break;

            case REQUEST_TYPE_GETACTORROLELIST:

                retVal = processGetActorRoleList(ctx);

                break;

            case REQUEST_TYPE_GETALLACTORS:
                retVal = processGetAllActors(ctx);

                break;

            default:
                // Caught just below, so an unknown type produces a status-1 reply and EVENT_ERROR
                // instead of propagating.
                throw new GeneralLawsonSecurityException(
                        new Message(this, "BAD_REQUEST_TYPE", new Object[] { "(requestType=" + getReqType() + ")" }));
            } // switch statement

        } catch (GeneralLawsonSecurityException se) {
            // _dMess is filled only when readEvent failed, so this text carries the read error if
            // there was one.
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }

        return retVal;
    }

    // ========================================================================
    /**
     * Event should have its own implementation of this method. It should
     * extract the header and then the request type specific parameters from the
     * strTokenizer object.
     * 
     * @param strTokenizer An input stream tokenizer.
     * @throws GeneralLawsonSecurityException in case of errors.
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        // first read header
        readStdHeader(strTokenizer);

        try {
            // based on request type computer read the reqtype specific
            // parameters
            switch (getReqType()) {

            // Types that act on one named actor share this case and read only "ACTORNAME". Type
            // 113 reads the serialized actor under "ACTORNAME"; type 115 reads nothing after the header.
            case REQUEST_TYPE_GETACTOR:
            case REQUEST_TYPE_DISABLEACCOUNT:
            case REQUEST_TYPE_ENABLEACCOUNT:
            case REQUEST_TYPE_GETACTORROLELIST:
                this.actorName = readParameter(strTokenizer, "ACTORNAME");
                break;
            case REQUEST_TYPE_UPDATEACTOR:
                this._actor = (LawsonActor) Converter.convertHexStringToObject(readParameter(strTokenizer, "ACTORNAME"));
                break;
            } // switch statement
        } // try
        catch (GeneralLawsonSecurityException se) {
            // We have a problem at hand
            _dMess = new String("Error: Cannot Read Event Original Exception: " + se.getLocalizedMessage());
            // The message is recorded for process(), but the exception still reaches the caller.
            throw se;
        }
    }

    // ========================================================================
    public void readEvent() throws GeneralLawsonSecurityException {
        {
            // The no-argument form always throws; requests are read through the tokenizer
            // overload.
            throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
        }

    }
    
    protected int processUpdateActor(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonActor updatedActor = null;
        
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            // The manager must implement ILawsonActorManager. A ClassCastException here is not
            // caught by this method or by process().
            ILawsonActorManager actorMgr = (ILawsonActorManager) mgr.getActorManager(ctx);

            // _actor is the actor passed in; the manager's returned actor is the one serialized
            // into the reply.
            updatedActor = actorMgr.updateActor(ctx, this._actor);
            

        } catch (GeneralLawsonSecurityException se) {
            // we got an error above, take action:
            String message = "Error: Could not update Identity\n";

            log(2, message);

            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;

        }

        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;

        // Serialize the data:
        try {
            objectByteArr = serializeData(updatedActor);

        } catch (Exception e) {
            // we got an error above, take action:
            String message = "Error: Could not serialize data\n";

            log(2, message);

            // Set the status and msg in the event object
            setStatusMsg(message);
            setStatus(1);
            // modify return status
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // now actually write the reply
        writeReply(msgByteArr);
        return retVal;
    }

}
