/*
 * Builds the REGCOMPLETE redirect that follows a finished registration. The constructor stores the
 * service name, login name, trust key, login instance key and destination URL.
 * getRedirectURLForAction appends them after the action marker, along with a fixed
 * _postRegistration=true.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/************************************
 * Generates the Registration Complete URL
 *********************************** */
public class RegistrationCompleteAction extends AbstractBaseAction
{


    public RegistrationCompleteAction(String requestingService, String loginName, String trustKey,
            String loginInstanceKey, String sendToURL, WebRequestContext webRequestCtx)
    {
        _svcName = requestingService;
        _trustKey = trustKey;
        _loginName = loginName;
        _loginInstanceKey = loginInstanceKey; 
        setWebRequestContext(webRequestCtx);
        _sendToURL = sendToURL;
    }


    public String getRedirectURLForAction(String urlFragment) throws GeneralLawsonSecurityException
    {
        String redirectURL = WebRequestContext.appendQueryStringToURL(urlFragment, "_action=REGCOMPLETE");

        try
        {
            // The destination, login name and service name are UTF-8 encoded and must be non-null,
            // because URLEncoder.encode throws on null. For example, login name a b is written as
            // LoginId=a+b. The login instance key and trust key are added as stored.
            redirectURL += ("&" + "_ssoOrigUrl" + "="
                    + URLEncoder.encode(_sendToURL, "UTF-8"));
            redirectURL += ("&" + "_logininst" + "="
                    + _loginInstanceKey );
            redirectURL += ("&" + "_postRegistration" + "="
                    + "true" );
            redirectURL += ("&" + "LoginId" + "="
                    + URLEncoder.encode(_loginName, "UTF-8"));
            redirectURL += ("&" + "_TKM" + "="
                    + _trustKey + "&" + "_serviceName" + "="
                    + URLEncoder.encode(_svcName, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // A charset failure is wrapped with the same message and encodingURL detail as the
            // other URL builders in this package.
            throw new GeneralLawsonSecurityException(new Message(
                    InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL"), e);
        }
        return redirectURL;
    }

    /**
     * Every value is fixed at construction and there are no setters, so one instance always gives
     * the same URL for a given fragment.
     */
    private String _svcName = null;
    private String _trustKey = null;
    private String _loginName = null;
    private String _loginInstanceKey = null;
    private String _sendToURL = null;
}
