/*
 * Declares one method per authentication action type, covering login, retry, logging in and out,
 * logged in and out, timeout query and error pages. Each method receives its action and returns an
 * AuthenticationAction as its result, or throws GeneralLawsonSecurityException. The interface
 * holds no state and fixes no order of calls.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ErrorPageAction;
import com.lorrovia.security.interfaces.actions.LoggedInPageAction;
import com.lorrovia.security.interfaces.actions.LoggedOutPageAction;
import com.lorrovia.security.interfaces.actions.LoggingInPageAction;
import com.lorrovia.security.interfaces.actions.LoggingOutPageAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.LoginRetryPageAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.actions.TimeOutQueryPageAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginPageAction;

public interface ILocalServiceActionHandler
{
    /**
     * Counterpart of redirectLoginPage in IRemoteServiceActionHandler, which takes the same
     * LoginPageAction type.
     */
    AuthenticationAction renderLocalLoginPage(LoginPageAction loginPageAction) throws GeneralLawsonSecurityException;

    AuthenticationAction renderLocalLoginRetryPage(LoginRetryPageAction loginRetryAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction renderLocalLoggingInPage(LoggingInPageAction loggingInAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction renderLocalLoggedInPage(LoggedInPageAction loggedInAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction renderLocalLoggingOutPage(LoggingOutPageAction loggingOutAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction renderLocalLoggedOutPage(LoggedOutPageAction loggedOutAction)
            throws GeneralLawsonSecurityException;

    /**
     * ErrorPageAction here is a separate type from SecurityErrorAction, which has its own method
     * below.
     */
    AuthenticationAction renderLocalErrorPage(ErrorPageAction errorPageAction) throws GeneralLawsonSecurityException;

    /**
     * Takes the same TimeOutQueryPageAction type as redirectTimeoutQueryPageAction in the remote
     * handler.
     */
    AuthenticationAction renderLocalTimeoutQueryPage(TimeOutQueryPageAction timeoutQueryAction)
            throws GeneralLawsonSecurityException;

    /**
     * SecurityErrorAction and TimedOutLoginPageAction, taken here and below, have no counterpart
     * in IRemoteServiceActionHandler.
     */
    AuthenticationAction renderSecurityErrorAction(SecurityErrorAction securityErrorAction)
            throws GeneralLawsonSecurityException;
    AuthenticationAction renderTimedOutLoginPage(
            TimedOutLoginPageAction _action)
            throws GeneralLawsonSecurityException;
    
}
