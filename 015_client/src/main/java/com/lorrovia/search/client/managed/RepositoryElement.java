package com.lorrovia.search.client.managed;

import java.io.Serializable;

/**
 * Extends Serializable, so content must be serializable for a hit to serialize.
 */
public interface RepositoryElement extends Serializable {

    /**
     * Gets the element name. For instance: "Content".
     */
    String getName();

    /**
     * Gets the element content.
     */
    Object getContent();

    /**
     * Gets the represented content type.
     */
    String getContentType();
}
