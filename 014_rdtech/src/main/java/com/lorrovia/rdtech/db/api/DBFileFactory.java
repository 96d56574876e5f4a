package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.util.ObjectPool;
import com.lorrovia.rdtech.util.ObjectPoolManager;

import java.util.Arrays;

/** DBFileFactory is a subclass of ObjectPool which provides DBFiles to
 * calling clients.  
 * A DBFileFactory is associated with a specific DBDataArea.
 * <p>A DBFileFactory conserves resources by providing 
 * {@link com.lorrovia.rdtech.db.api.DBFile DBFile} objects that share 
 * the same underlying {@link com.lorrovia.rdtech.db.api.DBInternalFile}.
 * <p>Client developers are expected to use the exposed interfaces from DBDataArea,
 * which creates its DBFileFactory on demand in openFile.
 */
public class DBFileFactory extends ObjectPool {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBFileFactory.java,v 1.1.8.1.2.5 2009/08/20 14:23:06 devuser1 Exp $";

	private DBDataArea da;
	/**
	 * Shared by all file factories and used only to make pool names unique, such as
	 * <dict>_DBFileFactory_3.
	 */
	static private long factoryInstanceNbr = 0;
	
	/**
	 * Construct a new DBFileFactory for its associated DBDataArea.
	 * @param da	the DBDataArea that owns this DBFileFactory.
	 * @param minIdle	the minimum number of DBFile's to keep for the DBFileFactory.
	 * @param maxIdle	the maximum number of DBFile's to keep for the DBFileFactory.
	 * @param maxTotal	the total number of active and idle DBFile's for the DBFileFactory. 
	 * @param maxWait	how long the DBFileFactory will allow callers to wait for a DBFile from the pool of available DBFile's.
	 * @param idleTime	how long the DBFileFactory will leave a DBFile idle before expiring it from the pool.
	 * @param expireTime	how long the DBFileFactory will allow a DBFile to remain unused to a client.
	 * @param expireInterval	how often the DBFileFactory will check for idle DBFiles to expire.
	 */
	DBFileFactory(DBDataArea da,int minIdle,int maxIdle, int maxTotal, long maxWait, long idleTime, long expireTime, int expireInterval) {
		super(minIdle,maxIdle,maxTotal,maxWait,idleTime,expireTime,expireInterval, true);
		factoryInstanceNbr++;
		setPoolName(da.getRawDict().getDictName()+"_DBFileFactory_"+factoryInstanceNbr);
		this.da = da;
	}

	/** create method for the pool.  Will create a new DBFile.
	*/
	protected Object create(String key) throws Exception {
		// The key is a dictionary file name. The internal file it maps to is shared by every
		// PooledDBFile of that name.
		int fileNbr = da.getFileNbr(key, true);
		DBInternalFile internal = da.getInternalFile(fileNbr);
		internal.open();
		return new PooledDBFile(this, internal);
	}

	/** Is this DBFile still valid (connected)?
	*/
	protected boolean validate(Object obj) {
		DBInternalFile iFile = ((PooledDBFile)obj).file;
	    // A negative file handle means the shared internal file is closed, so the pooled DBFile is
	    // discarded.
	    if (iFile != null && iFile.fileHandle >= 0) {
	        return true;
		} else {
	        return false;
		}
	}

	/** Last call as a dbfile is about to expire.  Let it release resources now.
	*/
	protected void expire(Object obj) {
		((PooledDBFile)obj).release();
	}


	/** Return name of DBFile.  The dbfile for the pooled DBFile is not opened here.
	*/
	protected String getKind(Object obj) {
	    return ((PooledDBFile)obj).kind;
	}
	
	/** This method gets a DBFile from the factory.
	*/
	DBFile checkOut(String key) throws Exception, ObjectPool.PoolIdleException {
		return (DBFile)internalCheckOut(key);
	}
	
    /**
	 * This method gives the the DBFileFactory the opportunity to release any resources that it might be holding on to.
	 */
	void release() {
        // This frees idle files, detaches from the dataarea and leaves the pool manager. After
        // this, logging goes to LadbLog.
        clearIdle();
        da = null;
		if (this.isManagedPool()) {
			ObjectPoolManager.getManager().remove(this);
		}
	}
	
	/** 
	 * Used by ObjectPool implementation to log DBPoolStat messages.
	 * @param msg	text of the message to be logged.
	 */
	protected void log(String msg) {
		if (DBDataArea.isLogEnabled()) {
			// Once released, da is null and messages go to LadbLog without the dataarea's prefix.
			if (da != null) {
				da.logMessage(msg);
			} else {
				DBDataArea.LadbLog(msg);
			}
		}
		if (da != null && da.isDebugEnabled()) {
			da.logDebug(msg);
		}
	}

	/** 
	 * Overrides ObjectPool.logError; used by ObjectPool implementation to log error messages.
	 * @param msg	text of the ERROR message.
	 */
	protected void logError(String msg) {
		if (DBDataArea.isLogEnabled()) {
			if (da != null) {
				da.logMessage(msg);
			} else {
				DBDataArea.LadbLog(msg);
			}
		}
		if (da != null && da.isDebugEnabled()) {
			da.logDebug(msg);
		}
	}

	/**
	 * PooledDBFile.  Must keep track of its DBFileFactory and integrate the activation and passivation of the DBFile and its internal file.
	 */
	static private class PooledDBFile extends DBFile {

		DBFileFactory factory = null;
		String kind;
		
		private PooledDBFile(DBFileFactory factory, DBInternalFile inFile) {
			super(inFile);
			this.factory = factory;
			this.kind = inFile.dictFile.getName();
		}

		/** Clears cursors and the locked record, then returns the file to its pool.
*/
		public void close() {
			// Cursors and the locked record are cleared before checkIn so the next borrower starts
			// without them.
			Arrays.fill(nltCursors, null);
			Arrays.fill(rngCursors, null);
			lockedRec = null;
			if ( file != null && file.isDebugEnabled() ) file.logDebug("Returning file to file pool");
			factory.checkIn(this);
		}
		
		/** For a pooled DBFile a deferred close returns the file to its pool.
*/
		public void deferredClose() {
			// For a pooled file, a deferred close only returns it to the pool. The real deferred
			// close happens in release.
			close();
		}

		/** Detaches from the factory and closes the file. */
		void release() {
			// Called by expire and finalize. The factory link is dropped before the underlying
			// deferred close.
			factory = null;
			super.deferredClose();
		}
		
		
		/**
*	Used by core DBFile code to log messages to da LOG/LadbXLOG.
*	@param message	the message to be logged.
*/	
		void logMessage(String message) {
			StringBuffer sb = new StringBuffer();
			if (file != null) {
				sb.append("Pooled ").append(file.dictFile.getName()).append("(").append(file.fileHandle).append(") ").append(message);
			}
			if (file != null && file.da != null) {
				file.da.logMessage(sb.toString());
			} else {
				DBDataArea.LadbLog(sb.toString());
			}
		}
		
		/** Close the file if necessary on last ref to PooledDBFile */
		protected void finalize() throws Throwable {
			release();
		}

	}
	
}
