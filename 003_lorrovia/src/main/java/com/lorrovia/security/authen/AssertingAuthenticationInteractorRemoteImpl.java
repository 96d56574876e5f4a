/*
 * Supplies an AssertingAuthenticationInteractor whose methods return fixed values. Each request
 * test returns false, and each action or context method returns null, whatever the request holds.
 * It keeps no state of its own and needs no order of calls.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

public class AssertingAuthenticationInteractorRemoteImpl extends 
                 AbstractBaseAuthenticationInteractor
                 implements AssertingAuthenticationInteractor
{
   /**
    * Returns null instead of an action, so a caller that branches on the action type, such as
    * StopAction or ContinueAction, must handle null itself.
    */
   public AuthenticationAction assertForAuthentication(SecurityWebRequestContext webRequestCtx )
      throws GeneralLawsonSecurityException
   {
      return null;
   }
   
   /**
    * Always false, so no login page is asked for from here; the same holds for each render test
    * below.
    */
   public boolean isRequestToRenderLoginPage(SecurityWebRequestContext webRequestCtx)
      throws GeneralLawsonSecurityException
   {
      return false;
   }

    public boolean isRequestToRenderLoggingOutPage(SecurityWebRequestContext webRequestCtx)
      throws GeneralLawsonSecurityException
    {
      return false;
    }

    public boolean isRequestToRenderLoggedOutPage(SecurityWebRequestContext webRequestCtx)
      throws GeneralLawsonSecurityException
    {
      return false;
    }

    public boolean isRequestToRenderTimeOutPage(SecurityWebRequestContext webRequestCtx)
     throws GeneralLawsonSecurityException
    {
      return false;
    }

    public boolean isRequestToRenderTimeOutQueryPage(SecurityWebRequestContext webRequestCtx)
     throws GeneralLawsonSecurityException
    {
     return false;
    }


    public boolean isRequestToRenderLoggedInPage(SecurityWebRequestContext webRequestCtx)
      throws GeneralLawsonSecurityException
    {
      return false;
    }

    /**
     * Returns null for anonymous and signed-in users alike, with no choice between a
     * login-required action and a login-assertion action.
     */
    public AuthenticationAction getRedirectActionForLogin(SecurityWebRequestContext webRequestCtx,
                                                      String useLoggedInURL, String registrationURL,
                                                      boolean postRegistration )
       throws GeneralLawsonSecurityException
    {
       return null;
    }

    /**
     * Returns null, so a caller cannot use the result as a security context without a null check.
     */
    public SecurityContext getPrimordialContext(SecurityWebRequestContext webRequestCtx)
       throws GeneralLawsonSecurityException
    {
           return null;
    }
   
   public AuthenticationAction getRegistrationCompleteAction(SecurityWebRequestContext webRequestCtx,
                                                             Object registrationView, String sendToURL,
                                                             boolean fSaveRequest)
      throws GeneralLawsonSecurityException
   {
       return null;
   }

   /**
    * Neither caches the request nor records the registration URL: the flags and URLs are ignored
    * and null is returned.
    */
   public AuthenticationAction getLoginRequiredAction(SecurityWebRequestContext webRequestCtx,
                                                      String origURL, String registrationURL,
                                                      boolean postRegistration, boolean fSaveRequest)
      throws GeneralLawsonSecurityException
   {
         return null;
   }

}//AssertingAuthenticationInteractorRemoteImpl
