package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Map;

/**
 * The <code>FunctionMgr</code> interface translates security functions as  
 * they reside in security repositories into <code>FuncDef</code> objects and 
 * back again.
 */

public interface FunctionMgr
{
    /**
     * Interface fields are implicitly public, static and final. FunctionMgrLadb declares its own
     * WhatStr, which hides this one when accessed through that class.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/FunctionMgr.java,v 1.3.6.1 2006/12/19 18:56:44 jdoe Exp $";

    /** 
     * Gets a function.
     * 
     * @param context the Lawson security persistence context
     * @param funcName the unique name of the function
     * @exception LocalizedException thrown when this operation fails
     * @return the function specified by funcName
     */
    public FuncDef getFunction(PersistenceContext context, String funcName) 
        throws LocalizedException;

    /**
     * Gets all functions belonging to a particular category.
     * 
     * @param context the Lawson security persistence context
     * @param categoryName the unique functional category name
     * @exception LocalizedException thrown when this operation fails
     * @return a map of functions that match the categoryName
     */
    public Map getFunctionsForCategory(PersistenceContext context,
        String categoryName) throws LocalizedException;
    
    /**
     * Gets all functions belonging to all categories.
     * 
     * @param context the Lawson security persistence context
     * @exception LocalizedException thrown when this operation fails
     * @return a map of all functions
     */
    public Map getFunctionsForAllCategories(PersistenceContext context)
        throws LocalizedException;

    /**
     * Adds a function to a repository.
     * 
     * @param context the Lawson security persistence context
     * @param funcDef an object containing a function's definition
     * @exception LocalizedException thrown when this operation fails
     */
    public void addFunction(PersistenceContext context, FuncDef funcDef) 
        throws LocalizedException;      

    /**
     * Updates a function with the data borne by funcDef.
     * 
     * @param context the Lawson security persistence context
     * @param funcDef an object containing a function's definition
     * @param modifiedOn the time when this function was modified
     * @exception LocalizedException thrown when this operation fails
     */
    public void updateFunction(PersistenceContext context, FuncDef funcDef, 
        String modifiedOn) throws LocalizedException;

    /**
     * Deletes a function from repository using a function name.
     * 
     * @param context the Lawson security persistence context
     * @param funcName the name of the function to delete
     * @param category the category name of the function to delete          
     * @exception LocalizedException thrown when this operation fails
     * @return the number of functions deleted
     */
    public int deleteFunctions(PersistenceContext context, String funcName,
        String category) throws LocalizedException;
}
