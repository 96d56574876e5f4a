package com.lorrovia.security.server;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
This interface is implemented by all event sources.
The state is kept in a bit-wise field, accessed through the
flag get, set and reset methods.
*/

public interface EventSource
{
    public static final String WhatStr = "@(#)$Header$";

    public int getFlags ();


    public void setFlags (int iFlags);


    /**
     * flagBitNumber is a bit position, not a mask.
     */
    public boolean getFlag (int flagBitNumber);


    public void setFlag (int flagBitNumber);


    public void resetFlag (int flagBitNumber);


    public boolean isAlive ();

    /**
     * The shared base class creates and registers a context when none exists yet.
     */
    public EventSourceContext getEventSourceContext ();

    public boolean eventSourceContextExists ();

    public void close ()
        throws GeneralLawsonSecurityException;

    /**
     * Reports times elapsed since the last setLastInspected and setLastProcessed calls.
     */
    public String getStats ();

    // lastInspected and lastProcessed
    public void setLastInspected ();
    public void setLastProcessed ();
}
