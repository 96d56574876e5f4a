package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;

import java.util.Map;

/**
 * Every create, delete, lookup and update call takes the caller's SecurityContext.
 */
public interface ILawsonServiceManager extends LawsonServiceManager
{
    static final String WhatStr = "@(#)$Header$";

    /**
     * Each create*Service(Map) method builds one kind of service from a field map. createService
     * instead takes an already built LawsonService, such as one obtained from newService().
     */
    LawsonService createDatabaseService(SecurityContext session, Map m) throws GeneralLawsonSecurityException;

    LawsonService createFormBasedService(SecurityContext session, Map m) throws GeneralLawsonSecurityException;

    LawsonService createMISocketService(SecurityContext session, Map m) throws GeneralLawsonSecurityException;

    LawsonService createService(SecurityContext session, LawsonService service) throws GeneralLawsonSecurityException;

    LawsonService createUnixService(SecurityContext session, Map m) throws GeneralLawsonSecurityException;

    LawsonService createWindowsService(SecurityContext session, Map m) throws GeneralLawsonSecurityException;

    void deleteService(SecurityContext session, String serviceName) throws GeneralLawsonSecurityException;

    /**
     * This overload adds a noPrivateAccount switch on top of the three-argument lookup below.
     */
    LawsonService getServiceForName(SecurityContext session, String serviceName, boolean flag, boolean noPrivateAccount)
            throws GeneralLawsonSecurityException;

    /**
     * Get information of a single service with a given name. If two active services have the same name, then
     * it is up to the implementation to determine which one to return.
     *
     * @param session
     *            session context. It may not be null
     * @param serviceName
     *            name of the service to get. It may not be null
     * @param includeNonActive
     *            flag indicating if the search should include non active service
     * @return the first service with the given name
     */
    public LawsonService getServiceForName(SecurityContext session, String serviceName, boolean includeNonActive)
            throws GeneralLawsonSecurityException;

    /**
     * Takes the service by name, whereas updateService and createService take the service object.
     */
    boolean isServiceADomainManager(SecurityContext session, String service) throws GeneralLawsonSecurityException;

    LawsonService updateService(SecurityContext session, LawsonService service) throws GeneralLawsonSecurityException;

    /**
     * Creates an ILawsonService instance that can be updated and commited to db as a new service
     */
    public ILawsonService newService() throws GeneralLawsonSecurityException;

    /**
     * The policy is looked up for the service passed in, which need not be the session's own
     * service.
     */
    public LawsonPasswordResetPolicy getPasswordResetPolicy(SecurityContext session, LawsonService service)
            throws GeneralLawsonSecurityException;
}
