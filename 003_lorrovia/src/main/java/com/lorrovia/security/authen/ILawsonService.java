package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.Map;

/**
 * Extends both LawsonService and ILawsonModel and adds mutators for service properties and for the
 * lockout and reset policies.
 */
public interface ILawsonService extends LawsonService, ILawsonModel
{
    /**
     * Service properties are string key/value pairs. Values go in as String through
     * putServiceProperty, but getAllServiceProperties returns a raw Map.
     */
    void deleteServiceProperty(String key);

    Map getAllServiceProperties();

    /**
     * Declared to throw, so callers must handle a failure rather than treating the answer as a
     * plain flag.
     */
    boolean isConfiguredForLocalPageRendering() throws GeneralLawsonSecurityException;

    void putServiceProperty(String key, String value);

    /**
     * Each policy can be set either as an object or by name. These are separate entry points.
     */
    void setAccountLockoutPolicy(LawsonAccountLockoutPolicy policy);

    void setAccountLockoutPolicyName(String policyName);

    void setPasswordResetPolicy(LawsonPasswordResetPolicy policy);

    void setPasswordResetPolicyName(String policyName);
    /**
     * Get the SSO domain that this service belongs to.
     *
     * @param session
     *            session context. It may not be null
     * @return the SSO domain name or NULL if no set.
     */
    String getSSODomain(SecurityContext session) throws GeneralLawsonSecurityException;

    /**
     * Set Fully Qualified Domain Name for this service.
     */
    void set_FQDN(String _fqdn) throws GeneralLawsonSecurityException;

    /**
     * Set HTTP Port for this service.
     */
    void set_HTTP_Port(String _httpPort) throws GeneralLawsonSecurityException;

    /**
     * Boolean to determine if sensitive data (such as user identity, credentials, etc.) is carried
     * on HTTPS.
     */
    boolean isSensitiveDataProtoHTTPS() throws GeneralLawsonSecurityException;

    /**
     * Returns the non-HTTPS port for this service, given an HTTP endpoint group
     */
    String getRelatedHTTPPort(SecurityContext _session, HTTPEndpointGroup httpEndPointGroup)
            throws GeneralLawsonSecurityException;

    /**
     * Returns the HTTPS port for this service, given an HTTPS endpoint group
     */
    String getRelatedHTTPSPort(SecurityContext _session, HTTPEndpointGroup httpsEndPointGroup)
            throws GeneralLawsonSecurityException;

    /**
     * Returns the FQDN for this service, given an HTTP/HTTPS endpoint group.
     */
    String getRelatedFQDN(SecurityContext _session, HTTPEndpointGroup endPointGroup)
            throws GeneralLawsonSecurityException;
}
