/*
 * Builds the URL that asks the primary SSO service to log the user out. The constructor stores the
 * service URL and, only when it is non-blank, the relying service name. getLogoutURL then adds
 * three things in a fixed order: the LOGOUT action, the service name, and an optional URL-encoded
 * logged-out page.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LogoutAction extends AbstractBaseAction
{


    public LogoutAction(String primSSOServiceURL, String relyingServiceName, WebRequestContext webRequestCtx)
    {
        setWebRequestContext(webRequestCtx);
        _primSSOServiceURL = primSSOServiceURL;
        // A blank or whitespace-only name leaves the field null, so getLogoutURL writes no
        // _serviceName parameter.
        if (relyingServiceName != null && !relyingServiceName.trim().equals(""))
            _relyingServiceName = relyingServiceName;
    }


    public String getLogoutURL(String useLoggedOutURL) throws GeneralLawsonSecurityException
    {
        String logOutURL = WebRequestContext.appendQueryStringToURL(_primSSOServiceURL, "_action=LOGOUT");

        if (_relyingServiceName != null && !_relyingServiceName.trim().equals(""))
        {
            logOutURL += "&" + 
                "_serviceName" 
                + "=" + _relyingServiceName;
        }

        try
        {
            // if a loggedOutURL is specified, use it
            if (useLoggedOutURL != null && !useLoggedOutURL.trim().equals(""))
                    logOutURL += "&" + "_loggedOutUrl" + "=" + URLEncoder.encode(useLoggedOutURL, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset that every Java platform must support, so this wrap into the
            // security exception is not expected to run.
            throw new GeneralLawsonSecurityException(new Message(
                    InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL"), e);
        }

        return logOutURL;
    }

    private String _primSSOServiceURL;
    private String _relyingServiceName;
}
