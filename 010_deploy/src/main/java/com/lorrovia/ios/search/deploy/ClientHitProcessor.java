/*
 * Processes search hits in-process by calling the search service from the LSF client factory,
 * rather than through a grid proxy. Each processHits() call rebuilds the caller's security token
 * from a serialized SecurityAssertionContext that the user data holds under TOKEN_ATTR. It then
 * passes the token, the definition and the hits to the search service. initialize() must run first
 * because it sets the client factory, and destroy() clears both fields. Token and remote failures
 * become RemoteClientException carrying the user's id or the remote message.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.ios.client.LSFClientFactory;
import com.lorrovia.ios.search.SearchService;
import com.lorrovia.ios.security.GeneralIosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.ios.security.IosSecurityTokenFactory;
import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.HitProcessor;
import com.lorrovia.search.client.managed.IndexableDefinition;
import com.lorrovia.search.client.managed.RepositoryHit;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hit Processor for S3 Data Service hit processing.
 * 
 *
 */
public class ClientHitProcessor implements HitProcessor {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/deploy/Attic/ClientHitProcessor.java,v 1.1.2.2 2010/02/02 17:46:17 userA Exp $"; //$NON-NLS-1$

	/** Logger. */
    private static final Log s_log = LogFactory.getLog(ClientHitProcessor.class);
 	
	/**
	 * Name of the user-data attribute that must hold the serialized SecurityAssertionContext as a
	 * byte array.
	 */
	public static final String TOKEN_ATTR = "ls.security.token";
	
	/**
	 * The S3 direct IOS client factory to obtain services.
	 */
	private LSFClientFactory m_clientFactory;

	/**
	 * The given definition.
	 */
	private IndexableDefinition m_definition;

	/**
	 * Constructor
	 * @param definition The definition containing the field to process.
	 */
	public ClientHitProcessor(IndexableDefinition definition) {
		// Unlike the proxy-based hit processors, any definition type is accepted here, including
		// null.
		m_definition = definition;
	}

	public void destroy() throws RemoteClientException {
		if (s_log.isDebugEnabled()) {
			s_log.debug("Destroying direct IOS for hit processing.");
		}
		m_clientFactory = null;
		m_definition = null;
	}

	/**
	 * Initializes the direct IOS client factory used to process hits.
	 */
	public void initialize() throws RemoteClientException {
		if (s_log.isDebugEnabled()) {
			s_log.debug("Initializing direct IOS for hit processing.");
		}
        
        // Assigned only here; processHits() dereferences it, so calling processHits() before
        // initialize() throws a NullPointerException.
        m_clientFactory = RemoteClientFactory.getLsfClientFactoryInstance();
	}

	/**
	 * Rebuilds the user's security token from the serialized context in the
	 * user data and lets the search service process the hits.
	 */
	public List<SearchHit> processHits(List<RepositoryHit> hitsToProcess, UserData userData)
			throws RemoteClientException {
		if (s_log.isDebugEnabled()) {
			s_log.debug("Calling direct IOS for hit processing.");
		}

		IosSecurityToken securityToken = null;
		try {
			// A missing attribute yields null, the stream constructor then throws, and the broad
			// catch below reports a user-context error; a value that is not a byte array fails the
			// cast and is reported the same way.
			byte[] securityContextByteArray = (byte[]) userData.getAttribute(TOKEN_ATTR);
			
			ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( securityContextByteArray ) );
			// The filter pattern admits the SecurityAssertionContext class and rejects every other
			// class the stream names, so any other object makes readObject throw.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(SecurityAssertionContext.class.getName() + ";!*"));
			SecurityAssertionContext securityContext = (SecurityAssertionContext) in.readObject();
				
			securityToken = IosSecurityTokenFactory.getInstance(securityContext);
        	} catch (GeneralIosSecurityException e) {
            throw new RemoteClientException("Unable to create user token for '" + userData.getId() + "' to process hits.");
        	} catch (Exception e) {
			throw new RemoteClientException("Unable to create user context from user data for '" + userData.getId() + "' to process hits.");
		}        
		SearchService service = m_clientFactory.createSearchService();

		if (service == null) {
			throw new IllegalStateException(
				"S3 service for processing hits is not configured on the S3 server. " +
				" Make sure $LAWDIR/system/services.cfg is in place for the S3 environment.");
		}
		List<SearchHit> results = new ArrayList<SearchHit>(0);
		try {
			// Whatever the service returns, including null, is handed back as it is.
			results = service.invokeHitProcessing(securityToken, m_definition, hitsToProcess);
		} catch (RemoteException e) {
			throw new RemoteClientException("Issue occurred processing results. (" + e.getMessage() + ").");
		}
		
		return results;
	}

}
