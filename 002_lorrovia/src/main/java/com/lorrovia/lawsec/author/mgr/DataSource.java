package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * A data source (profile) used by the security engine.
 *
 */
public interface DataSource 
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/DataSource.java,v 1.1.8.1 2006/12/19 18:56:41 devuser1 Exp $";

	/**
	 * Get the identifying name of this data source (profile class name ID) 
	 * @return The identifying name of this profile
	 * @throws LocalizedException 
	 */
	public String getProfileId() throws LocalizedException;
	
	/**
	 * Is this data dource stale. That is, does it need an update from the db?
	 */
	public boolean isStale (PersistenceContext context);
	/**
	 * Lets a caller mark this source as needing, or not needing, an update from the database.
	 */
	public void setStalenessFlag (boolean stale);
	
	/**
	 * Get the product line of this data source
	 * @return The product line
	 */
	public String getDefProdLine();
}
