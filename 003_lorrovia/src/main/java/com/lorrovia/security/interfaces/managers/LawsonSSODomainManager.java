/*
 * Declares one lookup that maps the name of a requesting service to a LawsonService, or throws
 * GeneralLawsonSecurityException.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

public interface LawsonSSODomainManager {

    public LawsonService getPrimaryServiceForRequestingService(SecurityContext ctx, String serviceName)
            throws GeneralLawsonSecurityException;
}
