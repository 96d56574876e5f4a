/*
 * Supplies the remote-backed implementations of the security managers, which work through calls to
 * the security server rather than through state held here. Every getter that returns a manager
 * builds a new instance on each call and keeps no reference to it, so sharing such as the login
 * scheme cache lives outside the managers. Four getters, for roles, password policy, remote
 * desktop and actor proxy, throw GeneralLawsonSecurityException instead of returning a manager, so
 * callers must handle that exception. Session timeouts come from the authentication data held by
 * LawsonAuthentication rather than from a manager.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.common.ConfigurationManagerRemoteImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;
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

/**
 * 
 * This class creates security managers that are encapsulated in security server
 * function calls.
 *
 */
public class ManagerFactoryRemoteImpl implements ManagerFactory {


	@Override
	public LawsonActorManager getActorManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new ActorManagerRemoteImpl();
	}

	@Override
	public LawsonAgentManager getAgentManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new AgentManagerRemoteImpl();
	}

	@Override
	public LawsonHTTPEndpointManager getHEPManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new HEPManagerRemoteImpl();
	}

	@Override
	public LawsonIdentityManager getIdentityManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new IdentityManagerRemoteImpl();
	}

	@Override
	public LawsonLoginSchemeManager getLoginSchemeManager() throws GeneralLawsonSecurityException {
		// A new LoginSchemeManagerRemoteImpl on each call still shares fetched schemes with the
		// others, because its cache is reached through static CacheUtil calls.
		return new LoginSchemeManagerRemoteImpl();
	}

    @Override
    public LawsonRoleManager getRoleManager() throws GeneralLawsonSecurityException {
            // A caller asking for a role manager gets this exception, whose message key is given
            // the method name.
            throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getRoleManager");
    }

	@Override
	public LawsonSecurityQuestionManager getSecurityQuestionManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new SecurityQuestionManagerRemoteImpl();
	}

	@Override
	public LawsonServiceManager getServiceManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		// Returns the plain service manager; the client variant below is a separate type, and it
		// is the one LoadFileCommand uses to submit service file data.
		return new ServiceManagerRemoteImpl();
	}

	@Override
	public ILawsonClntServiceManager getClntServiceManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new ClntServiceManagerRemoteImpl();
	}

	@Override
	public LawsonServiceSSODomainManager getServiceSSODomainManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new ServiceSSODomainManagerRemoteImpl();
	}

	@Override
	public ConfigurationManager getConfigurationManager() throws GeneralLawsonSecurityException {
		return new ConfigurationManagerRemoteImpl();
	}

    @Override
    public int getSessionTimeOut() throws GeneralLawsonSecurityException {
        // Both timeout values are read from the current authentication data on every call, so they
        // reflect whatever that data holds at call time.
        return LawsonAuthentication.getAuthenDat().getSessionTimeOut();
    }
    
    @Override
    public int getOrphanSessionTimeOut() throws GeneralLawsonSecurityException {
        return LawsonAuthentication.getAuthenDat().getOrphanSessionTimeOut();
    }

	@Override
	public LawsonSSODomainManager getSSODomainManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new SSODomainManagerRemoteImpl();
	}

	@Override
	public LawsonAccountLockoutPolicyManager getAccountLockoutPolicyManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new AccountLockoutPolicyManagerRemoteImpl();
	}
	
	@Override
	public LawsonPasswordPolicyManager getPasswordPolicyManager() throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getPasswordPolicyManager");
	}

	@Override
	public LawsonPasswordResetPolicyManager getPasswordResetPolicyManager() throws GeneralLawsonSecurityException {
		return new PasswordResetPolicyManagerRemoteImpl();
	}

    @Override
    public RemoteDesktopProxy getRemoteDesktopProxy() throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getRemoteDesktopProxy");
    }

	@Override
	public AssertingAuthenticationHandler getAssertingAuthenticationHandler(SecurityWebRequestContext webctx, AssertingAuthenticationInteractor interactor) throws GeneralLawsonSecurityException {
		// The handler is built around the interactor the caller supplies, which can come from
		// getAssertingAuthenticationInteractor below.
		return new AssertingAuthenticationHandlerImpl(interactor);
	}

	@Override
	public AssertingAuthenticationInteractor getAssertingAuthenticationInteractor() throws GeneralLawsonSecurityException {
		return new AssertingAuthenticationInteractorImpl();
	}

	@Override
	public LawsonLdapSearchIdentityManager getLdapSearchIdentityManager(SecurityContext ctx) throws GeneralLawsonSecurityException {
		return new LawsonLdapSearchIdentityManagerRemoteImpl();
	}

	@Override
	public LawsonAuthenDataManager getAuthenDataManager() throws GeneralLawsonSecurityException {
		return new AuthenDataManagerRemoteImpl();
	}

	@Override
	public LawsonEnvironmentDirectoryManager getEnvironmentDirectoryManager() throws GeneralLawsonSecurityException {
		// LoadFileCommand calls this without a context to find the system directory where the
		// error file of a failed load is written.
		return new LawsonEnvironmentDirectoryManagerRemoteImpl();
	}

	@Override
	public LawsonRMAccessManager getRMAccessManager(SecurityContext ctx) throws GeneralLawsonSecurityException {

		return new RMAccessManagerRemoteImpl();
	}

 
	@Override
	public LawsonContextManager getContextManager() throws GeneralLawsonSecurityException {
		return new LawsonContextManagerRemoteImpl();
	}

    /**
     * Placeholder
     */
    public SecurityContext getSecurityContext(String dataArea) throws GeneralLawsonSecurityException {
        // Returns a new context whatever data area is given.
        return new SecurityContextRemoteImpl();
    }

    /**
     * Placeholder
     */
    public SecurityContext getSecurityContext(String dataArea, WebRequestContext webReqCtx) throws GeneralLawsonSecurityException {
        // Each call yields a distinct context object, whatever data area and web request context
        // are passed.
        return new SecurityContextRemoteImpl();
    }

    @Override
    public LawsonActorProxyManager getActorProxyManager() throws GeneralLawsonSecurityException {
        // Unlike the other refusals in this factory, this one uses a plain message rather than a
        // message key.
        throw new GeneralLawsonSecurityException("Method getActorProxyManager is not implemented");
    }
    
}
