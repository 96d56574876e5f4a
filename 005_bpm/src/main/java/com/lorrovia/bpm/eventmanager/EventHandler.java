/*
 * Sends one work unit to its EventServer as a two-field NUL-separated message (MessageType,
 * WorkUnit) and handles failure. execute fetches the server's connection and calls
 * WriteToEvtServer. When there is no connection or the write fails, the work unit goes back on
 * EventMgr's shared queue. setEventManager must be called before a send, because the write path
 * traces through eventManager.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.netutils.Connection;

 public class EventHandler implements WUConstants
{
    /**
     *@(#) Member Variables
    **/

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/EventHandler.java,v 1.6.6.1 2006/12/19 18:52:08 devuser Exp $";

    private WorkUnit workUnit = null;

    private boolean fTerminate = false;

	private EventMgr eventManager = null;

	private EventServer eventServer = null;

    /**
     *@(#) EventHandler Constructor
    **/
    public EventHandler (WorkUnit wu, EventServer evtServer)
    {
		workUnit = wu;
		eventServer = evtServer;
    }
    /**
     *@(#) Sets the event manager reference variable
    **/
    public void setEventManager (EventMgr evtMgr)
    {
		this.eventManager = evtMgr;
    }

    /**
     *@(#) WriteToEvtServer
    **/
    public boolean WriteToEvtServer (Connection conn, StringBuffer msgStr)
    {

		// Success is reported only after write returns without an exception; any exception is
		// logged and turned into false so execute can re-queue the unit.
		try
		{
			byte [] buffer = msgStr.toString().getBytes();
			conn.write(buffer);
			this.eventManager.trace("Sending workunit "+workUnit+" to "+eventServer.getServerName()+" @ "+eventServer.getNodeName());
			return true;
		}
		catch (Exception ex)
		{
			 EventMgr.log(ex);
			 this.eventManager.trace(ex.getMessage()+" while sending workunit"+workUnit.getWorkunitNumber()+eventServer.getServerName()+" @ "+eventServer.getNodeName());
			 return false;
		}               
    }


    /**
     *@(#) Sends the work unit to its event server; re-queues it on failure
    **/
    public boolean execute()
    {
         StringBuffer msgStr = null;
         Connection connection = null;
         boolean returnValue = true;
         // With no target server nothing is sent or queued, and true is returned.
         if(eventServer == null)
		return returnValue;
		connection = eventServer.getEventServerConnection();
                 // A missing connection re-queues the unit without touching the server's failure
                 // count.
                 if(connection == null){
			if(workUnit != null)
				EventMgr.WUPrQueue.WUQueue.enqueue(workUnit);
			return false;
		}
		msgStr = new StringBuffer();
                 msgStr.append("MessageType ="+workUnit.getMessageType()+"\0");
                 msgStr.append("WorkUnit ="+workUnit.getWorkunitNumber()+"\0");
		// Failures are counted per server: the count is incremented while getFailures() is 3 or
		// less, so starting from 0 the fifth failed write (count 4) disables and removes the
		// server instead.
		if(!WriteToEvtServer(connection, msgStr)){
														returnValue = false;
														if(workUnit != null)
															EventMgr.WUPrQueue.WUQueue.enqueue(workUnit);
														EventMgr.log("Re-entering workunit "+workUnit.getWorkunitNumber()+" in the event queue");
														if(eventServer.getFailures() > 3){
															eventManager.modifyServer(eventServer, false);
															eventManager.removeServer(eventServer);
														}else
															eventServer.incrementFailures();
													}
		return returnValue;
 }
        
 
}
