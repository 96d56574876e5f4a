/*
 * Extends Connection and records the peer's address and port for toString. It runs a
 * connection-control exchange through ClientLMConnCtlEvent over this connection's own streams.
 * Each init builds an event from the secured id, and also the product line where one is given,
 * attaches the streams and calls init(this). Only the single-argument init stores the protocol the
 * event reports, so otherwise getProtocol keeps the default "2". close sends a close event first
 * and then closes the underlying connection.
 */
package com.lorrovia.security.server;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.client.ClientLMConnCtlEvent;

import java.net.Socket;

public class LASecurityConnection extends Connection {
    /* For a complete constructor listing, see the Connection class.*/

    public LASecurityConnection(String toAddress, int toPort,
        boolean doTrust)
        throws GeneralLawsonSecurityException {
        super(toAddress, toPort, doTrust);
        _toAddr = new String(toAddress);
        _toPort = toPort;
    }

    public LASecurityConnection(String toAddress,
        int toPort, boolean doTrust, int maxConnIdleDetectTime)
        throws LawsonNetException {
        super(toAddress, toPort, doTrust, maxConnIdleDetectTime);
        _toAddr = new String(toAddress);
        _toPort = toPort;
    }

    public LASecurityConnection(Socket sock, boolean doTrust,
        int maxConnIdleDetectTime)
        throws LawsonNetException {
        super(sock, doTrust, maxConnIdleDetectTime);
        // InetAddress.toString gives the "hostname/address" form, with an empty host part when no
        // name is known.
        _toAddr = sock.getInetAddress().toString();
        _toPort = sock.getPort();
    }

    public void init(String securedId, String prodLine)
        throws GeneralLawsonSecurityException {
        ClientLMConnCtlEvent tmpEvent =
            new ClientLMConnCtlEvent(securedId, prodLine);
        tmpEvent.setIOStreams(getInputStream(), getOutputStream());
        tmpEvent.init(this);
    }

    public void init(String securedId)
        throws GeneralLawsonSecurityException {
        ClientLMConnCtlEvent tmpEvent =
            new ClientLMConnCtlEvent(securedId);
        tmpEvent.setIOStreams(getInputStream(), getOutputStream());
        tmpEvent.init(this);
        _protocol = tmpEvent.getProtocol();
    }

    public void close(String securedId, String prodLine)
        throws GeneralLawsonSecurityException {
        ClientLMConnCtlEvent tmpEvent =
            new ClientLMConnCtlEvent(securedId, prodLine);
        tmpEvent.setIOStreams(getInputStream(), getOutputStream());
        // The close event needs the streams while they are still open, so it must come before
        // super.close.
        tmpEvent.close();
        super.close();
    }

    @Override
    public String toString() {
         return "address = " + _toAddr + ", port = " + 
                _toPort;
    }
    
    public String getProtocol() {
        return _protocol;
    }

    private String _toAddr;
    private int _toPort;
    private String _protocol = "2"; //default to 2
    public static final String WhatStr = "@(#)$Header$";
}
