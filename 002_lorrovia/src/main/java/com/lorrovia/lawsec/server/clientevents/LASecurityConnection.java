/*
 * Wraps a Connection with a control handshake on its own streams. init builds a ClientConnCtlEvent
 * for the user, with or without a product line, binds it to this connection's input and output
 * streams, and runs its init. close sends a close event over the same streams before closing the
 * underlying connection.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.LawsonNetException;

public class LASecurityConnection extends Connection {
    public final static String WhatStr = "@(#)$" + "Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/LASecurityConnection.java,v 1.7.6.1.2.4 2008/03/17 16:16:21 devtwo Exp $";
	/**
	 * @param toAddr
	 * @param toPort
	 * @throws LawsonNetException
	 */
	public LASecurityConnection(String toAddr, int toPort) throws LawsonNetException {
		// The two-argument form always passes true as doTrust to the superclass.
		super(toAddr, toPort, true);
	}
    
    public LASecurityConnection(String toAddr, int toPort, boolean doTrust) throws LawsonNetException {
        super(toAddr, toPort, doTrust);
    }
	
    public void init(String securedId, String prodLine) throws GeneralLawsonSecurityException 
	{
		ClientConnCtlEvent tmpEvent = new ClientConnCtlEvent(securedId,prodLine);
		tmpEvent.setIOStreams(this.getInputStream(), this.getOutputStream());
		tmpEvent.init(this);
	}

    void init(String securedId) throws GeneralLawsonSecurityException 
	{
		ClientConnCtlEvent tmpEvent = new ClientConnCtlEvent(securedId);
		tmpEvent.setIOStreams(this.getInputStream(), this.getOutputStream());
		tmpEvent.init(this);
	}

	public void close(String securedId, String prodLine) throws GeneralLawsonSecurityException
	{
		ClientConnCtlEvent tmpEvent = new ClientConnCtlEvent(securedId,prodLine);
		tmpEvent.setIOStreams(this.getInputStream(), this.getOutputStream());
		// The close event is sent first because it writes on this connection's streams, which are
		// not usable once super.close has run.
		tmpEvent.close();
		super.close();
	}
}
