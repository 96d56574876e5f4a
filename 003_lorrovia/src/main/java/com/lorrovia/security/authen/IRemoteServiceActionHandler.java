/*
 * Declares one method per authentication action type, covering login, retry, logging in and out,
 * logged in and out, error, timeout, timeout query, session migration and login success. Each
 * method receives its action and returns an AuthenticationAction, or throws
 * GeneralLawsonSecurityException. Eight of its eleven action types also appear in
 * ILocalServiceActionHandler. No state or order of calls is fixed here.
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
import com.lorrovia.security.interfaces.actions.LoginSuccessfulAction;
import com.lorrovia.security.interfaces.actions.MigrateSessionAction;
import com.lorrovia.security.interfaces.actions.TimeOutPageAction;
import com.lorrovia.security.interfaces.actions.TimeOutQueryPageAction;

public interface IRemoteServiceActionHandler
{
    /**
     * Counterpart of renderLocalLoginPage; both receive a LoginPageAction and return an
     * AuthenticationAction.
     */
    AuthenticationAction redirectLoginPage(LoginPageAction loginPageAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction redirectLoginRetryPage(LoginRetryPageAction loginRetryAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction redirectLoggingInPage(LoggingInPageAction loggingInAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction redirectLoggedInPage(LoggedInPageAction loggedInAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction redirectLoggingOutPage(LoggingOutPageAction loggingOutAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction redirectLoggedOutPage(LoggedOutPageAction loggedOutAction)
            throws GeneralLawsonSecurityException;

    /**
     * Takes the same ErrorPageAction type as renderLocalErrorPage.
     */
    AuthenticationAction redirectErrorPage(ErrorPageAction errorPageAction)
            throws GeneralLawsonSecurityException;

    /**
     * TimeOutPageAction, MigrateSessionAction and LoginSuccessfulAction, taken here and in the
     * next two methods, have no counterpart in ILocalServiceActionHandler.
     */
    AuthenticationAction redirectTimeOutPage(TimeOutPageAction timeoutAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction redirectMigrateSession(MigrateSessionAction redirectMigrateSessionAction)
            throws GeneralLawsonSecurityException;

    AuthenticationAction redirectLoginSuccessful(LoginSuccessfulAction loginSuccessful)
            throws GeneralLawsonSecurityException;

    /**
     * Takes the same TimeOutQueryPageAction type that renderLocalTimeoutQueryPage takes in the
     * local handler.
     */
    AuthenticationAction redirectTimeoutQueryPageAction(TimeOutQueryPageAction timeoutQueryAction)
            throws GeneralLawsonSecurityException;
}
