/*
 * Turns raw repository hits into search hits for a given user, with separate initialize and
 * destroy calls around that work.
 */
package com.lorrovia.search.client.managed;

import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.UserData;

import java.util.List;

public interface HitProcessor {
    public void destroy() throws RemoteClientException;

    public void initialize() throws RemoteClientException;
    
    /**
     * Takes the repository's hits and the user's data and returns the list of search hits to show.
     */
    public List<SearchHit> processHits(
        List<RepositoryHit> repositoryHits, UserData userData)
            throws RemoteClientException;
}
