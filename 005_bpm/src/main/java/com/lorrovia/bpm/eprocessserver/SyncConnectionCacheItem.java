package com.lorrovia.bpm.eprocessserver;

/**
 * Maintains information for cached items to synchronous connections.
 *
 **/


class SyncConnectionCacheItem  {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/SyncConnectionCacheItem.java,v 1.1.8.1 2006/12/19 18:52:03 devuser2 Exp $";

	/**
	 * Compared with equals against the password given to the check.
	 */
	String password;
	/**
	 * System.currentTimeMillis() value from the last update.
	 */
	long lastAccessTime;

}
