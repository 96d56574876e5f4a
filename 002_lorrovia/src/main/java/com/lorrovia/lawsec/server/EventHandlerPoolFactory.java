package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.server.threaded.LSFEventSourceManager;
import com.lorrovia.security.server.EventHandler;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Class: EventHandlerPoolFactory
 * Creates and manages event handlers to be used as threads to handle event packages. This is the factory used in the commons pool.
 */
public class EventHandlerPoolFactory extends BaseKeyedPoolableObjectFactory {

	/**
	 * Constants
	 * Constant version String to identify the source version.
	 */
	public static final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/Attic/EventHandlerPoolFactory.java,v 1.3.6.1.2.2 2008/02/26 22:49:25 jsmith Exp $";

	public static final String POOLED = "SecurityPooledEventHandler";
	public static final String DEDICATED = "SecurityEventHandler";
	
	private LSFEventSourceManager _eventSourceManager = null;
	
	/**
	 * Static, so ids keep counting across all factory instances in the JVM, starting at 0.
	 */
	private static int _handlerId = -1;

	private boolean _printNetMsg = false;

	/**
	 * Method: EventHandlerPoolFactory
	 * Constructs a new factory that creates event handlers for the given event source manager.
	 * 
	 * @param eventSourceManager - LSFEventSourceManager
	 */
	public EventHandlerPoolFactory(LSFEventSourceManager eventSourceManager, boolean printNetMsg) {
		_eventSourceManager = eventSourceManager;
		_printNetMsg = printNetMsg;
	}

	/**
	 * Method: makeObject
	 * Create a new event handler
	 */
	public Object makeObject(Object key) throws Exception {
		// key must be a non-null String. Anything other than POOLED yields a dedicated handler.
		if(((String) key).equals(POOLED)) {
			SecurityPooledEventHandler eventHandler = new SecurityPooledEventHandler(_eventSourceManager, ++_handlerId);
			// Set before start(), as Thread requires.
			eventHandler.setDaemon(true);
			eventHandler.start();
			if (_printNetMsg) {
				eventHandler.setInContext("MSG_DEBUG_OUT", System.out);
			}
			_eventSourceManager.trace(eventHandler.getPrintableName()+" created for the pool.\n");
			return eventHandler;
		}
		else {
			SecurityEventHandler eventHandler = new SecurityEventHandler(_eventSourceManager, ++_handlerId, true);
			eventHandler.setDaemon(true);
			eventHandler.start();
			if (_printNetMsg) {
				eventHandler.setInContext("MSG_DEBUG_OUT", System.out);
			}
			_eventSourceManager.trace(eventHandler.getPrintableName()+" created for the pool.\n");
			return eventHandler;
		}
	}

	/**
	 * Method: validateObject
	 * Before the Event Handler object was made available. Validate if thread terminated
	 */
	public boolean validateObject(Object key, Object obj) {
		// Objects that are not both a Thread and an EventHandler are always rejected.
		if (obj instanceof Thread && obj instanceof EventHandler) {
			// internal state 6: the handler has terminated
			if (((EventHandler)obj).getInternalState() == 6) {

				_eventSourceManager.trace(((EventHandler)obj).getPrintableName()+" has terminated, and is being removed from event handler pool.\n");
				// Returning false makes the pool drop the handler instead of lending it out.
				return false;
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Method: destroyObject
	 * Kill the thread
	 */
	public void destroyObject(Object key, Object obj){
		if (obj instanceof Thread && obj instanceof EventHandler) {
			Thread eventHandlerThread = (Thread) obj;
			// Only live handlers not already in state 6 are told to Terminate, so a finished
			// handler is not terminated again.
			if (eventHandlerThread.isAlive() && (((EventHandler)obj).getInternalState() != 6)) {
				_eventSourceManager.trace(((EventHandler)obj).getPrintableName()+" is being destroyed\n.");
				((EventHandler) eventHandlerThread).Terminate();
			}
		}
		return;
	}
}
