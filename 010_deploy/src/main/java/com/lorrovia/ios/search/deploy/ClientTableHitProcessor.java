/*
 * Forwards hit processing for table definitions to a HitProcessorProxy on the LSF node named by
 * the DocumentUpdaterPlugin proxy properties. The constructor accepts only TableDefinition
 * instances and sets their data area from the S3 product properties. initialize() looks up the
 * proxy and registers the definition with it, so it must come before processHits(). destroy()
 * releases the proxy. Proxy failures are rethrown as RemoteClientException with the ProxyException
 * as cause.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.ios.search.common.ProxyUtils;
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
public class ClientTableHitProcessor implements HitProcessor {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/deploy/Attic/ClientTableHitProcessor.java,v 1.1.2.5 2010/01/28 20:53:30 userC Exp $"; //$NON-NLS-1$

	private static final Log log =
		LogFactory.getLog(ClientTableHitProcessor.class);

	private AbstractIndexableDefinition m_definition;
	private HitProcessorProxy m_proxy;
	private String m_key;
	
	/**
	 * Accepts only table definitions and sets their data area from the S3
	 * product properties.
	 * @param definition
	 */
	public ClientTableHitProcessor(IndexableDefinition definition) {
		
		// instanceof is false for null, so a null definition and a non-table definition both reach
		// the IllegalArgumentException.
		if (definition != null	&& definition instanceof TableDefinition) {
			// Stored as AbstractIndexableDefinition, which declares the setDataArea() used below.
			m_definition = (AbstractIndexableDefinition) definition;
			
			Properties S3Props = null;
			try{
				S3Props = ClientConfiguration.getProperties("S3");
			}catch(ConfigurationException e){
				throw new IllegalStateException("Error getting properties for product S3", e);
			}
			if (S3Props == null){
				throw new IllegalStateException("No properties found for product S3");
			}
			// A missing property sets the data area to null; the definition object is changed in
			// place, so anything else holding it sees the new value.
			String srchDataArea = S3Props.getProperty("com.lorrovia.ios.dataArea");
			m_definition.setDataArea(srchDataArea);
			
			
		} else {
			throw new IllegalArgumentException(
					"Definition is null or not valid.");
		}

	}
   public void initialize() throws RemoteClientException {
     // The keyed lookup assigns m_proxy, which the call below needs.
     getProxy();
     try {
       m_proxy.initializeHitProcessor(m_definition);
     } catch (ProxyException pe) {
    	 throw new RemoteClientException("ProxyException occurred trying to initialize HitProcessor.", pe);
     }
   } // end initialize()

  public void destroy() throws RemoteClientException {    
     ProxyClient.releaseProxy(m_proxy);
  } // end destroy()


	/**
	 * Used to establish a connection to a remote searchservice node for this definition
	 */
	private void getProxy(){
	  // Uses the same key derivation as ClientIndexableTable.getProxy().
	  String nodeProxyKey = ProxyUtils.toLSFNodeProxyKey( DocumentUpdaterPlugin.getProxyProperties() );
	  m_proxy = Node.getRegistry().getProxy( HitProcessorProxy.class, nodeProxyKey );
	     if ( log.isDebugEnabled() )
	     {
	       log.debug( "getProxy() HitProcessorProxy for " + nodeProxyKey + " is "  + m_proxy);	
	     }
	}
	
	public List<SearchHit> processHits(List<RepositoryHit> hits, UserData user) throws RemoteClientException {
		if (log.isDebugEnabled()) {
		log.debug("processHit() requested for batch processing");
		}
		try {
			// The user data goes to the remote node unchanged, and the remote side returns the
			// processed SearchHit list.
			return m_proxy.processHits(hits, user);
		} catch (ProxyException pe) {
			throw new RemoteClientException("ProxyException occurred trying to process hits.", pe);
		}
	} // end processHits()
}
