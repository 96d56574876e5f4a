package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.opf.OPFRuntimeException;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictCache;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.ObjectPool;
import com.lorrovia.rdtech.util.ObjectPoolStats;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * DBDataAreaFactory is a subclass of {@link com.lorrovia.rdtech.util.ObjectPool ObjectPool}
 * which returns DBDataAreas of the dictionary kind requested.
 * A DBDataArea is checked out by calling the
 * {@link com.lorrovia.rdtech.db.api.DBDataAreaFactory#checkOut(String,String,DBUser,int) checkOut}
 * method.
 * <p>Application developers should call DBDataArea.close() to return
 * a DBDataArea to its DBDataAreaFactory.
 * 
 * @see DBDataAreaFactory#checkOut(String,String,DBUser,int)
 */
public class DBDataAreaFactory extends ObjectPool {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBDataAreaFactory.java,v 1.20.8.1.2.8 2009/09/04 19:52:41 devuser1 Exp $";

	/**
	 * One PooledDict per upper-cased dictionary kind, so every dataarea of that kind shares one
	 * open Dict. Entries are never removed; only each entry's reference count rises and falls.
	 */
	private HashMap dicts = new HashMap();
	/**
	 * Shared by every factory in the JVM and used only to give each pool a distinct name, such as
	 * DBDataAreaFactory_3.
	 */
	static private long factoryInstanceNbr = 0;

	/**
	 * Create a DBDataAreaFactory.  The minimum size of the pool will be set to 0.
	 * @param maxTotal sets the maximum number of DBDataAreas which 
	 * the DBDataAreaFactory will create and allow to be active.
	 * The maxWait time for checking out a DBDataArea will be set to 60 seconds.
	 * 
	 */
	public DBDataAreaFactory(int maxTotal) {
		// The minimum idle count is 0 and the wait limit is 60000 ms, which is 60 seconds.
		super(0,maxTotal,60000L);
		factoryInstanceNbr++;
		setPoolName("DBDataAreaFactory_"+factoryInstanceNbr);
	}
	
	/**
	 * Create a DBDataAreaFactory.
	 * 
	 * @param minIdle The minimum number of DBDataAreas to maintain in the pool.
	 * @param maxTotal sets the maximum number of DBDataAreas which 
	 * the DBDataAreaFactory will create and allow to be active.
	 * @param maxWait sets the wait time limit for waiting for a DBDataArea to be checked back into the pool.
	 * @see DBDataAreaFactory#checkOut(String,String,DBUser,int)
	 */
	public DBDataAreaFactory(int minIdle, int maxTotal, long maxWait) {
		super(minIdle,maxTotal,maxWait);
		factoryInstanceNbr++;
		setPoolName("DBDataAreaFactory_"+factoryInstanceNbr);
	}		

	/**
	 * Create a DBDataAreaFactory.
	 * 
	 * @param minIdle The minimum number of DBDataAreas to maintain in the pool.
	 * @param maxTotal sets the maximum number of DBDataAreas which 
	 * the DBDataAreaFactory will create and allow to be active.
	 * @param maxWait sets the wait time limit for waiting for a DBDataArea to be checked back into the pool.
	 * @param idleTime how long (in millis) a DBDataArea waits before being considered idle.
	 * @see DBDataAreaFactory#checkOut(String,String,DBUser,int)
	 */
	public DBDataAreaFactory(int minIdle, int maxTotal, long maxWait, long idleTime) {
		super(minIdle,maxTotal,maxTotal,maxWait,maxWait,idleTime);
		factoryInstanceNbr++;
		setPoolName("DBDataAreaFactory_"+factoryInstanceNbr);
	}		

	/**
	 * Create a DBDataAreaFactory.
	 * 
	 * @param minIdle The minimum number of DBDataAreas to maintain in the pool.
	 * @param maxTotal sets the maximum number of DBDataAreas which the DBDataAreaFactory "owns". 
	 * @param maxActive sets the maximum number of DBDataAreas which 
	 * the DBDataAreaFactory will create and allow to be active.
	 * @param maxWait sets the wait time limit for waiting for a DBDataArea to be checked back into the pool.
	 * @param idleTime how long (in millis) a DBDataArea waits before being considered idle.
	 * @param expireTime how long (in millis) before the pool considers an inactive DBDataArea to be expired. 
	 * @param expireInterval check at most every interval milliseconds to see if an idle DBDataArea is expired.
	 * @see DBDataAreaFactory#checkOut(String,String,DBUser,int)
	 */
	public DBDataAreaFactory(int minIdle, int maxTotal, int maxActive, long maxWait, 
				long idleTime, long expireTime, int expireInterval) {
		super(minIdle,maxTotal,maxActive,maxWait,idleTime,expireTime,expireInterval);
		factoryInstanceNbr++;
		setPoolName("DBDataAreaFactory_"+factoryInstanceNbr);
	}		

	/** create method for the pool.  Will create/re-use the Dictionary and create and open a pooled DBDataArea.
	 */
	protected Object create(String kind) throws Exception {
		PooledDict pd;
		// Lookup and insert share the dicts lock so two concurrent creates of one kind end up with
		// a single PooledDict.
		synchronized (dicts) {
			pd = (PooledDict)dicts.get(kind);
			if (pd == null){
				pd = new PooledDict(kind);
				dicts.put(kind,pd);
			}
		}
		// getDict adds one reference per dataarea. PooledDataArea.release gives it back through
		// releaseDict.
		return new PooledDataArea(this, pd.getDict(), "UNKNOWN");
	}

	/** Is this dataarea still valid (connected)?
	 */
	protected boolean validate(Object obj) {
		// The pool keeps a returned dataarea only if canIdle passes. A closed connection, open
		// transaction, exception, active files or changed debug setting each reject it.
		return ((PooledDataArea)obj).canIdle();
	}

	/** Last call as a dataarea is about to expire.  Let it release resources now.
	 */
	protected void expire(Object obj) {
		((PooledDataArea)obj).release();
	}


	/** Return name of Dictionary.  The dictionary for the dataarea is not opened here.
	 */
	protected String getKind(Object obj) {
	    return ((DBDataArea)obj).getRawDict().getDictName();
	}
	
	/** Used to release the dataarea's Dictionary as we have been deactivated.
	 */
	void releaseDict(String kind) {
		// This drops one Dict reference. The Dict is closed only when the last dataarea of this
		// kind releases it.
		PooledDict pd = (PooledDict)dicts.get(kind);
		if (pd != null) {
			pd.release();
		}
	}
	
	/** This public method gets a DBDataArea for the requested Dictionary.
	 * 
	 * @param kind	the name of the dictionary.
	 * @param programName a string representing the program.  This is reported in DB.LOG messages.
	 * @param dbUser the DBUser for this DBDataArea.
	 * @param mode the DBDataArea mode.
	 * @return DBDataArea the dataarea in the specified mode and dbUser context.
	 * @exception FileNotFoundException
	 * @exception java.io.IOException
	 * @see	com.lorrovia.rdtech.db.api.DBDataAreaFactory#checkIn(Object) checkIn
	 */
	public DBDataArea checkOut(String kind, String programName, DBUser dbUser, int mode) throws FileNotFoundException, java.io.IOException {
		// With no program name, the direct caller's class and line (stack frame 1) become the
		// name, such as "Foo:42", so DB.LOG still shows the origin.
		if (programName == null || programName.equals("")) {
			Throwable t = new Throwable();
			programName = t.getStackTrace()[1].getClassName()+":"+t.getStackTrace()[1].getLineNumber();
		}
		// Uses the pool's configured wait limit.
		return checkOut(kind, programName, dbUser, mode, getMaxWaitTime());
	}
	
	/** This public method gets a DBDataArea for the requested Dictionary.
	 * 
	 * @param kind	the name of the dictionary.
	 * @param programName a string representing the program.  This is reported in DB.LOG messages.
	 * @param dbUser the DBUser for this DBDataArea.
	 * @param mode the DBDataArea mode.
	 * @param maxWait how long to wait for a DBDataArea from the pool.
	 * @return DBDataArea the dataarea in the specified mode and dbUser context.
	 * @exception FileNotFoundException
	 * @exception java.io.IOException
	 * @see	com.lorrovia.rdtech.db.api.DBDataAreaFactory#checkIn(Object) checkIn
	 */
	public DBDataArea checkOut(String kind, String programName, DBUser dbUser, int mode, long maxWait)
	throws FileNotFoundException, java.io.IOException {
		try {
			if (programName == null || programName.equals("")) {
				Throwable t = new Throwable();
				programName = t.getStackTrace()[1].getClassName()+":"+t.getStackTrace()[1].getLineNumber();
			}
			// Upper-casing means "emp" and "EMP" share one pool entry and one PooledDict.
			PooledDataArea obj = (PooledDataArea)internalCheckOut(kind.toUpperCase(), maxWait);
			// restore the handle that was parked at check-in
			if (obj.dbHandle == -3) {
			    obj.dbHandle = obj.dbSavedHandle;
			}
			// reuse runs before startWork because a changed program name or mode first clears idle
			// pooled files.
			obj.reuse(programName,mode);
			obj.startWork(dbUser);
			return obj;
		} catch (FileNotFoundException fnf) {
			throw fnf;
		} catch (java.io.IOException ioe) {
			throw ioe;
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			// Checked exceptions other than IOException reach the caller as an Error that carries
			// only their message text.
			throw new java.lang.Error(e.toString());
		}
	}
	
	/** This public method gets a DBDataArea for the requested Dictionary in the default mode.
	 * 
	 * @param kind	The dictionary name (short form)
	 * @param programName A user name to be reported in DB.LOG messages
	 * @param dbUser The dbUser (in case record hiding and/or locale dictionaries are used.
	 * @return DBDataArea the dataarea in the default mode and dbUser context.
	 * @exception FileNotFoundException
	 * @exception java.io.IOException
	 * @see	com.lorrovia.rdtech.db.api.DBDataAreaFactory#checkIn(Object) checkIn
	 */
	public DBDataArea checkOut(String kind, String programName, DBUser dbUser) throws FileNotFoundException, java.io.IOException {
		if (programName == null || programName.equals("")) {
			Throwable t = new Throwable();
			programName = t.getStackTrace()[1].getClassName()+":"+t.getStackTrace()[1].getLineNumber();
		}
		// 256 is the same mode every PooledDataArea is constructed with.
		return checkOut(kind, programName, dbUser, 256);
	}

	/** Return DBDataArea to the pool.
	 * @param	obj	a PooledDataArea that is being returned to the pool.
	 */
	public void checkIn(Object obj) {
		// Transaction state is read before rollback, so the exception below still reports a close
		// made inside a transaction.
		boolean inTran = ! ((PooledDataArea)obj).getTranID().isNil();
		// A dataarea invalidated by an exception skips rollback and endWork. canIdle then makes
		// the pool reject it.
		if ( ! ((PooledDataArea)obj).invalidatedByException ) {
			if (inTran) {
				((PooledDataArea)obj).rollbackTransaction();
			}
			((PooledDataArea)obj).endWork();
		}
		((PooledDataArea)obj).dbHandle = -3;
		// The dataarea goes back to the pool before the exception, so closing inside a transaction
		// still returns it.
		super.checkIn(obj);
		if (inTran) {
			throw new OPFRuntimeException("close called while in transaction");
		}
	}

	/** 
	 * Used by ObjectPool implementation to log DBPoolStat messages.
	 * @param msg	text of the message to be logged.
	 */
	protected void log(String msg) {
		// Pool statistics and errors both go to LadbLog, prefixed with the pool name, and only
		// when logging is enabled.
		if (DBDataArea.isLogEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(getPoolName()).append(" ").append(msg);
			DBDataArea.LadbLog(sb.toString());
		}
	}

	
	/** 
	 * Used by ObjectPool implementation to log error messages.
	 * @param msg	text of the message to be logged.
	 */
	protected void logError(String msg) {
		if (DBDataArea.isLogEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(getPoolName()).append(" ").append(msg);
			DBDataArea.LadbLog(sb.toString());
		}
	}

	/**
	 * PooledDataArea.  Must keep track of its DBFilePool and integrate the activation and passivation of the DataArea and its internal files.
	 */
	static private class PooledDataArea extends DBDataArea {

		/**
		 * Set to null by release, which makes a second release do nothing.
		 */
		DBDataAreaFactory factory = null;
		DBFileFactory fileFactory = null;
		/**
		 * -1 means not yet captured. It is captured on the first validateHandle or
		 * getInternalConnectHandle, before checkIn parks dbHandle at -3.
		 */
		private int dbSavedHandle = -1;
		
		private PooledDataArea(DBDataAreaFactory factory, Dict inDict, String programName) 
		throws FileNotFoundException, java.io.IOException {
			super(inDict,programName,256);
			this.factory = factory;
			this.fileFactory = null;
		}

		protected void finalize() throws Throwable {
			release();
		}

		DBInternalFile getInternalFile(int nbr) {
			// This is null for a file number that openFile has not set up yet.
			return files[nbr];
		}

		/** This public method displays the current state of the DBFilePool.
		 * @return the DBFilePool state at the time of the method call.
		 */
		public String getDBFilePoolState() {
			if (fileFactory != null) {
				return fileFactory.toString();
			} else {
				return "This DBDataArea does not yet implement a DBFilePool";
			}
		}
	
		/**
		 * This public method returns the DBFilePool's Stats.  
		 * 
		 * @return the ObjectPoolStats for the active DBFilePool 
		 * 
		 * This method may return null if the DBFilePool has not been created yet. 
		 * @see DBFileFactory
		 */
		public ObjectPoolStats getDBFilePoolStats() {
			if (fileFactory != null) {
				return fileFactory.getStats();
			} else {
				return null;
			}
		}

		/** openFile gets an internal (and open) view of the specified dictionary file
		 * in the requested mode, a greedyRead for record prefetching and a flag to indicate that
		 * the file should be associated with this DBDataArea, and which
		 * the DBDataArea should track.
		 */
		public DBFile openFile(int fNbr, int mode, int greedyRead, boolean add) throws java.io.IOException {
			// cannot use this DBDataArea if connection has been closed. 
			validateHandle();

			// The file pool is created on the first open. Its size is at least 100 and its idle
			// limit is half: 30 files give 100/50, 240 files give 240/120.
			if (fileFactory == null) {
				int poolSize = files.length;
				if (poolSize < 100) poolSize = 100;
				int maxIdle = poolSize / 2;
				fileFactory = new DBFileFactory(this, 0,maxIdle,poolSize,60000L,5000L,5000L,1000);
				fileFactory.setVerboseActiveRef(factory.getVerboseActiveRef());
			}

			// One DBInternalFile per file number is created once and then shared by every pooled
			// DBFile of that name.
			if (files[fNbr] == null || files[fNbr].dictFile == null) {
				Dict d = null;
				DictFile df = null;
				// daDict may be shared with other dataareas of the same kind through PooledDict,
				// so access to it is serialized.
				synchronized(daDict) {
					df = daDict.getFile(fNbr);
				}
				files[fNbr] = new DBInternalFile(df, this, mode, greedyRead, add);
			}
			try {
				// The pool key is the dictionary file name. DBFileFactory.create maps it back to
				// this file number.
				DBFile check = fileFactory.checkOut(files[fNbr].dictFile.getName());
				// The driver debug configuration is sent again only when the debug setting differs
				// from the state last applied.
				if (!driverDebugEnabled && isDebugEnabled()) {
					sendDBConfig(true, 1, 9, getDebugFileName() );
					sendDBConfig(false, 1, 3, getDebugFileName() );
					driverDebugEnabled = true;
				} else if (driverDebugEnabled && !isDebugEnabled()) {
					sendDBConfig(true, 1, 9, "" );
					sendDBConfig(false, 1, 3, "" );
					driverDebugEnabled = false;				
				}
				return check;
			
			} catch (OPFRuntimeException ore) {
				if (isDebugEnabled()) logDebug(ore.getLocalizedMessage());
				// On an open-file limit, idle and deferred-close files are freed and the checkout
				// is retried once.
				if (ore.getMessage().indexOf("Too many open files") > 0) {
					fileFactory.clearIdle(); // LadbClose any idle DBFiles associated with this dataarea.
					closeDeferred();   // and DBClose any DBInternalFiles that may be marked for deferred close.
					try {
						// let's try again...
						DBFile check = fileFactory.checkOut(files[fNbr].dictFile.getName());
						if (!driverDebugEnabled && isDebugEnabled()) {
							sendDBConfig(true, 1, 9, getDebugFileName() );
							sendDBConfig(false, 1, 3, getDebugFileName() );
							driverDebugEnabled = true;
						} else if (driverDebugEnabled && !isDebugEnabled()) {
							sendDBConfig(true, 1, 9, "" );
							sendDBConfig(false, 1, 3, "" );
							driverDebugEnabled = false;				
						}
						return check;
					
					} catch (Exception e) {
						// Any failure leaves the dataarea in an unknown state. Marking it invalid
						// makes checkIn skip endWork and makes the pool discard it.
						setInvalidByException(e); // dataarea was left in an unknown state.
						if (isDebugEnabled()) logDebug(e.getLocalizedMessage());
						throw new RuntimeException(e);
					}					
				} else {
					setInvalidByException(ore); // dataarea was left in an unknown state.
					throw ore;
				}
			} catch (Exception e) {
				setInvalidByException(e); // dataarea was left in an unknown state.
				if (isDebugEnabled()) logDebug(e.getLocalizedMessage());
				throw new RuntimeException(e);
			}
		}

		protected void validateHandle() {
		    super.validateHandle();

		    // remember the real connection handle
		    if (dbSavedHandle<0) {
		    	dbSavedHandle = dbHandle;
		    }
		}
		
		int getInternalConnectHandle() {
		    if (dbSavedHandle<0) {
		    	dbSavedHandle = dbHandle;
		    }
			return dbSavedHandle;
		}
		
		public boolean canIdle() {
			String msg = null;
			// Values below -1 are treated as a closed connection.
			if (dbSavedHandle < -1) {
				msg = "DBDataArea canIdle failed due to connection closed. ("+dbSavedHandle+")";
				if (isLogEnabled()) logMessage(msg);
				if (isDebugEnabled()) logDebug(msg);
				return false;
			}
			if (!getTranID().isNil()) {
				msg = "DBDataArea canIdle failed due to active transaction. ("+dbSavedHandle+")";
				if (isLogEnabled()) logMessage(msg);
				if (isDebugEnabled()) logDebug(msg);
				return false;
			}
			if (invalidatedByException) {
				return false;
			}
			if (fileFactory != null && fileFactory.getActiveCount() > 0) {
				msg = "DBDataArea canIdle failed due to active dbfiles. ("+dbSavedHandle+")";
				if (isLogEnabled()) logMessage(msg);
				if (isDebugEnabled()) logDebug(msg);
				return false;
			}
			if (this.isDebugEnabled() != debugEnabled) {
				return false;
			}
			return true;
		}
		
		/**
		* This public method gives the the PooledDataArea the opportunity to release any resources that it might be holding on to.
	 	*/
		public void release() {
			// finalize and the pool's expire can both call this. The factory null check makes only
			// the first call act.
			if (factory != null) {
				// The real handle is restored so super.close closes the actual connection, not the
				// parked -3.
				if (dbHandle == -3) {
				    dbHandle = dbSavedHandle;
				}
				if (fileFactory != null) {
					fileFactory.release();
				}
				fileFactory = null;
				// This must run before daDict is cleared, because the dictionary name is read from
				// it.
				factory.releaseDict(daDict.getDictName());
				daDict = null;
				factory = null;
				dbSavedHandle = -1;
				super.close();
			}
		}

		/**
		 * This public method resets the dataarea so that it can be reused.  Using this
		 * method allows the dataarea to have some information changed, e.g. programname, 
		 * while still in use.  These attributes changes are particularly useful when the
		 * dataarea is being virtually passed between objects.  If the program name or mode
		 * changes, idle pooled files are closed.
		 * 
		 * @param programName		the new program name for use in LadbXLOG messages
		 * @param mode				the new read/write mode for the dataarea.
		 */
		public void reuse(String programName, int mode) {
			if (programName == null || programName.equals("")) {
				Throwable t = new Throwable();
				programName = t.getStackTrace()[1].getClassName()+":"+t.getStackTrace()[1].getLineNumber();
			}
			// A change of program name or mode closes idle pooled files. Files still checked out
			// are left alone.
			if ( ! this.programName.equals(programName) || this.daMode != mode) {
				if (fileFactory != null) {
					fileFactory.clearIdle(); // LadbClose any idle DBFiles associated with this dataarea.
				}
			}
			super.reuse(programName, mode);
		}

		public void close() {
			if ( isDebugEnabled() ) logDebug("Returning dataArea to pool");
			// close returns the dataarea to its pool. The connection stays open until release.
			factory.checkIn(this);
		}
		
		void logMessage(String message) {
			StringBuffer sb = new StringBuffer();
		    if (factory != null) {
                sb.append(factory.getPoolName()).append(": ");
		    }
		    if (this.programName != null) {
		        sb.append(this.programName).append(" ");
		    }
			sb.append("Pooled ").append(daDict.getDataAreaName()).append("(").append(this.dbHandle).append(") ").append(message);
			LadbLog(sb.toString());
		}
	}
	
	/**
	 * A reference-counted Dict per kind. It is opened on the first getDict and closed when the
	 * count falls back to 0.
	 */
	private static class PooledDict {
		private String name;
		private Dict daDict = null;
		private int refs;
		
		PooledDict(String key) {
			name = key;
		}
		
		synchronized Dict getDict() throws FileNotFoundException, java.io.IOException {
			// The Dict is reopened after a full release, and the count restarts at 0 before this
			// caller's reference is added.
			if (daDict == null) {
			    daDict = new DictCache(Dict.open(name, Lawson.ladbdir));
			    refs = 0;
			}
			refs++;
			return daDict;
		}
		
		synchronized void release() {
			refs--;
			if (refs == 0) {
				daDict.close();
				daDict = null;
			}
		}
	}
		
}
