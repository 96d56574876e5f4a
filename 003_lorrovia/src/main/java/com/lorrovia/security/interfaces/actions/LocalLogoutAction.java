package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

/**  
 * The LocalLogoutAction represents (by state) an action indicating that core authentication
 * has finished executing a service (and servlet) level local logout
 */
public class LocalLogoutAction extends AbstractBaseAction
{
    /**
     * Only a trimmed, case-insensitive "SUCCESS" sets the result, so " success " becomes
     * "SUCCESS". A null or any other value leaves the default "ERROR".
     */
    public LocalLogoutAction(WebRequestContext webRequestCtx,
                             String result)
    {
        setWebRequestContext(webRequestCtx);

        // Process the result indicator
        //
        if (result != null)
        {
            String value = result.trim();
            if (value.equalsIgnoreCase("SUCCESS"))
                _result = "SUCCESS";
        }
    }

    /**
     * _result is appended without URL encoding. This is fine because the constructor only ever
     * sets it to SUCCESS or ERROR.
     */
    public String getRedirectURLForLocalLogoutReplyRedirect(String rendererURLFragment)
    {
        //
        //  Add the action
        //
        String redirectURL = WebRequestContext.appendQueryStringToURL(rendererURLFragment, "_action=" + "LOGOUTLOCALRESULT");

        //  Add the result
        //
        redirectURL = redirectURL + "&_result=" + _result;

        return redirectURL;
    }
    
    protected String  _result = "ERROR";
    
}
