package com.lorrovia.search.client.managed.plugin;

import com.lorrovia.search.client.managed.IndexableDefinition;

import java.util.Collection;

/**
 * Retrieves the global collection of type definitions.
 * It is not valid to modify any of the definitions returned by
 * this interface -- it also may be "live" in the sense that
 * the definition may be invalid by the time the method returns.
 *
 * In general, this interface should not be used for most plugins,
 * as there will be no observable effects. It exists to retrieve
 * internal type names for doing index operations.
 */
public interface IndexableDefinitionLibrary {
  /**
   * Looks up the indexable definition for a document based upon its name.
   */
  public IndexableDefinition lookUp(String documentName);
  /**
   * Looks up a collection of indexable definitions of documents based
   * upon the internal document type.
   */
  public Collection<IndexableDefinition> lookUpByType(String type);
}
