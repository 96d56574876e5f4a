/*
 * Iterates indexable comment-attachment documents held on a remote node, through an IndexableProxy
 * from the node registry. The proxy is obtained in the constructor, so every method can reach it
 * straight away. The remote indexable is set up either by initialize(), which throws on failure,
 * or lazily by the first hasNext() or next(), which only logs a failure and retries on the next
 * call. m_isIteratorInitialized records success. getDocument() never triggers this setup, and
 * destroy() releases the proxy only if the setup succeeded.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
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
public class ClientIndexableCmntAttachment implements DocumentGetter{

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/deploy/Attic/ClientIndexableCmntAttachment.java,v 1.1.2.3 2009/04/08 21:01:22 userB Exp $"; //$NON-NLS-1$
    
    private static final Log log = LogFactory.getLog(ClientIndexableCmntAttachment.class);
    
    private UserData m_userData;
    
    private CmntAttachmentDefinition m_definition;
    
    /**
     * Obtained once in the constructor, without a node key.
     */
    private IndexableProxy m_proxy;
    
    /**
     * Set only after initializeIndexable succeeds; it gates both the lazy setup and the proxy
     * release in destroy().
     */
    private boolean m_isIteratorInitialized = false;

	/**
	 * constructor
	 * @param _cmntAttachmentDefinition
	 * @param _user
	 */
    public ClientIndexableCmntAttachment(
      CmntAttachmentDefinition _cmntAttachmentDefinition,
      UserData _user) {
       if (_cmntAttachmentDefinition == null) {
  		  throw new IllegalArgumentException("Definition is null.");
  		}
        m_definition = _cmntAttachmentDefinition;
        m_userData = _user;
        // Called last so the debug message can read the definition and user fields set above.
        getProxy();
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
        // Sends the definition and user to the remote side if that has not yet succeeded; the
        // proxy query below runs even if this attempt failed.
        this.initializeIterator();
        boolean returnValue = false;
        try {
          returnValue = m_proxy.hasNext();
        }
        catch(ProxyException pe) {
          String msg = "hasNext() produced ProxyException for " + m_definition.getId();
          log.error(msg, pe);
          // The cause is logged here but not attached to the thrown exception.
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
	 * Getter for a document thru a link (document)
	 * @param documentId
	 * @return doc
	 * @exception RemoteClientException
	 */
    public IndexableDocument getDocument(String documentId) throws RemoteClientException {
      IndexableDocument doc = null;
      try {
        // Unlike hasNext() and next(), this does not set up the remote indexable first.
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
    // Does nothing once setup has succeeded; after a ProxyException the flag stays false, so the
    // next hasNext() or next() tries again.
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
      try {
	    // Runs unconditionally, so calling this after a lazy setup sends the definition and user
	    // again.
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
      // When setup never succeeded, the proxy is not released.
      if(m_isIteratorInitialized) {
	    ProxyClient.releaseProxy(m_proxy);
	  }
	}


	/**
	 *Used to establish a connection to a remote searchservice node for this definition
	 */
    private void getProxy() {
      m_proxy = Node.getRegistry().getProxy(IndexableProxy.class);
      if (log.isDebugEnabled()){
	    log.debug("getProxy() IndexableProxy for " + m_definition.getId() + m_userData.getId()+" is "  + m_proxy);	
      }
    }
        
}
