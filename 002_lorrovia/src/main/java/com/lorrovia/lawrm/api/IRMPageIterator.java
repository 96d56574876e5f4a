package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.Iterator;

/**
 * Resource manager page iterator API.
 **/
public interface IRMPageIterator
{
    /**
     * pageSize and numberOfPages declare no checked exception, so they cannot raise
     * RMDirectoryException; the page-moving methods can. The signature does not fix whether
     * getPage counts from zero or one.
     */
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMPageIterator.java,v 1.6.6.1 2006/12/19 18:54:49 devuser Exp $";

    /** Checks if there are more results that follow.  
     *
     * @return true of there is a following page, false otherwise
     */
    public boolean hasNextPage() throws RMDirectoryException;

    /** Returns an iterator representation of the page following this one */
    public Iterator nextPage() throws RMDirectoryException;

    /** Returns an iterator representation of the page preceeding this one */
    public Iterator previousPage() throws RMDirectoryException;

    /** Checks if there are more results that preceed.  
     *
     * @return true if there is a previous page, false otherwise
     */
    public boolean hasPreviousPage() throws RMDirectoryException;

    /** Get the page size */
    public int pageSize(); 

    /** Returns the total number of pages */
    public int numberOfPages();

    /** Returns the results on the specified page */
    public Iterator getPage( int page ) throws RMDirectoryException;
}
