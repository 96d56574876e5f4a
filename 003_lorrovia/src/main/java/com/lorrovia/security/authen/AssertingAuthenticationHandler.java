/*
 * Declares the contract for an authentication handler in the web login flow. handleAction takes a
 * request context and an AuthenticationAction and returns an AuthenticationAction. The handler
 * also supplies its interactor, login and access-denied page content by page id, and a logout URL
 * for a request. Every method may throw GeneralLawsonSecurityException.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;

public interface AssertingAuthenticationHandler
{

  public AuthenticationAction handleAction(SecurityWebRequestContext ctx, AuthenticationAction action) throws GeneralLawsonSecurityException;
  
  public AssertingAuthenticationInteractor getInteractor() throws GeneralLawsonSecurityException;
  
  public String getLoginPageWithValues(String pageId, LoginPageAction loginAction) throws GeneralLawsonSecurityException;
  
  public String getAccessDeniedPage(String pageId, ContinueAction action) throws GeneralLawsonSecurityException;
  
  public String getLogoutURL(SecurityWebRequestContext ctx) throws GeneralLawsonSecurityException;

}
