package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** 
 * This is the search result object which is returned by the doSearch
 * method represents all search results throughout the Resource
 * Manager.  A set of search results.  Each element stored would
 * represent attribute names and values.  In the case of a multi-valued
 * attribute, the value would be returned in an object array.  In the
 * case of a single valued attribute, the value would be returned as
 * a single object.
 * <p><pre>
 * The search result should be able to adapt to paged interface implementations. 
 * </pre></p>
 * @see IRMSearch
 */
public interface IRMSearchResult
{
	/**
	 * size counts the items in one page, not the whole result. pageIterator() uses the default
	 * page size, and pageIterator(int) sets it. iterator() and size() declare no checked
	 * exception, while the paging methods and getRangeOfResults can throw RMDirectoryException.
	 * The three XML forms share returnSize, currentPage, sortBy, sortOrder, locale and a security
	 * runtime. rmSsoToXml also takes a config map and a list of search parameters. Whether
	 * getRangeOfResults includes endIndex is left to the implementation.
	 */
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMSearchResult.java,v 1.6.6.1 2006/12/19 18:54:49 devuser Exp $";

    /**
     * This method returns a Iterator instance to get paged results.
     * The default page size is used.
     *
     * @return IRMPageIterator Returns an instance to paged results. 
     */
    public IRMPageIterator pageIterator() throws RMDirectoryException;

    /**
     * This method returns a Iterator instance to get paged results.
     *
     * @return IRMPageIterator Returns an instance to paged results. 
     */
    public IRMPageIterator pageIterator( int pageSize ) throws RMDirectoryException;

    /**
     * This method returns a Iterator instance.
     *
     * @return Iterator  Returns an instance.
     */
    public Iterator iterator();

    /**
     * This method returns a count of all items in a page.
     *
     * @return int Returns the number of items in a page.
     */
    public int size();

    /**
     * This method returns a page of items based on the start index and end index customization.
     *
     * @return Iterator Returns a starndard java iterator implementation.
     */
    public Iterator getRangeOfResults( int startIndex, int endIndex ) throws RMDirectoryException;

    /**
     * This method returns an object that can be used to generate a target object
     * based on the input xml document provided conforming to the dtd found in the Resource Manager api.
     *
     * @return Returns an object that can be used to generate a target object
     * based on the input xml document provided conforming to the dtd found in the Resource Manager api.
     */
    public String toXml( String[] attrs, int returnSize, int currentPage, String sortBy, String sortOrder, String locale, LawsonSecurityRuntime runtime ) throws Exception;

    /**
     * This method returns an object that can be used to generate a target object
     * based on the input xml document provided conforming to the dtd found in the Resource Manager api.
     *
     * @return Returns an object that can be used to generate a target object
     * based on the input xml document provided conforming to the dtd found in the Resource Manager api.
     */
    public String toApiXml( String[] attrs, int returnSize, int currentPage, String sortBy, String sortOrder, String locale, LawsonSecurityRuntime runtime ) throws Exception;

    /**
     * This method returns an object that can be used to generate a target object
     * based on the input xml document provided conforming to the dtd found in the S3 admin api.
     *
     * @return Returns an object that can be used to generate a target object
     * based on the input xml document provided conforming to the dtd found in the Resource Manager api.
     */
    public String rmSsoToXml( String[] attrs, HashMap config, List searchParms, int returnSize, int currentPage, String sortBy, String sortOrder, String locale, LawsonSecurityRuntime runtime ) throws Exception;
}
