/*
 * Produces indexable documents from a table by driving a TableIndexDao through a TableRowBuffer.
 * Instances come only from the createInstance factories, which keep the definition, the user and
 * optionally a batch size. initialize() builds the DAO and the buffer and must run before
 * hasNext(), next() or getDocument(). Iteration goes through the buffer, while getDocument() reads
 * one record straight from the DAO. destroy() drops every reference, so the instance cannot be
 * used again afterwards.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.DocumentGetter;
import com.lorrovia.search.client.managed.IndexableDefinition;
import com.lorrovia.search.client.managed.IndexableDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Document getter reading table rows through a TableIndexDao.
 * 
 *
 */
public class ClientDocumentGetter implements DocumentGetter {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/search/deploy/Attic/ClientDocumentGetter.java,v 1.1.2.1 2010/02/02 17:46:17 userA Exp $"; //$NON-NLS-1$

    /**
     * Logger.
     */
    private static final Log s_log = LogFactory.getLog(ClientDocumentGetter.class);
    
    private UserData m_userData;
    
    private AbstractIndexableDefinition m_definition;
	
	/**
	 * RDBMS data access object class
	 */
	private TableIndexDao m_dao;
	
	private TableRowBuffer m_rowBuffer;
	
	/**
	 * Null when the two-argument factory is used; it is passed on to the DAO builder as it is.
	 */
	private Integer m_batchSize;
	
	
	/**
	 * constructor
	 * @param _definition
	 * @param _user
	 */
    private ClientDocumentGetter(
      
      AbstractIndexableDefinition _definition,
      UserData _user
    ) {
        // Only the definition is checked; a null user is accepted and handed on to the DAO
        // builder.
        if (_definition == null) {
  		  throw new IllegalArgumentException("Definition is null.");
  		}
        m_definition = _definition;
        m_userData = _user;
        m_batchSize = null;
    }

    /**
     * overloading constructor
     * 
     * @param definition
     * @param user
     * @param batchSize
     */
    private ClientDocumentGetter(
    		AbstractIndexableDefinition definition,
    		UserData user,
			Integer batchSize) {
    	// Runs the null check and sets m_batchSize to null, which the next line then overwrites.
    	this(definition,user);
    	m_batchSize = batchSize;
	}
    
    /**
     * Create an instance with the given definition.
     * 
     * @param _definition The definition for the documents found by this document getter.
     * @param _user
     * @return The instance of the ClientDocumentGetter
     */
    public static ClientDocumentGetter createInstance(
        AbstractIndexableDefinition _definition,
        UserData _user
    ) {
    	return new ClientDocumentGetter(_definition, _user);
    }
    
    public static ClientDocumentGetter createInstance(
            AbstractIndexableDefinition _definition,
            UserData _user,
            Integer _batchSize
    ) {
        return new ClientDocumentGetter(_definition, _user, _batchSize);
    }
    
  
	public void initialize() throws RemoteClientException {

		TableIndexDao.Builder builder = TableIndexDao.newBuilder()
		.setUser(m_userData)
		.setDefinition(m_definition)
		.setBatchRecordSize(m_batchSize);

		// The buffer reads through the DAO, so the DAO has to be built first.
		m_dao = builder.build();
		m_rowBuffer = new TableRowBuffer(m_dao);
		m_rowBuffer.initialize();
	}

	public boolean hasNext() throws RemoteClientException {
		if (s_log.isDebugEnabled()) {
			s_log.debug("hasNext() requested");
		}
		return m_rowBuffer.hasNext();
	}


	public IndexableDocument next() throws RemoteClientException {
		if (s_log.isDebugEnabled()) {
			s_log.debug("next() requested");
		}
        return m_rowBuffer.next();
	}

	public IndexableDocument getDocument(String documentId) {
		// Goes to the DAO directly rather than through the row buffer used by hasNext() and
		// next().
		return m_dao.fetchRecord(documentId);
	}


	public IndexableDefinition getDefinition() {
		return m_definition;
	}


	public void destroy() throws RemoteClientException {
		// Only clears references; nothing is closed here, and any later call reaches null fields.
		m_dao = null;
		m_definition = null;
		m_rowBuffer = null;
		m_userData = null;
	}
}
