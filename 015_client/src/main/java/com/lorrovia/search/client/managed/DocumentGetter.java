/*
 * An indexable that can also fetch one document by its identifier.
 */
package com.lorrovia.search.client.managed;

import com.lorrovia.search.client.RemoteClientException;

public interface DocumentGetter extends Indexable {


    IndexableDocument getDocument(String documentId)
        throws RemoteClientException;

}
