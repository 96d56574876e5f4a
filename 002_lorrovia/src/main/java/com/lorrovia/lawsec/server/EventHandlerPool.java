package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.server.threaded.LSFEventSourceManager;
import com.lorrovia.lawsec.util.BaseObjectPool;
import com.lorrovia.lawsec.util.Pool;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.server.EventHandler;

/**
     * Class: EventHandlerPool
     *        maintains a pool of pooled and dedicated event handler objects.
     */
public class EventHandlerPool extends BaseObjectPool implements Pool {

    /**
     * Constant: WhatStr
     *           Version identification string.
     */
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/EventHandlerPool.java,v 1.2.8.4 2004/04/05 19:36:36 mjones Exp $";

	/**
	 * Kind keys for create() and getKind(). POOLED selects a SecurityPooledEventHandler; any other
	 * kind selects a SecurityEventHandler.
	 */
	public static final String POOLED = "SecurityPooledEventHandler";
	public static final String DEDICATED = "SecurityEventHandler";

    /**
     * Hold and wait limits passed to the base pool by the three-argument constructor.
     */
    public static final long MAX_HOLD_TIME = 600000L;
    public static final long MAX_WAIT_TIME = 60000L;

    private LSFEventSourceManager _eventSourceManager = null;

    /**
     * Pre-incremented in create(), so the first handler gets id 0. Both kinds draw ids from this
     * one counter.
     */
    private int _handlerId = -1;

    private boolean _printNetMsg = false;

    /**
     * Constructor: EventHandlerPool
     * @param: eventSourceManager
     * Creates a new EventHandlerPool object.
     */
    public EventHandlerPool(LSFEventSourceManager eventSourceManager, boolean printNetMsg, int max) {
        // Minimum size 0, with the default hold and wait limits.
        super(0, max, MAX_HOLD_TIME, MAX_WAIT_TIME);
        _printNetMsg = printNetMsg;
        setEventSourceManager(eventSourceManager);
    }

    public EventHandlerPool(
        LSFEventSourceManager eventSourceManager, boolean printNetMsg, int min, int max, long timeout, long waitTimeout) {
        super(min, max, timeout, waitTimeout);
        _printNetMsg = printNetMsg;
        setEventSourceManager(eventSourceManager);
    }

    /**
     * Method: create
     * @param: kind
     * @return: Object
     * Factory method for creating the object to store in the pool.
     */
    protected Object create(String kind) throws Exception {
        // kind must not be null. Every other value, including unknown ones, yields a dedicated
        // handler.
        if (kind.equals(POOLED)) {
            SecurityPooledEventHandler eventHandler = new SecurityPooledEventHandler(_eventSourceManager, ++_handlerId);
            // Must precede start(), which otherwise throws IllegalThreadStateException. As
            // daemons, handler threads do not keep the JVM alive.
            eventHandler.setDaemon(true);
            eventHandler.start();
            // Debug output goes to System.out and is set after the thread is already running.
            if (_printNetMsg) {
                eventHandler.setInContext("MSG_DEBUG_OUT", System.out);
            }
            return eventHandler;
        } else {
            SecurityEventHandler eventHandler = new SecurityEventHandler(_eventSourceManager, ++_handlerId, true);
            eventHandler.setDaemon(true);
            eventHandler.start();
            if (_printNetMsg) {
                eventHandler.setInContext("MSG_DEBUG_OUT", System.out);
            }
            return eventHandler;
        }
    }

	/**
	 * Inverse of create(): only SecurityPooledEventHandler instances map back to POOLED.
	 */
	protected String getKind(Object o) {
		if ( o instanceof SecurityPooledEventHandler ) {
			return POOLED;
		} else {
			return DEDICATED;
		}
	}

    /**
     * Method: validate
     * @return: always true
     *
     * Protected method that treats every EventHandler as reusable.
     */
    protected boolean validate(Object o) {
        // No state check is made, so every idle handler is kept for reuse.
        return true;
    }

    /**
     * Method: expire
     * @param: o
     *
     * Protected method to expire the old EventHandler object
     */
    protected void expire(Object o) {
        ((EventHandler) o).Terminate();
        // After Terminate() the calling thread is blocked for a fixed 7 seconds.
        try {
            Thread.currentThread().sleep(7000);
        } catch (InterruptedException ie) {
            this.notify();
        }
    }

    /**
     * Method: close
     * Clears the idle and active EventHandlers and waits for them to terminate.
     */
    public void close() {
        // Idle handlers are cleared before active ones. The 10 second sleep then blocks the caller
        // while they stop.
        super.clearIdle();
        super.clearActive();
        try {
            Thread.currentThread().sleep(10000);
        } catch (InterruptedException ie) {
            this.notify();
        }
    }

    /**
     * Method: Remove
     * Removes the object from the poll collection.
     * @param o
     */
    public void remove(Object o) {
        super.remove(o);
    }

    /**
     * Method: CheckOut
     * @return: Returns an EventHandler that is being managed by the pool.
     *
     * Obtains an EventHandler to process the package.
     */
    public Object checkOut(String kind) {
        // Any failure is logged and turned into null, so callers must check for null.
        try {
            return internalCheckOut(kind);
        } catch (Exception e) {
            log(Util.getExceptionDetails(e));
        }
        return null;
    }

    /**
     * Method: setEventSourceManager
     * @param: eventSourceManager
     * Sets the EventSourceManager object.
     */
    protected void setEventSourceManager(LSFEventSourceManager eventSourceManager) {
        _eventSourceManager = eventSourceManager;
    }

    /**
     * Method: log
     * @param: text
     * Logs the text through the SecurityServer, if the EventSourceManager is one.
     */
    protected final void log(String text) {
        // With any other event source manager the text is dropped.
        if (_eventSourceManager instanceof SecurityServer) {
            ((SecurityServer) _eventSourceManager).log(getPrintableName() + " - " + text);
        }
    }

    /**
     * Method: getPrintableName
     * @return: String
     */
    public static String getPrintableName() {
        return "EventHandlerPool";
    }

}
