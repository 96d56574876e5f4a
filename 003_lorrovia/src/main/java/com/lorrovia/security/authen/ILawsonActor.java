/*
 * Adds state-changing operations to the LawsonActor view: switches for the account and for run-as,
 * a setter for the login failure count and a stamp for the last successful login.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonActor;

/**
 * The ILawsonActor interface extends LawsonActor by providing 'mutator'
 * methods.
 * 
 */

public interface ILawsonActor extends LawsonActor, ILawsonModel {
    
    void setLoginFailureCount(Integer loginFailureCount);

    void disableAccount();
    
    void disableRunAs();
    
    void enableAccount();
    
    void enableRunAs();

    boolean isRunAsDisabled();
    
    boolean isRunAsEnabled();
    
    void actorDisabled();
    
    void actorEnabled();
    
    void setLastSuccessfulLoginToNow();
}
