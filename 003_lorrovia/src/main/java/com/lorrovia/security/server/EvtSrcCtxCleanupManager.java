package com.lorrovia.security.server;

import java.util.Enumeration;
import java.util.Vector;

public class EvtSrcCtxCleanupManager {

    /*
     * Given a context, cycle through all entries and use the 
     * registered Context Entry Cleaners to release any resources
     * associated with the entry.
     */
    public static void cleanupContext( EventSourceContext thisCtx ) {
        if (thisCtx == null || thisCtx.size() == 0)
            return;

        Enumeration keys = thisCtx.keys();
        Object value = null;
        String keyStr = null;

        while (keys.hasMoreElements() == true) {
            // Keys are cast to String, which matches the names created by createHashProperty.
            keyStr = (String)keys.nextElement();
            value = thisCtx.get(keyStr);
            cleanupContextEntry(keyStr, value);
            // The entry is removed whether or not any cleaner claimed it.
            thisCtx.remove(keyStr);
        }
    }

    public static int cleanupContextEntry( String entName, Object value ) {
        if (entName == null || value == null)
            return EventSourceContext.ENTRY_UNTOUCHED;

        EvtSrcCtxEntryCleaner curCleaner = null;

        // Cleaners run in registration order, and the first one to return ENTRY_CLEANED ends the
        // search.
        for (int i = 0; i < cleaners.size(); i++) {
            curCleaner = (EvtSrcCtxEntryCleaner)cleaners.elementAt(i);
            if (curCleaner.cleanEntry(entName, value) == 
                EventSourceContext.ENTRY_CLEANED) {
                // cleaned by one of the cleaners
                return EventSourceContext.ENTRY_CLEANED;
            }
        }

        // not handled by any cleaner
        return EventSourceContext.ENTRY_UNTOUCHED;
    }

    public static void addEvtSrcCtxEntryCleaner(
        EvtSrcCtxEntryCleaner cleaner) {
        // Null is ignored. A cleaner added twice is consulted twice.
        if (cleaner != null)
            cleaners.addElement(cleaner);
    }


    /*
     * Static fields
     */
    public static final String WhatStr = "@(#)$Header$";
    private static Vector cleaners = new Vector();

};
