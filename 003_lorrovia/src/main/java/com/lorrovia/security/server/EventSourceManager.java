/*
 * Defines how event sources are queued and handed to event handlers, how handlers come back when
 * done, how they are stopped, and how config, trace and log are reached.
 */
package com.lorrovia.security.server;

public interface EventSourceManager {

    public void processEventSource(EventSource theEventSrc);
    public boolean usesDedicatedEvtHandlers();
    public EventHandler getEventHandler();
    public void eventHandlerDone(EventHandler evtHandler);
    public int stopHandler(Object stopInfo);
    public int stopHandler(EventHandler evtHandler, 
    StringBuffer stopLog);
    public Object getConfig();
    public void trace( String str );
    public void log( String str );

    /*
     * Static fields.
     */
    public static final String WhatStr = "@(#)$Header$";


};
