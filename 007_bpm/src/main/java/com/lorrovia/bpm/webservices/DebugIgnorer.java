package com.lorrovia.bpm.webservices;

/**
 *  DebugIgnorer is a dummy implentation of DebugListener that does nothing.
 *  It can be used as a default implementation that applications derive
 *  from when they want to implement only some of the methods in the
 *  DebugListener interface.
 */
public class DebugIgnorer implements DebugListener
{
    /**
     * All four methods discard the message, so a subclass overrides only the ones it needs.
     */
    public void log(String message)
    {
    }

    public void trace(String message)
    {
    }

    public void warning(String message)
    {
    }

    public void error(String message)
    {
    }
}
