package com.lorrovia.search.client.managed;

import java.io.Serializable;
import java.util.Map;

/**
 * Defines a managed source for indexable documents.
 */
public interface IndexableDefinition extends Serializable {


    // The default update method.
    UpdateMethod DEFAULT_UPDATE_METHOD = UpdateMethod.NONE;

    /**
     * Gets the identifier for this definition.
     */
    String getId();

    /**
     * Gets the type of indexable. This should be a value that the indexable
     * produces documents for. Documents from indexables of the
     * represented by the type are mapped into common elements that are
     * used for search queries.
     */
    String getType();

    /**
     * Gets the preferred method of update for this definition.
     */
    UpdateMethod getUpdateMethod();

    /**
     * Gets the map of indexing parameters. All values are <code>String</code>,
     * but may represent other types (e.g. number) on the client.
     * 
     * @return Map of indexing options
     */
    Map<String, String> getIndexingOptions();

    /**
     * Gets the element definitions that define indexable elements in the
     * corresponding documents.
     * 
     * @return All element definitions for the indexable.
     */
    IndexableElementDefinition[] getElementDefinitions();
}
