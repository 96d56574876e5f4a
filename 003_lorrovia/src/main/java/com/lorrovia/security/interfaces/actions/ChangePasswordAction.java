/*
 * Reports the outcome of a password change through response headers: SSO_STATUS is
 * PasswordChangeSuccessful or PasswordChangeFailed, and SSO_MESSAGE carries the given message.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.WebRequestContext;

public class ChangePasswordAction extends AbstractBaseAction
{

public ChangePasswordAction(
    WebRequestContext webRequestCtx,
    boolean changeSuccessful,
    String message) throws GeneralLawsonSecurityException
{
  if (changeSuccessful) {
      webRequestCtx.setHeader("SSO_STATUS", "PasswordChangeSuccessful");
  }	    
  else {
      webRequestCtx.setHeader("SSO_STATUS", "PasswordChangeFailed");
  }
  
  webRequestCtx.setHeader("SSO_MESSAGE", message);   
  
  // The context is stored only after both headers are set, so a null context fails at the first
  // setHeader and nothing is stored.
  setWebRequestContext(webRequestCtx);
  
}  
}
