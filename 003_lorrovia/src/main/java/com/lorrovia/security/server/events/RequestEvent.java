package com.lorrovia.security.server.events;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * This interface provides basic constants/methods/variables that every Event
 * must provide
 *  
 */
public interface RequestEvent {

    /**
     * Marker string in the "what" format; nothing here reads it.
     */
    static final String WhatStr = "@(#)$Header$";

    public void setIOStreams(DataInputStream ipStream, DataOutputStream opStream);

    public String getStatusMsg();

    /**
     * The shown events set 1 on error, with getStatusMsg giving the reason.
     */
    public int getStatus();

}
