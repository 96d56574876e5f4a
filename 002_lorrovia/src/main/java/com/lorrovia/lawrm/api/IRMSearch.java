package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

/** 
 * An object which holds the search information and refers to the
 * vendor implementation's search object.  Resource manager 
 * implementations can use this property to discover the search so
 * that it can be used over multiple page iterators.  This would
 * enhance the performance of the resource manager and could prevent
 * multiple archive index searches for simple pagination.
 */
public interface IRMSearch 
{
	/**
	 * One search can be reused across several page iterators. isValid tells whether it still can
	 * be, so test it before reusing a held search.
	 */
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMSearch.java,v 1.6.6.1 2006/12/19 18:54:49 devuser Exp $";

    /**
     * This method returns a result set based on search criteria.
     *
     * @return IRMSearchResult Returns containing the requested information
     */
    public IRMSearchResult doSearch( String filterSetId
                                   , int count
                                   , String[] arg
                                   , String[] arg2s
                                   ) throws RMDirectoryException;

    /**
     * Tells whether this search can still be used.
     */
    public boolean isValid();
}
