package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

import javax.servlet.http.HttpSession;

/**
 *
 * SecQuestionsCompleteIdentityAction class<br>
 * <br>
 * This class will be returned to an application when it has had the user's security questions
 *
 */

public class SecQuestionsCompleteIdentityAction  extends CompleteIdentityAction
{
   /**
    * Behaves exactly as CompleteIdentityAction. Only the class differs, marking completion after
    * the security-question step.
    */
   public SecQuestionsCompleteIdentityAction(String origURL, WebRequestContext webRequestCtx, HttpSession session)
   {
      super( origURL, webRequestCtx, session );
   }

}
