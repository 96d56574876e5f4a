package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonWebService;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;

/**
 * Adds SSO URL building, endpoint lists and HTTP/HTTPS choice to LawsonWebService. The protocol
 * choice is split: sensitive data and non-sensitive data each have their own HTTPS flag, so URL
 * builders may pick different schemes for each.
 */
public interface IWebLawsonService extends LawsonWebService
{
    /**
     * This method gets the SSO Service path - obtained by querying the SSO Service Manager to get the host where the
     * SSO services are hosted. Service path is the servlet mapping of the service e.g. "/auth", "/ses" etc.
     */
    String getSSOServicePath(ILawsonServiceManager serviceManager, SecurityContext session, String protocol)
            throws GeneralLawsonSecurityException;

    /**
     * Get URL to use, based on whether the sensitive data is noHTTPS. If HTTPS set, will return https://host:port /
     * path, else will return http: //host:port/path
     */
    public String getSSOServiceURL(SecurityContext _session, MessageProducer msgProducer,
            ILawsonServiceManager serviceManager, HTTPEndpointGroup preferredToConnect)
            throws GeneralLawsonSecurityException;

    /**
     * Get URL for the authenticating service. Returns http:
     * //host:httpPort/path or https: //host:httpsPort / path based on if service uses HTTPS.
     */
    public String getAuthenticatingURL(SecurityContext _session, MessageProducer _msgProducer,
            ILawsonServiceManager serviceManager, HTTPEndpointGroup preferredToConnect)
            throws GeneralLawsonSecurityException;

    /**
     * Determines if the service sends sensitive data using HTTPS.
     */
    boolean isSensitiveDataProtoHTTPS() throws GeneralLawsonSecurityException;

    /**
     * Determines if the service can use HTTPS to send non-sensitive data.
     */
    boolean isNonSensitiveDataProtoHTTPS() throws GeneralLawsonSecurityException;

    /**
     * Gets HTTP End points associated with this service
     */
    List getHTTPEndPoints();

    /**
     * Sets the HTTP End points for this service.
     */
    void setHTTPEndPoints(SecurityContext _session, List newEndPoints) throws GeneralLawsonSecurityException;

    /**
     * Takes the target uri plus the endpoint group the caller prefers to connect through.
     */
    String getHttpURL(SecurityContext _session, String uri, ILawsonServiceManager serviceManager, HTTPEndpointGroup preferredToConnect)
    throws GeneralLawsonSecurityException;
}
