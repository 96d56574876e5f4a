/*
 * Carries a session over to another renderer by building a MIGRATESESSION redirect URL. The
 * constructor takes a snapshot of the session id, several session attributes and the
 * session-timeout flag, so later changes to the session do not reach the URL. getRedirectURLAction
 * builds the query string from those stored values. setLoginInstanceKey must be called before it
 * for _logininst to appear. setRMId and setSessionTimeOut must be called before
 * getRedirectURLActionForVersion10, which appends RMID and TIME_OUT to that same URL.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.LawsonSession;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpSession;

/************************************
 * Action to encapsulate Migrate session
 *********************************** */
public class MigrateSessionAction extends AbstractBaseAction
{

    /**
     * The session must be of the session subtype cast below, or the constructor throws
     * ClassCastException. A null session fails at getId.
     */
    public MigrateSessionAction(String origUrl, String trustKey,
            String forService, String actor, WebRequestContext webRequestCtx,
            HttpSession session) throws GeneralLawsonSecurityException
    {
        this._forService = forService;
        this._sessionObject = session;
        setWebRequestContext(webRequestCtx);

        this._origURL = origUrl;
        this._trustKey = trustKey;
        this._sessionId = session.getId();
        this._actor = actor;
        this._loginName = (String) session
                .getAttribute("SSO_USERNAME");
        this._language = (String) session
                .getAttribute("LANGUAGE");

        this._clientType = (String) session.getAttribute("_ssoClientType");
        this._loginService = (String) session
                .getAttribute("LOGIN_SERVICE");
        this._ssoDomain = (String) session
                .getAttribute("SSO_DOMAIN");

        // When false, the redirect URL asks the target not to check the session timeout
        this._fCheckSessionTimeout = ((LawsonSession) session)
                .checkSessionTimeout();
    }


    public String getRedirectURLAction(String rendererURLFragment)
            throws GeneralLawsonSecurityException
    {
        // The action marker goes in first. Every later parameter starts with &, so each one
        // continues the query string that this call opened.
        String redirectURL = WebRequestContext
                .appendQueryStringToURL(rendererURLFragment,
                        "_action=MIGRATESESSION");
        // Only the user name, SSO domain and language pass through encodeParam. The session id,
        // actor, login service and _forService go in as stored, and a null client type is written
        // as an empty value.
        redirectURL += ("&"
                + "LA_SESSION_ID" + "=" + getSessionId()
                + "&" + "ACTOR" + "=" + getActor()
                + "&" + "SSO_USERNAME" + "=" + encodeParam(getLoginName())
                + "&" + "LOGIN_SERVICE" + "=" + getLoginService()
                + "&" + "SSO_DOMAIN" + "=" + encodeParam(getSSODomain())
                + "&" + "_serviceName" + "=" + _forService
                + "&" + "LANGUAGE" + "=" + encodeParam(getLanguage())
                + "&"
                + "_ssoClientType"
                + "=" + (getClientType() == null ? "" : getClientType()));

        // The flag is added only when it is false. A session whose checkSessionTimeout() returned
        // false adds _checkSessionTimouts=false, while true adds nothing.
        if (!getCheckSessionTimeout())
        {
            redirectURL += "&" + "_checkSessionTimouts"
                    + "=false";
        }

        try
        {
            // The originating URL is encoded and skipped when null. The login instance key is
            // added unencoded, and only after setLoginInstanceKey was given a non-null key.
            if (_origURL != null)
                redirectURL += "&"
                        + "_ssoOrigUrl"
                        + "="
                        + URLEncoder
                                .encode(_origURL, "UTF-8");
            if (getLoginInstanceKey() != null)
                redirectURL += "&"
                        + "_logininst"
                        + "="
                        + _loginInstanceKey;
            // The trust key is always appended, encoded and last. URLEncoder.encode throws
            // NullPointerException on null, so _trustKey must be set.
            redirectURL += "&"
                    + "_TKM"
                    + "="
                    + URLEncoder
                            .encode(_trustKey, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new GeneralLawsonSecurityException(new Message(
                    InterfaceMessages.class,
                    "security.interfaces.unexpected_exception", "encodingURL"),
                    e);
        }

        return redirectURL;
    }


    /**
     * Passes null through unchanged. Otherwise it form-encodes in UTF-8; for example, a b&c
     * becomes a+b%26c.
     */
    private static String encodeParam(String value)
            throws GeneralLawsonSecurityException
    {
        if (value == null)
            return null;
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new GeneralLawsonSecurityException(new Message(
                    InterfaceMessages.class,
                    "security.interfaces.unexpected_exception", "encodingURL"),
                    e);
        }
    }


    /**
     * Calls getRedirectURLAction first, then appends RMID and TIME_OUT. If the setters were never
     * called, string concatenation writes the defaults as the text null and -1.
     */
    public String getRedirectURLActionForVersion10(String rendererURLFragment)
            throws GeneralLawsonSecurityException
    {
        String redirectURL = getRedirectURLAction(rendererURLFragment);
        redirectURL += ("&" + "RMID"
                + "=" + _rmId + "&"
                + "TIME_OUT" + "=" + _sessionTO);
        return redirectURL;
    }


    @Override
    public int getType()
    {
        return 0;
    }


    /**
     * This action exposes no named parameters, so every name yields null.
     */
    @Override
    public Object getActionParameter(String paramName)
    {
        return null;
    }


    public String getSessionId()
    {
        return _sessionId;
    }


    public String getActor()
    {
        return _actor;
    }


    public String getLoginName()
    {
        return _loginName;
    }


    public String getLoginService()
    {
        return _loginService;
    }


    public String getSSODomain()
    {
        return _ssoDomain;
    }


    public String getLanguage()
    {
        return _language;
    }


    public String getClientType()
    {
        return _clientType;
    }


    public String getOriginatingUrl()
    {
        return _origURL;
    }


    public boolean getCheckSessionTimeout()
    {
        return _fCheckSessionTimeout;
    }


    public void setRMId(String rmId)
    {
        this._rmId = rmId;
    }


    public void setSessionTimeOut(int to)
    {
        this._sessionTO = to;
    }


    /**
     * Only a non-null key makes getRedirectURLAction add _logininst.
     */
    public void setLoginInstanceKey(String key)
    {
        _loginInstanceKey = key;
    }


    public String getLoginInstanceKey()
    {
        return _loginInstanceKey;
    }


    /**
     * Nothing in this class clears the flag once it is set.
     */
    public void setPostRegistration()
    {
        _fPostRegistration = true;
    }


    public boolean isPostRegistration()
    {
        return _fPostRegistration;
    }

    /**
     * These are set from the session in the constructor. They are package-private, so other
     * classes in this package can read or overwrite them directly.
     */
    String _sessionId = null;
    String _actor = null;
    String _loginName = null;
    String _loginService = null;
    String _language = null;
    String _clientType = null;

    /**
     * _forService, _origURL and _trustKey come straight from constructor arguments, while
     * _ssoDomain is read from the session.
     */
    String _forService = null;
    String _origURL = null;
    String _trustKey = null;
    String _ssoDomain = null;

    boolean _fRelyingSSOServiceIsLocal = false;
    private String _loginInstanceKey = null;
    private boolean _fPostRegistration = false;

    /**
     * The true default never survives, because the constructor always overwrites it from the
     * session.
     */
    private boolean _fCheckSessionTimeout = true;

    /**
     * getRedirectURLActionForVersion10 writes these defaults when setRMId and setSessionTimeOut
     * were not called.
     */
    String _rmId = null;
    int _sessionTO = -1;
}
