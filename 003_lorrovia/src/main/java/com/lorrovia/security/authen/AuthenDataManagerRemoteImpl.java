/*
 * Fetches authentication data, transfer tokens, server time, transient keys and admin-password
 * validation from a remote security server. Every public method opens its own connection through
 * ConnectionUtil for product line "GEN" and admin ID "lawson". It then wires that connection's
 * streams and protocol into a fresh ClientAuthenDataEvent, makes one request, and closes the
 * connection with the same two values. No state is kept between calls, so the methods can be
 * called in any order. A null connection from ConnectionUtil becomes a LawsonNetException before
 * any event is built.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientAuthenDataEvent;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthenDataManagerRemoteImpl implements
        LawsonAuthenDataManager {

    /**
     * Returns the server's authentication data as an AuthenDat object. A null ctx is rejected
     * before any connection is opened; beyond that check ctx is not used. The finally block closes
     * the connection whether the read succeeds or throws, passing the same admin ID and product
     * line that opened it.
     */
    public AuthenDat getAuthenData(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        if(ctx == null)
            throw new SecurityAuthenException("security.authen.bad_data_context");
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.getAuthenData();
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }

    /**
     * Follows the same open, request and close sequence as getAuthenData, but asks the event for
     * the data in string form.
     */
    public String getAuthenDataAsString(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        if(ctx == null)
            throw new SecurityAuthenException("security.authen.bad_data_context");
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.getAuthenDataAsString();
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }

    /**
     * Follows the same sequence again and returns the data as the XML string produced by the
     * event.
     */
    public String getAuthenDataAsXMLString(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        if(ctx == null)
            throw new SecurityAuthenException("security.authen.bad_data_context");
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.getAuthenDataAsXMLString();
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }

    /**
     * Reads the server's time as a string. Unlike most methods here, a null ctx is not rejected;
     * ctx is never examined.
     */
    public String getServerTimeString(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.getServerTimeString();
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }

    /**
     * Returns the event's TS data string through the same open, request and close sequence.
     */
    public String getTSData(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        if(ctx == null)
            throw new SecurityAuthenException("security.authen.bad_data_context");
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.getTSData();
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }

    /**
     * Asks the server for a transfer token for the given user, session and JVM address. The event
     * takes userID first and sessionId second, which is the reverse of this method's parameter
     * order.
     */
    public String getXferToken(SecurityContext ctx, String sessionId, String userID, String jvmAddr)
            throws GeneralLawsonSecurityException {
        if(ctx == null)
            throw new SecurityAuthenException("security.authen.bad_data_context");
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.getXferToken(userID, sessionId, jvmAddr);
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }

    /**
     * Asks the server whether xferToken is valid for userID and jvmAddr. As with getXferToken, the
     * event takes userID before the token.
     */
    public boolean validateXferToken(SecurityContext ctx, String xferToken, String userID, String jvmAddr)
            throws GeneralLawsonSecurityException {
        if(ctx == null)
            throw new SecurityAuthenException("security.authen.bad_data_context");
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.validateXferToken(userID, xferToken, jvmAddr);
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }

    /**
     * Sends the HMAC-encoded password to the server and returns the SecurityContext the event
     * gives back. Any exception from encoding or from the exchange inside the try is caught, so
     * the caller sees null rather than an exception. Only a failed connection still throws. The
     * ctx argument is not checked.
     */
    public SecurityContext validateAdminPassword(SecurityContext ctx, String password)
            throws GeneralLawsonSecurityException {
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
        event.setProtocol(adminConn.getProtocol());
        SecurityContext validated = null;
        try
        {
            validated = event.validateAdminPassword(encodePassword(password));
        }
        catch(Exception e)
        {
            // any failure leaves the context null
        }
        // Runs after the catch, so the connection is also closed when encoding or validation
        // threw.
        adminConn.close(adminID, productLine);
        return validated;
    }

    /**
     * Computes an HMAC-SHA1 over the UTF-8 bytes of password and returns the MAC Base64-encoded by
     * way of AuthenUtil. A null password makes getBytes throw a NullPointerException, which
     * validateAdminPassword's catch turns into a null result.
     */
    private String encodePassword(String password)
            throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException
    {
        // placeholder HMAC key
        byte contentTxt[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        SecretKeySpec secretKey = new SecretKeySpec(contentTxt, "HmacSHA1".toUpperCase());
        Mac mac = Mac.getInstance("HmacSHA1".toUpperCase());
        mac.reset();
        mac.init(secretKey);
        mac.update(password.getBytes("UTF-8"));
        byte contentTxtMacBytes[] = mac.doFinal();
        // The array is cleared only after doFinal, so the MAC that has already been computed is
        // unaffected.
        Arrays.fill(contentTxt, (byte)0);
        return encodeUtf8ToBase64(contentTxtMacBytes);
    }

    private String encodeUtf8ToBase64(byte stringBytes[])
            throws UnsupportedEncodingException
    {
        // Turns the encoded bytes returned by AuthenUtil.base64Encode into a String by decoding
        // them as UTF-8.
        return new String(AuthenUtil.base64Encode(stringBytes), "UTF-8");
    }

    /**
     * Fetches the server's transient keys as a list. As in getServerTimeString, ctx is not
     * checked.
     */
    public ArrayList<TransientKey> getTransientKeys(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        String productLine = "GEN";
        String adminID = "lawson";
        LASecurityConnection adminConn = ConnectionUtil.getConnectionToSecurityServer(productLine, adminID);
        if(adminConn == null)
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
        ClientAuthenDataEvent event = new ClientAuthenDataEvent(adminID);
        try
        {
            event.setIOStreams(adminConn.getInputStream(), adminConn.getOutputStream());
            event.setProtocol(adminConn.getProtocol());
            return event.getTransientKeys();
        }
        finally
        {
            if(adminConn != null)
                adminConn.close(adminID, productLine);
        }
    }
}
