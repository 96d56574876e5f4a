package com.lorrovia.ios.security;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base interface for all IOS Security Tokens
 */
public interface IosSecurityToken extends Externalizable {
	/**
	 * Extends Externalizable so a token can be written to and rebuilt from a stream; an
	 * implementation needs a public no-arg constructor for that to work.
	 */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/security/Attic/IosSecurityToken.java,v 1.1.2.8 2009/05/05 05:48:55 builduser Exp $;";   

	/**
	 * @param httpRequest
	 * @param httpResponse
	 * @param runForServiceName
	 * @param runAsActorName
	 */
	public void createSecurityAssertionContextForWebUser(Object httpRequest, Object httpResponse, String runForServiceName, String runAsActorName) throws GeneralIosSecurityException;
	
	/**
	 * @param serviceName
	 * @param runForServiceName
	 * @param runAsActorName
	 */
	public void createSecurityAssertionContextForOSUser(String serviceName, String runForServiceName, String runAsActorName) throws GeneralIosSecurityException;
	
	/**
	 * @param secCtx
	 * @param runForServiceName
	 * @param runAsActorName
	 */
	public void createSecurityAssertionContext(Externalizable secCtx, String runForServiceName, String runAsActorName) throws GeneralIosSecurityException;
	
	/**
	 * @param securityToken
	 */
	public void createSecurityAssertionContext(Externalizable securityToken);
	
	/**
	 * Meant to signal an unvalidated context by throwing, where isSecAssertCtxValidated() reports
	 * it as false.
	 */
	public void validateSecAssertCtx() throws GeneralIosSecurityException;
	
	/**
	 * @return boolean
	 */
	public boolean isSecAssertCtxValidated() throws GeneralIosSecurityException;
	
	/**
	 * @return String
	 */
	public String getSecAssertCtxUserID() throws GeneralIosSecurityException;

	/**
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException;
	
	/**
	 * @param out
	 * @throws IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException;

}
