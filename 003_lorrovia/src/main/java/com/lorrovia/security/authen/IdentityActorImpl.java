package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Identity mapper class.
 */
public class IdentityActorImpl extends AbstractLawsonModel implements IIdentityActor
{    
    public static final String WhatStr = "@(#)$Header$";
    /**
     * Identity mapper default constructor.
     *
     */
    public IdentityActorImpl()
    {
    }

    /**
     * Identity mapper constructor.
     *
     * @param fieldMap A Map with Keys and values to set the identity mapper
     */

    public IdentityActorImpl(Map fieldMap)
    {
        this();
        // Copies only the three key fields and bypasses the setters. Values are not trimmed,
        // upper-cased or checked, and a missing entry is passed to put as null. A null fieldMap
        // throws NullPointerException.
        put("Service", fieldMap.get("Service"));
        put("Identity", fieldMap.get("Identity"));
        put("Actor", fieldMap.get("Actor"));
    }

    /**
    * This method returns the attribute key for this class.
    * @return AttrKeys for this class.
    */
    public String[] getATTRKEYS()
    {
        // The attribute keys come from IIdentityActor, not from this class.
        return IIdentityActor.ATTRKEYS;
    }

    public String[] getSubModelTypes()
    {
        // No sub-models. Returns an empty array, never null.
        return new String [] {};
    }

    public String getBoName()
    {
        return "com.lorrovia.apps.security.IdentityActor";
    }

    /**
     * Get Keys for this identityMapper object
     * Key fields are : Service, Identity, Actor
     *
     * @return LinkedHashMap with the keys
     */

    public LinkedHashMap getKeys()
    {
        // A LinkedHashMap keeps the key order Service, Identity, Actor for anyone iterating the
        // keys.
        LinkedHashMap lhm = new LinkedHashMap();

        lhm.put("Service", get("Service"));
        lhm.put("Identity", get("Identity"));
        lhm.put("Actor", get("Actor"));

        return lhm;
    }

    /**
     * Get service name for this identity mapping. 
     *
     * @return Name of the service
     */
    public String getServiceName()
    {
        return (String) get("Service");
    }

    /**
     * Set service name for this identity mapping. 
     *
     * @param serviceName name of the service
     */
    public void setServiceName(String serviceName) throws GeneralLawsonSecurityException
    {
        // Null or whitespace-only values are rejected, so this setter never stores a blank name.
        // The other two setters apply the same rule.
        if (serviceName == null || serviceName.trim().length() == 0) {
            throw new SecurityAuthenException("security.authen.bad_service_name");
        }
        // Service names are stored trimmed and upper-cased, e.g. " hr " becomes "HR".
        // toUpperCase() here uses the default locale.
        put("Service", serviceName.trim().toUpperCase());
    }

    /**
     * Get user identity for this mapping. 
     *
     * @return user identity
     */
    public String getIdentityKey()
    {
        return (String) get("Identity");
    }

    /**
     * Set user identity for this mapping. 
     *
     * @param identityKey user identity
     */
    public void setIdentityKey(String identityKey) throws GeneralLawsonSecurityException
    {
        if (identityKey == null || identityKey.trim().length() == 0) {
            throw new SecurityAuthenException("security.authen.bad_identity_key");
        }
        // Trimmed but case kept, unlike the service name.
        put("Identity", identityKey.trim());
    }

    /**
     * Get actor for this mapping. 
     *
     * @return actor key
     */
    public String getActorKey()
    {
        return (String) get("Actor");
    }

    /**
     * Set actor for this mapping. 
     *
     * @param actorKey actor key
     */
    public void setActorKey(String actorKey) throws GeneralLawsonSecurityException
    {
        if (actorKey == null || actorKey.trim().length() == 0) {
            throw new SecurityAuthenException("security.authen.bad_actor_key");
        }
        put("Actor", actorKey.trim());
    }

}
