package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.server.clientevents.ClientXRefEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityAgent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Xfer tokens through the security server: each call opens a connection to the server named in
 * the security configuration, sends one GetXferToken or ValidateXferToken event, and closes it.
 */
public class LawsonXferValidator
{
    private static final String PRODLINE = "GEN";

    /** The token the server issues to the user of the session. */
    public static String getXferStringEvent(String sessionId, String user) throws LSFSecurityAuthenException
    {
        return (String) exchange(sessionId, user, null);
    }

    /** True when the server redeems the token for the user; a token is redeemed only once. */
    public static boolean validateXferStringEvent(String sessionId, String xferString, String user) throws LSFSecurityAuthenException
    {
        return ((Boolean) exchange(sessionId, user, xferString)).booleanValue();
    }

    /** Same as validateXferStringEvent, for a token issued to the given session. */
    public static boolean validateXferString(String sessionId, String xferString, String user) throws LSFSecurityAuthenException
    {
        return validateXferStringEvent(sessionId, xferString, user);
    }

    /** The request's existing HTTP session, or null. */
    public static HttpSession getHttpSession(HttpServletRequest req, HttpServletResponse res)
    {
        return req.getSession(false);
    }

    // Gets a token (xferString null) or validates one, over a connection of its own.
    private static Object exchange(String sessionId, String user, String xferString) throws LSFSecurityAuthenException
    {
        try {
            LASecurityConnection conn = LASecurityAgent.getSecurityConnection(LawsonSecurity.getConfig(), PRODLINE, user);
            try {
                ClientXRefEvent event = new ClientXRefEvent(user);
                event.setIOStreams(conn.getInputStream(), conn.getOutputStream());
                if (xferString != null)
                    return Boolean.valueOf(event.validateXferToken(user, sessionId, xferString));
                StringBuffer token = new StringBuffer();
                event.getXferToken(token, user, sessionId);
                return token.toString();
            } finally {
                conn.close(user, PRODLINE);
            }
        } catch (LSFSecurityAuthenException e) {
            throw e;
        } catch (GeneralLawsonSecurityException e) {
            LSFSecurityAuthenException ex = new LSFSecurityAuthenException(String.valueOf(e.getMessage()));
            ex.initCause(e);
            throw ex;
        }
    }
}
