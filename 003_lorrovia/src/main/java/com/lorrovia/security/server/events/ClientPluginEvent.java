/*
 * Sends plugin requests over the event's connection and decodes their replies. Each public method
 * builds a text message from the standard header, a command name, and MACHINEID, PLUGINID and
 * other name/value pairs, then sends it with writeReply. Only under protocol "2" does it then read
 * a reply, parse its headers, check the status and deserialize one result object at the offset the
 * header parse returned. Under any other protocol nothing is read, and the methods return false or
 * null. The constructor stores the secured id on the event before any request can be sent.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;

/*******************************************
class for client plugin request
 
********************************************/
public class ClientPluginEvent extends BasePluginEvent
{
    /**
     * super() runs first so the base state exists before setSecuredId stores the id.
     */
    public ClientPluginEvent( String securedId ) throws GeneralLawsonSecurityException
    {
        super();
        setSecuredId( securedId );
    }
    
    //------------------------------------------------------------------------------

    public boolean isImplemented(String _implementedInterface, String _machineId) throws GeneralLawsonSecurityException
    {
        // After the header, fields are appended in the same order in every request here:
        // MACHINEID, then PLUGINID, then any request-specific fields.
        StringBuffer msg = new StringBuffer();
        appendStdHeader( msg, "IS_IMPLEMENTED" );
        appendToMsg( msg, "MACHINEID", _machineId );
        appendToMsg( msg, "PLUGINID", _implementedInterface );
        
        // getBytes() with no argument encodes using the platform default charset.
        byte[] msgByteArr = msg.toString().getBytes();
        writeReply( msgByteArr  );
        boolean isPluginImplemented = false;
        int offset;
        // Only protocol "2" expects a reply. For any other value the request is written without
        // waiting, and the method returns false.
        if ( getProtocol().equals( "2" ) ) {
            msgByteArr = readMsg();
            
            // The header parse returns the offset where the serialized payload starts, and the
            // status is tested only after that parse.
            offset = readStdReplyHeaders( msgByteArr );
            if ( getStatus() != 0 ) {
                throw new LawsonNetException( "security.server.EVENT_REQUEST_FAILED", "isImplemented()" );
            }       
            // The payload is cast to Boolean; a reply holding any other type raises
            // ClassCastException.
            isPluginImplemented = ( (Boolean)readSerializedObject( msgByteArr, offset) ).booleanValue();
        }
        return isPluginImplemented;
    }
    
    //------------------------------------------------------------------------------
    
    public ImplementationNode getImplementation(String _implementedInterface, String _machineId) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();
        appendStdHeader( msg, "GETIMPLEMENTATION" );
        appendToMsg( msg, "MACHINEID", _machineId );
        appendToMsg( msg, "PLUGINID", _implementedInterface );
        
        byte[] msgByteArr = msg.toString().getBytes();
        writeReply( msgByteArr  );
        ImplementationNode impl = null;
        int offset;
        // Without protocol "2" impl stays null, so a null result can simply mean no reply was
        // read.
        if ( getProtocol().equals( "2" ) ) {
            msgByteArr = readMsg();
            
            offset = readStdReplyHeaders( msgByteArr );
            if ( getStatus() != 0 ) {
                // Unlike the other requests, a failure here passes the reply's own status message
                // to the exception, not a fixed key and method name.
                throw new LawsonNetException( getStatusMsg() );
            }
            impl = (ImplementationNode)readSerializedObject( msgByteArr, offset);
        }
        return impl;
    }
    
    //------------------------------------------------------------------------------
    
    public boolean addClass(String _implementedInterface, String _machineId, String _className) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();
        appendStdHeader( msg, "ADD_CLASS" );
        appendToMsg( msg, "MACHINEID", _machineId );
        appendToMsg( msg, "PLUGINID", _implementedInterface );
        appendToMsg( msg, "CLASSNAME", _className );
        
        byte[] msgByteArr = msg.toString().getBytes();
        writeReply( msgByteArr  );
        // The false default is returned when no reply is read; under protocol "2" it is replaced
        // by the deserialized Boolean.
        Boolean classAdded = Boolean.valueOf( false );
        int offset;
        if ( getProtocol().equals( "2" ) ) {
            msgByteArr = readMsg();
            
            offset = readStdReplyHeaders( msgByteArr );
            if ( getStatus() != 0 ) {
                throw new LawsonNetException( "security.server.EVENT_REQUEST_FAILED", "addClass()" );
            }
            classAdded = (Boolean)readSerializedObject( msgByteArr, offset);
        }
        return classAdded.booleanValue();
    }
    
    //------------------------------------------------------------------------------
    
    public boolean addJar(String _implementedInterface, String _machineId, String _jarname, String _hash) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();
        appendStdHeader( msg, "ADD_JAR" );
        appendToMsg( msg, "MACHINEID", _machineId );
        appendToMsg( msg, "PLUGINID", _implementedInterface );
        // JARNAME and HASHCODE follow the common fields; addJar is the only request here that
        // sends a hash.
        appendToMsg( msg, "JARNAME", _jarname );
        appendToMsg( msg, "HASHCODE", _hash );
        
        byte[] msgByteArr = msg.toString().getBytes();
        writeReply( msgByteArr  );
        Boolean jarAdded = Boolean.valueOf( false );
        int offset;
        if ( getProtocol().equals( "2" ) ) {
            msgByteArr = readMsg();
            
            offset = readStdReplyHeaders( msgByteArr );
            if ( getStatus() != 0 ) {
                throw new LawsonNetException( "security.server.EVENT_REQUEST_FAILED", "addJar()" );
            }       
            jarAdded = (Boolean)readSerializedObject( msgByteArr, offset);
        }
        return jarAdded.booleanValue();
    }
    
    //------------------------------------------------------------------------------
    
    public boolean removeClass(String _implementedInterface, String _machineId, String _className) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();
        appendStdHeader( msg, "REMOVE_CLASS" );
        appendToMsg( msg, "MACHINEID", _machineId );
        appendToMsg( msg, "PLUGINID", _implementedInterface );
        appendToMsg( msg, "CLASSNAME", _className );
        
        byte[] msgByteArr = msg.toString().getBytes();
        writeReply( msgByteArr  );
        Boolean classRemoved = Boolean.valueOf( false );
        int offset;
        if ( getProtocol().equals( "2" ) ) {
            msgByteArr = readMsg();
            
            offset = readStdReplyHeaders( msgByteArr );
            if ( getStatus() != 0 ) {
                throw new LawsonNetException( "security.server.EVENT_REQUEST_FAILED", "removeClass()" );
            }
            classRemoved = (Boolean)readSerializedObject( msgByteArr, offset);
        }
        return classRemoved.booleanValue();
    }
    
    //------------------------------------------------------------------------------
    
    public boolean removeJar(String _implementedInterface, String _machineId, String _jarname) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();
        appendStdHeader( msg, "REMOVE_JAR" );
        appendToMsg( msg, "MACHINEID", _machineId );
        appendToMsg( msg, "PLUGINID", _implementedInterface );
        // removeJar sends only the jar name after the common fields, with no hash.
        appendToMsg( msg, "JARNAME", _jarname );
        
        byte[] msgByteArr = msg.toString().getBytes();
        writeReply( msgByteArr  );
        Boolean jarRemoved = Boolean.valueOf( false );
        int offset;
        if ( getProtocol().equals( "2" ) ) {
            msgByteArr = readMsg();
            
            offset = readStdReplyHeaders( msgByteArr );
            if ( getStatus() != 0 ) {
                throw new LawsonNetException( "security.server.EVENT_REQUEST_FAILED", "removeJar()" );
            }       
            jarRemoved = (Boolean)readSerializedObject( msgByteArr, offset);
        }
        return jarRemoved.booleanValue();
    }   
}
