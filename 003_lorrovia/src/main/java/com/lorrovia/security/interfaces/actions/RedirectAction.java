/*
 * Sends a stored redirect URL to the client in the form that suits its client type. setRedirect
 * first looks for the client type on the action's session object and falls back to the request.
 * Header-based clients get SSO_STATUS and SSO_REDIRECTURL headers on the stored context's
 * response. Browser-style clients get sendRedirect on the response argument. The type code
 * defaults to 2, and classes in this package can change it with setType.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.LawsonSession;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RedirectAction extends AbstractBaseAction
{


    @Override
    public int getType()
    {
        return _redirectType;
    }


    public RedirectAction(WebRequestContext webRequestCtx)
            throws GeneralLawsonSecurityException
    {
        setWebRequestContext(webRequestCtx);
    }


    public RedirectAction(String redirectURL, WebRequestContext webRequestCtx)
    {
        _redirectURL = redirectURL;
        setWebRequestContext(webRequestCtx);
    }


    void setRedirectURL(String url)
    {
        _redirectURL = url;
    }


    void setType(int redirectType)
    {
        _redirectType = redirectType;
    }



    /**
     * Sends the redirect to the client. HTTP and COM clients get the
     * redirect URL in response headers; browser clients get an HTTP redirect.
     * 
     * @throws GeneralLawsonSecurityException
     */
    public void setRedirect(HttpServletRequest httpServletRequest, 
    		HttpServletResponse httpServletResponse) throws GeneralLawsonSecurityException
    {
    	Object tmpObj = null;
    	String clientType = "";
    	SecurityWebRequestContext secWebRequestCtx = new SecurityWebRequestContext(httpServletRequest, httpServletResponse);
    	
    	// getSession() with no arguments creates a session if none exists yet.
    	HttpSession session = secWebRequestCtx.getReq().getSession();
    	// Headers go to the response held by the stored request context, while sendRedirect below
    	// uses the httpServletResponse argument. The two may be different objects.
    	HttpServletResponse _res = _webRequestCtx.getRes();
    	    	
    	Object sessionObj = this.getSessionObject();
    	
    	// The instanceof test also rejects null. Without a session of this subtype, clientType
    	// stays empty until the fallback below.
    	if ((sessionObj != null) && (sessionObj instanceof LawsonSession))
    	{
    		LawsonSession _session = (LawsonSession)sessionObj;
        	clientType = secWebRequestCtx.getClientType(session);
        	// The value from getClientType is used as an attribute name. If the session holds a
        	// value under that name, the value becomes the client type.
        	tmpObj = _session.getAttribute(clientType);
        	if (tmpObj != null)
        	{
        		clientType = (String)tmpObj;
        	}
    	}
    	
    	// Falls back to the type derived from the request when the session gave nothing.
    	if (clientType == null || "".equals(clientType))
    	{
    		clientType = WebRequestContext.getRequestClientType(httpServletRequest);
    	}
    		
    		    	    	
    	// A client type outside both groups leads to no header and no redirect.
    	if (clientType.equals("HTTPCLIENT") || clientType.equals("COMCLIENT"))
    	{
    		_res.setHeader("SSO_STATUS", "Redirecting");
    		_res.setHeader("SSO_REDIRECTURL", _redirectURL);		
    	}
    	else
    	{
    		if (clientType.equals("MSXML")
    				|| clientType.equals("MSIE")
    				|| clientType.equals("MOZILLA")
    				|| clientType.equals("NETSCAPE")
    		)
    		{
    			try
    			{
    				// Any failure here is wrapped with sendRedirect as its detail, including
    				// IllegalStateException when the response is already committed.
    				httpServletResponse.sendRedirect(_redirectURL);
    			}
    			catch(Exception e)
    			{
    				throw new GeneralLawsonSecurityException(new Message(
    						InterfaceMessages.class,
    						"security.interfaces.unexpected_exception", "sendRedirect"), e);
    			}
    		}    		
    	}		
    }

    
    public String getRedirectURL()
    {
        return _redirectURL;
    }

    
    protected String _redirectURL;
    /**
     * getType returns 2 until setType changes this value.
     */
    protected int _redirectType = 2;

    public static final String PARAM_REDIRECT_URL = "REDIRECT_URL";
}
