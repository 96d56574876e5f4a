/*
 * Gives one table definition record-level access (add, change, delete, exact reads and keyed range
 * reads) over a data area checked out from a pooled factory shared by the whole process. Each
 * instance method checks a data area out through getConnection, passes it and the instance's
 * TableDef to the matching static helper, and checks it back in inside a finally block. Each
 * static helper resolves the key number and key values through TableDef, opens the file, maps
 * fields and key values to DB field and key objects, and then runs its work between
 * beginTransaction and endTransaction, rolling back on failure and closing the file in a finally
 * block. Rows move between records and detail objects through an Object array that is indexed the
 * same way as TableDef.getFields(). When DB_LOGGING is set, each helper times itself and appends a
 * comma-separated line to a log file that is shared under the class lock.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.UpdateDetailCallback;
import com.lorrovia.bpm.db.model.impl.common.FieldDef;
import com.lorrovia.bpm.db.model.impl.common.TableDef;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBDataAreaFactory;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.rdtech.opf.OPFDuplicateElementException;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.SizedString;
import com.lorrovia.rdtech.type.TimeHMS;
import com.lorrovia.rdtech.util.ObjectPoolManager;
import java.util.ArrayList;
import java.util.List;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * This class implements the methods of the database table using the rdtech db api,
 * with connections taken from a shared data area pool.
 */
public class ThinDBImplBase implements DatabaseTable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/ThinDBImplBase.java,v 1.12.6.1.2.4.2.1 2010/07/14 09:08:41 devuser Exp $";

	/**
	 * Supplies every mapping the helpers use: the field list, how a key becomes a key number and
	 * key values, how rows become details and back, and the file name passed to openFile.
	 */
	public TableDef tableDef = null;
	DatabaseModel model;
	
	/**
	 * Created by the first successful getConnection and shared by all instances; closeConnection
	 * checks data areas back into it, so it must exist before any check-in.
	 */
	private static DBDataAreaFactory dbFactory = null;
	// used to disable db call logging if an error occurrs writing to the log file.
	// the db call logger will be used in this class when db logging is turned on in the configuration.
	private static boolean dbCallLoggingFailed = false;	
	/**
	 * Both are set on the first log call; the writer is opened in append mode and kept open so
	 * later lines go to the same file.
	 */
	private static File dbCallLoggingFile = null;	
	private static BufferedWriter dbCallLoggingWriter;


	/**
	 * No data area is taken here; each public operation acquires and releases its own.
	 */
	public ThinDBImplBase(TableDef tableDef) {
		this.tableDef = tableDef;
	}

	public void setDatabaseModel(DatabaseModel model) {
		this.model = model;
	}
	
	
    /**
     * Returns the same detail object it was given. A key clash during insert reaches the caller as
     * the duplicate-element exception that insertRow raises, and any other failure arrives
     * wrapped.
     */
    public IDetail addRecord(IDetail detailObject) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	try {
    		dbDataArea = getConnection();
    		insertRow(dbDataArea, tableDef, detailObject);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		// A failure while checking the data area back in is recorded only when the operation
    		// itself succeeded, so the first cause is the one thrown and the data area is still
    		// returned to the pool after a failed operation.
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	// Thrown only after cleanup has run, so a failed call never holds on to a pooled data
    	// area.
    	if(dbException!=null) {
    		throw dbException;
    	}    	
    	return detailObject;
    }
	
	/**
	 * Removes the records that the key selects through deleteRows; it uses the same acquire, run,
	 * release and report-first-error pattern as addRecord.
	 */
	public void deleteRecord(IKey key) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	try {
    		dbDataArea = getConnection();
    		deleteRows(dbDataArea, tableDef, key);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}
	}
	
	/**
	 * Passes no callback, so the values of the given detail are written without first being merged
	 * with the stored record.
	 */
	public IDetail changeRecord(IDetail detailObject) throws LawsonDBException {
		return changeRecord(detailObject, null);
	}
	
	/**
	 * The returned detail can be a different object from the argument: when an updater is given,
	 * updateRow writes whatever the callback returns and hands that back.
	 */
	public IDetail changeRecord(IDetail detailObject, UpdateDetailCallback updater) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	try {
    		dbDataArea = getConnection();
    		detailObject = updateRow(dbDataArea, tableDef, detailObject, updater);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}
    	return detailObject;
	}
	
	/**
	 * Returns every record in the key range as details; an empty list means no record matched.
	 */
	public List getAllRecords(IKey key) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	List ret = null;
    	try {
    		dbDataArea = getConnection();
    		ret = getRows(dbDataArea, tableDef, key);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}    	
    	return ret;
	}

	/**
	 * Passes includeCurrent as false, so a record whose primary fields equal the key is stepped
	 * over; null is returned when nothing follows.
	 */
	public IDetail getNextRecord(IKey key) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	IDetail ret = null;
    	try {
    		dbDataArea = getConnection();
    		ret = getNextRow(dbDataArea, tableDef, key, false);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}    	
    	return ret;
	}
	
	/**
	 * Passes includeCurrent as false, so the search always moves back from the key position
	 * instead of returning an exact match.
	 */
	public IDetail getPreviousRecord(IKey key) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	IDetail ret = null;
    	try {
    		dbDataArea = getConnection();
    		ret = getPreviousRow(dbDataArea, tableDef, key, false);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}    	
    	return ret;
	}
	
	/**
	 * The result holds at most N details, in the order the index yields them going forward.
	 */
	public List getNextNRecords(IKey filterKey, IKey pointerKey, int N, boolean includeCurrent) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	List ret = null;
    	try {
    		dbDataArea = getConnection();
    		ret = getNextNRows(dbDataArea, tableDef, filterKey, pointerKey, N, includeCurrent);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}    	
    	return ret;
	}
	
	/**
	 * The result is built back to front, so it is in ascending index order even though the scan
	 * runs backwards.
	 */
	public List getPreviousNRecords(IKey filterKey, IKey pointerKey, int N, boolean includeCurrent) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	List ret = null;
    	try {
    		dbDataArea = getConnection();
    		ret = getPreviousNRows(dbDataArea, tableDef, filterKey, pointerKey, N, includeCurrent);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}    	
    	return ret;
	}
	

	
	/**
	 * Returns null rather than throwing when no record matches the key exactly.
	 */
	public IDetail getRecord(IKey key) throws LawsonDBException {
    	DBDataArea dbDataArea = null;
    	LawsonDBException dbException = null;   	
    	IDetail ret = null;
    	try {
    		dbDataArea = getConnection();
    		ret = getRow(dbDataArea, tableDef, key);
    	} catch (LawsonDBException ex) {
    		dbException = ex;
    	} catch (Exception ex) {
    		dbException = new LawsonDBException(ex);
    	} finally {
    		try {
	    		if(dbDataArea!=null) {
	    			closeConnection(dbDataArea);
	    		}
    		} catch (LawsonDBException ex) {
    			if(dbException==null) {
    				dbException = ex;
    			}
    		} catch(Exception ex) {
    			if(dbException==null) {
    				dbException = new LawsonDBException(ex);
    			}    				
    		}
    	}
    	if(dbException!=null) {
    		throw dbException;
    	}    	
    	return ret;
	}	
	
	
	/**
	 * Synchronized and static so that lines from concurrent calls do not interleave and the writer
	 * is opened only once. A maxRecToGet of -1 marks a get-all call, and a negative index leaves
	 * out the key columns.
	 */
	private synchronized static void logToDbCallLoggingFile(
			DBDataArea dbDataArea, 
			String tablename,
			String method,
			long maxRecToGet,  // -1 for getAll
			long recordsGot,  
			long elapsedTimeMillis,
			int index,  // negative to omit the key number and key values
			Object[] keys
			) 
	{
		// After one failed write, logging stays off for the rest of the process so that database
		// calls are not slowed or disrupted by repeated I/O errors.
		if(dbCallLoggingFailed) {
			return;
		}
		try {
		    String crlf = System.getProperty("line.separator");
		    String sep = ",";
		    // On the first call the file pfdbaccess_<appId>.log is opened under LAWDIR_PATH/system
		    // and a header is written; for example, with bpm.app.id set to BPM the name is
		    // pfdbaccess_BPM.log, and with it unset the name is pfdbaccess_EM.log.
		    if((dbCallLoggingWriter == null)){
		    	String appId = System.getProperty("bpm.app.id");
		        if(appId == null){
		          appId = "EM";
		        }
		        dbCallLoggingFile = new File(ServerProperties.LAWDIR_PATH, "system/pfdbaccess_" + appId + ".log" );
		        
		        dbCallLoggingWriter = new BufferedWriter(new FileWriter(dbCallLoggingFile,true));
		        dbCallLoggingWriter.write(crlf);
		        dbCallLoggingWriter.write( "Starting ProcessFlow " + appId + "Server at " + new Date().toString() + crlf); 
		        dbCallLoggingWriter.write( "--------" + crlf );
		        // This column list is the contract for each data line below; the write order from
		        // the connect handle to the key values must stay in step with it.
		        dbCallLoggingWriter.write( "connection, end date, end time, table, method, max records, num records, elapsed time (millis), calling class, calling method, lineno, key int, key values" + crlf );
		    }
		    // find the first caller outside the db model, reflection and java.lang frames
		    Throwable throwable = new Exception();
		    throwable.fillInStackTrace(); 
		    StackTraceElement[] stackTrace = throwable.getStackTrace();
		    StackTraceElement ste = null;
		    // If every frame belongs to a skipped package, ste is left on the last frame; an empty
		    // trace leaves ste null, and the resulting exception is handled by the catch block
		    // below.
		    for (int i = 0; i < stackTrace.length; i++) {
		    	ste = stackTrace[i];
		    	if(!ste.getClassName().startsWith("com.lorrovia.bpm.db.model") &&
		    	   !ste.getClassName().startsWith("sun.reflect") &&
		    	   !ste.getClassName().startsWith("java.lang")) {
		    		break;
		    	}
		    }		    
		    // Columns are joined with "," and nothing is quoted or escaped, so a value that
		    // contains a comma shifts the later columns.
		    dbCallLoggingWriter.write("" + dbDataArea.getConnectHandle()); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(Utils.getDateToday("/")); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(Utils.getTimeNow()  ); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(tablename); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(method); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(""+maxRecToGet); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(""+recordsGot); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(""+elapsedTimeMillis); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(""+ste.getClassName()); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(""+ste.getMethodName()); 
		    dbCallLoggingWriter.write(sep);
		    dbCallLoggingWriter.write(""+ste.getLineNumber()); 
		    
		    // Example: a get on key number 0 with values [A, 5] ends its line with ",0,A,5"; a
		    // null key value prints as "null" through string concatenation.
		    if(index >= 0) {
			    dbCallLoggingWriter.write(sep);
			    dbCallLoggingWriter.write(""+index); 
			    if(keys != null) {
			    	for(int i=0; i < keys.length; i++) {
			    		dbCallLoggingWriter.write(sep);
			    		dbCallLoggingWriter.write(""+keys[i]);
			    	}
			    }
		    }
		    dbCallLoggingWriter.write(crlf);
		    dbCallLoggingWriter.flush(); 
		}
		catch (Exception e) {
		    System.err.println(
		        "Error writing to db call log file " + dbCallLoggingFile);
		    e.printStackTrace();
		    dbCallLoggingFailed = true;
		}
	}
	
	
	
	// ******************************************************************************
	// The following is intended to hold common code to be called by subclasses of this class that implement a table
	//
	// in order to effectively handle rdtech exceptions, this code will also need to do the following:
	// issue db begin transaction and end transaction commands
	// if it encounters an rdtech exception, it will have to issue rollbacks

	public static synchronized DBDataArea getConnection() throws LawsonDBException {
		int maxconnection = ReadOnlyConfigProperties.MAX_DBCONNECTION;
		int minconnection = ReadOnlyConfigProperties.MIN_DBCONNECTION;
		// The configured values are minutes; for example, 5 becomes 5 * 60 * 1000 = 300000 ms.
		long timeout = ReadOnlyConfigProperties.DBCONNECTION_TIMEOUT * 60 * 1000;  // millis
		long idleTime = ReadOnlyConfigProperties.DBCONNECTION_IDLETIME * 60 * 1000;  // millis
		
		DBDataArea dbDataArea = null;
		// The pool size is fixed when the factory is built, so changes to the properties
		// afterwards have no effect on the running pool.
		if(dbFactory == null) {
			try {
				// the pool size depends on which server this is
				String currentApp = System.getProperty("bpm.app.id");
				if(currentApp != null) {
					// For BPM with a separate sync pool the maximum is the dispatcher size plus
					// the sync dispatcher size plus one, for example 20 + 10 + 1 = 31. RMI and SCH
					// use their own settings, and any other or missing app id keeps
					// MAX_DBCONNECTION.
					if(currentApp.equalsIgnoreCase("BPM")) {
						if(ReadOnlyConfigProperties.EPS_SEPARATE_SYNC_THREAD_POOL ) {
							maxconnection = ReadOnlyConfigProperties.EPS_SERVER_MAX_DISPATCHER_THREAD_POOL_SIZE
							+ ReadOnlyConfigProperties.EPS_SEPARATE_SYNC_MAX_DISPATCHER_THREAD_POOL_SIZE + 1;
						}
					} else if(currentApp.equalsIgnoreCase("RMI")) {
						maxconnection = ReadOnlyConfigProperties.RMI_SERVER_MAX_DB_CONN_POOL_SIZE;
					} else if(currentApp.equalsIgnoreCase("SCH")) {
						maxconnection = ReadOnlyConfigProperties.SCH_DISPATCH_MAX_THREAD_POOL_SIZE;
					}
					
				}

				// If this constructor throws, dbFactory stays null and the next call tries to
				// build the factory again.
				dbFactory = new DBDataAreaFactory(minconnection, maxconnection,
							idleTime, timeout); 
				// Registers the pool with the shared ObjectPoolManager as well as holding it in
				// dbFactory.
				ObjectPoolManager.getManager().add(dbFactory);
			} catch(Exception ex) {
				throw new LawsonDBException(ex);
			}
		}
		try {
			// The data area name comes from the destDataArea system property when it is set and
			// falls back to the literal default otherwise; the same name is passed as both of the
			// first two arguments of checkOut.
			String dataAreaName = "LOGAN";
			String dataAreaEnv = System.getProperty("destDataArea");
			if(dataAreaEnv != null) {
				dataAreaName = dataAreaEnv;
			}
			DBUser dbUser = DBUser.makeUser(ReadOnlyConfigProperties.SERVER_RMID);
			int flags = 256;
			// The user is built from the server's SERVER_RMID, and the same millisecond timeout
			// used to build the pool is passed here.
			dbDataArea = dbFactory.checkOut(dataAreaName,
					dataAreaName, dbUser, flags, timeout);
		} catch(Exception ex) {
			if(dbDataArea!=null) {
				closeConnection(dbDataArea);
			}
			throw new LawsonDBException(ex);
		} catch(Throwable th) {
			if(dbDataArea!=null) {
				closeConnection(dbDataArea);
			}
			throw new LawsonDBException(th);
		}
		return dbDataArea;
	}
	
	/**
	 * A null data area is ignored; a non-null one is returned to dbFactory, which exists whenever
	 * the data area came from getConnection.
	 */
	public static void closeConnection(DBDataArea dbDataArea) throws LawsonDBException {
		try {
			if(dbDataArea!=null) {
				dbFactory.checkIn(dbDataArea);
			}
		} catch (Exception ex) {
			throw new LawsonDBException(ex);
		}
	}
	
	
	/**
	 * Setup runs before the transaction begins, so a missing field or index fails fast without any
	 * rollback and only closes the file if it was opened.
	 */
	public static List getRows(DBDataArea dbDataArea, TableDef tableDef, IKey key)
								throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;
		List ret = new ArrayList();
		
		// The clock is read only when logging is on, so start stays 0 and is never used otherwise.
		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}
		FieldDef[] fieldDefs;
		int keyNum;
		Object[] keyData;
		DBField[] dbFields;
		DBKey[] dbKeys;
		try {
			fieldDefs = tableDef.getFields();
			keyNum = tableDef.keyToKeyNum(key);
			keyData = tableDef.keyToKeyData(key);
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			// dbFields[i] is the DB field for fieldDefs[i], and this index alignment is what
			// dbRecToRowData relies on.
			dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbKeys = keyDataToDBKey(keyData, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			// One array is reused for every record and overwritten by dbRecToRowData on each pass
			// before rowDataToDetail builds that record's detail.
			Object[] rowData = new Object[fieldDefs.length];
			// firstRange and nextRange walk the records of index keyNum that match dbKeys, and the
			// loop ends when nextRange returns null.
			dbRecord = dbFile.firstRange(keyNum, dbKeys);
			while (dbRecord != null) {
				dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
				IDetail detail = tableDef.rowDataToDetail(rowData);
				ret.add(detail);
				dbRecord = dbFile.nextRange(keyNum);
			}
			dbDataArea.endTransaction();
		} catch(Exception ex) {
			// A failure in rollback is swallowed so that the exception from the scan is the one
			// thrown.
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			// Closes the file on both success and failure; it is non-null here because the setup
			// block either opened it or threw.
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			// Logged as a get-all with a maximum of -1 and the number of details actually
			// collected.
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "getAll", -1, ret.size(), (end - start), keyNum, keyData);
		}
		return ret;
	}
	
	/**
	 * Deletes through the index chosen by the key inside one transaction; the log line records 1
	 * requested and 1 affected whatever the delete removed.
	 */
	public static void deleteRows(DBDataArea dbDataArea, TableDef tableDef, IKey key)
											throws LawsonDBException {
		DBFile dbFile = null;
		
		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}

		int keyNum;
		Object[] keyData;
		DBKey[] dbKeys;
		try {
			keyNum = tableDef.keyToKeyNum(key);
			keyData = tableDef.keyToKeyData(key);
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			dbKeys = keyDataToDBKey(keyData, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			dbFile.delete(keyNum, dbKeys);
			dbDataArea.endTransaction();
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "delete", 1, 1, (end - start), keyNum, keyData);
		}
	}

	
	/**
	 * Locates the record by the detail's own key, locks it, optionally lets a callback rebuild the
	 * detail from the stored values, writes the result and returns the detail that was written.
	 */
	public static IDetail updateRow(DBDataArea dbDataArea, TableDef tableDef, IDetail detail,
									UpdateDetailCallback updateDetailCallback)
											throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;

		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}
		FieldDef[] fieldDefs;
		int keyNum;
		Object[] keyData;
		DBField[] dbFields;
		DBKey[] dbKeys;
		try {
			fieldDefs = tableDef.getFields();
			keyNum = tableDef.keyToKeyNum(detail.getIKey());
			keyData = tableDef.keyToKeyData(detail.getIKey());
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			dbFile.getIndexFields(keyNum);
			dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbKeys = keyDataToDBKey(keyData, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			// findAndLock keeps the record locked for this transaction, so the read in the
			// callback path and the write that follows see the same record.
			dbRecord = dbFile.findAndLock(keyNum, dbKeys);
			if(dbRecord==null) {
				throw new LawsonDBRecordNotFoundException();
			}
			// With a callback, the stored record is converted to a detail and the callback's
			// return value replaces the caller's detail. This makes the change a read-modify-write
			// under the lock instead of a blind overwrite.
			if(updateDetailCallback!=null) {
				Object[] rowData = new Object[fieldDefs.length];
				dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
				IDetail currentDetail = tableDef.rowDataToDetail(rowData);
				detail = updateDetailCallback.updateDetail(currentDetail);
			}
			Object[] rowData = tableDef.detailToRowData(detail);
			// rowDataToDBRec skips null values, so a null in the detail leaves the stored value of
			// that field unchanged.
			rowDataToDBRec(rowData, dbFields, fieldDefs, dbRecord, false);
			dbFile.update(dbRecord);
			dbDataArea.endTransaction();
		} catch(LawsonDBException ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw ex;
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "change", 1, 1, (end - start), keyNum, keyData);
		}
		return detail;
	}
	
	/**
	 * The record is fully built before the transaction starts, so a conversion or field-lookup
	 * failure never begins a transaction.
	 */
	public static void insertRow(DBDataArea dbDataArea, TableDef tableDef, IDetail detail)
										throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;

		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}

		try {
			Object[] rowData = tableDef.detailToRowData(detail);
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			FieldDef[] fieldDefs = tableDef.getFields();
			DBField[] dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbRecord = dbFile.newRecord();
			// Null row values are not written and keep whatever newRecord put in those fields.
			rowDataToDBRec(rowData, dbFields, fieldDefs, dbRecord, true);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			dbFile.insert(dbRecord);
			dbDataArea.endTransaction();
		} catch(OPFDuplicateElementException ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBDuplicateElementException(ex.getMessage());
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			// An index of -1 leaves out the key columns, since an insert has no lookup key.
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "add", 1, 1, (end - start), -1, null);
		}
	}
	
	/**
	 * Returns one detail from the position firstNlt gives for the key. Only a record whose primary
	 * fields equal the key can be stepped over, and only once.
	 */
	public static IDetail getNextRow(DBDataArea dbDataArea, TableDef tableDef, IKey key, boolean includeCurrent)
									throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;
		IDetail ret = null;

		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}

		FieldDef[] fieldDefs;
		int keyNum;
		Object[] keyData;
		DBField[] dbFields;
		DBKey[] dbKeys;
		try {
			fieldDefs = tableDef.getFields();
			keyNum = tableDef.keyToKeyNum(key);
			keyData = tableDef.keyToKeyData(key);
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbKeys = keyDataToDBKey(keyData, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			Object[] rowData = new Object[fieldDefs.length];
			dbRecord = dbFile.firstNlt(keyNum, dbKeys);
			if(dbRecord!=null) {
				dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
				IDetail detail = tableDef.rowDataToDetail(rowData);
				// Example: if firstNlt lands on the record whose primary fields equal the key and
				// includeCurrent is false, the record from nextNlt is returned instead, or null if
				// there is none; any other landing record is returned as is.
				if(!includeCurrent && detail.getIKey().equalsPrimaryFields(key)) {
					dbRecord = dbFile.nextNlt(keyNum);
					if(dbRecord!=null) {
						dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
						detail = tableDef.rowDataToDetail(rowData);
						ret = detail;
					}
				} else {
					ret = detail;
				}
			}
			dbDataArea.endTransaction();
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "getNext", 1, ret!=null?1:0, (end - start), keyNum, keyData);
		}
		return ret;
	}
	
	/**
	 * When includeCurrent is set, the landing record is returned only on an exact primary-field
	 * match; in every other case the result is the record that previousNlt steps back to from the
	 * landing position.
	 */
	public static IDetail getPreviousRow(DBDataArea dbDataArea, TableDef tableDef, IKey key, boolean includeCurrent)
									throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;
		IDetail ret = null;

		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}

		FieldDef[] fieldDefs;
		int keyNum;
		Object[] keyData;
		DBField[] dbFields;
		DBKey[] dbKeys;
		try {
			fieldDefs = tableDef.getFields();
			keyNum = tableDef.keyToKeyNum(key);
			keyData = tableDef.keyToKeyData(key);
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbKeys = keyDataToDBKey(keyData, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			Object[] rowData = new Object[fieldDefs.length];
			dbRecord = dbFile.firstNlt(keyNum, dbKeys);
			if(includeCurrent && dbRecord!=null) {
				dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
				IDetail detail = tableDef.rowDataToDetail(rowData);
				if(detail.getIKey().equalsPrimaryFields(key)) {
					ret = detail;
				}
			}
			if(ret==null) {
				dbRecord = dbFile.previousNlt(keyNum);
				if(dbRecord!=null) {
					dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
					IDetail detail = tableDef.rowDataToDetail(rowData);
					ret = detail;
				}
			}
			dbDataArea.endTransaction();
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "getPrevious", 1, ret!=null?1:0, (end - start), keyNum, keyData);
		}
		return ret;
	}
	
	/**
	 * filterKey picks the index and bounds the scan, and pointerKey, when given, sets the start
	 * position. Up to N in-range details are collected going forward.
	 */
	public static List getNextNRows(DBDataArea dbDataArea, TableDef tableDef, IKey filterKey, IKey pointerKey,
										int N, boolean includeCurrent)
									throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;
		IDetail ret = null;
		List al = new ArrayList();
		int maxRecords = N;
		
		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}

		if(filterKey==null) {
			throw new LawsonDBException("filterKey must be specified in getNextNRows method.");
		}
		FieldDef[] fieldDefs;
		int keyNum;
		Object[] keyData;
		DBField[] dbFields;
		DBKey[] dbKeys;
		try {
			fieldDefs = tableDef.getFields();
			keyNum = tableDef.keyToKeyNum(filterKey);
			// The filter values are kept separately from the start position so that
			// isInFilterRange can end the scan even when the scan started at the pointer.
			keyData = tableDef.keyToKeyDataByKeyNum(filterKey, keyNum);
			Object[] keyDataPointer;
			if(pointerKey!=null) {
				keyDataPointer = tableDef.keyToKeyDataByKeyNum(pointerKey, keyNum);
			} else {
				// Without a pointer the scan starts at the filter values themselves.
				keyDataPointer = keyData;
			}
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbKeys = keyDataToDBKey(keyDataPointer, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			Object[] rowData = new Object[fieldDefs.length];
			dbRecord = dbFile.firstNlt(keyNum, dbKeys);
			if(dbRecord!=null) {
				dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
				IDetail detail = tableDef.rowDataToDetail(rowData);
				// The landing record is skipped only when a pointer was given, it matches the
				// pointer's primary fields, and includeCurrent is false; without a pointer there
				// is nothing to exclude.
				if(!includeCurrent && pointerKey!=null && detail.getIKey().equalsPrimaryFields(pointerKey)) {
					dbRecord = dbFile.nextNlt(keyNum);
					if(dbRecord!=null) {
						dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
						detail = tableDef.rowDataToDetail(rowData);
						if(isInFilterRange(detail, keyNum, keyData, tableDef)) {
							ret = detail;
						}
					}
				} else {
					if(isInFilterRange(detail, keyNum, keyData, tableDef)) {
						ret = detail;
					}
				}
			}
			if(ret!=null) {
				al.add(ret);  // current (if wanted)
				maxRecords--;
			}
			// Stops at N details, at the end of the file, or at the first record outside the
			// filter. Example: N = 3 with filter [A, null] over (A,1), (A,2), (B,1) collects (A,1)
			// and (A,2), then stops at (B,1) and returns 2.
			while(ret!=null && maxRecords>0) {
				dbRecord = dbFile.nextNlt(keyNum);
				if(dbRecord!=null) {
					dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
					IDetail detail = tableDef.rowDataToDetail(rowData);
					if(isInFilterRange(detail, keyNum, keyData, tableDef)) {
						ret = detail;
						al.add(ret);  // another one in range
						maxRecords--;
					} else {
						ret = null;
					}
				} else {
					ret = null;
				}
			}
			dbDataArea.endTransaction();
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "getNextN", N, al.size(), (end - start), keyNum, keyData);
		}
		return al;
	}
	
	/**
	 * Both keys are required: filterKey picks the index and bounds the range, and pointerKey gives
	 * the position to read backwards from.
	 */
	public static List getPreviousNRows(DBDataArea dbDataArea, TableDef tableDef, IKey filterKey, IKey pointerKey,
											int N, boolean includeCurrent)
											throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;
		List al = new ArrayList();
		int maxRecords = N;
		
		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}

		if(filterKey==null) {
			throw new LawsonDBException("filterKey must be specified in getPreviousNRows method.");
		}
		if(pointerKey==null) {
			throw new LawsonDBException("pointerKey must be specified in getPreviousNRows method.");
		}
		FieldDef[] fieldDefs;
		int keyNum;
		Object[] keyData;
		DBField[] dbFields;
		DBKey[] dbKeys;
		try {
			fieldDefs = tableDef.getFields();
			keyNum = tableDef.keyToKeyNum(filterKey);
			keyData = tableDef.keyToKeyDataByKeyNum(filterKey, keyNum);
			Object[] keyDataPointer;
			if(pointerKey!=null) {
				keyDataPointer = tableDef.keyToKeyDataByKeyNum(pointerKey, keyNum);
			} else {
				keyDataPointer = keyData;
			}
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbKeys = keyDataToDBKey(keyDataPointer, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			Object[] rowData = new Object[fieldDefs.length];
			dbRecord = dbFile.firstNlt(keyNum, dbKeys);
			// The pointer record itself is kept only when includeCurrent is set, its primary
			// fields equal the pointer, and it lies inside the filter range.
			if(includeCurrent && dbRecord!=null) {
				dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
				IDetail detail = tableDef.rowDataToDetail(rowData);
				if(detail.getIKey().equalsPrimaryFields(pointerKey)) {
					if(isInFilterRange(detail, keyNum, keyData, tableDef)) {
						al.add(0, detail);  // at the front
						maxRecords--;
					}
				}
			}
			// Each in-range record is put at the front, and the loop ends at N, at the start of
			// the file, or at the first out-of-range record. Example: N = 2, pointer (A,3) with
			// includeCurrent set, over (A,1), (A,2), (A,3), gives [(A,2), (A,3)].
			while(maxRecords>0) {
				dbRecord = dbFile.previousNlt(keyNum);
				if(dbRecord!=null) {
					dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
					IDetail detail = tableDef.rowDataToDetail(rowData);
					if(isInFilterRange(detail, keyNum, keyData, tableDef)) {
						al.add(0, detail);  // at the front
						maxRecords--;
					} else {
						maxRecords = 0;  // out of range, stop
					}
				} else {
					maxRecords = 0;
				}
			}
			dbDataArea.endTransaction();
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "getPreviousN", N, al.size(), (end - start), keyNum, keyData);
		}
		return al;
	}
	
	/**
	 * Returns the detail for an exact key match, or null; the log line records 1 or 0 records
	 * accordingly.
	 */
	public static IDetail getRow(DBDataArea dbDataArea, TableDef tableDef, IKey key)
								throws LawsonDBException {
		DBFile dbFile = null;
		DBRecord dbRecord = null;
		IDetail ret = null;
		
		long start = 0;
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			start = System.currentTimeMillis();
		}

		FieldDef[] fieldDefs;
		int keyNum;
		Object[] keyData;
		DBField[] dbFields;
		DBKey[] dbKeys;
		try {
			fieldDefs = tableDef.getFields();
			keyNum = tableDef.keyToKeyNum(key);
			keyData = tableDef.keyToKeyData(key);
			dbFile = dbDataArea.openFile(tableDef.getLdasName(), 0);
			dbFields = fieldDefsToDBFields(fieldDefs, dbFile);
			dbKeys = keyDataToDBKey(keyData, dbFile, keyNum);
		} catch(Exception ex) {
			if(dbFile!=null) {
				dbFile.close();
			}
			throw new LawsonDBException(ex);
		}
		try {
			dbDataArea.beginTransaction();
			Object[] rowData = new Object[fieldDefs.length];
			dbRecord = dbFile.find(keyNum, dbKeys);  // only absolute key match
			if(dbRecord!=null) {
				dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
				IDetail detail = tableDef.rowDataToDetail(rowData);
				ret = detail;
			}
			dbDataArea.endTransaction();
		} catch(Exception ex) {
			try {
				dbDataArea.rollbackTransaction();
			} catch(Exception ignored) {
			}
			throw new LawsonDBException(ex);
		} finally {
			dbFile.close();
		}
		if(ReadOnlyConfigProperties.DB_LOGGING) {
			long end = System.currentTimeMillis();
			logToDbCallLoggingFile(dbDataArea, tableDef.getLdasName(), "get", 1, ret!=null?1:0, (end - start), keyNum, keyData);
		}
		return ret;
	}
	
	
	// returns true if the subject detail's keyNum key values are equal to the corresponding key values contained
	// in the provided filter Key values, up to the first null filter value.
	private static boolean isInFilterRange(IDetail detail, int keyNum, Object[] filterKeyData, TableDef tableDef) throws Exception {
		
		// The detail's key values are taken for the same keyNum so that position i lines up with
		// filterKeyData[i]. Example: filter [A, null] against [A, 7] is true at i = 1; [A, 5]
		// against [A, 7] is false; an empty filter is true.
		Object[] detailKeyData = tableDef.keyToKeyDataByKeyNum(detail.getIKey(), keyNum);
			
		for(int i=0; i < filterKeyData.length; i++) {
			if(filterKeyData[i] == null) {
				// we're good.  ie the foreign key is allowed to match any current detail
				return true;				
			}
			if (i >= detailKeyData.length) {
				return false;
			}
			if(detailKeyData[i] == null) {
				return false;
			}
			if(!detailKeyData[i].equals(filterKeyData[i])) {
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Resolves each FieldDef's name against the open file. The result is index-aligned with
	 * fieldDefs, and a field the file lacks raises an error naming that field.
	 */
	private static DBField[] fieldDefsToDBFields(FieldDef[] fieldDefs, DBFile dbFile)
			throws LawsonDBException {
		DBField[] dbField = new DBField[fieldDefs.length];
		for(int i=0;i<fieldDefs.length;i++) {
			dbField[i] = dbFile.getField(fieldDefs[i].ldasName);
			if(dbField[i]==null) {
				throw new LawsonDBException("Field " + fieldDefs[i].ldasName + " not found in fieldDefsToDBFields(), file " + dbFile);
			}
		}
		return dbField;
	}
	
	
	private static DBKey[] keyDataToDBKey(Object[] keyValues, DBFile dbFile, int keyNum)
					throws LawsonDBException {
		// keyNum is zero-based here but is reported one-based in the message, so keyNum 0 reads as
		// "Index number 1".
		DBField[] keyFields = dbFile.getIndexFields(keyNum);
		if(keyFields==null) {
			throw new LawsonDBException("Index number " + (keyNum+1) + " not found in dbFile. ");
		}
		// There is one key per value, and position i uses the index field at i, so keyValues must
		// not be longer than the index's field list.
		DBKey[] keys = new DBKey[keyValues.length];
		for(int i=0;i<keyValues.length;i++) {
			// A null value stays null in the key array and leaves that key position unset.
			if(keyValues[i]==null) {
				keys[i] = null;
			} else {
				// String values go through makeKey, and every other value goes through
				// makeKeyFromValue on the same index field.
				if(keyValues[i] instanceof String) {
					keys[i] = keyFields[i].makeKey((String)keyValues[i]);
				} else {
					keys[i] = keyFields[i].makeKeyFromValue(keyValues[i]);
				}
			}
		}
		return keys;
	}
	
	
	/**
	 * Allocates an array sized to fieldDefs and fills it through the in-place overload.
	 */
	private static Object[] dbRecToRowData(DBRecord dbRecord, FieldDef[] fieldDefs, DBField[] dbFields) {
		Object[] rowData = new Object[fieldDefs.length];
		dbRecToRowData(rowData, dbRecord, fieldDefs, dbFields);
		return rowData;
	}
	
	// sized strings are trimmed; dates and times are returned as strings; other values are passed through.
	private static void dbRecToRowData(Object[] rowData, DBRecord dbRecord, FieldDef[] fieldDefs, DBField[] dbFields) {
		for(int i=0;i<fieldDefs.length;i++) {
			// The FieldDef's occurance selects which occurrence of the field is read, for both
			// getValue and getString.
			int occurance = fieldDefs[i].occurance;
			Object value = dbFields[i].getValue(dbRecord, occurance);
			if(value instanceof SizedString) {
				value = ((SizedString)value).trim();
			} else if(value instanceof DateYMD) {
				// Dates and times are replaced by the field's own string form rather than by their
				// typed values.
				value = dbFields[i].getString(dbRecord, occurance);
			} else if(value instanceof TimeHMS) {
				value = dbFields[i].getString(dbRecord, occurance);
			}
			rowData[i] = value;
		}
	}

	
	// writes the non-null row values into the record; strings go through putString.
	private static void rowDataToDBRec(Object[] rowData, DBField[] dbFields, FieldDef[] fieldDefs, DBRecord dbRecord, boolean isInsert) {
		for (int i = 0; i < fieldDefs.length; i++) {
			// The same occurance is used on write as on read, so a detail converted to row data
			// maps back to the same record positions.
			int occurance = fieldDefs[i].occurance;
			Object value = rowData[i];
			if(value!=null) {
				if(value instanceof String) {
					dbFields[i].putString(dbRecord, occurance, (String)value);
				} else {
					dbFields[i].putValue(dbRecord, occurance, rowData[i]);
				}
			}
		}
	}
	
	
	/**
	 * Checks a data area back into the given factory and reports a check-in failure on standard
	 * error.
	 */
	private static void closeDataArea(DBDataAreaFactory factory,
			DBDataArea dataArea, DBFile dbFile, boolean rollback)
			throws RuntimeException {
		
				// A local unchecked exception that carries a checked exception and returns it from
				// getException.
				class WrapperRuntimeException extends RuntimeException {
					private Exception actualException;
					
		            public WrapperRuntimeException(Exception exception) {
		            	actualException = exception;
		            }
		
		            public Exception getException() {
		                return(actualException);
		            }
		            
		            public String toStrean() {
		                if(actualException != null)
		                	return(actualException.toString());
		                else
		                	return(super.toString());
		             }
		            
		        }
		
		
		WrapperRuntimeException th = null;

		try {
	        if (dataArea != null) {
		        factory.checkIn( dataArea ); 
			}
		} catch (Exception re) {
		    re.printStackTrace();
		    if(th != null)
		    	th = new WrapperRuntimeException(re);
		}
		if(rollback) {
			if(th != null)
				throw th;
		}
	}




}
