package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonModel;

/**
 * Identity mapper interface.
 */
public interface IdentityActor extends LawsonModel
{
    /**
     * Version marker string. No method declared here uses it.
     */
    static final String WhatStr = "@(#)$Header$";

    /**
     * Get service name for this identity mapping. 
     *
     * @return Name of the service
     */
    String getServiceName();
    /**
     * Get user identity for this mapping. 
     *
     * @return user identity
     */
    String getIdentityKey();
    /**
     * Get actor for this mapping. 
     *
     * @return actor key
     */
    String getActorKey();


}
