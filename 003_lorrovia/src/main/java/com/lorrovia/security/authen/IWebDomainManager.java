/*
 * Adds domain-level lookups to the web service contract: a login scheme and a domain service per
 * security context, and a common trust key per web request.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

public interface IWebDomainManager extends IWebLawsonService
{
    LawsonLoginScheme getLoginSchemeForDomain(SecurityContext session) throws GeneralLawsonSecurityException;

    String getCommonTrustKey(SecurityWebRequestContext wrc) throws GeneralLawsonSecurityException;

    LawsonService getDomainService(SecurityContext ctx) throws GeneralLawsonSecurityException;
    
    /**
     * Two-argument overload; IWebLawsonService also declares a version that takes a protocol
     * string.
     */
    public String getSSOServicePath(ILawsonServiceManager serviceMgr, SecurityContext ctx) throws GeneralLawsonSecurityException;
}
