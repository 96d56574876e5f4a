/*
 * Holds per-event-source data as a Hashtable keyed by upper-cased property names, each of which
 * can hold a nested Hashtable created on first request. Alongside it, a static registry maps any
 * object to its context. The registry is shared by all threads through the synchronized methods of
 * the Hashtable it uses.
 */
package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Hashtable;

public class EventSourceContext extends Hashtable {

    public EventSourceContext() {}

    /**
     * Normalizes the name first, so " session " and "SESSION" reach the same entry. A missing
     * entry is created only once, even when threads race. Throws BAD_DATA_TYPE if the key holds
     * something other than a Hashtable.
     */
    public Hashtable createHashProperty( String propName )
        throws GeneralLawsonSecurityException {
        if (propName == null || (propName.trim().length() == 0))
            throw new LawsonThreadingException(new Message(CommonMessages.class, 
                    "security.common.MISSING_VALUE_FOR_ARG", "name"));
        else
            propName = propName.trim().toUpperCase();

        // This read takes no lock on the common path where the entry already exists.
        Object tmpObj = get(propName);

        if (tmpObj == null) {
            synchronized(this) {
                // Checks again inside the lock, so two callers who both saw null cannot each put a
                // different table.
                tmpObj = get(propName);
                if (tmpObj == null) {
                    tmpObj = new Hashtable();
                    put(propName, tmpObj);
                }
            }
        }

        if (tmpObj instanceof Hashtable)
            return (Hashtable)tmpObj;
        else
            throw new LawsonThreadingException(new Message(CommonMessages.class, 
                "security.common.BAD_DATA_TYPE", new Object[] {"tmpObj", "Hashtable"}));
    }


    /*
     * Class methods that relate to the context repository.
     */
    public static boolean eventSourceContextExists(Object forObject) {
        return (_contexts.get(forObject) != null);
    }

    /**
     * Ignores null arguments and silently replaces any context already registered for the object.
     */
    public static void setEvtSrcContextFor(Object forObject, 
        EventSourceContext thisContext) {
        if (forObject != null && thisContext != null) {
            _contexts.put(forObject, thisContext);
        }
    }

    /**
     * Returns the context that was removed, or null when the object is null or was not registered.
     */
    public static EventSourceContext removeEvtSrcContextFor(Object forObject) {
        Object tmpObj = null;

        if (forObject != null) {
            tmpObj = _contexts.remove(forObject);
            if (tmpObj != null)
                return (EventSourceContext)tmpObj;
        }

        return null;
    }

    public static EventSourceContext getEvtSrcContextFor(Object forObject) {
        if (forObject != null)
            return (EventSourceContext)_contexts.get(forObject);
        else
            return null;
    }


    /*
     * Static class fields
     */
    public static final String WhatStr = "@(#)$Header$";

    private static Hashtable _contexts = new Hashtable(50);

    /**
     * Result codes for entry cleaners; the cleanup manager stops at the first cleaner that returns
     * ENTRY_CLEANED.
     */
    public static final int ENTRY_CLEANED = 1;
    public static final int REMOVE_ENTRY = 2;
    public static final int ENTRY_UNTOUCHED = 3;

}
