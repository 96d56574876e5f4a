/*
 * Gives callers authentication data, transfer tokens, a server-adjusted timestamp and a transient
 * key. Each authentication-data getter calls LawsonAuthentication.initialize() before it reads the
 * shared AuthenDat or its strings, and AuthenUtil does the work of issuing and checking transfer
 * tokens. getServerTimeString keeps a static clock offset to the key-management server; it fetches
 * that offset over a connection the first time it is needed and reuses it after that.
 * getTransientKey creates one random 20-byte key the first time it is called and hands out copies
 * of it.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenUtil;
import com.lorrovia.security.authen.LawsonKeyManagement;
import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.client.ClientAuthenDataEvent;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public class LawsonAuthenDataManagerImpl
    implements LawsonAuthenDataManager
{
    /**
     * After initialization, the result comes from AuthenDat.newAuthenDat applied to the shared
     * instance's data, not from the shared instance itself.
     */
    public com.lorrovia.security.authen.AuthenDat getAuthenData(SecurityContext ctx)
        throws GeneralLawsonSecurityException

    {
        LawsonAuthentication.initialize();
        return com.lorrovia.security.authen.AuthenDat.newAuthenDat(LawsonAuthentication.getAuthenDat().getAuthenDatData());
    }


    public String getAuthenDataAsString(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        // initialize() runs on every call because these getters read shared state that only exists
        // once it has run.
        LawsonAuthentication.initialize();        
        return LawsonAuthentication.getAuthenDatStr();
    }


    public String getAuthenDataAsXMLString(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        throw new GeneralLawsonSecurityException(CommonMessages.class,
                     "security.common.NOT_IMPLEMENTED", "getAuthenDataAsXML");
    }

    public String getTSData(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        LawsonAuthentication.initialize();  
        return LawsonAuthentication.getTSData();
    }


    public String getXferToken(SecurityContext ctx,
                               String sessionId,                             
                               String user,
                               String endpointAddress)
        throws GeneralLawsonSecurityException
    {
       // Passes the session id, user and endpoint address straight through to AuthenUtil; this
       // class keeps no token state of its own.
       return AuthenUtil.getUniqueXferString(ctx, sessionId, user, endpointAddress); 
    }

        
    public boolean validateXferToken(SecurityContext ctx,
                                     String xferToken,
                                     String user,
                                     String endpointAddress)
        throws GeneralLawsonSecurityException
    {
       return AuthenUtil.validateAndDestroyXferString(ctx, xferToken, user, endpointAddress);
    }    

    public SecurityContext validateAdminPassword(SecurityContext ctx,
                                    String password)
        throws GeneralLawsonSecurityException
    {
        LawsonAuthentication.initialize(); 
        // The password is checked against the shared AuthenDat, and the returned SecurityContext
        // is whatever validatePassword produces.
        return LawsonAuthentication.getAuthenDat().validatePassword(password);
    }
    
    
    
    /**
     * Set once by the synchronized getTransientKey and never replaced anywhere in this class; it
     * is shared by all instances.
     */
    private static byte[] serverAssertionKey;
    // Offset between the security server clock and the local clock, computed once
    private static Long serverTimeDifference;
    /**
     * Returns local time plus the cached server offset, formatted as MM/dd/yyyy HH:mm:ss.SSS. On
     * the first call the offset is set to 0 when server.keymgmt is missing, empty or "default";
     * otherwise it is measured once from the server. Example: local 10:00:00.000 and server
     * 10:00:02.500 give an offset of 2500 ms, so a later local time of 11:00:00.000 is returned as
     * 11:00:02.500.
     */
    public String getServerTimeString(SecurityContext ctx)
    throws GeneralLawsonSecurityException
    {
        // The same pattern parses the server's reply and formats the result, so the server's time
        // string has to match it exactly or parse throws.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
        // Local time is read before any connection is made, so the time spent on the round trip to
        // the server ends up inside the stored offset.
        Date serverLSFTime = new Date();
        
        if(serverTimeDifference != null)
        {
            serverLSFTime.setTime(serverLSFTime.getTime() + serverTimeDifference);
        }
        else
        {   Properties serverProperties = ConnectionUtil.getServerProperties();
            String serverName = serverProperties.getProperty("server.keymgmt");
            // Any of these three values means there is no separate key-management server, so the
            // offset is fixed at zero and no connection is made.
            if( (serverName == null) || serverName.equalsIgnoreCase("") || serverName.equalsIgnoreCase("default") )
            {
                serverTimeDifference = new Long(0);
            }
            else
            {
                String prodLine = "GEN";
                String user = "lawson";
                
                ClientAuthenDataEvent authenDataEvent=null;
                LASecurityConnection connection = null;
                Date serverLMTime = null;
                try
                {
                // The connection is opened with fixed values for product line and user, and the
                // server name comes from the server.keymgmt property.
                connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user, serverName);
                authenDataEvent = new ClientAuthenDataEvent(user);        
                authenDataEvent.setIOStreams(connection.getInputStream(),connection.getOutputStream());
                authenDataEvent.setProtocol(connection.getProtocol());        
                String serverLMTimeString = authenDataEvent.getServerTimeString();
                serverLMTime = df.parse(serverLMTimeString);
                } 
                catch (Exception e)
                {
                    // A failure to connect, talk to the server or parse its reply is wrapped here;
                    // serverTimeDifference stays null, so the next call tries the server again.
                    throw new GeneralLawsonSecurityException("Could not get LM security servertime", e);   
                }
                finally
                {
                    // Closes the connection in finally, so it is released whether the exchange
                    // succeeds or throws.
                    if(connection != null)
                    {
                        connection.close();
                    }
                }
                
                if(serverLMTime != null)
                {
                    // The offset is stored statically, so every later call on any instance skips
                    // the network and only adds it.
                    serverTimeDifference = new Long(serverLMTime.getTime() - serverLSFTime.getTime());
                    serverLSFTime.setTime(serverLSFTime.getTime() + serverTimeDifference);
                }
                else
                {
                    throw new GeneralLawsonSecurityException("Could not get LM security servertime");
                }
            }
        }
        
        return df.format(serverLSFTime);
    }
    
    
    /**
     * Ignores ctx and returns a copy of the process-wide key.
     */
    public byte[] getTransientKey(SecurityContext ctx)
        throws GeneralLawsonSecurityException
    {
        return getTransientKey();
    }
    
    
    /**
     * The method is synchronized, so threads racing on the first call still create just one key,
     * and every later call sees it.
     */
    private static synchronized byte[] getTransientKey()
    {
        if (serverAssertionKey == null)
        {
            byte[] keyBytes = new byte[20];
            new SecureRandom().nextBytes(keyBytes);
            serverAssertionKey = keyBytes;
        }
        
        // Returns a clone, so a caller that changes its array does not change the stored key or
        // what other callers get.
        return serverAssertionKey.clone();
    }


    public ArrayList<TransientKey> getTransientKeys(SecurityContext secCtx)
        throws GeneralLawsonSecurityException
    {
        // Handing back the transient key list is left to LawsonKeyManagement; secCtx is not used.
        return LawsonKeyManagement.getTransientKeys();
    }
}
