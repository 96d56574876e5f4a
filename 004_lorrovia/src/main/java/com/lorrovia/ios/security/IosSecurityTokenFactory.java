/*
 * Builds IosSecurityToken instances by name. Each getInstance overload loads the class named in
 * className and creates it through its public no-argument constructor. It then calls the one
 * create method that matches its own parameters, so the returned token already holds a security
 * assertion context. Any failure in loading, instantiating, casting or creating the context comes
 * back as a GeneralIosSecurityException with the original exception as its cause.
 */
package com.lorrovia.ios.security;

import java.io.Externalizable;

public class IosSecurityTokenFactory
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/security/Attic/IosSecurityTokenFactory.java,v 1.1.2.7 2009/05/05 05:48:55 builduser Exp $;";
	/**
	 * Fully qualified class name, resolved again on every getInstance call. The named class must
	 * implement IosSecurityToken and have a public no-argument constructor, or the call fails with
	 * a wrapped exception.
	 */
	public static final String className  = "com.lorrovia.ios.security.IosSecurityTokenImpl";
	
	
	/**
	 * @param httpRequest
	 * @param httpResponse
	 * @param runForServiceName
	 * @param runAsActorName
	 * @return IosSecurityToken
	 * @throws GeneralIosSecurityException
	 */
	public static IosSecurityToken getInstance(Object httpRequest, Object httpResponse, String runForServiceName, String runAsActorName)
		throws GeneralIosSecurityException {
		IosSecurityToken token = null;
		 
		try {
			// If the loaded class is not an IosSecurityToken, the ClassCastException is caught by
			// the final catch below. A GeneralIosSecurityException thrown by the create call is
			// also caught there and wrapped in a new one, so callers find the create method's
			// message on the cause, not on the outer exception.
			token=(IosSecurityToken) Class.forName(className).newInstance();
			token.createSecurityAssertionContextForWebUser(httpRequest,httpResponse, runForServiceName, runAsActorName);
		} 
		catch (InstantiationException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (IllegalAccessException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (ClassNotFoundException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (Exception e)
		{
			throw new GeneralIosSecurityException(e);
		}

		return token;
	}
	
	
	/**
	 * @param serviceName
	 * @param runForServiceName
	 * @param runAsActorName
	 * @return IosSecurityToken
	 * @throws GeneralIosSecurityException
	 */
	public static IosSecurityToken getInstance(String serviceName, String runForServiceName, String runAsActorName)
		throws GeneralIosSecurityException {
		IosSecurityToken token = null;
		 
		try {
			token=(IosSecurityToken) Class.forName(className).newInstance();
			token.createSecurityAssertionContextForOSUser(serviceName, runForServiceName, runAsActorName);
		} 
		catch (InstantiationException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (IllegalAccessException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (ClassNotFoundException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (Exception e)
		{
			throw new GeneralIosSecurityException(e);
		}

		return token;
	}
	
	
	/**
	 * @param secCtx
	 * @param runForServiceName
	 * @param runAsActorName
	 * @return IosSecurityToken
	 * @throws GeneralIosSecurityException
	 */
	public static IosSecurityToken getInstance(Externalizable secCtx, String runForServiceName, String runAsActorName)
		throws GeneralIosSecurityException {
		IosSecurityToken token = null;
		 
		try {
			token=(IosSecurityToken) Class.forName(className).newInstance();
			token.createSecurityAssertionContext(secCtx, runForServiceName, runAsActorName);
		} 
		catch (InstantiationException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (IllegalAccessException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (ClassNotFoundException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (Exception e)
		{
			throw new GeneralIosSecurityException(e);
		}

		return token;
	}
	
	
	/**
	 * @param securityToken
	 * @return IosSecurityToken
	 * @throws GeneralIosSecurityException
	 */
	public static IosSecurityToken getInstance(Externalizable securityToken)
		throws GeneralIosSecurityException {
		IosSecurityToken token = null;
		 
		try {
			token=(IosSecurityToken) Class.forName(className).newInstance();
			// This create overload declares no checked exception. A ClassCastException from a
			// securityToken of the wrong type still lands in the final catch and is wrapped.
			token.createSecurityAssertionContext(securityToken);
		} 
		catch (InstantiationException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (IllegalAccessException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (ClassNotFoundException e)
		{
			throw new GeneralIosSecurityException(e);
		} catch (Exception e)
		{
			throw new GeneralIosSecurityException(e);
		}

		return token;
	}
}
