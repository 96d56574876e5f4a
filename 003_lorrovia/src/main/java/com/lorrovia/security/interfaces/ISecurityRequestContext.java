package com.lorrovia.security.interfaces;

import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

/**
 * This interface represents the security request context used during a call to
 * the security runtime. 
 * <p/>
 */
public interface ISecurityRequestContext
{
    /**
    * Gain access to the security message producer for logging purposes.
    *
    * @return the message producer
    */
    public SecurityMessageProducer getMessageProducer();
    
    /**
     * Unlike getMessageProducer, obtaining the login action can fail with
     * GeneralLawsonSecurityException, which callers must handle.
     */
    public AuthenticationAction getLoginAction() throws GeneralLawsonSecurityException;
}
