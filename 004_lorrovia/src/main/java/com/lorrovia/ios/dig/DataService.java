/*
 * Remote EJB interface for data requests: invoke takes a security token and a parameter map and
 * returns the whole result as one string.
 */
package com.lorrovia.ios.dig;

import com.lorrovia.ios.security.IosSecurityToken;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Data Service Interface for Interacting with ERP Data Access
 */
public interface DataService extends EJBObject, Remote {
	
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/dig/Attic/DataService.java,v 1.1.2.2 2009/01/26 04:52:51 devuser3 Exp $;";

	/**
	 * The bean returns XML or CSV text here, and reports errors as formatted text too.
	 */
	public String invoke(IosSecurityToken _securityToken, Map _params) throws RemoteException;

}
