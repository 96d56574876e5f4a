package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The LoginAssertionAction represents (by state) an action necessary to delegate the
 * login process to another service.
 */
public class LoginAssertionAction extends AbstractBaseAction {
    /**
     * Constructs a LoginAssertion action.
     * @param originatingURL originating URL (page to redirect back to once request is complete)
     * @param relyingSSOSvcURL URL of the SSO login service
     * @param svcName fully qualified name of the rendering service 
     * @param trustKey the proposed trust key (trust key manager)
     * @param assertingSSOServiceURL the login service URL for the service making the authentication assertion
     * @param userName user name
     * @param strikeOutCount number of login strikes left
     * @param webRequestCtx current web request context.
     */
    public LoginAssertionAction(String originatingURL, String relyingSSOSvcURL, String svcName, String trustKey,
                                String assertingSSOServiceURL, String userName, String strikeOutCount,
                                WebRequestContext webRequestCtx) {
        // All values are stored as given. The strike count stays a String and is neither parsed
        // nor checked.
        _originatingURL = originatingURL;
        _relyingSSOServiceURL = relyingSSOSvcURL;
        _requestingService = svcName;
        _trustKey = trustKey;
        _assertingSSOServiceURL = assertingSSOServiceURL;
        _userName = userName;
        _strikeOut = strikeOutCount;
        setWebRequestContext(webRequestCtx);
    }

    /**
     * Gets the originating URL associated with the action.
     * @return originating URL
     */
    public String getOriginatingURL() {
        return _originatingURL;
    }

    /**
     * Gets the relying service URL associated with the request.
     * @return relying service URL
     */
    public String getRelyingSSOServiceURL() {
        return _relyingSSOServiceURL;
    }

    /**
     * Gets the requesting service.
     * @return requesting service
     */
    public String getRequestingService() {
        return _requestingService;
    }

    /**
     * Gets the trust key associated with the action.
     * @return trust key
     */
    public String getTrustKey() {
        return _trustKey;
    }

    /**
     * Returns the URL associated with the SSO service that provides the user authentication 
     * assertion.
     * @return URL for the SSO service that will delegate its user authentication
     */
    public String getAssertingSSOServiceURL() {
        return _assertingSSOServiceURL;
    }

    /**
     * Gets the user name.
     * @return login name
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * Gets the number of login strikes left
     * @return number of login strikes left
     */
    public String getStrikeOut() {
        return _strikeOut;
    }

    /**
     * Constructs the redirect URL that is necessary for the action type.
     * @return trusted redirect URL.
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException if we could not encode the URL properly.
     */
    public String getLoginAssertionURL() throws GeneralLawsonSecurityException {
        //
        //  Construct the absolute redirect URL for the action.
        //
        String redirectURL = getAssertingSSOServiceURL();

        //  Add the action
        //
        redirectURL = WebRequestContext.appendQueryStringToURL(redirectURL, "_action=LOGINASSERT");

        // The originating URL and the requesting service are encoded unconditionally, so both must
        // be non-null: URLEncoder.encode throws NullPointerException on null. The trust key goes
        // in unencoded.
        try {
            //  Add the originating URL
            //
            redirectURL += "&" + "_ssoOrigUrl" + "=" + URLEncoder.encode(getOriginatingURL(), "UTF-8") + "&" +

                    // TRUST KEY: Add the TKM Key
                    //
                    "_TKM" + "=" + getTrustKey() + "&" +

                    // Service Name
                    //
                    "_serviceName" + "=" + URLEncoder.encode(getRequestingService(), "UTF-8");

            //  Add the user name if it exists
            //
            if (getUserName() != null) {
                // The user name is encoded, as is the relying URL below, which is only added
                // when present.
                redirectURL += "&" + "LoginId" + "=" + URLEncoder.encode(getUserName(), "UTF-8");
            }

            //  Finally the relying service URL
            if (getRelyingSSOServiceURL() != null) {
                redirectURL += "&" + "_ssoAuthUrl" + "=" +
                        URLEncoder.encode(getRelyingSSOServiceURL(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this wrap occurs only if that
            // guarantee fails.
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class,
                                                                      "security.interfaces.unexpected_exception",
                                                                      "encodingURL"), e);
        }
        return redirectURL;
    }


    protected String _originatingURL;
    protected String _relyingSSOServiceURL;
    protected String _requestingService;
    protected String _trustKey;
    protected String _assertingSSOServiceURL;
    protected String _userName;
    protected String _strikeOut;
}
