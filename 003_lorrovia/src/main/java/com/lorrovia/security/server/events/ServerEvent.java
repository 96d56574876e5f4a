/*
 * Operations a server request event offers: taking IO streams and an EventHandler, reading request
 * data through init or readEvent, running process against a SecurityContext, writing a reply, and
 * exposing its status and status text.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.EventHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface ServerEvent
{
    public abstract int init(byte data[])
        throws GeneralLawsonSecurityException;

    public abstract int process(SecurityContext ctx)
        throws GeneralLawsonSecurityException;

    public abstract void cleanup();

    public abstract void writeReply()
        throws GeneralLawsonSecurityException;

    public abstract void readEvent(byte data[])
        throws GeneralLawsonSecurityException;

    public abstract void readEvent()
        throws GeneralLawsonSecurityException;

    public abstract void setEventHandler(EventHandler handler);

    public abstract EventHandler getEventHandler();

    public abstract String getMsgName();

    public abstract void setIOStreams(DataInputStream input, DataOutputStream output);

    public abstract String getStatusMsg();

    /**
     * In the two implementations above, 1 marks failure.
     */
    public abstract int getStatus();
}
