/*
 * Wraps a request parameter map for the password-reset page and reads values from it by fixed
 * keys. The map is kept as passed, not copied. As a result, setLoginInstanceKey writes into the
 * caller's own map, and getParams returns that same map.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

import java.util.HashMap;

/************************************
 * Generates the Password reset URL
 *********************************** */
public class PwdResetPageAction extends AbstractBaseAction
{
    
    public PwdResetPageAction(HashMap params, String assertURL, WebRequestContext webRequestCtx)
    {
        _params = params;
        _assertingSSOSvcURL = assertURL;
        setWebRequestContext(webRequestCtx);
    }
    
    
    public int getResetStep()
    {
        // Throws NumberFormatException if _resetStep is missing or not an integer, and
        // ClassCastException if it is not a String. For example, the string 2 yields 2.
        return Integer.parseInt((String)_params.get("_resetStep"));
    }

    
    public String getOriginatingURL()
    {
        return (String) _params.get("_ssoOrigUrl");
    }
    
    
    public String getTrustKey()
    {
        return (String) _params.get("_TKM");
    }
    
    
    public String getAssertingSSOUrl()
    {
        return _assertingSSOSvcURL;
    }
    
    
    public String getRelyingService()
    {
        return (String) _params.get("_serviceName");
    }
    
    
    public String getUserName()
    {
        return (String) _params.get("User");
    }
    
    /**
     * Sets the login instance key on the action
     * 
     * @param key
     */
    public void setLoginInstanceKey( String key )
    {
        // Replaces any _logininst value already in the shared map.
        _params.put( "_logininst", key);
    }
    

    /**
     * @return the key that maps to the login instance 
     */
    public String getLoginInstanceKey()
    {
        return (String) _params.get( "_logininst" );
    }
    
    
    public HashMap getParams()
    {
        return _params;
    }
    
    
    private String _assertingSSOSvcURL = null;
    private HashMap _params = null;
}
