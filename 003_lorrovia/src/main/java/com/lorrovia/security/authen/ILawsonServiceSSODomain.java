/*
 * Pairs one SSO domain name with one service name as a model; ATTRKEYS lists both attribute keys,
 * SSODomain before Service.
 */
package com.lorrovia.security.authen;

public interface ILawsonServiceSSODomain extends ILawsonModel
{
    static final String SSODOMAIN = "SSODomain";
    static final String SERVICE = "Service";

    static final String[] ATTRKEYS = {SSODOMAIN, SERVICE};

    String getSSODomainName();

    String getServiceName();

    void setSSODomainName(String name) throws SecurityAuthenException;

    void setServiceName(String name) throws SecurityAuthenException;
}
