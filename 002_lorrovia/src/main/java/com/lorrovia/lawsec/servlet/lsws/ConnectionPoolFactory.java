/*
 * Supplies Apache Commons Pool with connections to the security server, built from the host and
 * port text given to the constructor. The pool calls makeObject to open and initialise a
 * connection, validateObject to test one with a ping, and destroyObject to close one it discards.
 * The factory keeps no connection of its own; it holds only the address and port that every new
 * connection uses.
 */
package com.lorrovia.lawsec.servlet.lsws;

import com.lorrovia.lawsec.server.clientevents.ClientAdminEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.lawsec.util.LSLogger;

import java.util.logging.Logger;

import org.apache.commons.pool.BasePoolableObjectFactory;

public class ConnectionPoolFactory extends BasePoolableObjectFactory
{

    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/servlet/lsws/Attic/ConnectionPoolFactory.java,v 1.3.6.1.2.3 2009/03/17 20:25:15 devuser2 Exp $";
    /**
     * Both values are fixed at construction. The port stays as text and is parsed again on each
     * makeObject call, so a bad value only fails when a connection is first needed.
     */
    private String _serverAddress;
    private String _serverPort;
    
    public ConnectionPoolFactory(String serverAddress, String serverPort)
    {
        super();
        _serverAddress = serverAddress;
        _serverPort = serverPort;
    }

    @Override
    public void destroyObject(Object o) throws Exception
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.servlet.lsws");
        LASecurityConnection connection = (LASecurityConnection) o;
        // The close happens before logging, so an exception from close reaches the pool without
        // the log line being written.
        connection.close();
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
        {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.servlet.lsws.ConnectionPoolFactory",
                    "destroyObject", null, null, "Destroying Object");
        }
    }
    
    /**
     * checks an existing connection by pinging the security server.
     * if it fails, the pool will not use the connection.
     */
    @Override
    public synchronized boolean validateObject(Object o)
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.servlet.lsws");
        LASecurityConnection connection = (LASecurityConnection) o;
        ClientAdminEvent curEvt = null;
        try
        {
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            {
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.servlet.lsws.ConnectionPoolFactory",
                        "ValidateObject", null, null, "Validating Object");
            }
            // Validation is a real round trip: a ping event is written and read over the
            // connection's own streams. Any exception, including a dropped socket, makes the
            // result false, and the pool then destroys the connection.
            curEvt = new ClientAdminEvent("lawson");
            // setup your in and out streams.
            curEvt.setIOStreams(
                    connection.getInputStream(), connection.getOutputStream());
            StringBuffer tmpBuf = new StringBuffer();
            // ping
            curEvt.ping(tmpBuf);
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            {
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.servlet.lsws.ConnectionPoolFactory",
                        "ValidateObject", null, null, "Object Validated");
            }
        }  
        catch (Exception e)
        {
            return false;
        }
        
        // double check if the remote is closed.. 
        if (connection.isRemoteClosed() == true)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * creates a new connection to the security server.
     */
    @Override
    public Object makeObject() throws Exception
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.servlet.lsws");
        LASecurityConnection connection = null;
        // trim lets a value such as " 8080 " parse. Non-numeric text throws NumberFormatException
        // out of makeObject, and the pool passes it on to the borrower.
        int serverPort = Integer.parseInt(_serverPort.trim());
        connection = new LASecurityConnection(_serverAddress, serverPort);
        // The connection is initialised here before the pool hands it out, so borrowers never see
        // an uninitialised connection.
        connection.init("lsws", "");

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
        {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.servlet.lsws.ConnectionPoolFactory",
                        "makeObject", null, null, "Make Object");
        }
        return connection;
    }    
}
