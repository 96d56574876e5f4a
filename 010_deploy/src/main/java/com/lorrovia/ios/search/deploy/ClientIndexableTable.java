/*
 * Iterates indexable table documents held on a remote LSF node through an IndexableProxy. Unlike
 * ClientIndexableCmntAttachment, the proxy is looked up in initialize(), keyed by the LSF node
 * proxy key built from the DocumentUpdaterPlugin proxy properties, so initialize() must be the
 * first call. hasNext() and next() also call the lazy initializer, which does nothing once
 * m_isIteratorInitialized is set. Remote ProxyExceptions are logged with their cause and rethrown
 * as RemoteClientException naming the definition id. destroy() releases the proxy only after a
 * successful setup.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.ios.search.common.ProxyUtils;
import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.DocumentGetter;
import com.lorrovia.search.client.managed.IndexableDefinition;
import com.lorrovia.search.client.managed.IndexableDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Indexable Object to run the LSF Services
 * 
 *
 */
public class ClientIndexableTable implements DocumentGetter{

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/deploy/Attic/ClientIndexableTable.java,v 1.1.2.5 2009/04/24 19:28:14 userB Exp $"; //$NON-NLS-1$
    
    private static final Log log = LogFactory.getLog(ClientIndexableTable.class);
    
    private UserData m_userData;
    
    private AbstractIndexableDefinition m_definition;
    
    /**
     * Null until initialize(), the only method that assigns it.
     */
    private IndexableProxy m_proxy;
    
    /**
     * True after a successful initializeIndexable call, made either by initialize() or by the lazy
     * path.
     */
    private boolean m_isIteratorInitialized = false;

	/**
	 * constructor
	 * @param _tableDefinition
	 * @param _user
	 */
    public ClientIndexableTable(
    	AbstractIndexableDefinition _tableDefinition,
    	UserData _user) {
       // The user is not checked, but the debug line in getProxy() reads its id.
       if (_tableDefinition == null) {
  		  throw new IllegalArgumentException("Definition is null.");
  		}
        m_definition = _tableDefinition;
        m_userData = _user;
    }


	/**
	 * getter for definition
	 * @return m_definition
	 */
	public IndexableDefinition getDefinition(){
		return m_definition;
	}

	/**
	 * hasNext
	 * @exception RemoteClientException
	 * @return returnValue
	 */
    public boolean hasNext() throws RemoteClientException {
		if (log.isDebugEnabled()) {
			log.debug("hasNext() requested");
		}
        // Returns at once after a successful initialize(); it calls the remote side only if no
        // earlier setup succeeded.
        this.initializeIterator();
        boolean returnValue = false;
        try {
          returnValue = m_proxy.hasNext();
        }
        catch(ProxyException pe) {
          String msg = "hasNext() produced ProxyException for " + m_definition.getId();
          log.error(msg, pe);
          throw new RemoteClientException(msg);
        }
        return returnValue;
	}


	/**
	 * Used by the indexing to traverse the row in the table.
	 * @exception RemoteClientException
	 * @return IndexableDocument
	 */
    public IndexableDocument next() throws RemoteClientException {
		if (log.isDebugEnabled()) {
			log.debug("next() requested");
		}
        this.initializeIterator();
        IndexableDocument doc = null;
        try {
          doc = m_proxy.next();
        }
        catch(ProxyException pe) {
          String msg = "next() produced ProxyException for " + m_definition.getId();
          log.error(msg, pe);
          throw new RemoteClientException(msg);
        }
        return doc;
	}


	/**
	 * Getter for a document thru a link (table)
	 * @param documentId
	 * @return doc
	 * @exception RemoteClientException
	 */
    public IndexableDocument getDocument(String documentId) throws RemoteClientException {
      IndexableDocument doc = null;
      try {
        // Goes straight to the proxy, without the lazy setup that hasNext() and next() perform.
        doc = m_proxy.getDocument(documentId);
      }
      catch(ProxyException pe) {
        String msg = "getDocument() produced ProxyException for " + m_definition.getId();
	    log.error(msg, pe);
        throw new RemoteClientException(msg);
      }
      return doc;
    }


	/**
	 * Initializes the indexable on the remote node once.
	 */
  private void initializeIterator() {
    // A ProxyException is logged without rethrowing and leaves the flag false, so the calling
    // hasNext() or next() still queries the proxy and the next call retries.
    if(!m_isIteratorInitialized) {
      try {
	    m_proxy.initializeIndexable(m_definition, m_userData);
	    m_isIteratorInitialized = true;
      }
      catch(ProxyException pe) {
        log.error("initializeIterator() produced ProxyException", pe);
      }  
    }
  }



	/**
	 * initialize
	 * @exception RemoteClientException
	 */
	public void initialize() throws RemoteClientException {
	  // Must come before the remote call below, since the proxy is null until this point.
	  getProxy();
      try {
	    m_proxy.initializeIndexable(m_definition, m_userData);
	    m_isIteratorInitialized = true;
      }
      catch(ProxyException pe) {
        String msg = "initialize() produced ProxyException for " + m_definition.getId();
	    log.error(msg, pe);
        throw new RemoteClientException(msg);
      }
	}


	/**
	 * close the m_proxy
	 */
    public void destroy() throws RemoteClientException {
      if (log.isDebugEnabled()) {
		log.debug("\tclose() requested");
      }
      // Skips the release when setup never succeeded, including when initialize() threw after the
      // proxy was looked up.
      if(m_isIteratorInitialized) {
	    ProxyClient.releaseProxy(m_proxy);
	  }
	}



	/**
	 * Looks up the indexable proxy of the configured LSF node.
	 */
	private void getProxy(){
	    // The key is derived from the plugin's proxy properties and selects which registered
	    // node's IndexableProxy the registry returns.
	    String nodeProxyKey = ProxyUtils.toLSFNodeProxyKey( DocumentUpdaterPlugin.getProxyProperties() );
	    m_proxy = Node.getRegistry().getProxy( IndexableProxy.class, nodeProxyKey );
	    if ( log.isDebugEnabled() )
	    {
	      log.debug( "getProxy() IndexableProxy for " + m_definition.getId() + m_userData.getId() + " is " + m_proxy );	
	    }
	}
}
