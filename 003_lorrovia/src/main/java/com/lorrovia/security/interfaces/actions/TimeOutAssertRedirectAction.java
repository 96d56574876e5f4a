/*
 * A redirect action for timeout assertions with its own type code. The constructor that takes an
 * explicit URL also sets a TimeoutAssertionRedirect status header. The context-only constructor
 * leaves headers to the parent.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.WebRequestContext;

public final class TimeOutAssertRedirectAction extends RedirectAction
{
  public final int getType()
  { return( 15 ); }

  /**
   * Create a timeout assertion redirect action.
   */
  public
  TimeOutAssertRedirectAction( WebRequestContext   webRequestCtx  )
    throws GeneralLawsonSecurityException
    {
      super( webRequestCtx );
    }

    public TimeOutAssertRedirectAction(String           redirectURL,
                                     WebRequestContext webRequestCtx )
    {
        super(redirectURL, webRequestCtx);
        webRequestCtx.setHeader("SSO_STATUS","TimeoutAssertionRedirect");
        
    }
    
}
