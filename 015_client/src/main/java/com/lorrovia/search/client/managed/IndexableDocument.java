/*
 * A document identified by id whose elements are read by iteration.
 */
package com.lorrovia.search.client.managed;

public interface IndexableDocument extends Iterable<IndexableElement> {

    String getDocumentId();

}
