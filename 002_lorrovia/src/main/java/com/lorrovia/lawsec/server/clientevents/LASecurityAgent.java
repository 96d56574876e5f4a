/*
 * Builds a LASecurityConnection and initializes it before handing it back. The first overload
 * reads SERVER_PORT and SERVER_ADDR from the default instance of the given configuration and turns
 * lookup or parse failures into LASecurityException. The second reads the host and a per-instance
 * port from LawsonSecurity.getServerList(). Both construct the connection and call init, so the
 * caller receives a connection that has already sent its opening control event.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.SecurityEngine;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public class LASecurityAgent {
    public final static String WhatStr = "@(#)$" + "Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/LASecurityAgent.java,v 1.8.6.1.2.1 2008/02/26 22:49:27 devtwo Exp $";

    public static void addSecurityClass()
    {
        return;
    }

    public static LASecurityConnection getSecurityConnection(LSFConfiguration serverCfg, 
                String prodLine, String currentUser) throws GeneralLawsonSecurityException
    {
        // -1 stays in place until the configured port string parses.
        int port = -1;
        String portString = null;
        String addressString = null;

        try 
        {
            portString = (String)serverCfg.getProperty
                    (SecurityEngine.DEFAULT_INST, "SERVER_PORT");
        } 
        catch (GeneralLawsonSecurityException e)
        {
            throw new LASecurityException ("util", "NO_SUCH_ENTRY",
                new String[] { "SERVER_PORT",
                               "SERVER_PORT" });
        }

        // A port value that is absent without an exception being thrown is reported with the same
        // NO_SUCH_ENTRY key.
        if(portString == null)
            throw new LASecurityException ("util", "NO_SUCH_ENTRY",
                    new String[] { "SERVER_PORT",
                                   "SERVER_PORT" });

        try 
        {
            // A value such as "80a" fails the parse and is reported as BAD_NUMBER, with the raw
            // string and the key name as message parameters.
            port = Integer.parseInt(portString);
        } 
        catch (NumberFormatException e) 
        {   
            throw new LASecurityException ("util", "BAD_NUMBER",
                    new String[] { portString, 
                                   "SERVER_PORT" });
        }
        
        try 
        {
            addressString = (String)serverCfg.getProperty
                    (SecurityEngine.DEFAULT_INST, "SERVER_ADDR");
        }    
        catch (GeneralLawsonSecurityException e) 
        {
            throw new LASecurityException ("util", "NO_SUCH_ENTRY",
                new String[] { "SERVER_ADDR",
                               "SERVER_ADDR" });
        }

        LASecurityConnection tmpConn = new LASecurityConnection(addressString, port);
        // init registers the user and product line over the new connection's streams.
        tmpConn.init(currentUser,prodLine);

        return tmpConn;
    }

    public static LASecurityConnection getSecurityConnection(String inst_name, 
                LSFConfiguration serverCfg, String currentUser) throws GeneralLawsonSecurityException {

        int       port;
        String    tmpObj;

        port = -1;

        tmpObj = LawsonSecurity.getServerList().getProperty("server.host");
        // A host that is null, empty or only whitespace is rejected as NO_ADDR; otherwise the
        // trimmed value is used.
        if (tmpObj == null || tmpObj.trim().equals(""))
            throw new LawsonSecurityException("util", "NO_ADDR", null);

        String serverAddr = tmpObj.trim();

        // The key is built from the instance name, so inst_name "prod" reads "server.prod.port". A
        // non-numeric value makes parseInt throw NumberFormatException, which is not wrapped here.
        tmpObj = LawsonSecurity.getServerList().getProperty("server." + inst_name + ".port");
        if (tmpObj == null || tmpObj.trim().equals(""))
            throw new LawsonSecurityException("util", "NO_PORT", null);

        port = Integer.parseInt(tmpObj.trim());
        LASecurityConnection tmpConn = new LASecurityConnection(serverAddr, port);
        // This overload uses the package-private init that sends no product line.
        tmpConn.init(currentUser);

        return tmpConn;
    }

}
