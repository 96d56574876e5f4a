/*
 * Keeps an event source's state as bits of one int, plus default parts of the EventSource
 * contract: the context lookup, a no-op close, and two millisecond timestamps that getStats
 * reports as ages. ALIVE, READING, WRITING and ERROR_ON_PROCESSING name bit positions, not masks.
 */
package com.lorrovia.security.server;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

abstract public class AbstractDefaultEventSource implements EventSource
{
    public static final String WhatStr = "@(#)$Header$";

    public AbstractDefaultEventSource () {}

    /* EventSource. */

    public int getFlags () { return flags; }

    public void setFlags (int lFlags) { flags = lFlags; }

    /**
     * Tests the bit by masking flags with 1 shifted left by the bit number; for ALIVE (3) the mask
     * is 8. Bit numbers outside 0..31 report false.
     */
    public boolean getFlag (int flagBitNumber)
    {
        if (flagBitNumber >= 0 && flagBitNumber < 32)
            return (flags & (1 << flagBitNumber)) > 0;
        return false;
    }

    public void setFlag (int flagBitNumber)
    {
        if (flagBitNumber >= 0 && flagBitNumber < 32)
            flags |= (1 << flagBitNumber);
    }

    /**
     * Clears a single bit with the inverted mask; out-of-range bit numbers leave flags unchanged.
     */
    public void resetFlag (int flagBitNumber)
    {
        if (flagBitNumber >= 0 && flagBitNumber < 32)
            flags &= ~(1 << flagBitNumber);
    }

    public boolean isAlive () { return getFlag (ALIVE); }

    public boolean eventSourceContextExists ()
    {
        return EventSourceContext.eventSourceContextExists (this);
    }

    public synchronized void close () throws GeneralLawsonSecurityException {}

    public EventSourceContext getEventSourceContext ()
    {
        EventSourceContext evtSrcContext = null;

        // Reuses the context already held for this source if there is one, else makes a new one;
        // either way it is registered again for this source before being returned.
        if ((evtSrcContext = EventSourceContext.getEvtSrcContextFor (this)) == null)
            evtSrcContext = new EventSourceContext ();

        EventSourceContext.setEvtSrcContextFor (this, evtSrcContext);
        return evtSrcContext;
    }

    public String getStats ()
    {
        long curTime = System.currentTimeMillis ();
        // Each age is now minus its stamp; with now at 10,000 and _lastInspected at 7,500 the text
        // reads inspect=2500. A stamp never set stays 0, so its age equals the full current time.
        return "(inspect=" + (curTime - _lastInspected) + ",proc=" + (curTime - _lastProcessed) + ")";
    }

    public void setLastInspected () {
        _lastInspected = System.currentTimeMillis ();
    }

    public void setLastProcessed () {
        _lastProcessed = System.currentTimeMillis ();
    }

    /* end EventSource. */


    /* flags. */

    public static final int READING = 0;
    public static final int WRITING = 1;
    public static final int ERROR_ON_PROCESSING = 2;
    public static final int ALIVE = 3;

    private int flags = 0;
    /* end flags. */

    /* lastInspected and lastProcessed. */

    private long _lastInspected = 0;
    private long _lastProcessed = 0;

    /* end lastInspected and lastProcessed. */
}
