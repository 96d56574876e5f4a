package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * The IIdentityActor interface extends IdentityActor by providing 'mutator'
 * methods. These methods are not part of the public interface since they reveal
 * additional details about instance state. They must be made available for
 * persistence APIs however -- hence this extended interface.
 * 
 */

public interface IIdentityActor extends IdentityActor, ILawsonModel {

    static final String WhatStr = "@(#)$Header$";
    
    static final String SERVICE = "Service";
    static final String IDENTITY = "Identity";
    static final String ACTOR = "Actor";

    static final String ATTRKEYS[] = {SERVICE, IDENTITY, ACTOR};

	static public final java.lang.String MANAGER_NAME = "com.lorrovia.apps.security.IdentityActor";

    void setServiceName(String serviceName) throws GeneralLawsonSecurityException;

    void setIdentityKey(String identityKey) throws GeneralLawsonSecurityException;

    void setActorKey(String actorKey) throws GeneralLawsonSecurityException;
}
