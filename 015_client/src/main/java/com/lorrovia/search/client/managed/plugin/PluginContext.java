package com.lorrovia.search.client.managed.plugin;

/**
 * Context within which a plugin operates.
 */
public interface PluginContext {
  /**
   * Retrieves an instance with which to issue search requests.
   */
  public Searcher getSearcher();
  /**
   * Retrieves an instance with which to attempt to modify the repository
   * index.
   */
  public DocumentUpdater getDocumentUpdater();
  /**
   * Retrieves the definition library for documents in the repository.
   * It is not valid to modify any of the definitions returned by
   * this interface -- it also may be "live" in the sense that
   * the definition may be invalid by the time the method returns.
   */
  public IndexableDefinitionLibrary getDefinitionLibrary();
}
