package com.lorrovia.ios.search.deploy;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.RepositoryHit;

import java.util.List;

/**
 * Grid proxy of the node that turns a definition's repository hits into search hits.
 */
public interface HitProcessorProxy {

    void initializeHitProcessor(AbstractIndexableDefinition definition) throws ProxyException;

    List<SearchHit> processHits(List<RepositoryHit> hits, UserData userData) throws ProxyException;
}
