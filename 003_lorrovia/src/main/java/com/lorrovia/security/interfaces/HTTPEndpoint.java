/*
 * Describes a serializable network endpoint: a host name, an HTTP port, an HTTPS port and an SSO
 * domain, each read through a getter that can throw. The constants give the names of two managers
 * and the lookup paths built from them. The constants also give the plain keys HTTPEndpoint, FQDN,
 * HTTPPort, HTTPSPort and SSODomain.
 */
package com.lorrovia.security.interfaces;

import java.io.Serializable;

public interface HTTPEndpoint extends Serializable
{
    public final static String HTTPENDPOINT_MANAGER_NAME =
        "com.lorrovia.apps.security.HTTPEndpoint";

    /**
     * Path constants append a "$" suffix to the manager name; this one is
     * "com.lorrovia.apps.security.HTTPEndpoint$ByFQDN".
     */
    public final static String HTTPENDPOINT_PATH_BYFQDN =
        HTTPENDPOINT_MANAGER_NAME + "$ByFQDN";

    /**
     * Built the same way as the FQDN path, resolving to
     * "com.lorrovia.apps.security.HTTPEndpoint$ByHTTPPort".
     */
    public final static String HTTPENDPOINT_PATH_BYHTTP =
        HTTPENDPOINT_MANAGER_NAME + "$ByHTTPPort";

    public final static String HTTPENDPOINT_PATH_BYHTTPS =
        HTTPENDPOINT_MANAGER_NAME + "$ByHTTPSPort";

    /**
     * These plain strings match the getter names below, and the path constants above already carry
     * "HTTPPort" and "HTTPSPort" in the same spelling.
     */
    public final static String HTTPENDPOINT = "HTTPEndpoint";

    public final static String FQDN = "FQDN";

    public final static String HTTPPORT = "HTTPPort";

    public final static String HTTPSPORT = "HTTPSPort";

    public final static String SSODOMAIN = "SSODomain";

    public final static String SERVICE_HTTPENDPOINT_MANAGER_NAME =
        "com.lorrovia.apps.security.ServiceHTTPEndpoint";

    /**
     * Resolves to "com.lorrovia.apps.security.ServiceHTTPEndpoint$SVCSet". It is built from the
     * service manager name, not from HTTPENDPOINT_MANAGER_NAME.
     */
    public final static String HTTPENDPOINT_BY_SERVICE_SET =
        SERVICE_HTTPENDPOINT_MANAGER_NAME + "$SVCSet";

    public String getUniqueId() throws GeneralLawsonSecurityException;

    public String getFQDN() throws GeneralLawsonSecurityException;

    public int getHTTPPort() throws GeneralLawsonSecurityException;

    public int getHTTPSPort() throws GeneralLawsonSecurityException;

    public String getSSODomain() throws GeneralLawsonSecurityException;

}
