/*
 * Wraps one opened native table and turns each call into a DBJni call on the data area's
 * connection handle and this table's handle, with DBKey arrays flattened by getKeys. Records read
 * back pass through makeRecord, which saves each record's primary-index key so update and delete
 * can later locate the row even after its fields change. Positioning calls build a DBCursor per
 * index, store it in nltCursors or rngCursors and register it as the file's active cursor. Next
 * and previous calls step from that cursor, calling repositionCursor when another cursor has taken
 * over the index. Most native failures are reported to the data area and rethrown.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.opf.OPFDuplicateElementException;
import com.lorrovia.rdtech.opf.OPFRuntimeException;
import com.lorrovia.rdtech.opf.OPFStaleElementException;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictUtil;
import com.lorrovia.rdtech.type.VersionID;

import java.io.IOException;

/**
 * DBFile represents a logical table in the database associated with
 * a {@link DBDataArea}.  DBFile provides methods for inserting,
 * updating, finding, stepping through and deleting {@link DBRecord}s.
 * <p>
 * Records are located by an index number and an array of {@link DBKey}s
 * holding the index field values.  The nlt and range methods position a
 * cursor per index so that subsequent next/previous calls can step
 * through consecutive records.
 */

public class DBFile {
    
	/** Source identifier */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBFile.java,v 1.62.8.1.2.5 2008/05/19 14:54:06 devuser Exp $";

    // Lock modes passed to the native find calls
    private static final int FIND_EXCLUSIVE_LOCK =  1;
    /**
     * Lock mode 0 reads without locking; only findAndLock passes FIND_EXCLUSIVE_LOCK. Some calls
     * below pass a literal 0, which is the same value as this constant.
     */
    private static final int FIND_NO_LOCK        =  0;

    /**
     * Native state shared with the internal layer: handle, field and index metadata, record size
     * and the owning data area. close and deferredClose set it to null. Most methods test it first
     * and throw "Invalid file handle"; getFileHandle and getDbHandle return -1 instead, and
     * isCursorValid returns false.
     */
    DBInternalFile file = null;


	/** Cursor used for previousNlt, nextNlt and firstNlt */
	DBCursor[] nltCursors = null;
	
	/** Cursor used for previousRange, nextRange, firstRange, lastRange */
	DBCursor[] rngCursors = null;

	/**
	 * The most recently locked record in the file
	 */
	DBRecord lockedRec = null;

	/**
	 * DBFile Constructor - wraps an already opened internal file.
     */
	DBFile(DBInternalFile file) {
		// Makes no native call itself; the internal file must already hold its handle, its
		// metadata and its activeCursors array.
		this.file = file;
		// Both cursor arrays get one slot per entry of the internal file's activeCursors and are
		// indexed by index number, so index 2's nlt cursor lives in nltCursors[2]. The index
		// guards below test against indexFields.length, so these arrays must be at least that
		// long.
		this.nltCursors = new DBCursor[file.activeCursors.length]; // Array index = index
		this.rngCursors = new DBCursor[file.activeCursors.length]; // Array index = index
	}

	


    /** Close this file.
     */
    void deferredClose() {
        // Hands the close to the internal file's deferredClose, which finalize also uses, then
        // drops the reference so this object reports "closed" afterwards. A second call does
        // nothing.
        if (this.file != null) {
            this.file.deferredClose();
            this.file = null;
        }
    }

    /** Close this file.
     */
    public void close() {
        // Closes the internal file at once and drops the reference; repeated calls are skipped by
        // the null check. Cursors and lockedRec are left as they are, but most later operations
        // fail on the null file before reaching them.
        if (this.file != null) {
            this.file.close();
            this.file = null;
        }
    }


    /**
     * Count the number of records in an index-range.  Return the number of
     * records which match the specified index and index key(s).
     *
     * @param idxNbr The index number to count.
     * @param idxKeys The index key value(s) to count.
     * @return Number of records.
     */
    public int count(int idxNbr, DBKey idxKeys[]){
        // Each native operation begins with this guard; a handle of -1 is treated the same as a
        // closed file.
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // An index number outside 0..indexFields.length-1 is not an error here: the count is 0 and
        // nothing reaches the native layer.
        if (idxNbr < 0 || idxNbr >= this.file.indexFields.length)
            return 0;

        if (this.file.isDebugEnabled())
            this.file.logDebug("count", idxNbr, idxKeys, -1, null, null, null, null);

        // Prepare keys
        Object[] fmtKeys = getKeys(idxKeys);
        // The native aggregate takes the whole key array and, separately, its last element. For
        // keys {A, B}, fmtKeys holds both buffers and lastKey is B's buffer; with null or empty
        // keys, lastKey stays null and nbrKeys stays 0.
        byte[] lastKey = null;
        int nbrKeys = 0;
        if(idxKeys != null && idxKeys.length > 0){
        	nbrKeys = idxKeys.length;
        	lastKey = (byte[])fmtKeys[nbrKeys - 1];
        }
        byte[] result = null;
        Number countSum;
        try{
        	// Only the index number and the keys vary from one count to the next; every other
        	// argument of the aggregate call is a fixed constant here.
        	result = DBJni.jniTsAggRangeDBRec(this.file.da.getConnectHandle(),  
        									  this.file.fileHandle, 
        									  idxNbr, 
        									  null, 
        									  0, 
        									  fmtKeys, 
        									  lastKey, 
        									  "",
        									  "", 
        									  false);
        	// The aggregate's answer comes back as record bytes rather than a number, so it is
        	// wrapped in a DBRecord and read with getDecimal(0, 18, 0).
        	DBRecord resultRec = new DBRecord(result);
        	// returns value as decimal
        	countSum = 
        		resultRec.getDecimal(0, 
        							 18, 
        							 0);
        }catch(RuntimeException e){
            // The failure is reported to the data area through setInvalidByException and then
            // rethrown unchanged. The same pattern surrounds the native calls throughout this
            // class, apart from deleteAllRows, createIndex and dropIndex.
            this.file.da.setInvalidByException(e);
            throw e;
        }catch(Error e){
            this.file.da.setInvalidByException(e);
            throw e;
        }
        // intValue narrows the decimal to an int, so a count beyond the int range would not
        // survive this conversion intact.
        return countSum.intValue();
    }


    /**
     * Delete the current, locked record.
     *
     * @exception OPFStaleElementException
     */
    public void delete()
    	throws OPFStaleElementException {
        // Only the record most recently handed out by findAndLock, lock, insert or
        // optimisticUpdate can be deleted by this form.
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // The lock must belong to the current transaction: lockedRec's tran ID is compared with
        // equals against the data area's. A missing locked record, or one locked in an earlier
        // transaction, raises OPFStaleElementException without touching the table.
        if (this.lockedRec == null
    		||
    		!this.file.da.getTranID().equals(lockedRec.getLockedTranID()))
            throw new OPFStaleElementException();

        if (this.file.isDebugEnabled())
            this.file.logDebug("delete", this.file.primaryIndex, this.lockedRec.getSavedKey(), -1, null, null, null, null);
 
	    try {
	    // Deletes through the primary index using the saved key, the key as it was read or
	    // inserted, so edits made to the primary key fields after locking do not change which row
	    // is removed.
	    DBJni.jniTsDeleteRngDBRec(this.file.da.getConnectHandle(),  
	    					 this.file.fileHandle, 
	    					 this.file.primaryIndex, 
	    					 getKeys(this.lockedRec.getSavedKey()));
	    }catch(RuntimeException e){
	      this.file.da.setInvalidByException(e);
	      throw e;
	    }catch(Error e){
	      this.file.da.setInvalidByException(e);
	      throw e;
	    }
	    
	    // Clearing the saved key, the lock tran ID and lockedRec means a second delete() or an
	    // update(rec) on the same record is then rejected as stale.
	    this.lockedRec.setSavedKey(null);
	    this.lockedRec.setLockedTranID(null);
	    this.lockedRec = null;
    }
    
    /**
     * Delete the given record using its primary index key.
     * @param rec - representation of row to delete
     */
    public void delete(DBRecord rec) {
        // Unlike delete(), no lock or transaction check is made; any record whose primary key
        // fields identify a row can be removed this way.
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");

        if (this.file.isDebugEnabled())
            this.file.logDebug("delete", this.file.primaryIndex, getIndexKey(rec, this.file.primaryIndex), -1, null, null, null, null);
 
        try {
        	// The key comes from the record's current field values through getIndexKey, not from
        	// its saved key, so a record whose primary key fields were edited deletes the row that
        	// matches the edited values.
        	DBJni.jniTsDeleteRngDBRec(this.file.da.getConnectHandle(),  
					 this.file.fileHandle, 
					 this.file.primaryIndex, 
					 getKeys(getIndexKey(rec, this.file.primaryIndex)));
        }catch(RuntimeException e){
          this.file.da.setInvalidByException(e);
          throw e;
        }catch(Error e){
          this.file.da.setInvalidByException(e);
          throw e;
        }
        // The passed record loses its saved key and lock tran ID, but this.lockedRec is not reset
        // here.
        rec.setSavedKey(null);
   	    rec.setLockedTranID(null);
    }

    
    /**
     * Delete the record(s) reachable by the specified index number and
     * index key values.  An index number out of range is ignored.
     *
     * @param indexNbr the index number to delete
     * @param indexKeys index keys to delete
     */
    public void delete(int indexNbr, DBKey indexKeys[]){
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // An out-of-range index number silently deletes nothing.
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return;

        if (this.file.isDebugEnabled())
            this.file.logDebug("delete", indexNbr, indexKeys, -1, null, null, null, null);

	    try {
	    // The keys go to the native range delete; which rows a partial or null key array matches
	    // is decided there.
	    DBJni.jniTsDeleteRngDBRec(this.file.da.getConnectHandle(),
	    						 this.file.fileHandle,
	                            indexNbr,
	                            getKeys(indexKeys));
	    }catch(RuntimeException e){
	      this.file.da.setInvalidByException(e);
	      throw e;
	    }catch(Error e){
	      this.file.da.setInvalidByException(e);
	      throw e;
	    }
    }



    /**
     * Find the record reachable by the specified index number and
     * index key values.
     * <p>
     * If found, return the record.  If not found, the record is null.
     * 
     * @param indexNbr the index number to search the file.
     * @param indexKeys index keys to find.
     * @return DBRecord of matching file record.
     */
    public DBRecord find(int indexNbr, DBKey indexKeys[]){
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // An out-of-range index returns null, the same result as a key that matches nothing.
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

        if (this.file.isDebugEnabled())
            this.file.logDebug("find", indexNbr, indexKeys, -1, null, null, null, null);

        DBRecord rec = null;
	    try {
	    // Plain lookup with no lock, a filter node count of 0 with every filter array null, and 0
	    // relations. An empty or null byte result becomes a null record through makeRecord.
	    rec = makeRecord(DBJni.jniTsFindDBRec(this.file.da.getConnectHandle(),
	    			 this.file.fileHandle,
	    			  indexNbr,
	    			 getKeys(indexKeys),
	    			 FIND_NO_LOCK,
	    			 this.file.recSize,
	    			 0, null, null, null, null, null, null, null, null,
	    			 null, null, null, null, null, null, 0, null));      
	    }catch(RuntimeException e){
	      this.file.da.setInvalidByException(e);
	      throw e;
	    }catch(Error e){
	      this.file.da.setInvalidByException(e);
	      throw e;
	    } finally {
	      // The finally block logs and counts even when the native call threw, so failed reads
	      // still show in the debug log and in the read counter.
	      if (this.file.isDebugEnabled())
	       {this.file.logDebug("find returned " + (rec == null ? "not found" : "found"));} 
		  // readCounter is optional on the data area. When present, each lookup bumps a counter
		  // named "<dict file name>-find()", the same name for all three find overloads.
		  if (this.file.da.readCounter != null) {
				this.file.da.readCounter.increment(this.file.dictFile.getName()+ "-find()");
		  }
	    }	   
        return rec;
    }

    
    /**
     * Find the record reachable by the specified index number and
     * index key values, applying the filter.
     * <p>
     * If found, return the record.  If not found, the record is null. 
     */
    public DBRecord find(int indexNbr, DBKey indexKeys[], DBFilter filter){
    	// A null filter means a plain find, and that path also performs the file and index checks.
    	if(filter == null){
    		return find(indexNbr, indexKeys);
    	}
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

        // The debug entry is written before the filter ownership test that follows, so a rejected
        // filter still appears in the log. A filter built by another DBFile carries a different
        // native handle and is refused with a RuntimeException.
        if (this.file.isDebugEnabled())
            this.file.logDebug("find", indexNbr, indexKeys, -1, null, null, filter, null);

        // if there is a filter and it is from a different file, not my filter
        if (filter != null && filter.getFileHandle() != this.file.fileHandle)
            throw new RuntimeException("Invalid DBFilter.  Filter was created "
                    + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                    + ", this.FHandle=" + this.file.fileHandle);

        //  Now that we know there is a valid filter, format the arrays and
        // call the find routine
        DBRecord rec = null;
	    try {
	    // The filter's node count and arrays, read from the DBFilter at call time, describe its
	    // expression to the native find.
	    rec = makeRecord(DBJni.jniTsFindDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
					  indexNbr,
					 getKeys(indexKeys),
					 FIND_NO_LOCK,
					 this.file.recSize,
					 filter.getNodeCount(),
					 filter.getConjs(),
					 filter.getNegatedNodes(),
					 filter.getOperators(),
			   		 filter.getGroups(),
			   		 filter.getGroupCounts(),
			   		 filter.getLeftFieldNbrs(),
			   		 filter.getLeftFieldOccSubs(),
			   		 filter.getLeftUppers(),
			   		 filter.getRightValueTypes(),
			   		 filter.getRightFieldNbrs(),
			   		 filter.getRightFieldOccSubs(),
			   		 filter.getRightUppers(),
			   		 filter.getRightRegexSizes(),
                	 filter.getParameters(),
                     0, null));
          
	    }catch(RuntimeException e){
		  // When logging is enabled and the native message contains "Filter" after its first
		  // character, the filter expression from logFilter is logged before the usual
		  // invalidation and rethrow.
		  if(filter != null && DBDataArea.isLogEnabled()){
			  if(e.getMessage().indexOf("Filter") > 0){
				  logMessage("Filter error detected in find: " + filter.logFilter());
			  }
		  }
	      this.file.da.setInvalidByException(e);
	      throw e;
	    }catch(Error e){
	      this.file.da.setInvalidByException(e);
	      throw e;
	    } finally {
	      if (this.file.isDebugEnabled())
	       {this.file.logDebug("find returned " + (rec == null ? "not found" : "found"));} 
		  if (this.file.da.readCounter != null) {
				this.file.da.readCounter.increment(this.file.dictFile.getName()+ "-find()");
		  }
	    }	   
        return rec;
    }

    
    /**
     * Find the record reachable by the specified index number using the
     * index key values and related files specified in the relationNames
     * parameter.
     */
    public DBRecord find(int indexNbr, DBKey indexKeys[], String relationNames[]){
    	// Without relation names this is a plain find.
    	if(relationNames == null){
    		return find(indexNbr, indexKeys);
    	}
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

        if (this.file.isDebugEnabled())
            this.file.logDebug("find", indexNbr, indexKeys, -1, null, null, null, relationNames);

        // get the list of relations to take across when processing
        int[] relNbrs = this.file.getRelationArray(relationNames);
        // getRelationArray turns the names into relation numbers; a null result is sent as 0
        // relations with a null array.
        int nbrRelations = 0;
        if(relNbrs != null){
        	nbrRelations = relNbrs.length;
        }
        DBRecord rec = null;
	    try {
	    // No filter and no lock; only the relation count and numbers differ from the plain find.
	    rec = makeRecord(DBJni.jniTsFindDBRec(this.file.da.getConnectHandle(),
	    			 this.file.fileHandle,
                     indexNbr,
	                 getKeys(indexKeys),
	                 FIND_NO_LOCK,
	                 this.file.recSize,
	                 0, null, null, null, null, null, null, null, null,
	                 null, null, null, null, null, null, nbrRelations, relNbrs));
		}catch(RuntimeException e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		}catch(Error e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		} finally {
		  if (this.file.isDebugEnabled())
		   {this.file.logDebug("find returned " + (rec == null ? "not found" : "found"));} 
		  if (this.file.da.readCounter != null) {
				this.file.da.readCounter.increment(this.file.dictFile.getName()+ "-find()");
		  }
		}
        return rec;
    }



    /**
     * Find the record reachable by the specified index number and
     * index key values, locking the record if found.
     * Set this.lockedRec equal to the return value (from jni call).  After
     * the lock, you can update, delete, insert, etc.<p>
     * If found, return the record.  If not found, the record is null.
     * @param indexNbr - specified index
     * @param indexKeys - index keys
     * @return locked DBRecord
     */
    public DBRecord findAndLock(int indexNbr, DBKey indexKeys[]){
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // An out-of-range index returns null and leaves lockedRec untouched.
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

        if (this.file.isDebugEnabled())
            this.file.logDebug("findAndLock", indexNbr, indexKeys, -1, null, null, null, null);

	    try {
	    // The result is assigned straight to lockedRec, so a miss replaces any earlier locked
	    // record with null, and a later delete() or update() is then rejected as stale. If the
	    // native call throws, lockedRec keeps its previous value.
	    this.lockedRec = makeRecord(DBJni.jniTsFindDBRec(this.file.da.getConnectHandle(),
	    				 this.file.fileHandle,
		                 indexNbr,
		                 getKeys(indexKeys),
		                 FIND_EXCLUSIVE_LOCK,
		                 this.file.recSize,
		                 0, null, null, null, null, null, null, null, null,
		                 null, null, null, null, null, null, 0, null));
	    }catch(RuntimeException e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		}catch(Error e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		} finally {
	      // Unlike the find methods, the locking lookups log their outcome but do not bump
	      // readCounter.
	      if (this.file.isDebugEnabled())
	       {this.file.logDebug("findAndLock returned " + (this.lockedRec == null ? "not found" : "found"));}
	    }
	    // Stamping the current tran ID lets delete(), update() and optimisticUpdate accept this
	    // record within the same transaction.
	    if (this.lockedRec != null)
	    	this.lockedRec.setLockedTranID(this.file.da.getTranID());
        return this.lockedRec;
    }



    /**
     * Find the record reachable by the specified index number and
     * index key values, applying the filter and locking the record if found.
     * After the lock, you can update, delete or re-insert the record.
     * <p>
     * If found, return the record.  If not found, the record is null.
     * @param indexNbr indexNbr to find against
     * @param indexKeys the specified index keys
     * @param filter DBFilter to use against record selection
     * @return DBRecord that was locked
     */
    public DBRecord findAndLock(int indexNbr, DBKey indexKeys[], DBFilter filter){
    	// A null filter falls back to the unfiltered findAndLock.
    	if(filter == null){
    		return findAndLock(indexNbr, indexKeys);
    	}
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

        if (this.file.isDebugEnabled())
            this.file.logDebug("findAndLock", indexNbr, indexKeys, -1, null, null, filter, null);

	    // if there is a filter and it is from a different file, not my filter
	    if (filter != null && filter.getFileHandle() != this.file.fileHandle)
	        throw new RuntimeException("Invalid DBFilter.  Filter was created "
	                + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
	                + ", this.FHandle=" + this.file.fileHandle);
        
        try {
        	// Same lock mode and lockedRec handling as the unfiltered form; only the filter arrays
        	// are added.
        	this.lockedRec = makeRecord(DBJni.jniTsFindDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
                     indexNbr,
                     getKeys(indexKeys),
                     FIND_EXCLUSIVE_LOCK,
                     this.file.recSize,
                     filter.getNodeCount(),
                     filter.getConjs(),
                     filter.getNegatedNodes(),
                     filter.getOperators(),
                     filter.getGroups(),
                     filter.getGroupCounts(),
                     filter.getLeftFieldNbrs(),
                     filter.getLeftFieldOccSubs(),
                     filter.getLeftUppers(),
                     filter.getRightValueTypes(),
                     filter.getRightFieldNbrs(),
                     filter.getRightFieldOccSubs(),
                     filter.getRightUppers(),
                     filter.getRightRegexSizes(),
                     filter.getParameters(),
                     0, null));
        }catch(RuntimeException e){
    	  if(filter != null && DBDataArea.isLogEnabled()){
    		  if(e.getMessage().indexOf("Filter") > 0){
    			  logMessage("Filter error detected in findAndLock: " + filter.logFilter());
    		  }
    	  }
    	  
          this.file.da.setInvalidByException(e);
          throw e;
        }catch(Error e){
          this.file.da.setInvalidByException(e);
          throw e;
        } finally {   
           if (this.file.isDebugEnabled())
            {this.file.logDebug("findAndLock returned " + (this.lockedRec == null ? "not found" : "found"));} 
        }		    	    
	    // As in the unfiltered form, a found record is tied to the current transaction.
	    if (this.lockedRec != null)
	    	this.lockedRec.setLockedTranID(this.file.da.getTranID());     
	          
        return this.lockedRec;
    }



    /**
     * Return the first record nlt the specified index keys.
     */
    public DBRecord firstNlt(int indexNbr, DBKey indexKeys[]){
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

		// The cursor is created and registered before the native call. It records the starting
		// keys and index so repositionCursor can repeat this search later. Its range columns are
		// 0, its first and last keys are null, and its condition number is -1, which
		// repositionCursor treats as no condition.
		DBCursor cursor = new DBCursor(DBCursor.NLTCURSOR, indexKeys,
				indexNbr, null, null, 0, null, null, -1);
		// Becoming the file's active cursor for this index makes isCursorValid true for this
		// cursor and false for any older one, so a later step through a displaced cursor goes
		// through repositioning first.
		this.nltCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);
		
        if (this.file.isDebugEnabled())
            this.file.logDebug("firstNlt", indexNbr, indexKeys, -1, null, null, null, null);

        DBRecord recordNlt = null;
        try {
        	// makeRecord with the cursor stores the found record, or null on a miss, in the
        	// cursor, giving nextNlt and previousNlt their starting point.
        	recordNlt = makeRecord(DBJni.jniTsFindNltDBRec(this.file.da.getConnectHandle(), 
        								this.file.fileHandle, 
        								indexNbr, 
        								getKeys(indexKeys), 
        								FIND_NO_LOCK,
        								this.file.recSize, 
        								0,
        								null, null, null, null, null, null, null, null,
        								null, null, null, null, null, null, 0, null), cursor);
	    }catch(RuntimeException e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		}catch(Error e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		} finally {
 	      if (this.file.isDebugEnabled())
	       {this.file.logDebug("firstNlt returned " + (recordNlt == null ? "not found" : "found"));} 
		  // Counted as "<dict file name>-firstNlt()" whether or not the call succeeded.
		  if (this.file.da.readCounter != null) {
	           this.file.da.readCounter.increment(this.file.dictFile.getName() + "-firstNlt()");
		  }
		} 
        return recordNlt;
    }


	/**
	 * Return the first record nlt the specified index keys, applying the
	 * filter.
	 * 
	 * @param filter
	 */ 
    public DBRecord firstNlt(int indexNbr, DBKey indexKeys[], DBFilter filter){
    	// A null filter falls back to the unfiltered firstNlt.
    	if(filter == null){
    		return firstNlt(indexNbr, indexKeys);
    	}
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

        if (this.file.isDebugEnabled())
            this.file.logDebug("firstNlt", indexNbr, indexKeys, -1, null, null, filter, null);

        // if there is a filter and it is from a different file, not my filter
        if (filter != null && filter.getFileHandle() != this.file.fileHandle)
            throw new RuntimeException("Invalid DBFilter.  Filter was created "
                    + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                    + ", this.FHandle=" + this.file.fileHandle);
        
		// The cursor keeps the filter so repositionCursor can repeat the filtered nlt search. The
		// filter check runs before this cursor replaces the old one, so a foreign filter leaves
		// the previous cursor active.
		DBCursor cursor = new DBCursor(DBCursor.NLTCURSOR, indexKeys,
					indexNbr, null, null, 0, filter, null, -1);
		this.nltCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

		DBRecord recordNlt = null;
		try {
			recordNlt = makeRecord(DBJni
					.jniTsFindNltDBRec(this.file.da.getConnectHandle(),
							this.file.fileHandle, indexNbr,
							getKeys(indexKeys), FIND_NO_LOCK, this.file.recSize,
							filter.getNodeCount(), filter.getConjs(), filter
									.getNegatedNodes(), filter.getOperators(),
							filter.getGroups(), filter.getGroupCounts(), filter
									.getLeftFieldNbrs(), filter
									.getLeftFieldOccSubs(), filter
									.getLeftUppers(), filter
									.getRightValueTypes(), filter
									.getRightFieldNbrs(), filter
									.getRightFieldOccSubs(), filter
									.getRightUppers(), filter
									.getRightRegexSizes(), filter
									.getParameters(), 0, null), cursor);
		} catch (RuntimeException e) {
			if (filter != null && DBDataArea.isLogEnabled()
					&& e.getMessage().indexOf("Filter") > 0) {
				logMessage("Filter error detected in firstNlt1: "
						+ filter.logFilter());
			}
			this.file.da.setInvalidByException(e);
			throw e;
		} catch (Error e) {
			this.file.da.setInvalidByException(e);
			throw e;
		} finally {
			if (this.file.isDebugEnabled()) {
				this.file.logDebug("firstNlt returned "
						+ (recordNlt == null ? "not found" : "found"));
			}
			if (this.file.da.readCounter != null) {
				this.file.da.readCounter.increment(this.file.dictFile.getName()
						+ "-firstNlt()");
			}
		}

		return recordNlt;
    }

    
	/**
	 * Return the first record nlt the specified index keys, applying the
	 * filter and the related files.
	 * @param relationNames 
	 */
    public DBRecord firstNlt(int indexNbr, DBKey indexKeys[], DBFilter filter, String relationNames[]){
    	// Neither filter nor relations goes to the two-argument form, and a filter alone goes to
    	// the three-argument form. Only calls with relation names continue here, and the filter
    	// may still be null.
    	if(filter == null && relationNames == null){
    		return firstNlt(indexNbr, indexKeys);
    	}
    	if(relationNames == null){
    		return firstNlt(indexNbr, indexKeys, filter);
    	}
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;

        if (this.file.isDebugEnabled())
            this.file.logDebug("firstNlt", indexNbr, indexKeys, -1, null, null, filter, relationNames);

        // if there is a filter and it is from a different file, not my filter
        if (filter != null && filter.getFileHandle() != this.file.fileHandle)
            throw new RuntimeException("Invalid DBFilter.  Filter was created "
                    + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                    + ", this.FHandle=" + this.file.fileHandle);
        
        // get the list of relations to take across when processing
        int[] relNbrs = this.file.getRelationArray(relationNames);
        int nbrRelations = 0;
        if(relNbrs != null){
        	nbrRelations = relNbrs.length;
        }
		// The cursor also stores the relation numbers, so repositioning searches across the same
		// relations.
		DBCursor cursor = new DBCursor(DBCursor.NLTCURSOR, indexKeys,
				indexNbr, null, null, 0, filter, relNbrs, -1);
		this.nltCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

		DBRecord recordNlt = null;
		try {
			// The filtered call carries both the filter and the relations; the else branch sends
			// the relations with an empty filter.
			if (filter != null) { 
			recordNlt = makeRecord(DBJni
					.jniTsFindNltDBRec(this.file.da.getConnectHandle(),
							this.file.fileHandle, indexNbr,
							getKeys(indexKeys), FIND_NO_LOCK, this.file.recSize,
							filter.getNodeCount(), filter.getConjs(), filter
									.getNegatedNodes(), filter.getOperators(),
							filter.getGroups(), filter.getGroupCounts(), filter
									.getLeftFieldNbrs(), filter
									.getLeftFieldOccSubs(), filter
									.getLeftUppers(), filter
									.getRightValueTypes(), filter
									.getRightFieldNbrs(), filter
									.getRightFieldOccSubs(), filter
									.getRightUppers(), filter
									.getRightRegexSizes(), filter
									.getParameters(), nbrRelations, relNbrs), cursor);
			}else{
				// The lock mode is written as a literal 0 here, equal to FIND_NO_LOCK.
				recordNlt = 
					makeRecord(DBJni.jniTsFindNltDBRec(this.file.da.getConnectHandle(), 
										this.file.fileHandle, 
										indexNbr, 
										getKeys(indexKeys), 
										0,
										this.file.recSize, 
										0,
										null, null, null, null, null, null, null, null,
										null, null, null, null, null, null, nbrRelations, relNbrs), cursor);

			}
		} catch (RuntimeException e) {
			if (filter != null && DBDataArea.isLogEnabled()
					&& e.getMessage().indexOf("Filter") > 0) {
				logMessage("Filter error detected in firstNlt2: "
						+ filter.logFilter());
			}
			this.file.da.setInvalidByException(e);
			throw e;
		} catch (Error e) {
			this.file.da.setInvalidByException(e);
			throw e;
		} finally {
			if (this.file.isDebugEnabled()) {
				this.file.logDebug("firstNlt returned "
						+ (recordNlt == null ? "not found" : "found"));
			}
			if (this.file.da.readCounter != null) {
				this.file.da.readCounter.increment(this.file.dictFile.getName()
						+ "-firstNlt()");
			}
		}

		return recordNlt;
    }


    /**
     * Return the first record in the range.
     */
    public DBRecord firstRange(int indexNbr, DBKey indexKeys[]){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

		// A range cursor with no range columns and no first or last key. Because it has no
		// condition, repositionCursor later re-finds its place with a mid-range search using these
		// empty bounds.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, null, null, 0, null, null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);
		
                if (this.file.isDebugEnabled())
                        this.file.logDebug("firstRange", indexNbr, indexKeys, -1, null, null, null, null);

                DBRecord rec = null;	
		try {
			// jniTsBegRngDBRec starts the range at the given keys; its sixth argument is null in
			// every firstRange overload.
			rec = makeRecord(DBJni.jniTsBegRngDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
	                  indexNbr,
	                 getKeys(indexKeys),
	                 FIND_NO_LOCK,
					 null,
					 this.file.recSize,
					 0,
	                 null, null, null, null,
	                 null, null, null, null,
	                 null, null, null, null, 
	                 null, null, 0, null),cursor);
		}catch(RuntimeException e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		}catch(Error e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		} finally {
		  if (this.file.isDebugEnabled())
		   {this.file.logDebug("firstRange returned " + (rec == null ? "not found" : "found"));} 
		  if (this.file.da.readCounter != null) {
			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-firstRange()");
		  }
		}

		return rec;
    }


    /**
     * Return the first record in the range, applying the filter.
     */
    public DBRecord firstRange(int indexNbr, DBKey indexKeys[], DBFilter filter){
    	if(filter == null){
    		return firstRange(indexNbr, indexKeys);
    	}
    	
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("firstRange", indexNbr, indexKeys, -1, null, null, filter, null);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);
		// Created after the filter ownership check, so a rejected filter does not disturb the
		// current range cursor for this index.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, null, null, 0, filter, null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);
		
                DBRecord rec = null;

                try {
                        rec = makeRecord(DBJni.jniTsBegRngDBRec(this.file.da.getConnectHandle(),
                        		 this.file.fileHandle,
                                         indexNbr,
                                         getKeys(indexKeys),
                                         FIND_NO_LOCK,
                                         null,
                                         this.file.recSize,
                                         filter.getNodeCount(),
                                         filter.getConjs(),
                                         filter.getNegatedNodes(),
                                         filter.getOperators(),
                                         filter.getGroups(),
                                         filter.getGroupCounts(),
                                         filter.getLeftFieldNbrs(),
                                         filter.getLeftFieldOccSubs(),
                                         filter.getLeftUppers(),
                                         filter.getRightValueTypes(),
                                         filter.getRightFieldNbrs(),
                                         filter.getRightFieldOccSubs(),
                                         filter.getRightUppers(),
                                         filter.getRightRegexSizes(),
                                         filter.getParameters(),
                                         0, null), cursor);
                }catch(RuntimeException e){
                	if(filter != null && DBDataArea.isLogEnabled()){
                		if(e.getMessage().indexOf("Filter") > 0){
                			logMessage("Filter error detected in firstRange1: " + filter.logFilter());
                		}
                	}
                	
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		}catch(Error e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		} finally {
	 		  if (this.file.isDebugEnabled())
			   {this.file.logDebug("firstRange returned " + (rec == null ? "not found" : "found"));} 
		  	  if (this.file.da.readCounter != null) {
		  		   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-firstRange()");
		  	  }
 		}
                return rec;
    }

    
    /**
     * Return the first record in the range, applying the filter and the
     * related files.
     * @param relationNames 
     */
    public DBRecord firstRange(int indexNbr, DBKey indexKeys[], DBFilter filter, String relationNames[]){
    	// Same dispatch as the relation-aware firstNlt: only a call with relation names runs this
    	// body, and the filter may be null.
    	if(filter == null && relationNames == null){
    		return firstRange(indexNbr, indexKeys);
    	}
    	if(relationNames == null){
    		return firstRange(indexNbr, indexKeys, filter);
    	}
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("firstRange", indexNbr, indexKeys, -1, null, null, filter, relationNames);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);
                
                // get the list of relations to take across when processing
                int[] relNbrs = this.file.getRelationArray(relationNames);
                int nbrRelations = 0;
                if(relNbrs != null){
                	nbrRelations = relNbrs.length;
                }
        		// Relation numbers go into the cursor so that repositioning repeats the search
        		// across the same relations.
        		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR,
        				         indexKeys, indexNbr, null, null, 0, filter, relNbrs, -1);
        		this.rngCursors[indexNbr] = cursor;
        		this.file.setActiveCursor(cursor, indexNbr);
        		
                DBRecord rec = null;

                try {
                	if(filter != null){
	                        rec = makeRecord(DBJni.jniTsBegRngDBRec(this.file.da.getConnectHandle(),
	                        		 this.file.fileHandle,
	                                         indexNbr,
	                                         getKeys(indexKeys),
	                                         FIND_NO_LOCK,
	                                         null,
	                                         this.file.recSize,
	                                         filter.getNodeCount(),
	                                         filter.getConjs(),
	                                         filter.getNegatedNodes(),
	                                         filter.getOperators(),
	                                         filter.getGroups(),
	                                         filter.getGroupCounts(),
	                                         filter.getLeftFieldNbrs(),
	                                         filter.getLeftFieldOccSubs(),
	                                         filter.getLeftUppers(),
	                                         filter.getRightValueTypes(),
	                                         filter.getRightFieldNbrs(),
	                                         filter.getRightFieldOccSubs(),
	                                         filter.getRightUppers(),
	                                         filter.getRightRegexSizes(),
	                                         filter.getParameters(),
	                                         nbrRelations, relNbrs), cursor);
	                	}else{
	                        rec = makeRecord(DBJni.jniTsBegRngDBRec(this.file.da.getConnectHandle(),
	                       		 this.file.fileHandle,
	                               indexNbr,
	                               getKeys(indexKeys),
	                               FIND_NO_LOCK,
								   null,
								   this.file.recSize,
								   0,
					               null, null, null, null,
				                   null, null, null, null,
				                   null, null, null, null, 
				                   null, null, nbrRelations, relNbrs), cursor);
	                	}
                	
                }catch(RuntimeException e){
                	if(filter != null && DBDataArea.isLogEnabled()){
                		if(e.getMessage().indexOf("Filter") > 0){
                			logMessage("Filter error detected in firstRange2: " + filter.logFilter());
                		}
                	}
                	
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		}catch(Error e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		} finally {
 		  if (this.file.isDebugEnabled())
 		   {this.file.logDebug("firstRange returned " + (rec == null ? "not found" : "found"));} 
 		  if (this.file.da.readCounter != null) {
 			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-firstRange()");
 		  }
 		}
                return rec;
    }


    /**
     * Find the first record in the subrange given by the index keys and the
     * first and last keys.  The number of range columns is the number of
     * leading non-null index keys.
     *
     * @param indexNbr the index to search and follow
     * @param rightKeys keys to construct a range
     * @param firstKey first key of the range
     * @param lastKey last key of the range
     */
    public DBRecord firstSubRange(int indexNbr, DBKey rightKeys[], DBKey firstKey, DBKey lastKey){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

		// rangeCols is the count of leading non-null keys. For rightKeys {A, B, null, D} it is 2,
		// because counting stops at the first null. The same number goes to the native call and
		// into the cursor for repositioning.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, rightKeys,
				indexNbr, firstKey, lastKey, getKeysLevels(rightKeys), null,
				null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

                if (this.file.isDebugEnabled())
                        this.file.logDebug("firstSubRange", indexNbr, rightKeys, -1, firstKey, lastKey, null, null);

                DBRecord rec = null;
		try {
			// The mid-range search receives the keys, the range column count and the first and
			// last key buffers, with null for any bound not given.
			rec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
	                  indexNbr,
	                 getKeys(rightKeys),
	                 FIND_NO_LOCK,
	                 getKeysLevels(rightKeys),
	                 firstKey == null ? null : firstKey.getDBKey(),
	                 lastKey == null ? null : lastKey.getDBKey(),
	                 this.file.recSize,
	                 0,
			 		 null, null, null, null,
			 		 null, null, null, null,
			 		 null, null, null, null,
			 		 null, null,
			 		 0, null), cursor);
		} catch(RuntimeException e){
			this.file.da.setInvalidByException(e);
			throw e;
		} catch(Error e){
			this.file.da.setInvalidByException(e);
			throw e;
		} finally {
		  if (this.file.isDebugEnabled())
		   {this.file.logDebug("firstSubRange returned " + (rec == null ? "not found" : "found"));} 
		  if (this.file.da.readCounter != null) {
			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-firstSubRange()");
		  }
		}

        return rec;
    }


    /**
     * Find the first record in the subrange given by the index keys and the
     * first and last keys, applying the filter.
     *
     * @param indexNbr the index to search and follow
     * @param rightKeys keys to construct a range
     */
    public DBRecord firstSubRange(int indexNbr, DBKey rightKeys[], DBKey firstKey, DBKey lastKey, DBFilter filter){
    	if(filter == null){
    		return firstSubRange(indexNbr, rightKeys, firstKey, lastKey);
    	}
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("firstSubRange", indexNbr, rightKeys, -1, firstKey, lastKey, filter, null);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);

		// Ownership of the filter was checked above, before this cursor replaces the previous one
		// in rngCursors.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, rightKeys,
				indexNbr, firstKey, lastKey, getKeysLevels(rightKeys), filter,
				null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

                DBRecord rec = null;
		try {			
			rec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
	                  indexNbr,
	                 getKeys(rightKeys),
	                 FIND_NO_LOCK,
	                 getKeysLevels(rightKeys),
	                 firstKey == null ? null : firstKey.getDBKey(),
	                 lastKey == null ? null : lastKey.getDBKey(),
	                 this.file.recSize,
	                 filter.getNodeCount(),
	                 filter.getConjs(),
	                 filter.getNegatedNodes(),
	                 filter.getOperators(),
	                 filter.getGroups(),
	                 filter.getGroupCounts(),
	                 filter.getLeftFieldNbrs(),
	                 filter.getLeftFieldOccSubs(),
	                 filter.getLeftUppers(),
	                 filter.getRightValueTypes(),
	                 filter.getRightFieldNbrs(),
	                 filter.getRightFieldOccSubs(),
	                 filter.getRightUppers(),
	                 filter.getRightRegexSizes(),
	                 filter.getParameters(),
	                 0, null), cursor);
		} catch(RuntimeException e){
			if(filter != null && DBDataArea.isLogEnabled()){
          		if(e.getMessage().indexOf("Filter") > 0){
          			logMessage("Filter error detected in firstSubRange1: " + filter.logFilter());
          		}
          	}
        	
			this.file.da.setInvalidByException(e);
			throw e;
		} catch(Error e){
			this.file.da.setInvalidByException(e);
			throw e;
		} finally {
		  if (this.file.isDebugEnabled())
		   {this.file.logDebug("firstSubRange returned " + (rec == null ? "not found" : "found"));}  
		  if (this.file.da.readCounter != null) {
			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-firstSubRange()");
		  }
		}

        return rec;
    }


    /**
     * Find the first record in the subrange given by the index keys and the
     * first and last keys, applying the filter and the related files.
     * @param relationNames 
     */
    public DBRecord firstSubRange(int indexNbr, DBKey rightKeys[], DBKey firstKey, DBKey lastKey, DBFilter filter, String relationNames[]){
    	if(filter == null && relationNames == null){
    		return firstSubRange(indexNbr, rightKeys, firstKey, lastKey);
    	}
    	if(relationNames == null){
    		return firstSubRange(indexNbr, rightKeys, firstKey, lastKey, filter);
    	}
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("firstSubRange", indexNbr, rightKeys, -1, firstKey, lastKey, filter, relationNames);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);

                // get the list of relations to take across when processing
                int[] relNbrs = this.file.getRelationArray(relationNames);
                int nbrRelations = 0;
                if(relNbrs != null){
                	nbrRelations = relNbrs.length;
                }
        		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR,
        				     rightKeys, indexNbr, firstKey, lastKey, getKeysLevels(rightKeys), filter,
        							relNbrs, -1);
        		this.rngCursors[indexNbr] = cursor;
        		this.file.setActiveCursor(cursor, indexNbr);
        		
                DBRecord rec = null;
                try {
                	// With a filter, both the filter and the relations go to the native call;
                	// without one, only the relations do. The lock mode is written as 0 in both
                	// branches, equal to FIND_NO_LOCK.
                	if(filter != null){
        			rec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
                            this.file.fileHandle, 
                            indexNbr, 
                            getKeys(rightKeys), 
                            0, 
                            getKeysLevels(rightKeys), 
                            firstKey == null ? null : firstKey.getDBKey(),
                            lastKey == null ? null : lastKey.getDBKey(),
                            this.file.recSize,
                            filter.getNodeCount(),
	                        filter.getConjs(),
	                        filter.getNegatedNodes(),
	                        filter.getOperators(),
	                        filter.getGroups(),
	                        filter.getGroupCounts(),
	                        filter.getLeftFieldNbrs(),
	                        filter.getLeftFieldOccSubs(),
	                        filter.getLeftUppers(),
	                        filter.getRightValueTypes(),
	                        filter.getRightFieldNbrs(),
	                        filter.getRightFieldOccSubs(),
	                        filter.getRightUppers(),
	                        filter.getRightRegexSizes(),
	                        filter.getParameters(),
                            nbrRelations, relNbrs), cursor);
                	}else{
                			rec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
                            this.file.fileHandle, 
                            indexNbr, 
                            getKeys(rightKeys), 
                            0, 
                            getKeysLevels(rightKeys), 
                            firstKey == null ? null : firstKey.getDBKey(),
                            lastKey == null ? null : lastKey.getDBKey(),
                            this.file.recSize,
                            0,
	                        null, null, null, null,
	                        null, null, null, null,
	                        null, null, null, null,
	                        null, null,
                            nbrRelations, relNbrs), cursor); 
                	}   
                } catch(RuntimeException e){
                	if(filter != null && DBDataArea.isLogEnabled()){
                		if(e.getMessage().indexOf("Filter") > 0){
                			logMessage("Filter error detected in firstSubRange2: " + filter.logFilter());
                		}
                	}
                	
                	this.file.da.setInvalidByException(e);
                	throw e;
                } catch(Error e){
                	this.file.da.setInvalidByException(e);
                	throw e;
                } finally {
                	if (this.file.isDebugEnabled())
               		{this.file.logDebug("firstSubRange returned " + (rec == null ? "not found" : "found"));}  
                	if (this.file.da.readCounter != null) {
                		this.file.da.readCounter.increment(this.file.dictFile.getName() + "-firstSubRange()");
                	}
                }
                return rec;
    }


    /**
     * Return the DictFile associated with this DBFile.
     */
    public DictFile getDictFile(){
        // getDictFile and getRawDictFile return the same dictionary object.
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        return this.file.dictFile;
    }



    /**
     * Return the dictionary file associated with the file.
     */
    public DictFile getRawDictFile(){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        return this.file.dictFile;
    }


    /** Return the dictionary number associated with the file.
     */
    public int getDictNbr(){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        return this.file.dictFile.getDictNbr();
    }


    /**
     * Find the field information by field number
     */
    public DBField getField(int nbr){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // Field numbers are positions in dbFields; any number outside the array returns null
        // rather than throwing.
        if (nbr < 0 || nbr >= this.file.dbFields.length)
            return null;
        return this.file.dbFields[nbr];
    }


    /**
     * Find the field information by field name.
     */
    public DBField getField(String name){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // The name is resolved to a position in dbFields, and getField returns null whenever that
        // position falls outside the array.
        return getField(DictUtil.find(name, this.file.dbFields));
    }



    /**
     * Return the DBFields associated with this DBFile.
     */
    public DBField[] getFields(){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // Returns the internal array itself, not a copy, so writes to it change the shared field
        // metadata.
        return this.file.dbFields;
    }



    /**
     * Return the DBFields listed in names array
     */
    public DBField[] getFields(String names[]){
        // One result slot per name, in order; a name that does not resolve leaves null in its
        // slot. A null names array throws NullPointerException, and on a closed file the first
        // getField call throws.
        DBField flds[] = new DBField[names.length];
        for(int i = 0; i < names.length; i++){
            flds[i] = getField(names[i]);
        }
        return flds;
    }

    /**
     * Get the Ladb File Handle for this file.
     * @return int JNI file handle
     */
    int getFileHandle(){
    	// Package-level accessors return -1 on a closed file instead of throwing.
    	if (this.file == null)
    		return -1;
    	return this.file.fileHandle;
    }

    /**
    * The db handle for this file.
    * @return int JNI connection handle
    */
   int getDbHandle() {
	   // Also -1 when closed; otherwise the data area's connection handle.
	   if (this.file == null)
		 return -1;
	   return this.file.da.getConnectHandle();
   }
    
    /**
     * Create a new filter for the file.
     */
    public DBFilter getFilter(String filterExpr){
        // A filter is bound to this DBFile when it is created; the find, range and update methods
        // later reject a filter whose file handle differs from this file's.
        return new DBFilter(this, filterExpr, null);
    }

    /**
     * Create a new filter for the file.
     * @param relationNames 
     */
    public DBFilter getFilter(String filterExpr, String relationNames[]){
    	// The relation names given here belong to the filter; the relation-aware find methods take
    	// their own relationNames separately.
    	return new DBFilter(this, filterExpr, relationNames);
    }

    /**
     * Return an array of DBFields on the specified index
     * @param indexNbr the number of a specified index
     * @return Array of DBField
     */
    public DBField[] getIndexFields(int indexNbr){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // Returns the internal per-index field array, or null for a bad index number; update(rec,
        // indexNbr, keys) uses its length to demand a full key.
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return null;
        return this.file.indexFields[indexNbr];
    }


    /**
     * Return the index key(s) for a record.
     */
    public DBKey[] getIndexKey(DBRecord rec, int indexNbr){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");

        // indexNbr is not range-checked here, so a bad number throws
        // ArrayIndexOutOfBoundsException. One DBKey is built per index field from that field's raw
        // value in the record, in index field order.
        DBField fields[] = this.file.indexFields[indexNbr];
        DBKey keys[] = new DBKey[fields.length];
        for(int i = 0; i < fields.length; i++){
        	keys[i] = new DBKey(fields[i].getRawValue(rec, 0));
        }
        return keys;
    }



    /**
     * Return the full primary key from the RMLog version of the primary key.
     */
    public DBKey[] getIndexKeyFromRmlogPrimarykey(String primaryKey){
        // Splits a flat primary-key string into one key per primary index field using each field's
        // fixed size. With field sizes 3 and 5, "ABC12345" gives makeKey("ABC") and
        // makeKey("12345") as startPos moves 0, 3, 8. A shorter string throws
        // StringIndexOutOfBoundsException, and extra characters are ignored. No closed-file check
        // is made.
        DBField fields[] = this.file.indexFields[this.file.primaryIndex];
        DBKey keys[] = new DBKey[fields.length];
        int startPos = 0;
        for(int i = 0; i < fields.length; i++){
            int size = fields[i].getSize();
            keys[i] = fields[i].makeKey(primaryKey.substring(startPos, startPos+size));
            startPos += size;
        }
        return keys;
    }


    /**
     * Return the Index# for a specified index name.
     */
    public int getIndexNbr(String indexName){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // Looks the name up among the dictionary's indexes; the position it returns is the index
        // number used by the other methods.
        return DictUtil.find(indexName, this.file.dictFile.getIndexes());
    }

    
    /**
     * Format keys into the array format used by the JNI interface.
     */
    private Object[] getKeys(DBKey keys[]){
        // A null key array is passed on as null rather than as an empty array.
        if(keys == null)
            return null;
        Object fmtKeys[] = new Object[keys.length];
        for(int i = 0; i < keys.length; i++){
        	// Null entries stay null in place, so {A, null, C} becomes {bufA, null, bufC} with
        	// positions preserved for the native layer.
        	if(keys[i] != null){
        		Object buffer = keys[i].getDBKey();
        		fmtKeys[i] = buffer;
        	}else{
                fmtKeys[i] = null;
        	}
        }
        return fmtKeys;
    }

    /**
     * Return number of leading non-null keys
     * @param keys keys to count
     * @return number of levels
     */
    private int getKeysLevels(DBKey keys[]){
        // A null array counts as 0 levels.
        if(keys == null)
            return 0;
        int levels = 0;
        for(int i = 0; i < keys.length; i++){
        	// Counting stops at the first null, so later non-null keys never count: {A, null, C}
        	// gives 1, {null, B} gives 0 and {A, B} gives 2.
        	if (keys[i] == null) {
        		break;
        	}else
        		levels++;
        }
        return levels;
    }

    /**
     * Return the primary index number.
     */
    public int getPrimaryIndex(){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        return this.file.primaryIndex;
    }



    /**
     * Insert a row into Database Engine.
     *
     * @param rec the record to insert
     */
    public VersionID insert(DBRecord rec)
            throws IOException, OPFDuplicateElementException{
            if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");

            if (this.file.isDebugEnabled())
                this.file.logDebug("insert");

            // Array returned may contain a VersionID, otherwise it is null
            byte[] results;
            try {
	            // Inserts exactly one record (count 1) from the record's data bytes; the native
	            // layer returns VersionID bytes or null.
	            results = 
	            	DBJni.jniTsInsertDBRecs(this.file.da.getConnectHandle(),
	            				  this.file.fileHandle,
	                              rec.getData(), 1);
            }catch(RuntimeException e){
            	this.file.da.setInvalidByException(e);
            	throw e;
            }catch(Error e){
            	this.file.da.setInvalidByException(e);
            	throw e;
            }

            // After a successful insert, the record is saved under its primary key and treated as
            // locked by this transaction, so update(rec) or delete() can follow at once. If the
            // insert throws, none of this state changes.
            rec.setSavedKey(getIndexKey(rec, this.file.primaryIndex));
            rec.setLockedTranID(this.file.da.getTranID());
            this.lockedRec = rec;
            // The VersionID is read from offset 0 of the returned bytes; the result is null when
            // the native layer returned none.
            return results != null ? VersionID.getInstance(results, 0) : null;
    }


    /**
     * Return the last record in the subrange.
     */
    public DBRecord lastRange(int indexNbr, DBKey indexKeys[], DBKey firstKey, DBKey lastKey){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

		// The cursor stores the leading non-null key count as its range columns, though the
		// end-of-range native call takes no column count. repositionCursor uses the stored value
		// for its mid-range search.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, firstKey, lastKey,
				getKeysLevels(indexKeys), null, null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

		if (this.file.isDebugEnabled())
				this.file.logDebug("lastRange", indexNbr, indexKeys, -1,
						firstKey, lastKey, null, null);

		DBRecord rec = null;
		try {
			// Positions at the end of the range, so the cursor then holds the last matching
			// record.
			rec = makeRecord(DBJni.jniTsFindEndRngDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
	                 indexNbr,
	                 getKeys(indexKeys),
	                 FIND_NO_LOCK,
	                 firstKey == null ? null : firstKey.getDBKey(),
	                 lastKey == null ? null : lastKey.getDBKey(),
	                 this.file.recSize,
	                 0,
	                 null, null, null, null,
	                 null, null, null, null,
	                 null, null, null, null, 
	                 null, null, 0, null), cursor);
		}catch(RuntimeException e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		}catch(Error e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		} finally {
		  if (this.file.isDebugEnabled())
		   {this.file.logDebug("lastRange returned " + (rec == null ? "not found" : "found"));} 
		  if (this.file.da.readCounter != null) {
			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-lastRange()");
		  }
		}

		return rec;
    }


    /**
     * Return the last record in the subrange, applying the filter.
     */
    public DBRecord lastRange(int indexNbr, DBKey indexKeys[], DBKey firstKey, DBKey lastKey, DBFilter filter){
    	if(filter == null){
    		return lastRange(indexNbr, indexKeys, firstKey, lastKey);
    	}
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("lastRange", indexNbr, indexKeys, -1, firstKey, lastKey, filter, null);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);
		// The filter is stored in the cursor so repositioning repeats the filtered search.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, firstKey, lastKey,
				getKeysLevels(indexKeys), filter, null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

                DBRecord rec = null;
                try {
                        rec = makeRecord(DBJni.jniTsFindEndRngDBRec(this.file.da.getConnectHandle(),
                        		 this.file.fileHandle,
                                         indexNbr,
                                         getKeys(indexKeys),
                                         FIND_NO_LOCK,
                                         firstKey == null ? null : firstKey.getDBKey(),
                                         lastKey == null ? null : lastKey.getDBKey(),
                                         this.file.recSize,
                                         filter.getNodeCount(),
                                         filter.getConjs(),
                                         filter.getNegatedNodes(),
                                         filter.getOperators(),
                                         filter.getGroups(),
                                         filter.getGroupCounts(),
                                         filter.getLeftFieldNbrs(),
                                         filter.getLeftFieldOccSubs(),
                                         filter.getLeftUppers(),
                                         filter.getRightValueTypes(),
                                         filter.getRightFieldNbrs(),
                                         filter.getRightFieldOccSubs(),
                                         filter.getRightUppers(),
                                         filter.getRightRegexSizes(),
                                         filter.getParameters(),
                                         0, null), cursor); 
                }catch(RuntimeException e){
                	if(filter != null && DBDataArea.isLogEnabled()){
                		if(e.getMessage().indexOf("Filter") > 0){
                			logMessage("Filter error detected in lastRange1: " + filter.logFilter());
                		}
                	}
                	
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		}catch(Error e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		} finally {
 		  if (this.file.isDebugEnabled())
 		   {this.file.logDebug("lastRange returned " + (rec == null ? "not found" : "found"));} 
 		  if (this.file.da.readCounter != null) {
 			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-lastRange()");
 		  }
 		}

                return rec;
    }


    /**
     * Return the last record in the subrange, applying the filter and the
     * related files.
     * @param relationNames 
     */
    public DBRecord lastRange(int indexNbr, DBKey indexKeys[], DBKey firstKey, DBKey lastKey, DBFilter filter, String relationNames[]){
    	if(filter == null && relationNames == null){
    		return lastRange(indexNbr, indexKeys, firstKey, lastKey);
    	}
    	if(relationNames == null){
    		return lastRange(indexNbr, indexKeys, firstKey, lastKey, filter);
    	}
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("lastRange", indexNbr, indexKeys, -1, firstKey, lastKey, filter, relationNames);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);
                
                // get the list of relations to take across when processing
                int[] relNbrs = this.file.getRelationArray(relationNames);
                int nbrRelations = 0;
                if(relNbrs != null){
                	nbrRelations = relNbrs.length;
                }
		// The cursor keeps the filter and the relation numbers; in this branch the filter may
		// still be null.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, firstKey, lastKey, getKeysLevels(indexKeys), filter,
				relNbrs, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

                DBRecord rec = null;
                try {                	
                	if(filter != null){
	                        rec = makeRecord(DBJni.jniTsFindEndRngDBRec(this.file.da.getConnectHandle(),
	                        		 this.file.fileHandle,
	                                         indexNbr,
	                                         getKeys(indexKeys),
	                                         FIND_NO_LOCK,
	                                         firstKey == null ? null : firstKey.getDBKey(),
	                                         lastKey == null ? null : lastKey.getDBKey(),
	                                         this.file.recSize,
	                                         filter.getNodeCount(),
	                                         filter.getConjs(),
	                                         filter.getNegatedNodes(),
	                                         filter.getOperators(),
	                                         filter.getGroups(),
	                                         filter.getGroupCounts(),
	                                         filter.getLeftFieldNbrs(),
	                                         filter.getLeftFieldOccSubs(),
	                                         filter.getLeftUppers(),
	                                         filter.getRightValueTypes(),
	                                         filter.getRightFieldNbrs(),
	                                         filter.getRightFieldOccSubs(),
	                                         filter.getRightUppers(),
	                                         filter.getRightRegexSizes(),
	                                         filter.getParameters(),
	                                         nbrRelations, relNbrs), cursor);
                	}else{
               			rec = makeRecord(DBJni.jniTsFindEndRngDBRec(this.file.da.getConnectHandle(),
                        		 this.file.fileHandle,
                                 indexNbr,
                                 getKeys(indexKeys),
                                 FIND_NO_LOCK,
                                 firstKey == null ? null : firstKey.getDBKey(),
                                 lastKey == null ? null : lastKey.getDBKey(),
                                 this.file.recSize,
                                0,
                                null, null, null, null,
                                null, null, null, null,
                                null, null, null, null, 
                                null, null, nbrRelations, relNbrs), cursor);
                	}
                }catch(RuntimeException e){
                	if(filter != null && DBDataArea.isLogEnabled()){
                		if(e.getMessage().indexOf("Filter") > 0){
                			logMessage("Filter error detected in lastRange2: " + filter.logFilter());
                		}
                	}
                	
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		}catch(Error e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		} finally {
	 		  if (this.file.isDebugEnabled())
			   {this.file.logDebug("lastRange returned " + (rec == null ? "not found" : "found"));} 
			  if (this.file.da.readCounter != null) {
				   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-lastRange()");
			  }
 		}

                return rec;
    }



    /**
     * Lock the record.
     */
    public DBRecord lock(DBRecord rec){
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");

        // Locks by re-finding the row through the record's current primary key values. The
        // returned object is a new record built from the table, not rec, and it becomes lockedRec;
        // if the row is gone, null is returned and lockedRec is cleared.
        return findAndLock(this.file.primaryIndex, getIndexKey(rec, this.file.primaryIndex));
    }



    /**
     * Make a record from a block of data.
     */
    private DBRecord makeRecord(byte data[]){
        // Used where no cursor should be updated.
        return makeRecord(data, null);
    }



    /**
     * Make a record from a block of data and store it in the cursor, if any.
     */
    private DBRecord makeRecord(byte data[], DBCursor c){
        DBRecord rec = null;
        // Null or zero-length data means no record; a given cursor is cleared in that case so it
        // reflects the miss.
        if(data != null && data.length != 0){
            rec = new DBRecord(data);
            // Saving the primary key at read time gives update, delete() and optimisticUpdate the
            // key that locates this row later, even after its fields are edited.
            rec.setSavedKey(getIndexKey(rec, this.file.primaryIndex));
            if (c != null){
            	c.setDBRecord(rec);
            }
        }else{
            if (c != null){
            	c.setDBRecord(null);
            }
        }
        return rec;
    }



    /**
     * Return the first record in the middle range given by the index keys,
     * the number of range columns and the first and last keys.
     * 
     * @param indexNbr 	index to use
     * @param indexKeys key to use
     * @param rangeCols number of range columns
     * @param firstKey	first key of the range
     * @param lastKey	last key of the range
     * @return DBRecord	DBRecord found using parameters
     */
    public DBRecord midRange(int indexNbr, DBKey indexKeys[], int rangeCols, DBKey firstKey, DBKey lastKey){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

		// rangeCols is taken as given rather than counted from the keys as firstSubRange does; it
		// is also stored in the cursor for repositioning.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, firstKey, lastKey, rangeCols,
				null, null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);

		if (this.file.isDebugEnabled())
			this.file.logDebug("midRange", indexNbr, indexKeys,
					rangeCols, firstKey, lastKey, null, null);

		DBRecord rec = null;
		try {
			rec = makeRecord(DBJni
					.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
							this.file.fileHandle, 
							indexNbr, 
							getKeys(indexKeys), 
							FIND_NO_LOCK, 
							rangeCols, 
							firstKey == null ? null : firstKey
									.getDBKey(),
							lastKey == null ? null : lastKey.getDBKey(),
							this.file.recSize, 
							0,
							null, null, null, null,
							null, null, null, null, 
							null, null, null, null, 
							null, null, 0, null),
							cursor);
		} catch(RuntimeException e){
			this.file.da.setInvalidByException(e);
			throw e;
		} catch(Error e){
			this.file.da.setInvalidByException(e);
			throw e;
		} finally {
		  if (this.file.isDebugEnabled())
		   {this.file.logDebug("midRange returned " + (rec == null ? "not found" : "found"));} 
		  if (this.file.da.readCounter != null) {
			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-midRange()");
		  }
		}

		return rec;
	}

    
    /**
     * Return the first record in the middle range, applying the filter.
     */
    public DBRecord midRange(int indexNbr, DBKey indexKeys[], int rangeCols, DBKey firstKey, DBKey lastKey, DBFilter filter){
    	if(filter == null){
    		return midRange(indexNbr, indexKeys, rangeCols, firstKey, lastKey);
    	}
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("midRange", indexNbr, indexKeys, rangeCols, firstKey, lastKey, filter, null);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, firstKey, lastKey, rangeCols, filter,
				null, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);
		
                DBRecord rec = null;

                try {
                        rec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
                        		 this.file.fileHandle,
                                         indexNbr,
                                         getKeys(indexKeys),
                                         FIND_NO_LOCK,
                                         rangeCols,
                                         firstKey == null ? null : firstKey.getDBKey(),
                                         lastKey == null ? null : lastKey.getDBKey(),
                                         this.file.recSize,
                                         filter.getNodeCount(),
                                         filter.getConjs(),
                                         filter.getNegatedNodes(),
                                         filter.getOperators(),
                                         filter.getGroups(),
                                         filter.getGroupCounts(),
                                         filter.getLeftFieldNbrs(),
                                         filter.getLeftFieldOccSubs(),
                                         filter.getLeftUppers(),
                                         filter.getRightValueTypes(),
                                         filter.getRightFieldNbrs(),
                                         filter.getRightFieldOccSubs(),
                                         filter.getRightUppers(),
                                         filter.getRightRegexSizes(),
                                         filter.getParameters(),
                                         0, null), cursor);
                }catch(RuntimeException e){
                	if(filter != null && DBDataArea.isLogEnabled()){
                		if(e.getMessage().indexOf("Filter") > 0){
                			logMessage("Filter error detected in midRange1: " + filter.logFilter());
                		}
                	}
                	
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		}catch(Error e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		} finally {
 		  if (this.file.isDebugEnabled())
 		   {this.file.logDebug("midRange returned " + (rec == null ? "not found" : "found"));} 
 		  if (this.file.da.readCounter != null) {
 			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-midRange()");
 		  }
 		}

                return rec;
    }


    /**
     * Return the first record in the middle range matching the named
     * condition.  Returns null if the condition name is unknown.
     */
    public DBRecord midRange(int indexNbr, DBKey indexKeys[], int rangeCols, DBKey firstKey, DBKey lastKey, String condName){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("midRange-" + condName, indexNbr, indexKeys, rangeCols, firstKey, lastKey, null, null);
                
                // -1 stands for no condition; repositionCursor uses the conditional search only
                // when the stored number is 0 or more.
                short condNbr = -1;
                if(condName != null){
                    // condition name specified
                    condNbr = DictUtil.find(condName, this.file.dictFile.getConditions());
                    // An unknown condition name returns null before any cursor is created, so the
                    // previous range cursor for this index stays active.
                    if (condNbr < 0) {
                    	return null;
                    }	
                }

		// The condition number is the only cursor field that selects jniTsFindMidRngCndDBRec
		// during repositioning; filter and relations are null for this form.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, firstKey, lastKey, rangeCols,
				null, null, condNbr);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);
		
                DBRecord rec = null;

                try {
                        // With condName null, the conditional native call still runs and receives
                        // -1.
                        rec = makeRecord(DBJni.jniTsFindMidRngCndDBRec(this.file.da.getConnectHandle(),
      							 this.file.fileHandle,
                                 indexNbr,
                                 getKeys(indexKeys),
                                 FIND_NO_LOCK,
                                 rangeCols,
                                 firstKey == null ? null : firstKey.getDBKey(),
                                 lastKey == null ? null : lastKey.getDBKey(),
                                 this.file.recSize,
          			             condNbr), cursor);
 		}catch(RuntimeException e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		}catch(Error e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		} finally {
 		  if (this.file.isDebugEnabled())
 		   {this.file.logDebug("midRange returned " + (rec == null ? "not found" : "found"));} 
 		  if (this.file.da.readCounter != null) {
 			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-midRange()");
 		  }
 		}

                return rec;
    }


    /**
     * Return the first record in the middle range, applying the filter and
     * the related files.
     * @param relationNames 
     */
    public DBRecord midRange(int indexNbr, DBKey indexKeys[], int rangeCols, DBKey firstKey, DBKey lastKey, DBFilter filter, String relationNames[]){
    	if(filter == null && relationNames == null){
    		return midRange(indexNbr, indexKeys, rangeCols, firstKey, lastKey);
    	}
    	if(relationNames == null){
    		return midRange(indexNbr, indexKeys, rangeCols, firstKey, lastKey, filter);
    	}
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

                if (this.file.isDebugEnabled())
                        this.file.logDebug("midRange", indexNbr, indexKeys, rangeCols, firstKey, lastKey, filter, relationNames);

                // if there is a filter and it is from a different file, not my filter
                if (filter != null && filter.getFileHandle() != this.file.fileHandle)
                        throw new RuntimeException("Invalid DBFilter.  Filter was created "
                                        + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                                        + ", this.FHandle=" + this.file.fileHandle);
                
                // get the list of relations to take across when processing
                int[] relNbrs = this.file.getRelationArray(relationNames);
                int nbrRelations = 0;
                if(relNbrs != null){
                	nbrRelations = relNbrs.length;
                }
		// The cursor keeps the filter, relations, bounds and rangeCols so repositioning can repeat
		// this exact search.
		DBCursor cursor = new DBCursor(DBCursor.RNGCURSOR, indexKeys,
				indexNbr, firstKey, lastKey, rangeCols, filter,
				relNbrs, -1);
		this.rngCursors[indexNbr] = cursor;
		this.file.setActiveCursor(cursor, indexNbr);
		
                DBRecord rec = null;

                try {
                	if(filter != null){
	                        rec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
	                        		 this.file.fileHandle,
	                                         indexNbr,
	                                         getKeys(indexKeys),
	                                         FIND_NO_LOCK,
	                                         rangeCols,
	                                         firstKey == null ? null : firstKey.getDBKey(),
	                                         lastKey == null ? null : lastKey.getDBKey(),
	                                         this.file.recSize,
	                                         filter.getNodeCount(),
	                                         filter.getConjs(),
	                                         filter.getNegatedNodes(),
	                                         filter.getOperators(),
	                                         filter.getGroups(),
	                                         filter.getGroupCounts(),
	                                         filter.getLeftFieldNbrs(),
	                                         filter.getLeftFieldOccSubs(),
	                                         filter.getLeftUppers(),
	                                         filter.getRightValueTypes(),
	                                         filter.getRightFieldNbrs(),
	                                         filter.getRightFieldOccSubs(),
	                                         filter.getRightUppers(),
	                                         filter.getRightRegexSizes(),
	                                         filter.getParameters(),
	                                         nbrRelations, relNbrs), cursor);
                	}else{
                        rec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
                       		 this.file.fileHandle,
                               indexNbr,
                               getKeys(indexKeys),
                               FIND_NO_LOCK,
                               rangeCols,
                               firstKey == null ? null : firstKey.getDBKey(),
                               lastKey == null ? null : lastKey.getDBKey(),
                               this.file.recSize,
                               0,
                               null, null, null, null, 
                               null, null, null, null,
                               null, null, null, null, 
                               null, null,
                               nbrRelations, relNbrs), cursor);
                	}
                }catch(RuntimeException e){
                	if(filter != null && DBDataArea.isLogEnabled()){
                		if(e.getMessage().indexOf("Filter") > 0){
                			logMessage("Filter error detected in midRange2: " + filter.logFilter());
                		}
                	}
                	
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		}catch(Error e){
 		  this.file.da.setInvalidByException(e);
 		  throw e;
 		} finally {
	 		  if (this.file.isDebugEnabled())
			   {this.file.logDebug("midRange returned " + (rec == null ? "not found" : "found"));} 
			  if (this.file.da.readCounter != null) {
				   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-midRange()");
			  }
 		}

                return rec;
    }


    /**
     * Return a record with default values.
     *
     * @return a DBRecord containing data
     */
    public DBRecord newRecord(){
            if (this.file == null)
                throw new RuntimeException("Invalid file handle, file has been closed");

            // Starts from a clone of the file's initial data, so edits to the new record do not
            // alter the shared template.
            DBRecord rec = makeRecord(this.file.initialData.clone());
            // makeRecord saved a primary key taken from the default values. Clearing it marks the
            // record as not yet stored, since there is no row to locate.
            rec.setSavedKey(null);

            // Set Unique ID field, if any, to next DB value
            if (this.file.uniqueIdIndex >= 0) {
            	try {
            		// When the file has a unique ID field, the next value from the native layer is
            		// written into it at position uniqueIdIndex.
            		rec.putUniqueID(DBJni.jniTsGetUniqueId(this.file.da.getConnectHandle()), this.file.uniqueIdIndex);
            	}catch(RuntimeException e){
            		this.file.da.setInvalidByException(e);
            		throw e;
            	}catch(Error e){
            		this.file.da.setInvalidByException(e);
            		throw e;
            	}
            }
            return rec;
    }



    /**
     * Return the next record nlt the current keys.
     */
    public DBRecord nextNlt(int indexNbr){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

		// The cursor is valid only while it is still the file's active cursor for this index; any
		// other positioning call on the same index replaces the active one.
		if (!isCursorValid(this.nltCursors[indexNbr], indexNbr)) {
			// If the active cursor is not implicit, stepping from a displaced cursor is an error.
			// With an implicit active cursor, this cursor is reinstated and repositioned instead.
			if (!this.file.getActiveCursor(indexNbr).isImplicit)
				throw new RuntimeException(
						"Current nlt cursor position is invalid: File["
								+ this.file.dictFile.getName() + "]" + " Index["
								+ indexNbr + "]");
			// Reactivating this cursor before the search makes it the active one again for later
			// validity checks.
			this.file
					.setActiveCursor(this.nltCursors[indexNbr], indexNbr);
			// Reposition the cursor if it has moved
			if (repositionCursor(this.nltCursors[indexNbr]) > 0) {
				// Record has moved; the repositioned record is the next one.
				this.nltCursors[indexNbr].direction = DBCursor.FORWARD;
				// repositionCursor returned 1, so the cursor already holds the record a forward
				// step should yield, for example the successor of a deleted row. It is returned
				// without another native step.
				return (this.nltCursors[indexNbr].rec);
			}
		}
		// Record has not moved, process normally.
		this.nltCursors[indexNbr].direction = DBCursor.FORWARD;

		DBRecord rec = null;
		try {
        
		// Steps forward with lock 0 and empty strings. makeRecord stores the result in the cursor,
		// and a null result at the end of the index leaves the cursor with no record.
		rec = makeRecord(DBJni.jniTsFindNxtDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
	                 indexNbr, 
	                 0, 
	                 this.file.recSize,
	                 "", "" ), nltCursors[indexNbr]);
        } catch(RuntimeException e){
    		this.file.da.setInvalidByException(e);
    		throw e;
    	} catch(Error e){
    		this.file.da.setInvalidByException(e);
    		throw e;
    	} finally{
	  		if (this.file.da.readCounter != null) {
				   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-nextNlt()");
			}
    	}
		return rec;
    }



    /**
     * Return the next record in the subrange.
     */
    public DBRecord nextRange(int indexNbr){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

		// Same validity and reactivation rules as nextNlt, applied to the range cursor.
		if (!isCursorValid(this.rngCursors[indexNbr], indexNbr)) {
			if (!this.file.getActiveCursor(indexNbr).isImplicit)
				throw new RuntimeException(
						"Current range cursor position is invalid: File["
								+ this.file.dictFile.getName() + "]" + " Index["
								+ indexNbr + "]");
			this.file
					.setActiveCursor(this.rngCursors[indexNbr], indexNbr);
			// Reposition the cursor if it has moved
			if (repositionCursor(this.rngCursors[indexNbr]) > 0) {
				// Record has moved; the repositioned record is the next one.
				this.rngCursors[indexNbr].direction = DBCursor.FORWARD;
				// The repositioned record is returned as the next one, without stepping.
				return (this.rngCursors[indexNbr].rec);
			}
		}
		// Record has not moved, process normally.
		this.rngCursors[indexNbr].direction = DBCursor.FORWARD;

		DBRecord rec = null;
		try {
		 // The range step yields null once the range is exhausted, and the cursor then holds no
		 // record.
		 rec = makeRecord(DBJni.jniTsFindNextRngDBRec(this.file.da.getConnectHandle(),
				 this.file.fileHandle,
                 indexNbr, 
                 0, 
                 this.file.recSize, 
                 "", "" ), rngCursors[indexNbr]);
		}catch(RuntimeException e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		}catch(Error e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		} finally {
 	      if (this.file.da.readCounter != null) {
			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-nextRange()");
	      }
		}
		
		return rec;
	}

    /**
     * Update the record.  If the file has no VersionID and the record is not
     * locked in the current transaction, it is found and locked first.
     *
     * @param rec The record to update
     */
    public VersionID optimisticUpdate(DBRecord rec)
            throws OPFDuplicateElementException, OPFStaleElementException {
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");

        if (this.file.isDebugEnabled())
            this.file.logDebug("optimisticUpdate");

        // Without VersionID support, the update needs a lock held in this transaction. The tran
        // IDs are compared with !=, so they match only when both are the same object.
        if (!this.file.hasVersionID
    		&&
    		(rec.getLockedTranID() != this.file.da.getTranID()))
        {
            // Re-reads and locks the row by its saved key. From here on, rec refers to the record
            // returned by findAndLock, and its data is what gets written. A missing row is
            // reported as stale.
            rec = findAndLock(this.file.primaryIndex, rec.getSavedKey());
            if (rec == null)
                throw new OPFStaleElementException();
        }

        // Array returned may contain a VersionID, otherwise it is null
        byte[] results;
        try {
	        // Updates through the primary index, locating the row by the saved key.
	        results = DBJni.jniTsUpdateDBRec(this.file.da.getConnectHandle(),
	        								this.file.fileHandle,
	                                        this.file.primaryIndex,
	                                        getKeys(rec.getSavedKey()),
	                                        rec.getData());          
        }catch(RuntimeException e){
          this.file.da.setInvalidByException(e);
          throw e;
        }catch(Error e){
          this.file.da.setInvalidByException(e);
          throw e;
        }
        // The saved key is refreshed from the written data, so a changed primary key is tracked
        // for later calls.
        rec.setSavedKey(getIndexKey(rec, this.file.primaryIndex));
        // With VersionID support no lock was taken above, and the record is simply tagged with the
        // current tran ID.
        if (this.file.hasVersionID && rec.getLockedTranID() != this.file.da.getTranID()) {
            rec.setLockedTranID(this.file.da.getTranID());
        }
        // The written record becomes lockedRec, so a following delete() or update() can act on it.
        this.lockedRec = rec;
        return results != null ? VersionID.getInstance(results, 0) : null;
    }

    /**
     * Return the previous record nlt the current keys.
     */
    public DBRecord previousNlt(int indexNbr){
                if (this.file == null || this.file.fileHandle == -1)
                        throw new RuntimeException("Invalid file handle, file has been closed");
                if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
                        return null;

		// Same validity test as nextNlt.
		if (!isCursorValid(this.nltCursors[indexNbr], indexNbr)) {
			if (!this.file.getActiveCursor(indexNbr).isImplicit)
				throw new RuntimeException(
						"Current nlt cursor position is invalid: File["
								+ this.file.dictFile.getName() + "]" + " Index["
								+ indexNbr + "]");
			// Unlike nextNlt, the result of repositionCursor is ignored: a previous step is taken
			// afterwards whether or not the cursor moved.
			this.file
					.setActiveCursor(this.nltCursors[indexNbr], indexNbr);
			// Reposition the cursor if it has moved
			repositionCursor(this.nltCursors[indexNbr]);
		}
		// Force direction.
		this.nltCursors[indexNbr].direction = DBCursor.REVERSE;
		
		DBRecord rec = null;
		try {
			// REVERSE was stored before this step, so a later repositionCursor that finds the
			// cursor at the end tries a previous step rather than a next one.
			rec = makeRecord(DBJni.jniTsFindPrvDBRec(this.file.da.getConnectHandle(),
					 this.file.fileHandle,
	                 indexNbr, 
	                 0, 
	                 this.file.recSize, 
	                 "", "")
	                 , nltCursors[indexNbr]);	                     
  		}catch(RuntimeException e){
  		  this.file.da.setInvalidByException(e);
  		  throw e;
  		}catch(Error e){
  		  this.file.da.setInvalidByException(e);
  		  throw e;
  		} finally {
	  		if (this.file.da.readCounter != null) {
			   this.file.da.readCounter.increment(this.file.dictFile.getName() + "-previousNlt()");
			}
  		}

		return rec;
	}

	/**
	 * Return the previous record in the subrange.
	 */
	public DBRecord previousRange(int indexNbr) {
		if (this.file == null || this.file.fileHandle == -1)
			throw new RuntimeException(
					"Invalid file handle, file has been closed");
		if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
			return null;

		// Range counterpart of previousNlt: a displaced cursor is reinstated when the active one
		// is implicit, repositioned, and then stepped back.
		if (!isCursorValid(this.rngCursors[indexNbr], indexNbr)) {
			if (!this.file.getActiveCursor(indexNbr).isImplicit)
				throw new RuntimeException(
						"Current nlt cursor position is invalid: File["
								+ this.file.dictFile.getName() + "]" + " Index["
								+ indexNbr + "]");
			this.file
					.setActiveCursor(this.rngCursors[indexNbr], indexNbr);
			// Reposition the cursor if it has moved
			repositionCursor(this.rngCursors[indexNbr]);
		}
		// Force direction.
		this.rngCursors[indexNbr].direction = DBCursor.REVERSE;

		DBRecord rec = null;
		try {
			// makeRecord stores the previous range record, or null at the start of the range, in
			// the range cursor.
			rec = makeRecord(DBJni.jniTsFindPrevRngDBRec(this.file.da
					.getConnectHandle(), this.file.fileHandle, indexNbr,
					0, this.file.recSize, "", "")
					, rngCursors[indexNbr]);
		}catch(RuntimeException e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		}catch(Error e){
		  this.file.da.setInvalidByException(e);
		  throw e;
		} finally {
		if (this.file.da.readCounter != null) {
			this.file.da.readCounter.increment(this.file.dictFile.getName()
					+ "-previousRange()");
		   }			
		}
		
		return rec;
    }



    /**
     * Update the current record.
     * 
     * @param rec The record to update
     */
    public void update(DBRecord rec)
    	throws OPFDuplicateElementException, OPFStaleElementException {
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");

        // Only the exact object held as lockedRec can be updated, and only with a tran ID that is
        // the same reference as the current one; otherwise stale is thrown before any native call.
        if (rec != this.lockedRec
    		||
    		this.file.da.getTranID() != rec.getLockedTranID())
            throw new OPFStaleElementException();

        if (this.file.isDebugEnabled())
            this.file.logDebug("update", this.file.primaryIndex, rec.getSavedKey(), -1, null, null, null, null);

        try {
			// The row is located by the saved key, so a record whose primary key fields were
			// edited still reaches the row it was read from.
			DBJni.jniTsUpdateDBRec(this.file.da.getConnectHandle(), 
					this.file.fileHandle,
					this.file.primaryIndex,
					getKeys(rec.getSavedKey()),
					rec.getData());
        }catch(RuntimeException e){
          this.file.da.setInvalidByException(e);
          throw e;
        }catch(Error e){
          this.file.da.setInvalidByException(e);
          throw e;
        }
        // After success, the saved key tracks the new primary key values; lockedRec and the tran
        // ID are unchanged, so further updates may follow.
        rec.setSavedKey(getIndexKey(rec, this.file.primaryIndex));
    }

    /**
     * Update the record reachable by the given index and full index key.
     *
     * @param rec The record to update
     * @param indexNbr index to use for update
     * @param indexKeys index keys to use for update
     */
    public void update(DBRecord rec, int indexNbr, DBKey indexKeys[]) throws OPFDuplicateElementException, OPFStaleElementException {
      if (this.file == null || this.file.fileHandle == -1)
          throw new RuntimeException("Invalid file handle, file has been closed");

      // A partial key is refused because the key count must equal the index's field count: for a
      // 3-field index, {A, B} throws "full key required". An out-of-range index makes
      // getIndexFields return null, and reading its length throws NullPointerException.
      if (indexKeys == null || getIndexFields(indexNbr).length != indexKeys.length)
          throw new OPFRuntimeException("full key required");

      if (this.file.isDebugEnabled())
          this.file.logDebug("update", indexNbr, indexKeys, -1, null, null, null, null);

      try {
    	  // This form neither consults nor changes any lock, saved key or lockedRec.
    	  DBJni.jniTsUpdateDBRec(this.file.da.getConnectHandle(), 
					this.file.fileHandle,
					indexNbr, 
					getKeys(indexKeys),
					rec.getData());
      }catch(RuntimeException e){
        this.file.da.setInvalidByException(e);
        throw e;
      }catch(Error e){
        this.file.da.setInvalidByException(e);
        throw e;
      }
    }

    
    /**
     * Update all records in the index range matching the filter specified.
     * Returns the number of records updated.
     * 
     * @param indexKeys the index keys of the range
     * @param filter the DBFilter to use
     * @return the number of records updated
     */
    public int updateRange(int indexNbr, DBKey[] indexKeys, DBFilter filter, String updateName) {
        if (this.file == null || this.file.fileHandle == -1)
            throw new RuntimeException("Invalid file handle, file has been closed");
        // A bad index number returns -1 without a native call; -1 is also the native failure
        // value, which below becomes an exception.
        if (indexNbr < 0 || indexNbr >= this.file.indexFields.length)
            return -1;

        if (this.file.isDebugEnabled())
            this.file.logDebug("updateRange", indexNbr, indexKeys, -1, null, null, filter, null);

        // if there is a filter and it is from a different file, not my filter
        if (filter != null && filter.getFileHandle() != this.file.fileHandle)
            throw new RuntimeException("Invalid DBFilter.  Filter was created "
                    + "by a different DBFile:  Filter.FHandle=" + filter.getFileHandle()
                    + ", this.FHandle=" + this.file.fileHandle);


        Object fmtKeys[] = getKeys(indexKeys);
        int result = -1;
       	try{
      		// Without a filter, the call sends 0 nodes and null arrays. updateName is passed
      		// through unchanged in both branches.
      		if(filter != null)
       			result = DBJni.jniTsUpdateRng(this.file.da.getConnectHandle(),
                    		 this.file.fileHandle,
                             indexNbr,
                             fmtKeys,
                             filter.getNodeCount(),
                             filter.getConjs(),
                             filter.getNegatedNodes(),
                             filter.getOperators(),
                             filter.getGroups(),
                             filter.getGroupCounts(),
                             filter.getLeftFieldNbrs(),
                             filter.getLeftFieldOccSubs(),
                             filter.getLeftUppers(),
                             filter.getRightValueTypes(),
                             filter.getRightFieldNbrs(),
                             filter.getRightFieldOccSubs(),
                             filter.getRightUppers(),
                             filter.getRightRegexSizes(),
                             filter.getParameters(),
                             updateName);
      		else
       			result = DBJni.jniTsUpdateRng(this.file.da.getConnectHandle(),
	                    		 this.file.fileHandle,
	                             indexNbr,
	                             fmtKeys,
	                             0,
	                             null, null, null, null, null,
	                             null, null, null, null, null,
	                             null, null, null, null,
	                             updateName);
       	}catch(RuntimeException e){
    		if(filter != null && DBDataArea.isLogEnabled()){
    			if(e.getMessage().indexOf("Filter") > 0){
    				logMessage("Filter error detected in updateRange: " + filter.logFilter());
    			}
    		}
            this.file.da.setInvalidByException(e);
            throw e;
        }catch(Error e){
            this.file.da.setInvalidByException(e);
            throw e;
        }       		
        // A native result of -1 means failure and becomes a RuntimeException; any other value is
        // returned as the number of updated records.
        if (result == -1)
            throw new RuntimeException("Update Range Failed.");
        return result;
    }
       
    
    /** Delegates to the internal file's inLafile check.
     */
    public boolean inLafile(){
        if (this.file == null)
            throw new RuntimeException("Invalid file handle, file has been closed");
        return this.file.inLafile();
    }

    /**
     * Find out if the cursor on this file is still valid.
     */
    boolean isCursorValid(DBCursor c, int indexNbr){
        if (this.file == null)
            return false;
        // Identity comparison: a cursor is valid only if it is the very object the internal file
        // holds as active for this index. A null cursor counts as valid when no active cursor is
        // set.
        return c == this.file.getActiveCursor(indexNbr);
    }


    /**
     * Attempt to reposition the cursor.  The cursor's last record (or its
     * keys if there was no record) is searched again; if the result differs
     * from the saved record, the cursor is moved to it.  If the cursor was at
     * the end, the next record in the cursor's direction is tried.
     *
     * @param cursor The results of some search operation.
     * @return 1 if the cursor was moved, 0 if not, -1 if there is no cursor.
     */
    int repositionCursor(DBCursor cursor){
        // Package-level helper for the next and previous methods. The debug entry is written
        // before the null check, so a null cursor still leaves a log line.
        if (this.file.isDebugEnabled())
            this.file.logDebug("repositionCursor");

        if (cursor == null)
            return -1;

        DBKey keysToCurrentRec[];
        // The search anchor is the cursor's current record when it has one, otherwise the keys it
        // was created with. For an nlt cursor holding R1, the keys are R1's values for the
        // cursor's index.
        if(cursor.rec == null){
        	keysToCurrentRec = cursor.keys;
        }else{
        	keysToCurrentRec = getIndexKey(cursor.rec, cursor.indexNbr);
        }

        DBRecord mayHaveMovedRec;
        try{
        	Object fmtKeys[] = getKeys(keysToCurrentRec);
        	// The search repeats the kind that created the cursor. A stored condition number
        	// selects the conditional mid-range search. Otherwise nlt cursors use the nlt search
        	// and range cursors use the mid-range search, with the stored filter, range columns
        	// and bounds. makeRecord gets no cursor, so cursor.rec stays intact for the comparison
        	// below.
        	if(cursor.cndNbr >= 0){
        		mayHaveMovedRec = makeRecord(DBJni.jniTsFindMidRngCndDBRec(this.file.da.getConnectHandle(),
						 this.file.fileHandle,
                        cursor.indexNbr,
						fmtKeys,
						FIND_NO_LOCK,
						cursor.rangeCols,
						cursor.firstKey == null ? null : cursor.firstKey.getDBKey(),
						cursor.lastKey == null ? null : cursor.lastKey.getDBKey(),
                        this.file.recSize,
                        cursor.cndNbr));
        	}else if(cursor.filter != null){
        		// Filtered nlt cursors repeat the nlt search with the filter, and filtered range
        		// cursors use the filtered mid-range search in the else branch.
        		if(cursor.type == DBCursor.NLTCURSOR){
	        		mayHaveMovedRec = makeRecord(DBJni.jniTsFindNltDBRec(this.file.da.getConnectHandle(),
							 this.file.fileHandle,
	                        cursor.indexNbr,
	                        fmtKeys,
	                        FIND_NO_LOCK,
	                        this.file.recSize,
	                        cursor.filter.getNodeCount(),
                         	cursor.filter.getConjs(),
                         	cursor.filter.getNegatedNodes(),
                         	cursor.filter.getOperators(),
                         	cursor.filter.getGroups(),
                         	cursor.filter.getGroupCounts(),
                         	cursor.filter.getLeftFieldNbrs(),
                         	cursor.filter.getLeftFieldOccSubs(),
                         	cursor.filter.getLeftUppers(),
                         	cursor.filter.getRightValueTypes(),
                         	cursor.filter.getRightFieldNbrs(),
                         	cursor.filter.getRightFieldOccSubs(),
                         	cursor.filter.getRightUppers(),
                         	cursor.filter.getRightRegexSizes(),
                         	cursor.filter.getParameters(),
                         	(cursor.relNbrs == null ? 0 : cursor.relNbrs.length), 
                         	cursor.relNbrs));
        		}else{
	        		//FIND_mid_range with filter
	        		mayHaveMovedRec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
     						 this.file.fileHandle,
                             cursor.indexNbr,
                             fmtKeys,
                             FIND_NO_LOCK,
                             cursor.rangeCols,
                             cursor.firstKey == null ? null : cursor.firstKey.getDBKey(),
                             cursor.lastKey == null ? null : cursor.lastKey.getDBKey(),
                             this.file.recSize,
                             cursor.filter.getNodeCount(),
                             cursor.filter.getConjs(),
                             cursor.filter.getNegatedNodes(),
                             cursor.filter.getOperators(),
                             cursor.filter.getGroups(),
                             cursor.filter.getGroupCounts(),
                             cursor.filter.getLeftFieldNbrs(),
                             cursor.filter.getLeftFieldOccSubs(),
                             cursor.filter.getLeftUppers(),
                             cursor.filter.getRightValueTypes(),
                             cursor.filter.getRightFieldNbrs(),
                             cursor.filter.getRightFieldOccSubs(),
                             cursor.filter.getRightUppers(),
                             cursor.filter.getRightRegexSizes(),
                             cursor.filter.getParameters(),
                             (cursor.relNbrs == null ? 0 : cursor.relNbrs.length), 
                             cursor.relNbrs));
        		}
        	}else if(cursor.type == DBCursor.NLTCURSOR){
        		// The relation numbers stored in the cursor are passed again, with a null array
        		// sent as 0 relations.
        		mayHaveMovedRec = makeRecord(DBJni.jniTsFindNltDBRec(this.file.da.getConnectHandle(),
								 this.file.fileHandle,
                                cursor.indexNbr,
                                fmtKeys,
		                        FIND_NO_LOCK,
		                        this.file.recSize,
		                        0,
		                        null, null, null, null, 
		                        null, null, null, null, 
		                        null, null, null, null, 
		                        null, null, 
                                (cursor.relNbrs == null ? 0 : cursor.relNbrs.length), 
                                cursor.relNbrs));         		
        	}else{
        		//FIND_mid_range without filter
        		mayHaveMovedRec = makeRecord(DBJni.jniTsFindMidRngDBRec(this.file.da.getConnectHandle(),
						 this.file.fileHandle,
                         cursor.indexNbr,
                         fmtKeys,
                         FIND_NO_LOCK,
                         cursor.rangeCols,
                         cursor.firstKey == null ? null : cursor.firstKey.getDBKey(),
                         cursor.lastKey == null ? null : cursor.lastKey.getDBKey(),
                         this.file.recSize,
                         0,
                         null, null, null, null, 
                         null, null, null, null, 
                         null, null, null, null, 
                         null, null, 
                         (cursor.relNbrs == null ? 0 : cursor.relNbrs.length), 
                         cursor.relNbrs)); 	
        	}
        }catch(RuntimeException e){
        	this.file.da.setInvalidByException(e);
            throw e;
        }catch(Error e){
        	this.file.da.setInvalidByException(e);
            throw e;
        }	        

        // Check rec against saved rec.
        if ((cursor.found && cursor.rec != null && mayHaveMovedRec == null)
			||
			( ! cursor.found && cursor.rec == null && mayHaveMovedRec != null)
			||
			(mayHaveMovedRec != null && ( ! mayHaveMovedRec.equals(cursor.rec))))
        {
            // The record has moved; position the cursor on the new one.
            cursor.setDBRecord(mayHaveMovedRec);
            // Reached when the record seen before is gone, when a record appeared where there was
            // none, or when the search found a record not equal to cursor.rec. For example, the
            // cursor held R1, R1 was deleted, and the nlt search from R1's keys returns R2, so the
            // cursor now holds R2.
            return 1;
        }else if( ! cursor.found){
            // We were at the end.  Does another record exist?
        	DBRecord nextRec ;
        	try {
        		// At the end of the data with no move detected, one step in the cursor's stored
        		// direction, using the call that matches the cursor type, checks whether a record
        		// now lies beyond the end.
        		if(cursor.direction == DBCursor.FORWARD){
		        	if(cursor.type == DBCursor.NLTCURSOR){
		        		nextRec = makeRecord(DBJni.jniTsFindNxtDBRec(this.file.da.getConnectHandle(),
								 this.file.fileHandle,
                                cursor.indexNbr,
		                                0, 
		                                this.file.recSize,
		                                "", "" ));
 	            	}else{
		        		nextRec = makeRecord(DBJni.jniTsFindNextRngDBRec(this.file.da.getConnectHandle(),
								 this.file.fileHandle,
                                cursor.indexNbr,
		                                0, 
		                                this.file.recSize,
		                                "", "" ));	
 	            	}
        		}else{
		        	if(cursor.type == DBCursor.NLTCURSOR){
		        		nextRec = makeRecord(DBJni.jniTsFindPrvDBRec(this.file.da.getConnectHandle(),
								 this.file.fileHandle,
                                cursor.indexNbr,
		                                0, 
		                                this.file.recSize,
		                                "", "" ));
 	            	}else{
		        		nextRec = makeRecord(DBJni.jniTsFindPrevRngDBRec(this.file.da.getConnectHandle(),
								 this.file.fileHandle,
                                cursor.indexNbr,
		                                0, 
		                                this.file.recSize,
		                                "", "" ));	
 	            	}
        		}
        	}catch(RuntimeException e){
            	this.file.da.setInvalidByException(e);
                throw e;
            }catch(Error e){
            	this.file.da.setInvalidByException(e);
                throw e;
            }
            // A record found by that step becomes the cursor's record and counts as a move.
            if(nextRec != null){
                cursor.setDBRecord(nextRec);
                return 1;
            }
        }
        // 0 means the cursor stays where it was, and the caller steps normally.
        return 0;
    }



  /**
   * Garbage collection of this object closes the file through deferredClose. super.finalize runs
   * in all cases, and any failure from the close is rethrown.
   */
  @Override
protected void finalize() throws Throwable {
	try{			
		 this.deferredClose();
	    }catch(Throwable t){
		 throw t;
	    }finally{
			super.finalize();
    }
  }

  /* Delete all records in the file
  */
  public void deleteAllRows() {
      if (this.file == null || this.file.fileHandle == -1)
          throw new RuntimeException("Invalid file handle, file has been closed");
      // Removes every row through the native truncate call. Failures propagate directly, without
      // setInvalidByException.
      DBJni.jniTsTruncDBFile(this.file.da.getConnectHandle(),
                             this.file.fileHandle);
  }

  /* Create an index on the file using the Index# specified
  */
  public void createIndex(int indexNbr) {
      if (this.file == null || this.file.fileHandle == -1)
          throw new RuntimeException("Invalid file handle, file has been closed");
      // Builds the index with the given number; the number is not range-checked here.
      DBJni.jniTsCreateDBInd(this.file.da.getConnectHandle(),
                             this.file.fileHandle,
                             indexNbr);
  }

  /* Drop an index on the file using the Index# specified
  */
  public void dropIndex(int indexNbr) {
      if (this.file == null || this.file.fileHandle == -1)
          throw new RuntimeException("Invalid file handle, file has been closed");
      // Drops the index with the given number; as with createIndex, there is no range check or
      // exception handling.
      DBJni.jniTsRemoveDBInd(this.file.da.getConnectHandle(),
                             this.file.fileHandle,
                             indexNbr);
 }
  
    /**
	 * Log a message prefixed with the open file name and the native
	 * handle. Calls the DBDataArea logger.
	 */
	void logMessage(String text){
		// The prefix is "<dict file name>(<handle>) " while the file is open, so a message for
		// handle 7 reads like "ORDERS(7) text"; a closed file logs the bare text.
		StringBuffer key = new StringBuffer();
		if (this.file != null) {
			key
					.append(this.file.dictFile.getName())
					.append("(").append(this.file.fileHandle).append(") ");
		}
		key.append(text);
		// Without a file or data area, the static DBDataArea.LadbLog receives the message instead
		// of the data area's own logger.
		if (this.file == null || this.file.da == null) {
			DBDataArea.LadbLog(key.toString());
		} else {
			this.file.da.logMessage(key.toString());
		}
	}
	
}
