/*
 * Describes a named, serializable group of HTTP endpoints with a description. The group's member
 * list is returned untyped. Membership can be tested with an endpoint object or with a host name
 * and port pair.
 */
package com.lorrovia.security.interfaces;

import java.io.Serializable;
import java.util.List;

public interface HTTPEndpointGroup extends Serializable
{
    public final static String HEPGROUPNAME = "HTTPEndpointGroup";

    public final static String HEPGROUPDESC = "Description";

    public final static String HTTPENDPOINT_GROUP_MANAGER_NAME =
        "com.lorrovia.apps.security.HTTPEndpointGroup";

    public final static String HEPGROUPHTTPENDPOINT_MANAGER_NAME =
        "com.lorrovia.apps.security.HEPGroupHTTPEndpoint";

    /**
     * Resolves to "com.lorrovia.apps.security.HEPGroupHTTPEndpoint$HEPGOTOSet".
     */
    public final static String HEPGROUP_4_HTTPENDPOINT_SET =
        HEPGROUPHTTPENDPOINT_MANAGER_NAME + "$HEPGOTOSet";

    public List getHEPList();

    public String getDescription();

    public String getName();

    /**
     * Checks membership by endpoint object. The overload below checks by the three values that
     * HTTPEndpoint exposes through its getters.
     */
    public boolean containsHEP(final HTTPEndpoint httpEndpointGrpMember)
        throws GeneralLawsonSecurityException;

    public boolean containsHEP(final String fqdn, final int httpPort, final int httpsPort)
        throws GeneralLawsonSecurityException;

}
