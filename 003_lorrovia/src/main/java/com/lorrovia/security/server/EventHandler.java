package com.lorrovia.security.server;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
Base interface for handlers that process an EventSource.
EventSource is polymorphic; use a cast when using these
interfaces to gain access to the methods.
*/

public interface EventHandler
{
    public static final String WhatStr = "@(#)$Header$";

    public void setEventSource (EventSource source);


    public EventSource getEventSource ();


    public void process ()
        throws GeneralLawsonSecurityException;

    public int processEvent (Object source)
        throws GeneralLawsonSecurityException;

    public int gethandlerId ();

    public String getPrintableName ();

    /**
     * Returns one of INIT through TERMINATED below. The pool factory treats TERMINATED as unusable
     * and never calls Terminate on it.
     */
    public int getInternalState ();

    public void Terminate ();

    public void TerminateImmediately ();

    public EventSourceManager getManager ();

    public void trace (String msg);

    public void log (String msg);

    public void setInContext (Object name, Object value);

    /* internal states. */

    public final int INIT = 0;
    /**
     * These are plain state numbers, not bit numbers. READING = 3 and WRITING = 4 do not match the
     * EventSource flag bits of the same name.
     */
    public final int BUSY = 1;
    public final int READY = 2;
    public final int READING = 3;
    public final int WRITING = 4;
    public final int TERMINATING = 5;
    public final int TERMINATED = 6;

    /** idle detection support. */

    public boolean enableIdleEventSourceManagement (
        EventSourceManager manager, int idleDetectTime);

    public boolean isIdleEventSourceManagementEnabled ();

    public Object getRuntime ();

    /* end idle detection support. */
}
