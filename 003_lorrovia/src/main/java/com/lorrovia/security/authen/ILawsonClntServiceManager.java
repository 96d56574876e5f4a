/*
 * Extends the service manager with lookups of a domain manager and of a web session manager. The
 * domain manager is keyed by a web request context or a SecurityContext, optionally with a service
 * name.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

public interface ILawsonClntServiceManager extends ILawsonServiceManager {

	IWebDomainManager getDomainManager(SecurityWebRequestContext webCtx, String serviceName) throws GeneralLawsonSecurityException;

	IWebDomainManager getDomainManager(SecurityWebRequestContext webCtx) throws GeneralLawsonSecurityException;

	IWebDomainManager getDomainManager(SecurityContext ctx, String serviceName) throws GeneralLawsonSecurityException;

	WebSessionManager getWebSessionManager(SecurityContext ctx) throws GeneralLawsonSecurityException;

}
