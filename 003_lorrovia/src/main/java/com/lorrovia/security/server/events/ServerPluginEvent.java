/*
 * Handles server-side plugin requests that query or change the plugin entries held for an
 * interface on a machine. readEvent(StringTokenizer) reads the standard header, then the MACHINEID
 * and PLUGINID attributes, then only the attributes the request type needs, and stores them in the
 * private fields. process switches on the same request type. Each handler builds a
 * PluginManagerImpl, passes it the context and the stored fields, and returns the result to the
 * client through prepareAndWriteReply as a serialized object. readEvent must therefore fill the
 * fields before process runs, and a GeneralLawsonSecurityException in a handler is answered with
 * status 1 and an error reply rather than rethrown.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.PluginManagerImpl;
import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.PluginManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * 
 * This event handles Plugin related activity. It can query and modify
 * the plugin entries in custom.dat.
 *
 */
public class ServerPluginEvent extends BasePluginEvent 
implements ServerEvent {
    /**
     * The no-argument form always throws; this class parses requests in
     * readEvent(StringTokenizer).
     */
    public void readEvent() throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }
    
    /**
     * Does nothing, because this class keeps only strings read from the request.
     */
    public void cleanup() {
    }
    
    public int process(SecurityContext _ctx) 
    throws GeneralLawsonSecurityException {

        
        // Each known request type overwrites this with its handler's result.
        int retVal = EventConstants.EVENT_PROCESSED;
        
        try {
            // The request type is set while readEvent reads the header, so this switch must run
            // after readEvent. Each handler has already written its own reply before it returns
            // its status code.
            switch (getReqType())
            {
                case REQUEST_TYPE_IS_IMPLEMENTED:
                    retVal = processIsImplemented(_ctx);
                    break;

                case REQUEST_TYPE_ADD_JAR:
                    retVal = processAddJar(_ctx);
                    break;

                case REQUEST_TYPE_ADD_CLASS:
                    retVal = processAddClass(_ctx);
                    break;

                case REQUEST_TYPE_REMOVE_CLASS:
                    retVal = processRemoveClass(_ctx);
                    break;

                case REQUEST_TYPE_REMOVE_JAR:
                    retVal = processRemoveJar(_ctx);
                    break;

                case REQUEST_TYPE_GET_IMPLEMENTATION:
                    retVal = processGetImplementation(_ctx);
                    break;

                // An unknown type raises an exception here, and the catch below turns it into an
                // error reply, so the caller gets a status code instead of an exception.
                default:
                    Object[] args = {"(requestType=" + getReqType() + ")"};
                    throw new GeneralLawsonSecurityException(
                        new Message( this, "BAD_REQUEST_TYPE", args ));
            }//switch (getReqType())
        } // try
        catch (GeneralLawsonSecurityException e) {
            // Reached for a bad request type and for any GeneralLawsonSecurityException a handler
            // lets escape, such as one thrown while writing its own error reply. The status text
            // points to the logs rather than carrying the exception's message.
            setStatusMsg("Lawson Security Error: Please check log " +
                "files for details\n");
            setStatus(1);
            writeReply();
            return EventConstants.EVENT_ERROR;
        }

        return( retVal );
    }
    
    protected void readEvent(StringTokenizer _strTokenizer) 
        throws GeneralLawsonSecurityException
    {
        // The tokenizer is read sequentially, so the order of these calls must match the order of
        // the attributes in the message: header, MACHINEID, PLUGINID, then the type-specific ones.
        readStdHeader(_strTokenizer);
        readMachineId(_strTokenizer);
        readImplementedInterface(_strTokenizer);
        // For example, ADD_JAR reads JARNAME and then HASHCODE, while REMOVE_JAR reads only
        // JARNAME. IS_IMPLEMENTED and GET_IMPLEMENTATION need nothing beyond the interface and
        // machine, so fields they do not read keep their earlier values, which are null on a fresh
        // object.
        switch (getReqType())
        {
            case REQUEST_TYPE_IS_IMPLEMENTED:
                return;
            case REQUEST_TYPE_ADD_JAR:
                readJarName(_strTokenizer);
                readHashCode(_strTokenizer);
                return;
            case REQUEST_TYPE_ADD_CLASS:
                readClassName(_strTokenizer);
                return;
            case REQUEST_TYPE_REMOVE_CLASS:
                readClassName(_strTokenizer);
                return;
            case REQUEST_TYPE_REMOVE_JAR:
                readJarName(_strTokenizer);
                return;
            case REQUEST_TYPE_GET_IMPLEMENTATION:
                return;
            // Unlike process, this rethrows for an unknown type instead of writing a reply.
            default:
                throw new GeneralLawsonSecurityException(new Message( "Not an plugin Event" ));
        }
    }
    
    /**
     * Used by every handler. It builds the standard reply header for the current request type,
     * serializes the payload and writes both as one byte message, returning 2. If serialization
     * throws any exception, it logs the failure, sets status 1, writes a reply without the payload
     * and returns 3.
     */
    private int prepareAndWriteReply(Serializable _data)
        throws GeneralLawsonSecurityException
    {
        int retVal = 2;
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;
        try {
            objectByteArr = serializeData(_data);
        } catch (Exception e) {
            String message = "Error" + ":  Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = 3;
            writeReply();
            return retVal;
        } // catch
        // Runs only after serialization has succeeded, so the reply carries the header and the
        // object bytes together.
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr); 
        return retVal;  
    }
    
    /**
     * Asks the plugin manager to remove the stored jar for the stored interface and machine, and
     * replies with the Boolean it returns.
     */
    private int processRemoveJar(SecurityContext _ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        boolean jarRemoved = true;
        try {
   
            // Instantiate a new Common Lawson Manager Factory
            CommonAuthenticationFactory.getManagerFactory();
            // The factory returned by the call above is not kept; the plugin manager is
            // constructed directly as PluginManagerImpl.
            PluginManager pluginManager = new PluginManagerImpl();
            jarRemoved = pluginManager.removeJar(_ctx, implementedInterface, machineId, jar);
            // The handler returns prepareAndWriteReply's code, so a serialization failure yields
            // that code instead of EVENT_PROCESSED.
            retVal = prepareAndWriteReply(new Boolean(jarRemoved));
        } //try 
        catch (GeneralLawsonSecurityException _e) {

                // Status 1 plus an error reply tells the client the call failed, and EVENT_ERROR
                // tells process; the exception is not rethrown.
                String message = "Error: Failed to remove jar from custom.dat";
                log(2, message);
                setStatusMsg(message);
                setStatus(1);
                retVal = EventConstants.EVENT_ERROR;
                writeReply();
        } // catch
        
        return( retVal );
        
    }
    
    /**
     * Follows the same flow as processRemoveJar, but removes the class name read under CLASSNAME.
     */
    private int processRemoveClass(SecurityContext _ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        boolean classRemoved = false;
        try {
            // Instantiate a new Common Lawson Manager Factory
            CommonAuthenticationFactory.getManagerFactory();
            PluginManager pluginManager = new PluginManagerImpl();
            classRemoved = pluginManager.removeClass(_ctx, implementedInterface, machineId, clazz);
            retVal = prepareAndWriteReply(new Boolean(classRemoved));
        } //try 
        catch (GeneralLawsonSecurityException _e) {
            String message = "Error: Failed to remove class from custom.dat";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
        } // catch
        
        return( retVal );
        
    }
    
    /**
     * Adds the stored class name under the interface and machine, and replies with whether the
     * manager reports it added.
     */
    private int processAddClass(SecurityContext _ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        boolean classAdded = false;
        try {
   
            // Instantiate a new Common Lawson Manager Factory
            CommonAuthenticationFactory.getManagerFactory();
            PluginManager pluginManager = new PluginManagerImpl();
            classAdded = pluginManager.addClass(_ctx, implementedInterface, machineId, clazz);
            retVal = prepareAndWriteReply(new Boolean(classAdded));
        } //try 
        catch (GeneralLawsonSecurityException _e) {
                String message = "Error: Failed to add class to custom.dat";
                log(2, message);
                setStatusMsg(message);
                setStatus(1);
                retVal = EventConstants.EVENT_ERROR;
                writeReply();
                 
        } // catch

        return( retVal );
        
    }
    
    /**
     * This is the only handler that passes the HASHCODE value, which readEvent reads only for
     * ADD_JAR requests.
     */
    private int processAddJar(SecurityContext _ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        boolean jarAdded = false;
        try {
   
            // Instantiate a new Common Lawson Manager Factory
            CommonAuthenticationFactory.getManagerFactory();
            PluginManager pluginManager = new PluginManagerImpl();
            jarAdded = pluginManager.addJar(_ctx, implementedInterface, machineId, jar, hashCode);
            retVal = prepareAndWriteReply(new Boolean(jarAdded));
        } //try 
        catch (GeneralLawsonSecurityException _e) {

                String message = "Error: Failed to add jar to custom.dat";
                log(2, message);
                setStatusMsg(message);
                setStatus(1);
                retVal = EventConstants.EVENT_ERROR;
                writeReply();
                 
        } // catch

        return( retVal );
        
    }
    
    /**
     * Replies with the ImplementationNode the manager finds for the stored interface and machine.
     */
    private int processGetImplementation(SecurityContext _ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        ImplementationNode impl = null;
        try {
            // Instantiate a new Common Lawson Manager Factory
            CommonAuthenticationFactory.getManagerFactory();
            PluginManager pluginManager = new PluginManagerImpl();
            impl = pluginManager.getImplementation(_ctx, implementedInterface, machineId);
            // When nothing is found, the reply still carries a node naming the requested
            // interface, with both other constructor arguments null.
            if (impl == null) {
                // to avoid Passing null to client app.
                impl = new ImplementationNode(implementedInterface, null, null);
            }
            retVal = prepareAndWriteReply(impl);
        } //try 
        catch (GeneralLawsonSecurityException _e) {
                
                // Unlike the other handlers, this uses the exception's own localized message as
                // both the log text and the status text.
                String message = _e.getLocalizedMessage();
                log(2, message);
                setStatusMsg(message);
                setStatus(1);
                retVal = EventConstants.EVENT_ERROR;
                writeReply();

        } // catch

        return( retVal );
    
    }
    
    /**
     * Replies with a Boolean saying whether the manager finds the interface implemented for the
     * machine.
     */
    private int processIsImplemented(SecurityContext _ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        boolean implemented = false;
        try {
            // Instantiate a new Common Lawson Manager Factory
            CommonAuthenticationFactory.getManagerFactory();
            PluginManager pluginManager = new PluginManagerImpl();
            implemented = pluginManager.isInterfaceImplemented(_ctx, implementedInterface, machineId);
            retVal = prepareAndWriteReply(new Boolean(implemented));
        } //try 
        catch (GeneralLawsonSecurityException _e) {
                String message = "Error: Failed to determin if interface is implemented in custom.dat";
                log(2, message);
                setStatusMsg(message);
                setStatus(1);
                retVal = EventConstants.EVENT_ERROR;
                writeReply();        
        } // catch
        return( retVal );
    }
    
    /**
     * Each reader here asks getNextMsgAttribute for the next attribute under a fixed key and keeps
     * element 1 of the array it returns.
     */
    private void readMachineId(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;
        
        msgAttr = getNextMsgAttribute(strTokenizer, "MACHINEID", true);
        setMachineId(msgAttr[1]);
    }
    
    private void readImplementedInterface(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;
        
        msgAttr = getNextMsgAttribute(strTokenizer, "PLUGINID", true);
        setImplementedInterface(msgAttr[1]);
    }
    
    private void readClassName(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;
        
        msgAttr = getNextMsgAttribute(strTokenizer, "CLASSNAME", true);
        setClassName(msgAttr[1]);
    }
    
    private void readJarName(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;
        
        msgAttr = getNextMsgAttribute(strTokenizer, "JARNAME", true);
        setJar(msgAttr[1]);
    }
    
    private void readHashCode(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;
        
        msgAttr = getNextMsgAttribute(strTokenizer, "HASHCODE", true);
        setHashCode(msgAttr[1]);
    }
    
    private void setMachineId ( String _machineId ) {
        this.machineId = _machineId;
    }
    private void setImplementedInterface ( String _implementedInterface ) {
        this.implementedInterface = _implementedInterface;
    }
    private void setClassName ( String _clazz ) {
        this.clazz = _clazz;
    }
    private void setJar( String _jar ) {
        this.jar = _jar;
    }
    private void setHashCode ( String _hashCode ) {
        this.hashCode = _hashCode;
    }

    /**
     * Filled by readEvent(StringTokenizer) and read by the handlers. clazz, jar and hashCode are
     * set only for the request types that carry them.
     */
    private String machineId;
    private String implementedInterface;
    private String clazz;
    private String jar;
    private String hashCode;

}
