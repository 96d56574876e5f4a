package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** The implementation of the base-class for authen actions.
 */
 class AbstractBaseAction implements AuthenticationAction {

    /** Return the identifier for this request. */
    public int getType() { return 0; }

    public Object getActionParameter(String paramName) { return null; }

    /** Get implementing class name */
    public String getName() { return this.getClass().getName(); }

    /**chain in nested launches */
    public AuthenticationAction getCause() { return null; }

    /** Return the request context for this action. */
    public WebRequestContext getWebRequestContext() { return _webRequestCtx; }

    public void setWebRequestContext(WebRequestContext webRequestCtx) {
        _webRequestCtx = webRequestCtx;
    }

    /** Return the servlet session object for this action, if any. */
    public HttpSession getSessionObject() { return _sessionObject; }

    public HttpServletRequest getRequestObject() {
	return _webRequestCtx!=null
		?_webRequestCtx.getReq()
		:null;
    }

    public HttpServletResponse getResponseObject() {
	return _webRequestCtx!=null
		?_webRequestCtx.getRes()
		:null;
    }

    /**
     * @return Returns the _msgTxt.
     */
    public String getMsgTxt() {
        return _msgTxt;
    }
    
    /**
     * @param msg
     *            The _msgTxt to set; null is stored as an empty string.
     */
    public void setMsgTxt(String msg) {
    	if (null != msg) {
    		_msgTxt = msg;
    	}
    	else {
    		_msgTxt = "";
    	}
    }



    /** Set the servlet session object for this action, if any. */
    public void setSessionObject(HttpSession sessionObject) {
        _sessionObject = sessionObject;
    }

    /** store the http session here */
    protected HttpSession _sessionObject = null;

    /** It holds the 'filter' context. */
    protected WebRequestContext _webRequestCtx = null;

    protected String _msgTxt = "";
}
