package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.cache.CachableObjectProvider;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;

/**
 * This manager will provide data sources to clients. Sources can have their
 * cached data updated.
 * 
 *
 */
public interface DataSourceMgr extends CachableObjectProvider
{
	/**
	 * Get the assigned profileId for the given prodline
	 * @param prodline
     * @param pctx
	 * @return assigned profileId, if assigned, for the given prodline, else null
	 * @throws LocalizedException 
	 */
	public String getAssignedProfIdForDataSrc (String prodline, PersistenceContext pctx) throws LocalizedException;

	
	/**
	 * Get the collection of data sources associated with a given profile (list of profile ids). 
	 * This is a reverse lookup.
	 * @param profileId
     * @param pctx
	 * @return Collection of profile Ids, probably as strings, if could be found.
	 * @throws LocalizedException 
	 */
	public Collection getAllDataSrcsForProfile (String profileId, PersistenceContext pctx) throws LocalizedException;
	
	/**
	 * Assign a product line to a given profile name. 
	 * @param context
	 * @param prodLine
	 * @param profileId
	 * @throws LocalizedException
	 */
	public void assignProfileToProdline(PersistenceContext context, String prodLine, String profileId) throws LocalizedException;

	
	/**
	 * Deletes data from the data_table for a particular product line and profile name.
	 * @param context
	 * @param prodLine
	 * @param profileId
	 * @throws LocalizedException	 */
	public void delProfileFromProd (PersistenceContext context, String prodLine, String profileId) throws LocalizedException;
	

	
	
	/**
	 * Get the date and time for when the given product line was last imported or updated...
	 * @param prodLine
	 * @param context
	 * @return The date and time (as double) when last updated
	 */
	public double readModifiedOn (String prodLine, PersistenceContext context) throws LocalizedException;
	
	
	/**
	 * Remove the cached name spaces from the name space cache
	 */
	public void clearCache ();
	
	
	
	/**
	 * Get the data source object for the given product line.
	 * ProductLine (prodName), ProfileId, ModifiedOn, etc.
	 */
	public DataSource getDataSrcObject (String prodName, String sigVal, PersistenceContext pctx) throws LocalizedException;
}
