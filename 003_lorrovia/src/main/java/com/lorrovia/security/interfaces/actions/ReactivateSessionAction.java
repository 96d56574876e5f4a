/*
 * Holds what is needed to send a user back to the asserting SSO service so their session can be
 * reactivated. The constructor only stores its arguments. getReactivateSessionRedirectURL reads
 * them back through the getters rather than the fields, in a fixed parameter order.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReactivateSessionAction extends AbstractBaseAction
{


    public ReactivateSessionAction(String originatingUrl, String relyingSSOServiceURL, String requestingService,
            String trustKey, String assertingSSOServiceURL, String userName, WebRequestContext webRequestCtx)
    {
        _originatingURL = originatingUrl;
        _relyingSSOServiceURL = relyingSSOServiceURL;
        _requestingService = requestingService;
        _trustKey = trustKey;
        _assertingSSOServiceURL = assertingSSOServiceURL;
        _userName = userName;
        setWebRequestContext(webRequestCtx);
    }


    public String getOriginatingURL()
    {
        return _originatingURL;
    }


    public String getRelyingSSOServiceURL()
    {
        return _relyingSSOServiceURL;
    }


    public String getRequestingService()
    {
        return _requestingService;
    }


    public String getTrustKey()
    {
        return _trustKey;
    }


    public String getAssertingSSOServiceURL()
    {
        return _assertingSSOServiceURL;
    }
    
    
    public String getUserName()
    {
        return _userName;
    }
    
    
    /**
     * Builds the SETTIMEOUT redirect URL on the asserting SSO service.
     * The login id and the relying SSO URL are added only when set.
     * 
     * @return the redir URL
     * @throws GeneralLawsonSecurityException if any problems are encountered.
     */
    public String getReactivateSessionRedirectURL() throws GeneralLawsonSecurityException
    {
        String redirectURL = getAssertingSSOServiceURL();

        redirectURL = WebRequestContext.appendQueryStringToURL(redirectURL, "_action=SETTIMEOUT");
        try
        {
            // The originating URL and requesting service are required, because URLEncoder.encode
            // throws NullPointerException on null and that is not caught here. The trust key goes
            // in as stored, and _ssoSetTimeout is always false.
            redirectURL += ("&" + "_ssoSetTimeout" + "=false"
                    + "&" + "_ssoOrigUrl" + "=" + URLEncoder.encode(getOriginatingURL(), "UTF-8")
                    + "&" + "_TKM" + "=" + getTrustKey()
                    + "&" + "_serviceName" + "=" + URLEncoder.encode(getRequestingService(), "UTF-8"));
            // These two parameters are optional. A user name of j smith adds LoginId=j+smith, and
            // a null relying URL adds no _ssoAuthUrl.
            if (getUserName() != null)
                redirectURL += ("&" + "LoginId" + "=" + URLEncoder.encode(getUserName(), "UTF-8"));
            if (getRelyingSSOServiceURL() != null)
                redirectURL += ("&" + "_ssoAuthUrl" + "="
                                                + URLEncoder.encode(getRelyingSSOServiceURL(), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // Only the unsupported-charset error is translated here, and UTF-8 is always available
            // on the Java platform.
            throw new GeneralLawsonSecurityException(new Message(
                    InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL"), e);        
        }
        return redirectURL;
    }

    
    /**
     * These fields are protected, so subclasses can read or replace the values the getters return.
     */
    protected String _originatingURL;
    protected String _relyingSSOServiceURL;
    protected String _requestingService;
    protected String _trustKey;
    protected String _assertingSSOServiceURL;
    protected String _userName;

}
