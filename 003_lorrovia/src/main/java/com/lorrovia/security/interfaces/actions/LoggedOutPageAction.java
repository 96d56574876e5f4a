package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The LoggedOutPageAction represents (by state) an action necessary to tell
 * the user that they have successfully logged out of a ERP application.
 */
public class LoggedOutPageAction extends AbstractBaseAction {
    /**
     * Constructs a LoggedOutPageAction
     * @param userName name of the user.
     * @param trustKey the user's trust key
     * @param requestingService fully qualified name of the service requesting the page.
     * @param sessionId the user's session id
     * @param webRequestContext current web request context
     */
    public LoggedOutPageAction(String userName, String trustKey, String requestingService, String sessionId, WebRequestContext webRequestContext) {
        // webRequestContext must not be null, because the constructor sets the SSO_STATUS header
        // on it.
        _userName = userName;
        _trustKey = trustKey;
        setWebRequestContext(webRequestContext);
        _requestingService = requestingService;
        _sessionID = sessionId;

        // Set the SSO_STATUS field to indicate that the
        // logout has occurred.
        //
        webRequestContext.setHeader("SSO_STATUS","LogoutSuccessful");

    }

    /**
     * Get the user name associated with the action.
     * @return user name
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * Get the trust key associated with the action.
     * @return trust key
     */
    public String getTrustKey() {
        return _trustKey;
    }

    /**
     * Gets the fully qualified name of the requesting a service.
     * @return fully qualified name of the requesting a service.
     */
    public String getRequestingService() {
        return _requestingService;
    }

    /**
     * Sets the URL for the login page.
     * @param loginURL URL for the login page
     */
    public void setLoginURL(String loginURL) {
        _loginURL = loginURL;
    }
    
    /**
     * Constructs the redirect URL for rendering this action.
     * @param rendererURLFragment web server prefix for the rendering service.
     * @return formatted URL for the rendering action.
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException thrown if the
     * renderer URL fragment is missing.
     */
    public String getRedirectURLForRenderingActionPage(String rendererURLFragment) throws GeneralLawsonSecurityException {
        // Only the fragment is checked. The trust key is always appended, so a null key produces
        // "_TKM=null". User name, service name and session ID are left out when null.
        if (rendererURLFragment == null) {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.MISSING_VALUE_FOR_ARG",
                                                          "rendererURLFragment");
        }

        //  Create the initial fragment
        //
        String redirectURL = WebRequestContext.appendQueryStringToURL(rendererURLFragment, "_action=LOGGEDOUT");

        //  Add the TKM key
        //
        redirectURL += "&" + "_TKM" + "=" + getTrustKey();

        //  Add the username if it exists
        //
        if (getUserName() != null) {
            // The user name is URL encoded. Service name and session ID are appended exactly as
            // given, so they must already be safe to place in a query string.
            try {
                redirectURL += "&" + "LoginId" + "=" + URLEncoder.encode(getUserName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.unexpected_exception",
                                                                          "encodingURL"), e);
            }
        }

        //  Add the service name
        //
        if (getRequestingService() != null) {
            redirectURL += "&" + "_serviceName" + "=" + getRequestingService();
        }

        //  Add the session ID
        //
        if (_sessionID != null) {
            redirectURL += "&" + "LA_SESSION_ID" + "=" + _sessionID;
        }

        return redirectURL;
    }


    public String getUseLoggedOutURL () {
        return _useLoggedOutURL;
    }


    public void setUseLoggedOutURL (String useLoggedOutURL) {
        _useLoggedOutURL = useLoggedOutURL;
    }

    protected String _userName;
    protected String _trustKey;
    protected String _loginURL;
    protected String _requestingService;
    protected String _sessionID;
    protected String _useLoggedOutURL;
}
