/*
 * Holds the outcome of a local session update, normalized to SUCCESS or ERROR. It builds the
 * redirect URL that reports this outcome back to the renderer.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

public class SessionUpdateLocalAction extends AbstractBaseAction
{
    public SessionUpdateLocalAction( WebRequestContext webRequestCtx, String result  )
    {
        setWebRequestContext( webRequestCtx );
        
        // Null, or any text other than "success" in any case after trimming, leaves the ERROR
        // default. For example, " Success " becomes SUCCESS.
        if( result != null && result.trim().equalsIgnoreCase( "SUCCESS" ) )
            _result = "SUCCESS";
    }
    
    public
    String    getRedirectURLForSessionUpdateReplyRedirect( String rendererURLFragment )
    {
        //
        // Build redirect url.
        //
        String redirectURL = WebRequestContext.appendQueryStringToURL( rendererURLFragment, "_action=SESSIONUPDATELOCALRESULT" );
        redirectURL += "&_result=" + _result;
      
        return( redirectURL );
    }
    
    protected String _result = "ERROR";
}
