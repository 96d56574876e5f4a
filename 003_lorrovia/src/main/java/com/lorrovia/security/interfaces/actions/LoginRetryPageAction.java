package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

/**
 * The LoginRetryPageAction associates the same action settings as a LoginPageAction.
 * This class is simply provided to keep the object identified properly.
 *
 */
public class LoginRetryPageAction extends LoginPageAction
{
    /**
     * All arguments pass unchanged to LoginPageAction. Only the class differs, so callers can tell
     * a retry apart by its type.
     */
    public LoginRetryPageAction(String origURL,
                                String relyingSSOSvcURL,
                                String svcName,
                                String trustKey,
                                String assertingSSOSvcURL,
                                String userName,
                                String strikeOut,
                                WebRequestContext webRequestCtx,
                                String authenticatingURL)
    {
      super(origURL, relyingSSOSvcURL, svcName, trustKey, assertingSSOSvcURL,
            userName, strikeOut, webRequestCtx, authenticatingURL);
    }

}
