/*
 * Remote EJB interface for the search service, whose calls all carry a security token. In the
 * bean, the two processing calls check that token and build a user profile from it before they
 * process repository hits or run an indexing request.
 */
package com.lorrovia.ios.search;

import com.lorrovia.ios.search.deploy.S3IndexingRequest;
import com.lorrovia.ios.search.deploy.S3IndexingResponse;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.managed.IndexableDefinition;
import com.lorrovia.search.client.managed.RepositoryHit;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface SearchService extends EJBObject, Remote {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/Attic/SearchService.java,v 1.1.2.2 2010/02/02 17:46:18 jdoe Exp $;";

	public String invokeTest(IosSecurityToken _securityToken)
	throws RemoteException;
	
	/**
	 * Turns repository hits into search hits under the given definition. Any failure reaches the
	 * caller as a RemoteException.
	 */
	public	List<SearchHit> invokeHitProcessing(
			IosSecurityToken	_securityToken,
			IndexableDefinition _definition,
			List<RepositoryHit> _hitsToProcess)
	throws	RemoteException;
	
	/**
	 * Runs one indexing request and returns the response built for it.
	 */
	public	S3IndexingResponse invokeIndexing(
			IosSecurityToken	_securityToken,
			S3IndexingRequest	_request)
	throws RemoteException;
	
}
