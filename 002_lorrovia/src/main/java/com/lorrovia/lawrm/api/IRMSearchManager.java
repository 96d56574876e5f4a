package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

/**
 * This interface is used to do searches in advance of a search.
 * <p><pre>
 * It can be used to search and display a set of objects that may tax the server.
 * It handles the filtering out of the properties data, limiting the data
 * to the set of attributes defined for paging of search results such
 * as the limiting and sorting attributes.
 * </pre></p>
 */
public interface IRMSearchManager 
{
	/**
	 * Both createSearch forms cap results with maxResults. A search keeps its data until
	 * destroySearch is called with its handle, so callers should release searches they no longer
	 * need. The first form takes attribute names as a single String, not an array.
	 */
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMSearchManager.java,v 1.6.6.1 2006/12/19 18:54:49 devuser Exp $";

    /**
     * Creates a new search object.
     *
     * @param searchFilter The a string value to define the search
     * @param attrnames The list of attribute names that define this search
     *
     * @return Returns the search object based on the search filter provided.
     */
    public IRMSearch createSearch( String searchSelector
                                 , String searchFilter
                                 , String attrnames
                                 , int maxResults
                                 ) throws RMDirectoryException
	;

    /**
     * Creates a new search object.
     *
     * @param searchName The a string value to define the search
     * @param rmObjectType The list of rmObjectType names that define this search
     * @param maxResults The number of results to retrieve when searching
     *
     * @return Returns the search object based on the search filter provided.
     */
    public IRMSearch createSearch( String searchName, String rmObjectType, int maxResults ) throws RMDirectoryException;

    /**
     * This method closes and removes search object data.
     *
     * @param itemHandle The handle to the search object results
     */
    public void destroySearch( String itemHandle ) throws RMDirectoryException;
}
