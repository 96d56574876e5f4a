package com.lorrovia.search.client.managed;

/*
 * Represents the contents of a data element.
 */
public interface IndexableElement {

    /*
     * Gets the element content. Can represent serializable content, a
     * InputStream, Reader, etc.  The client that performs the indexing is aware
     * of the various IndexableElement types represents the element.
     * 
     * @return Content of the indexable element.
     */
    Object getContent();

    /*
     * Gets the definition this element represents.
     */
    IndexableElementDefinition getDefinition();
}
