package com.lorrovia.security.spi;

import com.lorrovia.security.authen.AssertingAuthenticationHandler;
import com.lorrovia.security.authen.AssertingAuthenticationInteractor;
import com.lorrovia.security.authen.ILawsonClntServiceManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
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

/**
 * ManagerFactory provides the interface to get manager instances
 * to manage different security objects.  To control where the
 * manager instances can be obtained, a SecurityContext or
 * SecurityWebRequestContext will be passed in to 
 * the get methods.
 */
public interface ManagerFactory {

	/**
	 * Get a LawsonAccountLockoutPolicyManager instance.
	 * 
	 * @param context session context to get an LawsonAccountLockoutPolicyManager.
	 *  
	 * @return an LawsonAccountLockoutPolicyManager object.
	 */
	public LawsonAccountLockoutPolicyManager getAccountLockoutPolicyManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonActorManager instance.
	 * 
	 * @param context session context to get an LawsonActorManager.
	 *  
	 * @return an LawsonActorManager object.
	 */
	public LawsonActorManager getActorManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonAgentManager instance.
	 * 
	 * @param context session context to get an LawsonAgentManager.
	 *  
	 * @return an LawsonAgentManager object.
	 */
	public LawsonAgentManager getAgentManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a AssertingAuthenticationInteractor instance.
	 * 
	 *  
	 * @return an AssertingAuthenticationInteractor object.
	 */
	public AssertingAuthenticationInteractor getAssertingAuthenticationInteractor() throws GeneralLawsonSecurityException;

	/**
	 * Get a AssertingAuthenticationHandler instance.
	 * 
	 *  
	 * @return an AssertingAuthenticationHandler object.
	 */
	public AssertingAuthenticationHandler getAssertingAuthenticationHandler(SecurityWebRequestContext context, AssertingAuthenticationInteractor interactor) throws GeneralLawsonSecurityException;		
	/**
	 * Get a LawsonHTTPEndpointManager instance.
	 * 
	 * @param context session context to get an LawsonHTTPEndpointManager.
	 *  
	 * @return an LawsonHTTPEndpointManager object.
	 */
	public LawsonHTTPEndpointManager getHEPManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonIdentityManager instance.
	 * 
	 * @param context session context to get an LawsonIdentityManager.
	 *  
	 * @return an LawsonIdentityManager object.
	 */
	public LawsonIdentityManager getIdentityManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonLoginSchemeManager instance.
	 * 
	 *  
	 * @return an LawsonLoginSchemeManager object.
	 */
	public LawsonLoginSchemeManager getLoginSchemeManager() throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonPasswordPolicyManager instance.
	 * 
	 *  
	 * @return an LawsonPasswordPolicyManager object.
	 */
	public LawsonPasswordPolicyManager getPasswordPolicyManager() throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonPasswordResetPolicyManager instance.
	 * 
	 *  
	 * @return an LawsonPasswordResetPolicyManager object.
	 */
	public LawsonPasswordResetPolicyManager getPasswordResetPolicyManager() throws GeneralLawsonSecurityException;

	/**
	 * Get a RemoteDesktopProxy instance.
	 * 
	 *  
	 * @return an RemoteDesktopProxy object.
	 */
	public RemoteDesktopProxy getRemoteDesktopProxy() throws GeneralLawsonSecurityException;
	/**
	 * Get a LawsonRMAccessManager instance.
	 * 
	 * @param context session context to get an LawsonRMAccessManager.
	 *  
	 * @return an LawsonRMAccessManager object.
	 */
	public LawsonRMAccessManager getRMAccessManager(SecurityContext context) throws GeneralLawsonSecurityException;
	/**
	 * Get a LawsonRoleManager instance.
	 * 
	 *  
	 * @return an LawsonRoleManager object.
	 */
	public LawsonRoleManager getRoleManager() throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonActorProxyManager instance.
	 * 
	 *  
	 * @return an LawsonActorProxyManager object.
	 */
	public LawsonActorProxyManager getActorProxyManager() throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonServiceManager instance.
	 * 
	 * @param context session context to get an LawsonServiceManager.
	 *  
	 * @return an LawsonServiceManager object.
	 */
	public LawsonServiceManager getServiceManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get an ILawsonClntServiceManager instance.
	 * 
	 * @param context session context to get an ILawsonClntServiceManager.
	 *  
	 * @return an ILawsonClntServiceManager object.
	 */
	public ILawsonClntServiceManager getClntServiceManager(SecurityContext context) throws GeneralLawsonSecurityException ;

	/**
	 * Get a LawsonSSODomainManager instance.
	 * 
	 * @param context session context to get an LawsonSSODomainManager.
	 *  
	 * @return an LawsonSSODomainManager object.
	 */
	public LawsonSSODomainManager getSSODomainManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonServiceSSODomainManager instance.
	 * 
	 * @param context session context to get an LawsonServiceSSODomainManager.
	 *  
	 * @return an LawsonServiceSSODomainManager object.
	 */
	public LawsonServiceSSODomainManager getServiceSSODomainManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonSecurityQuestionManager instance.
	 * 
	 * @param context session context to get an LawsonSecurityQuestionManager.
	 *  
	 * @return an LawsonSecurityQuestionManager object.
	 */
	public LawsonSecurityQuestionManager getSecurityQuestionManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonLdapSearchIdentityManager instance.
	 * 
	 * @param context session context to get an LawsonLdapSearchIdentityManager.
	 *  
	 * @return an LawsonLdapSearchIdentityManager object.
	 */
	public LawsonLdapSearchIdentityManager getLdapSearchIdentityManager(SecurityContext context) throws GeneralLawsonSecurityException;

	/** 
	 * Get the Session Time Out
	 * 
	 * @return the session time out.
	 */
	public int getSessionTimeOut() throws GeneralLawsonSecurityException;
	
	/** 
	 * Get the Orphan Session Time Out
	 * 
	 * @return the orphan session time out.
	 */
	public int getOrphanSessionTimeOut() throws GeneralLawsonSecurityException;

	/** 
	 * Get the Configuration Manager
	 * 
	 * @return a ConfigurationManager object.
	 */
	public ConfigurationManager getConfigurationManager() throws GeneralLawsonSecurityException;
	
	/**
	 * Get the AuthenDataManager.
	 * 
	 * 
	 * @return a AuthenDataManager object.
	 */
	public LawsonAuthenDataManager getAuthenDataManager() throws GeneralLawsonSecurityException;

	/**
	 * Get the LawsonEnvironmentDirectoryManager.
	 * 
	 * 
	 * @return a LawsonEnvironmentDirectoryManager object.
	 */
	public LawsonEnvironmentDirectoryManager getEnvironmentDirectoryManager() throws GeneralLawsonSecurityException;

	/**
	 * Get a LawsonContextManager instance.
	 * 
	 * 
	 * @return an LawsonContextManager object.
	 */
	public LawsonContextManager getContextManager() throws GeneralLawsonSecurityException;
}
