package com.lorrovia.search.client.managed.plugin;

import com.lorrovia.search.client.managed.IndexableDocument;

/**
 * Performs low-level operations on the index of a repository.
 * This interface should be used with caution; in general you don't
 * need to manage indexed documents yourself, but can rely on the index
 * staying up to date automatically.
 */
public interface DocumentUpdater {
  /**
   * Insert a document into a repository's index. The given document
   * must either be of the same type as existing documents in the
   * repository's index, or have the same indexable name.
   */
  public void updateDocument(String repositoryName, IndexableDocument doc);
  /**
   * Remove a document of the given indexable type from a repository's index.
   * The type can be the internal type name, or the indexable name of a
   * document of that type.
   */
  public void deleteDocument(String repositoryName, String type);
}
