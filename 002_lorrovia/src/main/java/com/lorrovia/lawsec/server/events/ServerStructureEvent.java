package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.util.RMStructureApis;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;
import java.util.logging.Logger;

/*
 * This is the server side version of the structure apis that
 * are used by the schema side.
 * The client sends a request to get the structure information.
 * Then the event processes that and responds back with resultS.
 */
public class ServerStructureEvent extends BaseStructureEvent
                  implements ServerEvent
{

   public static final String version = "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerStructureEvent.java,v 1.5.6.1.2.2 2008/10/29 22:08:31 dev1 Exp $";

	/* Define the number of result codes that may be sent in the results */
   public final static int RESULT_SIZE  = 10;

	/* Define attributes of this event */
	private String[] nodeIdAttr = null;
	private String[] supNodeIdAttr = null;
	private String[] structureIdAttr = null;
	private String nodeId = null;
	private String supNodeId = null;
	private String structureId = null;

    /* detailed messages placed here */
    private String _dMess  = null;

  /**
    * Initialize the event.
    * Usage Example:
    *
    *       DatagramPacket lDatagram = new DatagramPacket(lBuffer, lBuffer.length, lInetSocketAddr);
    *       ServerEvent evt = new ServerStructureEvent();
    *       int lStatus = evt.init(lDatagram.getData());
    *
    * @parameter eventMsgBytes - a byte array constructed from datagram.getData
    *
    * @returns 0 : success
    *          1 : failure
    *          2 : continue processing event
    *          3 : operation failed - error message sent back to client
    */
    public int init(byte[] eventMsgBytes)
        throws GeneralLawsonSecurityException
    {
        // Returns 2 when the header parses, so the caller goes on to process(); a parse failure
        // returns 3 instead. This method never returns 0 or 1.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 2;
        try {
            initBaseEvent(eventMsgBytes);
        }
        catch (GeneralLawsonSecurityException e)
        {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerStructureEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             e
                             );
            }
            // On a bad header the error reply goes to the client here with status 1. The 3 tells
            // the caller not to run process().
            log(Util.getExceptionDetails(e));
            setStatusMsg(Util.getExceptionDetails(e));
            setStatus(1);
            writeReply();
            retVal = 3;
        }
        return retVal;
    }

    /**
     * Handle the Structure Event
     * Checks the type and calls the appropriate method.
     **/
    public int process(SecurityContext ctx)
        throws GeneralLawsonSecurityException 
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int RetVal = 0;
        
        try {
            trace("Got Request Type " + getReqTypeStr());
            // Only request types 1 and 2 are handled. Any other type throws, and the catch below
            // sends the error reply.
            switch(getReqType())
            {
            case REQUEST_TYPE_IS_STRUCTURE_NODE_ABOVE: // is structure node above
                  RetVal = processIsStructureNodeAbove();
                  break;
            case REQUEST_TYPE_GET_STRUCTURE_NODES_ABOVE: // get structure nodes above
            	  RetVal = processGetStructureNodesAbove();
            	  break;
            default:
                  throw new LawsonEventException( LawsonEventException.BAD_REQUEST_TYPE,
                      new String[] { ("" + getReqType())});
            }
            return RetVal;
        }
        catch (Exception e)
        {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerStructureEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             e
                             );
            } 
            // readEvent may already have put a more specific message in _dMess. It is kept, and
            // only replaced by the exception text when empty.
            if (_dMess == null || _dMess.length() == 0)
            {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg( "Lawson Security Error: Please check log files for details\n" +
                          _dMess);
            setStatus(1);
            RetVal = 3;
            // The reply is written before returning 3, so the caller must not write another.
            writeReply();
            return RetVal;
        }
    }
   
	/**
	 * Read the event from the stream.
	 * Structure events start with std header.
	 * The request type code is appended.
	 *
	 * RequestType         EventFields
	 * -----------         ----------
	 * IsStructureNodeAbove        nodeId, supNodeId, structureid
	 * GetStructureNodesAbove      nodeId, structureid
	 */
      protected void readEvent(StringTokenizer strTokenizer)
          throws GeneralLawsonSecurityException 
      {
         try {
            readStdHeader(strTokenizer);
            // Fields are read in the order they appear in the message, because the tokenizer only
            // moves forward. Type 2 carries no SUP_NODE_ID. An unknown type reads no fields;
            // process() rejects it later.
            switch(getReqType())
            {
                case REQUEST_TYPE_IS_STRUCTURE_NODE_ABOVE: // is structure node above
                   readNodeId(strTokenizer);
                   readSupNodeId(strTokenizer);
                   readStructureId(strTokenizer);
                   break;
                case REQUEST_TYPE_GET_STRUCTURE_NODES_ABOVE: // get structure nodes above
                   readNodeId(strTokenizer);
                   readStructureId(strTokenizer);
                   break;
                default:
                   break;
            }
         }
         catch (GeneralLawsonSecurityException e)
         {

            // as this exception will be thrown to another level
            // that deals with the exception
            // there is no need to report about it here.
            _dMess = new String("Error: Cannot Read Event. Original Exception: " +
                                e.getLocalizedMessage());
            // Rethrown unchanged. _dMess stays set so the error reply built in process() includes
            // this text.
            throw e;
         }
      }

    /**
     * Read the attribute that follows the "NODE_ID:" msg
     *   attribute. Throws error if not properly formatted.
     */
    protected void readNodeId(StringTokenizer strTokenizer)
        throws LocalizedException
    {
        // Element [1] of the returned array is the value later passed to RMStructureApis.
        nodeIdAttr = getNextMsgAttribute(strTokenizer, "NODE_ID", true);
    }

    /**
     * Read the attribute that follows the "SUP_NODE_ID:" msg
     *   attribute. Throws error if not properly formatted.
     */
    protected void readSupNodeId(StringTokenizer strTokenizer)
        throws LocalizedException
    {
        // Read only for request type 1. For type 2 supNodeIdAttr stays null.
        supNodeIdAttr = getNextMsgAttribute(strTokenizer, "SUP_NODE_ID", true);
    }

    protected void readStructureId(StringTokenizer strTokenizer)
    throws LocalizedException
    {
         String[] msgAttr = null;
         // msgAttr is never used; only structureIdAttr is set.
         structureIdAttr = getNextMsgAttribute(strTokenizer, "STRUCT_ID", true);
    }

    /**
     * Cleanup
     */
    public void cleanup()
    {
    }

    /**
     * Process IS_STRUCTURE_NODE_ABOVE Request
     */
    protected int processIsStructureNodeAbove() 
        throws GeneralLawsonSecurityException 
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        boolean isAbove = false;
        int retVal = 0;
        
        try {
		    // Uses element [1] of all three attribute arrays. This relies on readEvent having read
		    // the type-1 fields.
		    isAbove = RMStructureApis.isStructureNodeAbove(nodeIdAttr[1], supNodeIdAttr[1],
		                                                   structureIdAttr[1]);
        }
        catch (RMDirectoryException de)
        {
            log(Util.getExceptionDetails(de));
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerStructureEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             de
                             );
            }
            _dMess = new String("Error: Cannot Process isStructureNodeAbove. Original Exception: " +
                                de.getLocalizedMessage());
            // The client sees the generic line first, then the detailed message after a newline.
            setStatusMsg( "Lawson Security Error: Please check log files for details\n"
                          + _dMess);
            setStatus(1);
            writeReply();
            // The error reply has already been written. The 3 follows the same "error sent back to
            // client" convention as init().
            return 3;
        }
        
        // The reply is the standard header followed by RETURN_CODE=1 when above, else
        // RETURN_CODE=0, terminated by a NUL character.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        if (isAbove == true)
        {
	        msg.append("RETURN_CODE=1" + '\0');
        }
        else
        {
	        msg.append("RETURN_CODE=0" + '\0');
        }
    
        // getBytes() with no argument encodes using the platform default charset.
        byte[] msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);
        
        return retVal;
    }

    /**
     * Process GET_STRUCTURE_NODES_ABOVE Request
     */
    protected int processGetStructureNodesAbove() 
        throws GeneralLawsonSecurityException 
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        String[] nodes = null;
        
        try {
		    
        	// Needs only NODE_ID and STRUCT_ID, which matches the fields read for type 2.
        	nodes = RMStructureApis.getStructureNodesAbove(nodeIdAttr[1], structureIdAttr[1]);

        }
        catch (RMDirectoryException de)
        {
            log(Util.getExceptionDetails(de));
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerStructureEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             de
                             );
            }
            _dMess = new String("Error: Cannot get Structure Nodes Above. Original Exception: "
                                + de.getLocalizedMessage());
            setStatusMsg( "Lawson Security Error: Please check log files for details\n"
            		      + _dMess);
            setStatus(1);
            writeReply();
            return 3;
        }
        
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        // A null result from the API is still a success. The reply carries an empty "LIST=" rather
        // than an error.
        if (nodes != null)
        {
        	// The nodes go back as one CSV string after LIST=, terminated by a NUL character.
        	msg.append("LIST=" + Util.convertToCSVString(nodes) + '\0');
        }
        else
        {
        	msg.append("LIST=" + '\0');
        }
    
        byte[] msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);
        
        return retVal;
    }
}
