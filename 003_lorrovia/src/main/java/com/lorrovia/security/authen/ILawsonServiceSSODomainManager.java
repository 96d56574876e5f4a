package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceSSODomainManager;

import java.util.List;

/**
 * A link is identified by the pair of SSO domain name and service name, so single-link get and
 * delete take both.
 */
public interface ILawsonServiceSSODomainManager extends LawsonServiceSSODomainManager
{
    static final String WhatStr = "@(#)$Header$";

    /**
     * Lookup by service alone returns a List of links rather than a single one.
     */
    List getServiceSSODomainForService(SecurityContext session, String service) throws GeneralLawsonSecurityException;

    ILawsonServiceSSODomain getServiceSSODomain(SecurityContext session, String ssoDomain, String service)
            throws GeneralLawsonSecurityException;

    /**
     * Get all SSO Domains for all services if session service is domain key.
     * 
     * @param session
     *            May be NULL meaning get all of them
     * @return all service SSO domain pairs or ILawsonServiceSSODomain objects if current service is domain key
     */
    List getAllServiceSSODomains(SecurityContext session) throws GeneralLawsonSecurityException;

    /**
     * Reverse lookup that returns the links for one SSO domain.
     */
    List getServiceSSODomainList(SecurityContext session, String ssoDomain) throws GeneralLawsonSecurityException;

    ILawsonServiceSSODomain createServiceSSODomain(
            SecurityContext session,
            ILawsonServiceSSODomain serviceSSODomain)
            throws GeneralLawsonSecurityException;

    /**
     * Delete returns an ILawsonServiceSSODomain rather than void.
     */
    ILawsonServiceSSODomain deleteServiceSSODomain(SecurityContext session, String ssoDomain, String service)
            throws GeneralLawsonSecurityException;

    ILawsonServiceSSODomain updateServiceSSODomain(
            SecurityContext session,
            ILawsonServiceSSODomain serviceSSODomain)
            throws GeneralLawsonSecurityException;
}
