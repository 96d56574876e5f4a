package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An action class that provides identification of renderer to set the time out login page.
 */
public class TimedOutLoginPageAction extends AbstractBaseAction {

    /**
     * Simple constructor.
     */
    public TimedOutLoginPageAction(String origURL, String relyingURI, String relyingService, String trustKey, String assertingSSOService, String userName,
            String strikeOutCount, WebRequestContext webRequestCtx) {
        // relyingURI is stored as the value returned by getRelyingSSOServletURL. It does not set
        // _relyingURI, which only setRelyingURI changes.
        _origURL = origURL;
        _relyingSSOSvcURL = relyingURI;
        _relyingSvcName = relyingService;
        _trustKey = trustKey;
        _userName = userName;
        _strikeOut = strikeOutCount;
        this.setWebRequestContext(webRequestCtx);
        _assertingSSOSvcURL = assertingSSOService;
    }

    /**
     * return the original requested url
     */
    public String getOriginatingURL() {
        return _origURL;
    }

    /**
     * return the relying url
     */
    public String getRelyingSSOServletURL() {
        return _relyingSSOSvcURL;
    }

    /** return the relying service friendly name */
    public String getRelyingService() {
        return _relyingSvcName;
    }

    /**
     * @return TrustKey used to perform broadcasts on behalf of the user.
     */
    public String getTrustKey() {
        return _trustKey;
    }

    /**
     * @return the url for the asserting service to re-direct the request to.
     */
    public String getAssertingSSOUrl() {
        return _assertingSSOSvcURL;
    }

    /**
     * return username
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * return the login strike count
     */
    public String getLoginStrikeCount() {
        return _strikeOut;
    }

    /**
     * set the login instance key
     */
    public void setLoginInstanceKey(String instanceKey) {
        _loginInstanceKey = instanceKey;
    }

    /** return the login instance key */
    public String getLoginInstanceKey() {
        return _loginInstanceKey;
    }

    /**
     * This method generates a redirect URL to the URL that renders the action page.
     */
    public String getRedirectURLForRenderingActionPage(String rendererURLFragment) throws GeneralLawsonSecurityException {
        // The action marker is added first, so every later parameter is appended starting with &.
        if (rendererURLFragment == null)
        {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.MISSING_VALUE_FOR_ARG", "rendererURLFragment");
        }
        // append query string identifying action
        String redirectURL = WebRequestContext.appendQueryStringToURL(rendererURLFragment, "_action=RENDERTIMEDOUTLOGIN");

        // append query string parameters
        try
        {
            redirectURL += "&" + "_TKM" + "=" + getTrustKey();
            if (getOriginatingURL() != null)
            {
                // Only the originating URL and the user name are URL-encoded, as UTF-8. The URL's
                // own ? and & would otherwise be read as part of this redirect's query string.
                redirectURL += "&" + "_ssoOrigUrl" + "=" + URLEncoder.encode(getOriginatingURL(), "UTF-8");
            }
            if (getUserName() != null)
            {
                redirectURL += "&" + "LoginId" + "=" + URLEncoder.encode(getUserName(), "UTF-8");
            }
            if (getLoginStrikeCount() != null)
            {
                redirectURL += "&" + "LoginStrikeCount" + "=" + getLoginStrikeCount();
            }
            // The login instance key appears only after setLoginInstanceKey has been called with a
            // non-null value.
            if (_loginInstanceKey != null)
            {
                redirectURL += "&" + "_logininst" + "=" + _loginInstanceKey;
            }
            if (_relyingSvcName != null)
            {
                redirectURL += "&" + "_serviceName" + "=" + _relyingSvcName;
            }
            return redirectURL;
        } catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this wrap into unexpected_exception is
            // not expected to run.
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL"), e);
        }
    }

    /**
     * Returns null and builds nothing unless a login instance key has been set. Parameters go in
     * the order _action, _logininst, _TKM, then the optional _serviceName. Unlike the rendering
     * URL, it carries no user name, strike count or originating URL.
     */
    public String getRedirectURLForRegistrationPage(String redirectURLFragment) {
        if (this._loginInstanceKey == null)
        {
            return null;
        }
        // Add action query string parameter
        String registerURL = WebRequestContext.appendQueryStringToURL(redirectURLFragment, "_action=REGISTER");
        // Add the login instance
        registerURL += "&" + "_logininst" + "=" + _loginInstanceKey;
        // Add the TKM
        registerURL += "&" + "_TKM" + "=" + getTrustKey();
        // add service
        if (_relyingSvcName != null)
        {
            registerURL += "&" + "_serviceName" + "=" + _relyingSvcName;
        }
        // return the redirect URL
        return registerURL;
    }

    /**
     * This method generates a redirect URL to the URL that renders the delegated expire session page for re-login
     */
    public String getRedirectURLForDelegatedExpiredSessionPage() throws GeneralLawsonSecurityException {

        // Starts from the asserting SSO URL given to the constructor rather than from a
        // caller-supplied fragment. Unlike getRedirectURLForRenderingActionPage, empty strings are
        // skipped here as well as nulls, and no trust key is sent.
        String redirectURL = getAssertingSSOUrl();
        redirectURL = WebRequestContext.appendQueryStringToURL(redirectURL, "_action=RENDERTIMEDOUTLOGIN");
        // append query string parameters
        try
        {
            if (getOriginatingURL() != null && !getOriginatingURL().equals(""))
            {
                redirectURL += "&" + "_ssoOrigUrl" + "=" + URLEncoder.encode(getOriginatingURL(), "UTF-8");
            }

            if (getRelyingSSOServletURL() != null && !getRelyingSSOServletURL().equals(""))
            {
                // The relying servlet URL is encoded for the same reason as the originating URL
                // and is sent as _ssoAuthUrl.
                redirectURL += "&" + "_ssoAuthUrl" + "=" + URLEncoder.encode(getRelyingSSOServletURL(), "UTF-8");
            }
            return redirectURL;
        } catch (UnsupportedEncodingException e)
        {
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL"), e);
        }
    }

    /**
     * Nothing clears this flag, so once set it stays true for the life of this action.
     */
    public void setPostRegistration() {
        this._postRegistration = true;
    }

    public boolean isPostRegistration() {
        return this._postRegistration;
    }

    /**
     * This is separate from the constructor's relyingURI argument, which goes to
     * getRelyingSSOServletURL. No redirect built in this class uses this value.
     */
    public void setRelyingURI(String relyingURI) {
        this._relyingURI = relyingURI;
    }

    public String getRelyingURI() {
        return this._relyingURI;
    }

    private String _origURL = null;
    private String _relyingSSOSvcURL = null;
    private String _relyingSvcName = null;
    private String _trustKey = null;
    private String _assertingSSOSvcURL = null;
    private String _userName = null;
    private String _strikeOut = null;
    private String _loginInstanceKey = null;
    private boolean _postRegistration = false;
    private String _relyingURI = null;

}
