/*
 * Wraps one SecurityAssertionContext held in _secToken and delegates to
 * CommonAuthenticationFactory. One of the create methods must run first, or readExternal when the
 * token is deserialized. The user ID and validation methods then pass the stored context to the
 * factory. The Externalizable methods write and read it as a single object. Each checked exception
 * from the security library is rethrown as GeneralIosSecurityException, with a message naming the
 * failed call and the original as cause.
 */
package com.lorrovia.ios.security;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IosSecurityTokenImpl implements IosSecurityToken {
	
	/**
	 * Needed to support java object serializing and deserialization
	 */
	private static final long serialVersionUID = 1L;
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/security/Attic/IosSecurityTokenImpl.java,v 1.1.2.9 2009/05/05 05:48:55 builduser Exp $;";
	
	/**
	 * Null until a create method or readExternal sets it; each later create call replaces the
	 * previous context.
	 */
	private SecurityAssertionContext _secToken;
	
	/**
	 * A public no-argument constructor is needed both by the factory's reflective newInstance and
	 * by Externalizable deserialization, which calls it before readExternal.
	 */
	public IosSecurityTokenImpl() {
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.ios.security.IosSecurityToken#createSecurityAssertionContextForWebUser(java.lang.Object, java.lang.Object, java.lang.String, java.lang.String)
	 */
	public void createSecurityAssertionContextForWebUser(Object httpRequest,
			Object httpResponse, String runForServiceName, String runAsActorName)
			throws GeneralIosSecurityException {
		// The request is mandatory and must be an HttpServletRequest; the response is optional and
		// is type-checked only when non-null.
		if (httpRequest == null) {
			throw new GeneralIosSecurityException("httpRequest parameter for creating a SecurityAssertionContextForWebUser cannot be null.");
		} else {
			if (!(httpRequest instanceof HttpServletRequest)) {
				throw new GeneralIosSecurityException("Object passed in for httpRequeest is not of HttpServletRequest type.");
			}
		}
		
		if (httpResponse != null) {
			if (!(httpResponse instanceof HttpServletResponse)) {
				throw new GeneralIosSecurityException("Object passed in for httpResponse is not of HttpServletResponse type.");
			}
		}
		
		try {
			// A null httpResponse casts to null, so in that case the library receives a null
			// response.
			_secToken = CommonAuthenticationFactory.getSecurityAssertionContextForWebUser((HttpServletRequest) httpRequest, (HttpServletResponse) httpResponse, runForServiceName, runAsActorName);

		} catch (GeneralLawsonSecurityException e) {
			throw new GeneralIosSecurityException("GeneralLawsonSecurityException occured on getSecurityAssertionContextForWebUser() method call.", e);
		}

	}

	/* (non-Javadoc)
	 * @see com.lorrovia.ios.security.IosSecurityToken#createSecurityAssertionContextForOSUser(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void createSecurityAssertionContextForOSUser(String serviceName,
			String runForServiceName, String runAsActorName)
			throws GeneralIosSecurityException {

		try {
			_secToken = CommonAuthenticationFactory.getSecurityAssertionContextForOSUser(serviceName, runForServiceName, runAsActorName);

		} catch (GeneralLawsonSecurityException e) {
			throw new GeneralIosSecurityException("GeneralLawsonSecurityException occured on getSecurityAssertionContextForOSUser() method call.", e);
		}

	}

	/* (non-Javadoc)
	 * @see com.lorrovia.ios.security.IosSecurityToken#createSecurityAssertionContext(java.io.Externalizable, java.lang.String, java.lang.String)
	 */
	public void createSecurityAssertionContext(Externalizable secCtx,
			String runForServiceName, String runAsActorName)
			throws GeneralIosSecurityException {
		// instanceof is false for null, so a null secCtx is rejected here with the type message
		// rather than a separate null message.
		if (!(secCtx instanceof SecurityContext)) {
			throw new GeneralIosSecurityException("Externalizable object passed as a parameter for SecurityContext is not of SecurityContext type.");
		}
		
		try {
			_secToken = CommonAuthenticationFactory.getSecurityAssertionContext((SecurityContext) secCtx, runForServiceName, runAsActorName);
		} catch (GeneralLawsonSecurityException e) {
			throw new GeneralIosSecurityException("GeneralLawsonSecurityException occured on getSecurityAssertionContext() method call.", e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.ios.security.IosSecurityToken#createSecurityAssertionContext(java.io.Externalizable)
	 */
	public void createSecurityAssertionContext(Externalizable securityToken) 
	{
		// Unlike the other overload, there is no check or wrapping here: a value of another type
		// throws an unchecked ClassCastException, and null is stored as is.
		_secToken = (SecurityAssertionContext) securityToken;
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.ios.security.IosSecurityToken#getSecAssertCtxUserID()
	 */
	public String getSecAssertCtxUserID() throws GeneralIosSecurityException {
		String userID = null;

		try {
			userID = CommonAuthenticationFactory.getSecAssertCtxUserID(_secToken);

		} catch (GeneralLawsonSecurityException e) {
			throw new GeneralIosSecurityException("GeneralLawsonSecurityException occured on getSecAssertCtxUserID() method call.", e);
		}
		
		return userID;
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.ios.security.IosSecurityToken#isSecAssertCtxValidated()
	 */
	public boolean isSecAssertCtxValidated() throws GeneralIosSecurityException {
		boolean isValidated = false;
		
		try {
			// Returns the library's answer as it is. A false result is not an error here, whereas
			// validateSecAssertCtx turns it into an exception.
			isValidated = CommonAuthenticationFactory.isSecAssertCtxValidated(_secToken);

		} catch (GeneralLawsonSecurityException e) {
			throw new GeneralIosSecurityException("GeneralLawsonSecurityException occured on isSecAssertCtxValidated() method call.", e);
		}

		return isValidated;
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Reads exactly one object, matching writeExternal; the cast fails with ClassCastException
		// if the stream holds a different type.
		_secToken = (SecurityAssertionContext) in.readObject();
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.ios.security.IosSecurityToken#validateSecAssertCtx()
	 */
	public void validateSecAssertCtx() throws GeneralIosSecurityException {

		boolean isValidated = false;

		try {
			isValidated = CommonAuthenticationFactory.isSecAssertCtxValidated(_secToken);

		} catch (GeneralLawsonSecurityException e) {
			throw new GeneralIosSecurityException("GeneralLawsonSecurityException occured on validateSecAssertCtx() method call.", e);
		}

		// Two failure paths reach the caller as the same exception type. A library error carries
		// the original as cause, while a context that is simply not valid gives this message with
		// no cause.
		if (!isValidated) {
			throw new GeneralIosSecurityException("SecurityAssertionContext could not be validated.");
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out)	throws IOException
	{
		// Written as one object, null included, so readExternal restores a null context for a
		// token that was never created.
		out.writeObject(_secToken);

	}

}
