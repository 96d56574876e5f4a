package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

/************************************
 * Generates the Registration URL
 *********************************** */
public class RegistrationPageAction extends AbstractBaseAction
{

    /**
     *  Constructor for cases where a external registration URL is not available
     * 
     * @param loginInstanceKey
     * @param svcName
     * @param trustKey
     * @param webRequestCtx
     */
    public RegistrationPageAction(String loginInstanceKey, String svcName, String trustKey, WebRequestContext webRequestCtx)
    {
        _svcName = svcName;
        _trustKey = trustKey;
        _loginInstanceKey = loginInstanceKey; 
        setWebRequestContext(webRequestCtx);
    }

    
    
    /**
     * When there is an external route to register, construct the action along with the register URL.
     * @param loginInstanceKey
     * @param svcName
     * @param trustKey
     * @param registerURL
     * @param webRequestCtx
     */
    public RegistrationPageAction(String loginInstanceKey, String svcName, String trustKey, String registerURL, WebRequestContext webRequestCtx)
    {
        _svcName = svcName;
        _trustKey = trustKey;
        _registerURL = registerURL;
        _loginInstanceKey = loginInstanceKey; 
        setWebRequestContext(webRequestCtx);
    }
    

    /**
     * Fetches the redirect URL. 
     * @param redirectURLFragment
     * @return the redirect URL
     * @throws GeneralLawsonSecurityException
     */
    public String getRegistrationPageRedirectURL(String redirectURLFragment)
            throws GeneralLawsonSecurityException
    {
        if (redirectURLFragment == null)
        {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.MISSING_VALUE_FOR_ARG", "redirectURLFragment");
        }

        String redirectURL = WebRequestContext.appendQueryStringToURL(redirectURLFragment, "_action=RENDERLOGIN");
        
        redirectURL += ("&"
                + "_logininst" + "="
                + _loginInstanceKey
                + "&" + "_serviceName" + "=" + _svcName
                + "&" + "_TKM" + "="
                + _trustKey);
        
        return redirectURL;
    }

    
    /**
     * Returns the register URL
     * @return the register URL
     */
    public String getRegisterURL()
    {
        return _registerURL;
    }
    
    
    
    private String _svcName = null;

    private String _trustKey = null;
    
    private String _registerURL = null;

    private String _loginInstanceKey = null;
}
