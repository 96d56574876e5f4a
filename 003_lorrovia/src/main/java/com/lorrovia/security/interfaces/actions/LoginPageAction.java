package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The LoginPageAction represents (by state) an action necessary to tell the user to login once again.
 */
public class LoginPageAction extends AbstractBaseAction {
    /**
     * Constructs a LoginPageAction.
     * 
     * @param origURL URL to sent back to once the user is authenticated.
     * @param relyingSSOSvcURL URL of the relying service's SSO servlet URL.
     * @param svcName service name of the relying service.
     * @param trustKey the newly assigned trust key.
     * @param assertingSSOSvcURL URL of the asserting SSO servlet URL.
     * @param userName user name of the person associated with the request.
     * @param strikeOut number of strikes left to login.
     * @param webRequestCtx current web request context.
     * @param authenticatingURL URL of the custom login page associated with the relying service.
     */
    public LoginPageAction(String origURL, String relyingSSOSvcURL, String svcName, String trustKey,
            String assertingSSOSvcURL, String userName, String strikeOut, WebRequestContext webRequestCtx,
            String authenticatingURL) {
        // Any argument may be null. Each URL builder decides separately which null values it
        // skips.
        _origURL = origURL;
        _relyingSSOSvcURL = relyingSSOSvcURL;
        _relyingSvcName = svcName;
        _trustKey = trustKey;
        _userName = userName;
        _strikeOut = strikeOut;
        setWebRequestContext(webRequestCtx);
        _assertingSSOSvcURL = assertingSSOSvcURL;
        _authenticatingURL = authenticatingURL;
    }

    /**
     * Gets the originating URL associated with the action.
     * 
     * @return originating URL
     */
    public String getOriginatingURL() {
        return _origURL;
    }

    /**
     * Gets the relying service's Servlet SSO URL.
     * 
     * @return relying service servlet URL.
     */
    public String getRelyingSSOServletURL() {
        return _relyingSSOSvcURL;
    }

    /**
     * Gets the relying service's name.
     * 
     * @return fully qualified service name.
     */
    public String getRelyingService() {
        return _relyingSvcName;
    }

    /**
     * Gets the trust key associated with the action.
     * 
     * @return trust key
     */
    public String getTrustKey() {
        return _trustKey;
    }

    /**
     * Returns the URL associated with the SSO service that is responsible for authenticating the
     * user (delegated authentication).
     * @return URL of of SSO service that will preform the user authentication.
     */
    public String getAssertingSSOUrl() {
        return _assertingSSOSvcURL;
    }

    /**
     * Returns the URL of custom authentication page associated with the relying service.
     * 
     * @return Custom authentication page
     */
    public String getAuthenticatingURL() {
        return _authenticatingURL;
    }

    /**
     * Gets the user name associated with the action.
     * 
     * @return user name
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * Gets the number of login strikes left.
     * 
     * @return number of strikes left.
     */
    public String getLoginStrikeCount() {
        return _strikeOut;
    }

    /**
     * Sets the direct mode login instance key for this action.
     * 
     * @param key login instance key.
     */
    public void setLoginInstanceKey(String key) {
        _loginInstanceKey = key;
    }

    public String getLoginInstanceKey() {
        return _loginInstanceKey;
    }

    /**
     * Constructs the login page redirect URL.
     * 
     * @param rendererURLFragment URL fragment to direct the user back to so that they can login.
     * @return formatted redirect URL for the login page.
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     *             thrown if the value used to construct the redirect URL cannot be
     *             properly encoded.
     */
    public String getRedirectURLForRenderingActionPage(String rendererURLFragment)
            throws GeneralLawsonSecurityException {
        // A null fragment is rejected. The trust key is always added and becomes "_TKM=null" if
        // unset.
        if (rendererURLFragment == null) {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.MISSING_VALUE_FOR_ARG",
                                                          "rendererURLFragment");
        }

        //  Create the initial fragment
        //
        String redirectURL = WebRequestContext.appendQueryStringToURL(rendererURLFragment, "_action=RENDERLOGIN");

        try {
            //  Add the TKM
            //
            redirectURL += "&" + "_TKM" + "=" + getTrustKey();

            //  Add the source
            //
            if (getOriginatingURL() != null) {
                // Only the originating URL and the user name are encoded in this method. Every other
                // value below is appended raw and must already be safe for a query string.
                redirectURL += "&" + "_ssoOrigUrl" + "=" + URLEncoder.encode(getOriginatingURL(), "UTF-8");
            }

            //  Add the user name if it exists
            //
            if (getUserName() != null) {
                redirectURL += "&" + "LoginId" + "=" + URLEncoder.encode(getUserName(), "UTF-8");
            }

            //  Add the number of remaining login strikes if any
            if (getLoginStrikeCount() != null) {
                // The strike count is passed through as the stored String, unchanged.
                redirectURL += "&" + "LoginStrikeCount" + "=" + getLoginStrikeCount();
            }

            //  Add the direct mode login instance key (if it exists)
            //
            if (_loginInstanceKey != null) {
                redirectURL += "&" + "_logininst" + "=" + _loginInstanceKey;
            }

            // Add the name of the relying service 
            if (_relyingSvcName != null) {
                // Unlike LoginRequiredAction, the service name is not URL encoded here.
                redirectURL += "&" + "_serviceName" + "=" + _relyingSvcName;
            }
            
            // Add the message text, if specified
            // TODO: is it secure to add the text message as a query parmeter to the URL?
            if (null != _msgTxt && !_msgTxt.trim().equalsIgnoreCase("")) {
                // The message is skipped when it is null, empty or whitespace only. Otherwise it
                // is appended exactly as stored.
                redirectURL += "&" + "_msgTxt" + "=" + _msgTxt;
            }
            
        } catch (UnsupportedEncodingException e) {
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class,
                                                                      "security.interfaces.unexpected_exception",
                                                                      "encodingURL"), e);
        }
        return redirectURL;
    }

    /**
     * Construct the redirect URL for the self-register page.
     * 
     * @param redirectURLFragment The root of the current URL.
     * @return The formatted URL for the registration page, or null if there is no login instance key.
     */
    public String getRedirectURLForRegistrationPage(String redirectURLFragment) {
        // Sanity check
        //
        if (_loginInstanceKey == null) {
            // A null return means there is no direct mode login instance key, so callers must
            // check for null before redirecting. The fragment itself is not null-checked here.
            return null;
        }

        // Create the the initial URL of the fragment.
        //
        String registerURL = WebRequestContext.appendQueryStringToURL(redirectURLFragment, "_action=REGISTER");

        // The direct mode login key
        //
        registerURL += "&" + "_logininst" + "=" + _loginInstanceKey;

        // The trust key
        //
        registerURL += "&" + "_TKM" + "=" + getTrustKey();

        //  Add the name of the relying service 
        if (_relyingSvcName != null) {
            registerURL += "&" + "_serviceName" + "=" + _relyingSvcName;
        }
        return registerURL;
    }

    /**
     * Constructs redirect URL that must be used when delegated authentication is in use.
     * 
     * @return formatted and properly encoded redirect URL.
     * @throws GeneralLawsonSecurityException Thrown if URL encoding of query parameters failed.
     */
    public String getRedirectURLForDelegatedLoginPage() throws GeneralLawsonSecurityException {
        //
        //  Construct the redirect URL for the action.
        //
        String redirectURL = getAssertingSSOUrl();

        //  Add the action
        //
        redirectURL = WebRequestContext.appendQueryStringToURL(redirectURL, "_action=LOGINASSERT");

        // Here empty strings are skipped as well as nulls, whereas the rendering URL skips only
        // nulls.
        try {
            //  Add the originating URL
            //
            if (getOriginatingURL() != null && !getOriginatingURL().equals("")) {
                redirectURL +=
                        "&" + "_ssoOrigUrl" + "=" +
                                URLEncoder.encode(getOriginatingURL(), "UTF-8");
            }

            //  Finally the relying service servlet URL
            if (getRelyingSSOServletURL() != null && !getRelyingSSOServletURL().equals("")) {
                redirectURL +=
                        "&" + "_ssoAuthUrl" + "=" +
                                URLEncoder.encode(getRelyingSSOServletURL(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class,
                                                                      "security.interfaces.unexpected_exception",
                                                                      "encodingURL"), e);
        }

        // The delegated URL carries only the action, the originating URL and the relying servlet
        // URL. No trust key or service name is added.
        return redirectURL;
    }

    private String _origURL = null;
    private String _relyingSSOSvcURL = null;
    private String _relyingSvcName = null;
    private String _trustKey = null;
    private String _assertingSSOSvcURL = null;
    private String _authenticatingURL = null;
    private String _userName = null;
    private String _strikeOut = null;
    private String _loginInstanceKey = null;
    
    /**
     *  This field is to determine if we are on a postRegistration login.
     */
    private boolean  _postRegistration = false;
    private String _relyingURI = null;
    

    /**
     * This flag can only be set to true. Nothing in this class clears it.
     */
    public void setPostRegistration() {
        _postRegistration = true;
    }

    public String getRelyingURI() {
        return _relyingURI;
    }

    public void setRelyingURI(String relyingURI) {
        _relyingURI = relyingURI;
    }

    public boolean isPostRegistration() {
        return _postRegistration;
    }
}
