/*
 * Gives callers string-array access to database files through one borrowed connection.
 * borrowConnection stores a persistence context and its default DBThinConnection in fields, the
 * record methods work through that connection, and releaseConnection frees both and clears the
 * fields. Before a borrow or after a release the connection field is null; the resulting exception
 * is caught and logged, and the method returns false or null. Reads run without a transaction,
 * while delete, update and insert each put their writes in a transaction that is rolled back on an
 * exception. Keys and values are matched to fields by position.
 */
package com.lorrovia.lawsec.internal;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.db.DBThinConnection;
import com.lorrovia.lawsec.interfaces.LSFDBCon;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.EvalRecord;
import com.lorrovia.rdtech.db.api.EvalSet;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class LSFDBConImpl implements LSFDBCon {
	
	/**
	 * Set by borrowConnection and cleared by releaseConnection. Every record method shares it, so
	 * one instance serves one borrow at a time.
	 */
	private PersistenceContext _context = null;
	private DBThinConnection _connection = null;
	private String _user = null;

	/**
	 * A null area means the failure happened before beginTransaction, so there is nothing to roll
	 * back. An exception from the rollback itself is dropped so that it cannot replace the failure
	 * being reported.
	 */
	private static void rollbackTransactionQuietly(DBDataArea area) {
		if (area == null) {
			return;
		}
		try {
			area.rollbackTransaction();
		} catch (Exception e) {
			// The original failure is logged by the calling method.
		}
	}

	public boolean borrowConnection(String dataSource, String user) {
		Logger log = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try{
			_user = user;
			_context = PersistenceMgr.getContextFromDataSource(dataSource, LawsonSecurity.getConfig());
			// The cast requires the default connection to be a DBThinConnection; any other type
			// throws ClassCastException, which lands in the catch below.
			_connection = (DBThinConnection) _context.getDefConnection(user);
			
		}catch (Exception e) {
			if (LSLogger.isLoggable(log, LSLogger.SEVERE, null)) {
				LSLogger.log(log, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.DBCon", "borrowConnection",
						null, null, e);
			}	
			releaseConnection(); // Ensures everything is null on exit.
			return false;
		}
		return true;
	}

	public boolean releaseConnection() {
		Logger log = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try {
			// The context is released first, then the connection. An exception from either returns
			// false, and the finally block still clears all three fields, so a later
			// borrowConnection starts fresh.
			_context.release();
			_connection.release();
		}catch (Exception e) {
			if (LSLogger.isLoggable(log, LSLogger.SEVERE, null)) {
				LSLogger.log(log, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.DBCon", "releaseConnection",
						null, null, e);
			}	
			return false;
		}finally {
			_context = null;
			_connection = null;
			_user = null;
		}
		return true;
	}
	
	/**
	 * Zero matches yield an empty array and an error yields null; both report false.
	 */
	public boolean recordExists(String clazz, String[] keys) {
		String[][] recs = getMatchingRecords(clazz,keys);
		if (recs != null &&  recs.length > 0){
			return true;
		}
		return false;
	}
	
	
	public boolean deleteRecord(String clazz, String[] keys) {
		Logger log = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		DBDataArea openTransaction = null;
		try{
			DBDataArea connection = _connection.getDataArea();
			DBFile dbfile = connection.openFile(clazz, 0);
			int indexid = dbfile.getPrimaryIndex();
			
			// keys[i] is converted with the i-th field of the primary index, so keys must follow
			// index order. More keys than index fields throws, and the method returns false.
			int numguesses = keys.length;
			DBKey[] keyvalues = null;
			
			DBField[] fields = dbfile.getIndexFields(indexid);
			keyvalues = new DBKey[numguesses];
			for(int i=0; i < numguesses; i++){
				keyvalues[i] = fields[i].makeKey(keys[i]);
			}
			
			// The transaction begins only after the file is opened and the keys are built, and
			// openTransaction is set right after, so a failure in those earlier steps skips the
			// rollback.
			connection.beginTransaction();
			openTransaction = connection;
			EvalSet evals = new EvalSet(dbfile, indexid, keyvalues);
			EvalRecord record = evals.firstEval();
			
			// Every record the EvalSet yields is deleted inside this one transaction, and a
			// failure partway triggers the rollback. Zero matches still ends the transaction and
			// returns true.
			while (record != null)  {
				dbfile.delete(record.getDBRecord());
				record = evals.nextEval();				

			}
			connection.endTransaction();
		}catch (Exception e) {
			rollbackTransactionQuietly(openTransaction);
			if (LSLogger.isLoggable(log, LSLogger.SEVERE, null)) {
				LSLogger.log(log, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.DBCon", "deleteRecord",
						null, null, e);
			}
			return false;
		}
		return true;
	}
	
	public String[][] getMatchingRecords(String clazz, String[] keys) {
		String[][] ret = null;
		Logger log = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		
		try{
			DBFile dbfile = _connection.getDataArea().openFile(clazz, 0);
			int indexid = dbfile.getPrimaryIndex();
			
			DBKey[] keyvalues = null;
			
			// An empty array is treated like null: keyvalues stays null when it is handed to
			// EvalSet.
			if (keys != null && keys.length > 0){ // Can be null if you want everything.
			
				DBField[] fields = dbfile.getIndexFields(indexid);
				
				int numguesses = keys.length;
				keyvalues = new DBKey[numguesses];
				for(int i=0; i < numguesses; i++){
					keyvalues[i] = fields[i].makeKey(keys[i]);
				}
			}
			
			EvalSet evals = new EvalSet(dbfile, indexid, keyvalues);
			
			// The column count comes from the file's dictionary, so each row holds every field of
			// the file, not just the key fields.
			int fieldCount = dbfile.getRawDictFile().getDBFields().length;
			
			EvalRecord record = evals.firstEval();
			
			List reslist = new ArrayList();
			
			while (record != null)  {
				String[] fields = new String[fieldCount]; //set up to store individual record information
				for (int i = 0; i < fieldCount; i++){
					// Only the first element of each field value is kept, converted with toString
					// and trimmed. A null element throws, and the whole call then returns null.
					fields[i] = record.getFieldValue(i)[0].toString().trim();
				}
				reslist.add(fields);
				record = evals.nextEval();				

			}
			
			int recnbrs = reslist.size(); // number of recrds returned.
			
			// Example: two matching records in a file with five fields give a 2 by 5 array, with
			// rows taken from reslist. No match gives a zero-length array, which differs from the
			// null returned on error.
			ret = new String[recnbrs][fieldCount];
			
			for (int i = 0; i < recnbrs; i++ ) {
				ret[i] = (String[]) reslist.get(i);
			}
			
			
		}catch (Exception e) {
			if (LSLogger.isLoggable(log, LSLogger.SEVERE, null)) {
				LSLogger.log(log, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.DBCon", "getMatchingRecords",
						null, null, e);
			}
			return null;
		}
		return ret;
		
	}
	
	public boolean updateRecord(String clazz, String[] keys, String[] updateFlds) {
		Logger log = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		DBDataArea openTransaction = null;
		try{

			DBDataArea connection = _connection.getDataArea();
			DBFile dbfile = connection.openFile(clazz, 0);
			int indexid = dbfile.getPrimaryIndex();
			
			int numguesses = keys.length;
			DBKey[] keyvalues = null;
			
			DBField[] fields = dbfile.getIndexFields(indexid);
			keyvalues = new DBKey[numguesses];
			for(int i=0; i < numguesses; i++){
				keyvalues[i] = fields[i].makeKey(keys[i]);
			}
			
			connection.beginTransaction();
			openTransaction = connection;
			// findAndLock is called inside the transaction begun above; a failure here or in the
			// writes below goes to the rollback.
			DBRecord record = dbfile.findAndLock(indexid, keyvalues);
			
			// updateFlds is indexed by field position in the file, not by key position. Null or
			// empty entries leave a field as it is, so {null, "A", ""} changes only field 1, and
			// no field can be blanked this way.
			for (int i = 0; i < updateFlds.length; i++){
				if (updateFlds[i] != null && updateFlds[i].length() > 0){
					dbfile.getField(i).putString(record, 0, updateFlds[i]);
					
				}
			}

			dbfile.update(record);
			connection.endTransaction();
			
		}catch (Exception e) {
			rollbackTransactionQuietly(openTransaction);
			if (LSLogger.isLoggable(log, LSLogger.SEVERE, null)) {
				LSLogger.log(log, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.DBCon", "updateRecord",
						null, null, e);
			}
			return false;
		}
		return true;
		
	}
	
	public boolean insertNewRecord(String clazz, String[] fields) {
		Logger log = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		DBDataArea openTransaction = null;
		try{
				
			DBDataArea connection = _connection.getDataArea();
			DBFile dbfile = connection.openFile(clazz, 0);
			// The record is filled before the transaction begins, so only the insert runs inside
			// it. A failure while filling skips the rollback because openTransaction is still
			// null.
			DBRecord record = dbfile.newRecord();
			
			int numeroFields = fields.length;
			
			// Unlike updateRecord, every entry is written, including null or empty ones, with
			// fields[i] going to the file's field i.
			for (int i = 0; i < numeroFields; i++){
				dbfile.getField(i).putString(record, 0, fields[i]);
			}
			
			connection.beginTransaction();
			openTransaction = connection;
			dbfile.insert(record);
			connection.endTransaction();
		}catch (Exception e){
			rollbackTransactionQuietly(openTransaction);
			if (LSLogger.isLoggable(log, LSLogger.SEVERE, null)) {
				LSLogger.log(log, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.DBCon", "insertNewRecord",
						null, null, e);
			}
			return false;
		}
		return true;
		
	}
}
