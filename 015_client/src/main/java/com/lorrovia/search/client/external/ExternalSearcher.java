/*
 * Runs a search query for a user against external sources and returns the combined hits.
 */
package com.lorrovia.search.client.external;

import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.SearchHits;
import com.lorrovia.search.client.SearchQuery;
import com.lorrovia.search.client.UserData;

public interface ExternalSearcher {

    public final static String VERSION_INFO = "@(#)$Header$";

    /**
     * The third argument caps how many results each external source may add to the returned hits.
     */
    public SearchHits search(SearchQuery query, UserData userData,
                             int maxResultsPerExternal)
            throws RemoteClientException;
}
