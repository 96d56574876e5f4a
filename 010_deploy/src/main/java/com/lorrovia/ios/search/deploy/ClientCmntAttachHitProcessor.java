/*
 * Forwards hit processing for comment-attachment definitions to a remote HitProcessorProxy found
 * in the node registry. The constructor rejects any other definition type and sets the
 * definition's data area from the S3 product properties before anything remote happens.
 * initialize() must run before processHits(), because it looks up the proxy and registers the
 * definition with it. destroy() hands the proxy back to ProxyClient. Proxy failures surface as
 * RemoteClientException with the ProxyException as cause.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.search.client.ClientConfiguration;
import com.lorrovia.search.client.ConfigurationException;
import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.HitProcessor;
import com.lorrovia.search.client.managed.IndexableDefinition;
import com.lorrovia.search.client.managed.RepositoryHit;

import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hit processor implementation.
 * 
 *
 */
public class ClientCmntAttachHitProcessor implements HitProcessor {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/deploy/Attic/ClientCmntAttachHitProcessor.java,v 1.1.2.3 2009/02/09 03:38:39 userA Exp $"; //$NON-NLS-1$

	private static final Log log =
		LogFactory.getLog(ClientCmntAttachHitProcessor.class);
	/**
	 * Cast from the constructor argument; the same object goes to the proxy in initialize(), so
	 * the data area set in the constructor travels with it.
	 */
	private CmntAttachmentDefinition m_definition;
	/**
	 * Null until initialize() calls getProxy().
	 */
	private HitProcessorProxy m_proxy;

	private String m_key;
	
	/**
	 * constucting hit processor
	 * @param definition
	 */
	public ClientCmntAttachHitProcessor(IndexableDefinition definition) {
		// instanceof is false for null, so a null definition and a wrongly typed one both go to
		// the IllegalArgumentException below.
		if (definition != null	&& definition instanceof CmntAttachmentDefinition) {
			m_definition = (CmntAttachmentDefinition) definition;
			Properties S3Props = null;
			try{
				S3Props = ClientConfiguration.getProperties("S3");
			}catch(ConfigurationException e){
				throw new IllegalStateException("Error getting properties for product S3", e);
			}
			// A lookup can succeed yet return no property set, so that case is also turned into an
			// error here.
			if (S3Props == null){
				throw new IllegalStateException("No properties found for product S3");
			}
			// If the property is absent, getProperty returns null and the definition's data area
			// is set to null.
			String srchDataArea = S3Props.getProperty("com.lorrovia.ios.dataArea");
			m_definition.setDataArea(srchDataArea);
		} else {
			throw new IllegalArgumentException(
					"Definition is null or not valid.");
		}
	}

	/**
	 * initialize
	 * @throws RemoteClientException
	 */
   public void initialize() throws RemoteClientException {
     // Assigns m_proxy; the initializeHitProcessor call below depends on it.
     getProxy();
     try {
       m_proxy.initializeHitProcessor(m_definition);
     } catch (ProxyException pe) {
    	 throw new RemoteClientException("ProxyException occurred trying to process hits.", pe);
     }
   } // end initialize()


	/**
	 * destroy
	 * @exception RemoteClientException
	 */
  public void destroy() throws RemoteClientException {    
     ProxyClient.releaseProxy(m_proxy);
  } // end destroy()


	/**
	 * Used to establish a connection to a remote searchservice node for this definition
	 */
	private void getProxy(){
		// Looked up by interface only, with no node key, unlike ClientTableHitProcessor.
		m_proxy = Node.getRegistry().getProxy(HitProcessorProxy.class);
		if (log.isDebugEnabled()){
			log.debug("getProxy() HitProcessorProxy for " + m_key +" is "  + m_proxy);	
		}
	}
	
     /**
     * Process the hits
     * 
     * @param hits The hits from the search
     * 
     * @param user The user details for this operation.
     * @return List<SearchHit> hit results
     * 
     * @throws RemoteClientException When an issue occurs.
     */
    public List<SearchHit> processHits(List<RepositoryHit> hits, UserData user) throws RemoteClientException {
    	 if (log.isDebugEnabled()) {
          log.debug("processHit() requested for batch processing");
        }
        try {
			// Hits and user data are passed through unchanged; the remote side builds the
			// SearchHit list.
			return m_proxy.processHits(hits, user);
		} catch (ProxyException pe) {
			throw new RemoteClientException("ProxyException occurred trying to process hits.", pe);
		}
    } // end processHits()
}
