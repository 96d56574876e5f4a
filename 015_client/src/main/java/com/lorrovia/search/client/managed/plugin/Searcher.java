package com.lorrovia.search.client.managed.plugin;

import com.lorrovia.search.client.SearchQuery;
import com.lorrovia.search.client.managed.RepositoryHit;

import java.util.Collection;

/**
 * General interface to a specific search service instance.
 * All search requests made by a plugin go via this interface.
 */
public interface Searcher {
  /**
   * Run a search.
   * 
   * @param query the query to run.
   * @param repositoryNames the collection of repository names in which to run
   * the search
   * @param maxHits the maximum number of hits to be returned for a given
   * repository.
   */
  public Collection<RepositoryHit> search(SearchQuery query,
      String[] repositoryNames, int maxHits);
}
