package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

import javax.servlet.http.HttpSession;

/**
 *
 * ResetPwdCompleteIdentityAction class<br>
 * <br>
 * This class will be returned to an application when it has been successfully authenticated
 * and the user is ready
 *
 */

public class ResetPwdCompleteIdentityAction  extends CompleteIdentityAction
{
   /**
    * Behaves exactly as CompleteIdentityAction. Only the class differs, marking completion after a
    * password reset.
    */
   public ResetPwdCompleteIdentityAction(String origURL, WebRequestContext webRequestCtx, HttpSession session)
   {
      super( origURL, webRequestCtx, session );
   }

}
