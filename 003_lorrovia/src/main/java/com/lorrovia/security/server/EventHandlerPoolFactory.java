/*
 * Keyed commons-pool factory that creates, validates and destroys event handler threads for an
 * EventSourceManager. The key chooses the handler kind. Each new handler is started as a daemon
 * thread before the pool receives it. The pool uses validateObject to drop handlers whose state is
 * TERMINATED and destroyObject to stop live ones.
 */
package com.lorrovia.security.server;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

public class EventHandlerPoolFactory extends BaseKeyedPoolableObjectFactory
{
    public static final String version = ":@(#)$Header$";

    public static final String POOLED = "SecurityPooledEventHandler";
    public static final String DEDICATED = "SecurityEventHandler";

    public EventHandlerPoolFactory (EventSourceManager eventSourceManager, boolean printNetMsg)
    {
        _eventSourceManager = eventSourceManager; _printNetMsg = printNetMsg;
    }

    /**
     * Key POOLED gives a SecurityPooledEventHandler; any other key gives a SecurityEventHandler
     * with true as its third argument. Keys must be Strings, or the cast throws
     * ClassCastException.
     */
    public Object makeObject (Object key) throws Exception
    {
        if (((String) key).equals (POOLED))
        {
            // _handlerId is static and starts at -1, so ids run 0, 1, 2 and so on across every
            // factory instance, in creation order.
            SecurityPooledEventHandler eventHandler =
                new SecurityPooledEventHandler (_eventSourceManager, ++_handlerId);

            // Boot the thread which will manage this handler.
            eventHandler.setDaemon (true); eventHandler.start ();

            // With printNetMsg on, the handler's context gets System.out under MSG_DEBUG_OUT.
            if (_printNetMsg) eventHandler. setInContext ("MSG_DEBUG_OUT", System.out);

            _eventSourceManager.trace (eventHandler.getPrintableName () + " created for the pool.");

            return eventHandler;
        }
        else
        {
            SecurityEventHandler eventHandler =
                new SecurityEventHandler (_eventSourceManager, ++_handlerId, true);
    
            // Boot the thread which will manage this handler.
            eventHandler.setDaemon (true); eventHandler.start ();
    
            if (_printNetMsg) eventHandler. setInContext ("MSG_DEBUG_OUT", System.out);
    
            _eventSourceManager.trace (eventHandler.getPrintableName () + " created for the pool.");
    
            return eventHandler;
        }
    }

    public boolean validateObject (Object key, Object obj)
    {
        // Rejects objects that are not both a Thread and an EventHandler, as well as handlers
        // already in state TERMINATED.
        if ((obj instanceof Thread) && (obj instanceof EventHandler))
        {
            if (((EventHandler) obj). getInternalState () == com.lorrovia.security.server.EventHandler.TERMINATED)
            {
                _eventSourceManager.trace (((EventHandler) obj).getPrintableName () +
                    " has terminated, and is being removed from event handler pool.");
                return false;
            }
            return true;
        }
        else return false;
    }

    public void destroyObject (Object key, Object obj)
    {
        if ((obj instanceof Thread) && (obj instanceof EventHandler))
        {
            Thread eventHandlerThread = (Thread) obj;
            // Terminate is sent only to threads still running that have not reached TERMINATED;
            // other objects are left alone.
            if (eventHandlerThread.isAlive () &&
                (((EventHandler) obj). getInternalState () != com.lorrovia.security.server.EventHandler.TERMINATED))
            {
                _eventSourceManager.trace (((EventHandler) obj).getPrintableName () +
                    " is being destroyed\n.");
                ((EventHandler) eventHandlerThread).Terminate ();
            }
        }
    }

    private EventSourceManager _eventSourceManager = null;
    private static int _handlerId = -1;
    private boolean _printNetMsg = false;
}
