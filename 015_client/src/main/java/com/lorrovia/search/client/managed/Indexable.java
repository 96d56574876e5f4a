package com.lorrovia.search.client.managed;

import com.lorrovia.search.client.RemoteClientException;

/**
 * Iterates like an Iterator, but hasNext and next may throw the checked RemoteClientException.
 */
public interface Indexable {

    void destroy() throws RemoteClientException;

    IndexableDefinition getDefinition();

    void initialize() throws RemoteClientException;

    boolean hasNext() throws RemoteClientException;

    /**
     * Gets the next indexable document.
     * 
     * @return The next document from the indexable.
     * @throws RemoteClientException
     */
    IndexableDocument next() throws RemoteClientException;

}
