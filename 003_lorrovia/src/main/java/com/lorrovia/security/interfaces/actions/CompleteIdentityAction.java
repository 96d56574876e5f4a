package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

import javax.servlet.http.HttpSession;

/**
 * The action carrying the originating URL and session for completing an identity.
 **/

public class CompleteIdentityAction extends AbstractBaseAction
{
	String _origURL = null;
  public CompleteIdentityAction(String origURL, WebRequestContext webRequestCtx,
  			HttpSession session)
  {
	  _origURL = origURL;
    _sessionObject = session;
    setWebRequestContext( webRequestCtx );
  }


  public String origURL() {
	  return _origURL;
  }
}
