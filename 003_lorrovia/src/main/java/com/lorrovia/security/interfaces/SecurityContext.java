package com.lorrovia.security.interfaces;

import com.lorrovia.security.authen.LawsonUserContextImpl;

import java.io.Externalizable;

/**
 * Security context interface, responsible to keep info in the
 * base/user security context.
 */
public interface SecurityContext extends Externalizable {
	/**
	 * This map key is used to lookup the actor value in the transfer properties
	 * map to determine the actor
	 */
	String ACTOR ="context.actor";
	/**
	 * This map key is used to store the classloader 
	 * used for running service target deployments at runtime.
	 */
	String CLASSLOADER = "context.classloader";
	/**
	 * This string is needed to get a reference to the cached ejb instance.
	 */
	String EJB_INSTANCE = "context.ejb.instance";
	/**
	 * The language to return output.
	 */
	String LANGUAGE = "context.user.language";
	/**
	 * Same literals as SecurityConstants.COUNTRY and VARIANT; both classes read the same map
	 * entries.
	 */
	String COUNTRY = "context.user.country";
	String VARIANT = "context.user.variant";
	
	String PROFILER = "context.session.key.profiler";

	String RESOURCE_LOC = "context.user.resource_loc";
	
	/**
	 * Key for the container dataarea.
	 */
	String CONTAINER_DATAAREA = "context.dataarea.container";
	
	/**
	 * The environment dataarea.
	 */
	String ENV_DA = "GEN";
	
	/**
	 * Object added as property to every context set.
	 */
	String WEB_REQUEST_CONTEXT = "WEB_REQUEST_CONTEXT";   
	   
    /**
     * Returns true if the current Actor on this SecurityContext is anonymous.  
     * 
     * @throws GeneralLawsonSecurityException
     */
    public boolean isAnonymousUser()  throws GeneralLawsonSecurityException;

    /**
	 * Returns the name of the current Actor on this SecurityContext.  
	 * 
	 * @return  String - the name of the current Actor.
	 * @throws GeneralLawsonSecurityException
	 */
	public String getActorName()  throws GeneralLawsonSecurityException;

    /**
     * Returns the name (really ID ) of the Actor originally authenticated
     * on this SecurityContext.  
     * 
     * @return  String - The actor name 
     * @throws GeneralLawsonSecurityException
     */
    public String getAuthActorName()  throws GeneralLawsonSecurityException;


	/**
	 * Returns the ID Object for this service.
	 * 
	 * @return  LawsonIdentity - identity object
	 * @throws GeneralLawsonSecurityException
	 */
	public LawsonIdentity getIdentityObject() throws GeneralLawsonSecurityException;
			
	/**
	 * Returns the ID to the Session for which this SecurityContext 
	 * is associated, if it exists.
	 * 
	 * @return  String - the session id.
	 * @throws GeneralLawsonSecurityException
	 */
	public String getSessionID() throws GeneralLawsonSecurityException;


	/**
	 * Gets the name of the service that 
	 * this user context is associated with.
	 * @throws GeneralLawsonSecurityException
	 */
	public String getServiceName() throws GeneralLawsonSecurityException;
	
	/**
	 * Returns the concrete LawsonUserContextImpl rather than an interface, so callers depend on
	 * that class.
	 */
	public LawsonUserContextImpl getUserContext();
	
	public Object getNativeRuntimeContext();
	
	public boolean isSystemContext() throws GeneralLawsonSecurityException;
	
	public boolean isProxyContext() throws GeneralLawsonSecurityException;
	
	/**
	 * Boxed Boolean, so null is a third possible value besides true and false. Unboxing a null
	 * result into boolean throws NullPointerException, so test for null first.
	 */
	public Boolean getDoNotCache() throws GeneralLawsonSecurityException;

	/**
	 * Takes the same three states, and the type allows null.
	 */
	public void setDoNotCache(Boolean doNotCache) throws GeneralLawsonSecurityException;
}
