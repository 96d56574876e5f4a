package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers shared by the authentication classes: Base64, the administrator check, the parameters
 * of a DB identity key, and the one-time transfer (xfer) tokens that carry a signed-on user from
 * one endpoint to another.
 */
public final class AuthenUtil
{
    /** How long an xfer token can be redeemed after it was issued. */
    static final long XFER_TOKEN_LIFETIME_MSEC = 120000;

    private static final TokenCache _xferTokens = new TokenCache(XFER_TOKEN_LIFETIME_MSEC);

    private static final SecureRandom _random = new SecureRandom();

    private AuthenUtil()
    {
    }

    public static byte[] base64Encode(byte[] data) throws UnsupportedEncodingException
    {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] base64Decode(byte[] data)
    {
        return Base64.getMimeDecoder().decode(data);
    }

    /**
     * True when the OS user running this program is the administrator named in authen.dat.
     */
    public static boolean isLawsonAdministrator() throws GeneralLawsonSecurityException
    {
        String osLogin = LawsonAuthentication.getAuthenDat().getOSLogin();
        String user = TrustedUtil.getCurrentOSUserName();
        return osLogin != null && user != null && osLogin.equalsIgnoreCase(user);
    }

    /**
     * The current Windows user as DOMAIN\\user.
     */
    public static String getNTUserAccountDomain() throws GeneralLawsonSecurityException
    {
        TrustedUtil.initialize();
        String name = (String) TrustedUtil.laGetCurrentOSUserID(false).get("DomainUser");
        if (name == null)
            throw new SecurityAuthenException("security.authen.NO_OS_USER", new String[] {"DomainUser"});
        return name;
    }

    /**
     * Splits the part of a "context.db_identity.&lt;dataarea&gt;.&lt;service&gt;.&lt;actor&gt;" key after the
     * prefix into its three names.
     */
    public static String[] parseDBIdentityParams(String paramStr) throws GeneralLawsonSecurityException
    {
        String[] params = paramStr == null ? new String[0] : paramStr.split("\\.", 3);
        if (params.length != 3)
            throw new GeneralLawsonSecurityException(new Message(AuthenMessages.class, AuthenMessages.BAD_KEY_DB_IDENTITY, paramStr));
        return params;
    }

    /**
     * Issues a one-time token for the user of the session, redeemable from the endpoint or with the
     * session id within XFER_TOKEN_LIFETIME_MSEC.
     */
    public static String getUniqueXferString(SecurityContext ctx, String sessionId, String user, String endpointAddress)
        throws GeneralLawsonSecurityException
    {
        byte[] ranBytes = new byte[24];
        _random.nextBytes(ranBytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(ranBytes);
        _xferTokens.add(user + "\n" + endpointAddress + "\n" + sessionId, token);
        return token;
    }

    /**
     * Redeems a token issued by getUniqueXferString: true when it was issued to the user for this
     * endpoint (or session id) and has not expired or been used. The token is gone afterwards.
     */
    public static boolean validateAndDestroyXferString(SecurityContext ctx, String xferToken, String user, String endpointAddress)
        throws GeneralLawsonSecurityException
    {
        if (xferToken == null || user == null)
            return false;
        TokenCache.TokenObject tokenObj;
        synchronized (_xferTokens._cache) {
            tokenObj = _xferTokens._cache.get(xferToken);
        }
        if (tokenObj == null || _xferTokens.get(xferToken) == null)
            return false;
        String[] owner = tokenObj.getUser().split("\n", -1);
        return owner[0].equalsIgnoreCase(user)
            && (owner[1].equals(endpointAddress) || owner[2].equals(endpointAddress));
    }

    /**
     * Has the security server redeem a token that a user brings to this endpoint.
     */
    public static boolean validateXferTokenEvent(String xferToken, String user, String endpointAddress)
        throws GeneralLawsonSecurityException
    {
        SecurityContext ctx = new SecurityContextRemoteImpl();
        return CommonAuthenticationFactory.getManagerFactory().getAuthenDataManager()
            .validateXferToken(ctx, xferToken, user, endpointAddress);
    }

    /**
     * Has the security server redeem a token that was issued for the given session.
     */
    public static boolean validateXferString(String session, String xferString, String userName)
        throws GeneralLawsonSecurityException
    {
        return validateXferTokenEvent(xferString, userName, session);
    }

    /**
     * The URL that signs the session's user on at this SSO endpoint with a new xfer token.
     */
    public static String formXferUrl(SecurityWebRequestContext webRequestCtx, String sessionID, String actor, String username)
        throws GeneralLawsonSecurityException
    {
        HttpServletRequest req = webRequestCtx.getReq();
        String endpointAddress = req.getScheme() + "://" + req.getServerName()
            + (req.getServerPort() == -1 ? "" : ":" + req.getServerPort());
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        String token = CommonAuthenticationFactory.getManagerFactory(ctx).getAuthenDataManager()
            .getXferToken(ctx, sessionID, username, endpointAddress);
        try {
            return req.getRequestURL() + "?_action=LOGINXFER&_ssoUser=" + URLEncoder.encode(username, "UTF-8")
                + "&_xfer=" + URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralLawsonSecurityException("UTF-8", e);
        }
    }
}
