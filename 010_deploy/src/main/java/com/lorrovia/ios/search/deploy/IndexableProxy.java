package com.lorrovia.ios.search.deploy;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.IndexableDocument;

/**
 * Grid proxy of the node that reads a definition's documents for indexing.
 */
public interface IndexableProxy {

    void initializeIndexable(AbstractIndexableDefinition definition, UserData userData) throws ProxyException;

    boolean hasNext() throws ProxyException;

    IndexableDocument next() throws ProxyException;

    IndexableDocument getDocument(String documentId) throws ProxyException;
}
