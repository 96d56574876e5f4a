package com.lorrovia.security.spi;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;

public class ServiceSecurityContextImpl
	implements SecurityContext
{

	/**
	 * Creates a new empty SecurityContext. This is necessary because of the
	 * Externalizable implementation.
	 */
	public ServiceSecurityContextImpl()
		throws GeneralLawsonSecurityException
	{
	}

	/**
	 * Creates a new SecurityContext.
	 * 
	 * @param ctx Underlying SecurityContext instance.
	 * @param serviceName Name of the service.
	 */
	protected ServiceSecurityContextImpl(SecurityContext ctx, String serviceName)
		throws GeneralLawsonSecurityException
	{
		_secCtx = ctx;
		_serviceName = serviceName;
	}

	/**
	 * @return the native object for the runtime context.
	 */
	public Object getNativeRuntimeContext()
	{
		return _secCtx.getNativeRuntimeContext();
	}

	/**
	 * @return the user context object for the runtime context.
	 */
	public com.lorrovia.security.authen.LawsonUserContextImpl getUserContext()
	{
		return _secCtx.getUserContext();
	}

	/**
	 * @return true if user is running in "anonymous" user context.
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public boolean isAnonymousUser()
		throws GeneralLawsonSecurityException
	{
		return _secCtx.isAnonymousUser();
	}

	/**
	 * @return true if this is a proxy object for the security context handle.
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public boolean isProxyContext()
		throws GeneralLawsonSecurityException
	{
		return _secCtx.isProxyContext();
	}

	/**
	 * @return true if this is the system context.
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public boolean isSystemContext()
		throws GeneralLawsonSecurityException
	{
		return _secCtx.isSystemContext();
	}

	/**
	 * @return the actor name for this request.
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public java.lang.String getActorName()
		throws GeneralLawsonSecurityException
	{
		return _secCtx.getActorName();
	}

	/**
	 * @return the authenticated actor's name for this request.
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public java.lang.String getAuthActorName()
		throws GeneralLawsonSecurityException
	{
		return _secCtx.getAuthActorName();
	}

	/**
	 * @return a lawson identity object that defines the authenticated identity
	 *         for the security context
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public LawsonIdentity getIdentityObject()
		throws GeneralLawsonSecurityException
	{
		return _secCtx.getIdentityObject();
	}

	/**
	 * @return name of the service for which the security context is applicable
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public java.lang.String getServiceName()
		throws GeneralLawsonSecurityException
	{
		return _serviceName;
	}

	/**
	 * @return name/ID of the Portal session.
	 * @throws GeneralLawsonSecurityException if there's a problem validating the
	 *         Security Token.
	 */
	public java.lang.String getSessionID()
		throws GeneralLawsonSecurityException
	{
		return _secCtx.getSessionID();
	}

	/**
	 * This method reads an external object from an object stream.
	 * 
	 * @param in stream to read from.
	 * @exception IOException thrown on the event of an exception that will be
	 *            unrecoverable.
	 * @exception ClassNotFoundException thrown if the class of a read object
	 *            cannot be found.
	 */
	public void readExternal(java.io.ObjectInput in)
		throws java.io.IOException, java.lang.ClassNotFoundException
	{
		_secCtx = (SecurityContext) in.readObject();
		_serviceName = (java.lang.String) in.readObject();
	}

	/**
	 * This method writes an external object to an object output stream.
	 * 
	 * @param out stream to write to.
	 * @exception IOException thrown on the event of an exception that will be
	 *            unrecoverable.
	 */
	public void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException
	{
		// The exception will propagate to the caller.
		out.writeObject(_secCtx);
		out.writeObject(_serviceName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorrovia.security.interfaces.SecurityContext#getDoNotCache()
	 */
	public Boolean getDoNotCache()
		throws GeneralLawsonSecurityException
	{
		return doNotCache;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorrovia.security.interfaces.SecurityContext#setDoNotCache(java.
	 * lang.Boolean)
	 */
	public void setDoNotCache(Boolean value)
		throws GeneralLawsonSecurityException
	{
		doNotCache = value;
	}

	/**
	 * Underlying SecurityContext instance.
	 */
	private SecurityContext _secCtx;

	/**
	 * Name of the service.
	 */
	private java.lang.String _serviceName = null;

	public Boolean doNotCache = Boolean.FALSE;


}
