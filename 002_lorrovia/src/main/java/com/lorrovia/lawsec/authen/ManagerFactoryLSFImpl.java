/*
 * Supplies the security framework's managers for this implementation. Each manager getter either
 * builds a new instance on every call, with no caching or shared state, or throws
 * GeneralLawsonSecurityException with the CommonMessages key security.common.NOT_IMPLEMENTED and
 * its own method name as the argument. The two timeout getters read current values from
 * LawsonAuthentication's authentication data on each call. Callers must be ready for the
 * not-implemented exception from the unsupported getters. They must also keep a returned manager
 * themselves if they want to reuse it.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AssertingAuthenticationHandler;
import com.lorrovia.security.authen.AssertingAuthenticationHandlerImpl;
import com.lorrovia.security.authen.AssertingAuthenticationInteractor;
import com.lorrovia.security.authen.AssertingAuthenticationInteractorImpl;
import com.lorrovia.security.authen.ILawsonClntServiceManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.interfaces.managers.LawsonActorProxyManager;
import com.lorrovia.security.interfaces.managers.LawsonAgentManager;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.interfaces.managers.LawsonHTTPEndpointManager;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;
import com.lorrovia.security.interfaces.managers.LawsonPasswordPolicyManager;
import com.lorrovia.security.interfaces.managers.LawsonPasswordResetPolicyManager;
import com.lorrovia.security.interfaces.managers.LawsonRMAccessManager;
import com.lorrovia.security.interfaces.managers.LawsonRoleManager;
import com.lorrovia.security.interfaces.managers.LawsonSSODomainManager;
import com.lorrovia.security.interfaces.managers.LawsonSecurityQuestionManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceSSODomainManager;
import com.lorrovia.security.interfaces.managers.RemoteDesktopProxy;
import com.lorrovia.security.spi.ManagerFactory;

public class ManagerFactoryLSFImpl implements ManagerFactory {

    /**
     * Builds a new manager bound to the given context on each call, so two calls give two
     * independent instances.
     */
    public LawsonActorManager getActorManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return new LawsonActorManagerImpl(ctx);
    }

    /**
     * Agent management is unsupported here; this always throws rather than returning null, so a
     * caller cannot mistake it for an empty manager.
     */
    public LawsonAgentManager getAgentManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getAgentManager");
    }

    /**
     * Takes no context and returns a fresh configuration manager on each call.
     */
    public ConfigurationManager getConfigurationManager() throws GeneralLawsonSecurityException {
        return new ConfigurationManagerLSFImpl();
    }

    /**
     * Wraps the caller's context in a new HTTP end point manager.
     */
    public LawsonHTTPEndpointManager getHEPManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return new LawsonHTTPEndPointManagerImpl(ctx);
    }

    /**
     * Identity operations run against the context supplied here, one new manager per call.
     */
    public LawsonIdentityManager getIdentityManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        return new LawsonIdentityManagerImpl(ctx);
    }

    /**
     * Needs no context; a new login scheme manager is created per call.
     */
    public LawsonLoginSchemeManager getLoginSchemeManager() throws GeneralLawsonSecurityException {
        return new LawsonLoginSchemeManagerImpl();
    }

    public RemoteDesktopProxy getRemoteDesktopProxy() throws GeneralLawsonSecurityException {
        // Always throws, and the message argument names this method so the failing call is
        // identifiable.
        throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getRemoteDesktopProxy");
    }

    public LawsonRoleManager getRoleManager() throws GeneralLawsonSecurityException {
        // No role manager is provided by this implementation; every call throws.
        throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getRoleManager");
    }

    public LawsonSSODomainManager getSSODomainManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // SSO domain manager bound to the given context.
        return new LawsonSSODomainManagerImpl(ctx);
    }

    public LawsonServiceManager getServiceManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // Service manager bound to the given context, created anew on each call.
        return new LawsonServiceManagerImpl(ctx);
    }

    public LawsonServiceSSODomainManager getServiceSSODomainManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // The plain SSO domain manager above is supported, but this service-level one always
        // throws.
        throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getServiceSSODomainManager");
    }

    public int getSessionTimeOut() throws GeneralLawsonSecurityException {
        // Not cached: each call fetches the authentication data from LawsonAuthentication and
        // reads the session timeout from it.
        return LawsonAuthentication.getAuthenDat().getSessionTimeOut();
    }

    public LawsonAccountLockoutPolicyManager getAccountLockoutPolicyManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // Account lockout policy is unsupported; always throws.
        throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getAccountLockoutPolicyManager");
    }

    public LawsonPasswordPolicyManager getPasswordPolicyManager() throws GeneralLawsonSecurityException {
        // Password policy is unsupported and always throws, while the password reset policy below
        // is supported.
        throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getPasswordPolicyManager");
    }

    public LawsonPasswordResetPolicyManager getPasswordResetPolicyManager() throws GeneralLawsonSecurityException {
        // Needs no context; a new reset policy manager on each call.
        return new LawsonPasswordResetPolicyManagerImpl();
    }

    public LawsonSecurityQuestionManager getSecurityQuestionManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
    	// Security questions are unsupported; always throws.
    	throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getSecurityQuestionManager");
    }

    public LawsonLdapSearchIdentityManager getLdapSearchIdentityManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // LDAP identity search manager bound to the given context.
        return new LawsonLdapSearchIdentityManagerImpl(ctx);
    }

	public ILawsonClntServiceManager getClntServiceManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
	    // Client service manager bound to the given context.
	    return new LawsonClntServiceManagerImpl(ctx);
	}
	
	public AssertingAuthenticationHandler getAssertingAuthenticationHandler(SecurityWebRequestContext webctx,
			AssertingAuthenticationInteractor interactor) throws GeneralLawsonSecurityException {
		// The new handler is built around the supplied interactor, for example one obtained from
		// getAssertingAuthenticationInteractor.
		return new AssertingAuthenticationHandlerImpl( interactor );
	}

	public AssertingAuthenticationInteractor getAssertingAuthenticationInteractor()
			throws GeneralLawsonSecurityException {
		// A fresh interactor on each call, with no state shared between handlers built from
		// separate calls.
		return new AssertingAuthenticationInteractorImpl();
	}

	public int getOrphanSessionTimeOut() throws GeneralLawsonSecurityException {
		// Same pattern as getSessionTimeOut, reading the orphan session timeout from the current
		// authentication data.
		return LawsonAuthentication.getAuthenDat().getOrphanSessionTimeOut();
	}


    public LawsonAuthenDataManager getAuthenDataManager() throws GeneralLawsonSecurityException {
        // Authentication data manager created without a context.
        return new LawsonAuthenDataManagerImpl();
    }

	public LawsonEnvironmentDirectoryManager getEnvironmentDirectoryManager() throws GeneralLawsonSecurityException {
		// Environment directory manager created without a context.
		return new LawsonEnvironmentDirectoryManagerLSFImpl();
	}

	public LawsonRMAccessManager getRMAccessManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		// The returned manager is built without arguments.
		return new LawsonRMAccessManagerImpl();
	}

	public LawsonContextManager getContextManager() throws GeneralLawsonSecurityException {
		// Context manager created anew on each call.
		return new LawsonContextManagerLSFImpl();
	}

	public LawsonActorProxyManager getActorProxyManager() throws GeneralLawsonSecurityException {
        // Actor proxies are unsupported; always throws like the other unimplemented getters.
        throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "getActorProxyManager");
	}

}
