/*
 * Wraps one open file of a data area as a table: the constructor opens the file by name, and the
 * methods read, insert, update and delete its records through DBFile calls, with most failures
 * logged at SEVERE level (when enabled) and rethrown as LawsonDatabaseException. Index reads go
 * through getRecords or getRecordsForKey, which build a DBThinRecordSet from the first record and
 * remember the index name in _KEY_name. updateRecord later finds the row to lock through that
 * remembered index, so one of those reads must come first. Incoming value arrays pass through
 * performRecordFormatting, which converts each slot by position from the dictionary element type
 * of the field at the same position. Field metadata comes from the data area's dictionary and is
 * built once into a cached DBThinTableInfo by getTableInfo.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonDatabaseException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictElm;
import com.lorrovia.rdtech.repository.dictionary.DictElmElement;
import com.lorrovia.rdtech.repository.dictionary.DictElmFldDef;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileDBField;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictFldType;
import com.lorrovia.rdtech.repository.dictionary.DictIndex;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.TimeHMS;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

public class DBThinTable implements DataTable {

	/**
	 * Cached table metadata; getTableInfo fills it on its first call and returns the same object
	 * afterwards, whatever flag it is given.
	 */
	private DBThinTableInfo _tableInfo = null;
	protected String _prodLine = null;
	/**
	 * When true, getTableInfo's first build also includes dictionary fields not stored in the
	 * database, and getTableFlds lists occurring fields too; set through includeNonDBFlds.
	 */
	protected boolean _fIncNonDBFlds = false;
	/**
	 * The data area given to the constructor; getTableInfo and getPrimaryIndexName read it from here.
	 */
	private DBDataArea _dbDataArea = null;
	/**
	 * This table's dictionary; getTableInfo reloads it each time it builds info,
	 * and getPrimaryIndexName loads it only when it is still null.
	 */
	private Dict _db = null;
	/**
	 * Handle opened by the constructor; every record operation goes through it, and close releases
	 * it.
	 */
	private DBFile _dbFile = null;
	/**
	 * Index name from the most recent getRecords or getRecordsForKey call; updateRecord resolves
	 * its lookup index from it, so getRecordAsObjects and deleteRecordsInRange, which go through
	 * getRecordsForKey, also change the index a later update uses.
	 */
	private String _KEY_name = null;
	/**
	 * Name of the file opened on the data area, also used in error messages and to find the file's
	 * number in the dictionary.
	 */
	private String _tableName = null;

	/**
	 * Checks each argument before opening anything, so a bad argument fails with BADARG and no
	 * file is opened; an IOException from openFile is logged with the three arguments and rethrown
	 * as ERROR_ON_OP naming the table.
	 */
	public DBThinTable(String prodLine, DBDataArea dbDataArea, String tableName)
		throws  LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");

		// prodLine is trimmed before the empty test, so an all-space value is rejected; tableName
		// is not trimmed, so an all-space table name reaches openFile.
		if (prodLine == null || prodLine.trim().equals(""))
			throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
				new String[] { "(prodLine is null or spaces.)" });
		_prodLine = prodLine;

		if (dbDataArea == null || dbDataArea.equals(""))
			throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
				new String[] { "(DBDataArea is null or spaces.)" });

		_dbDataArea = dbDataArea;

		if (tableName == null || tableName.equals(""))
			throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
				new String[] { "(fileName is null or spaces.)" });

		_tableName = tableName;

		try {
			_dbFile = _dbDataArea.openFile(tableName, 0);
		} catch (IOException ex) {

			// The guard keeps the argument array from being built when SEVERE logging is off.
			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] {
						prodLine == null ? "null" : prodLine, ", ",
						dbDataArea == null ? "null" : dbDataArea.toString(),
						", ", tableName == null ? "null" : tableName };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"DBThinTable",
					inputArgs,
					null,
					ex);
			}
			// The caught IOException is only logged; the thrown exception carries just the
			// operation and table name.
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"ERROR_ON_OP",
				new String[] { "open", tableName });
		}

	} // End DBThinTable Constructor
	/**
	 * Any exception from closing, checked or not, is logged and reported as IO_CLOSE_EXCEPTION
	 * with the table name.
	 */
	public void close() throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");

		try {
			_dbFile.close();
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"close",
					null,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"IO_CLOSE_EXCEPTION",
				new String[] { _tableName });
		}
		return;
	} // End close()
	/**
	 * Advances the file's current range scan on the named index and returns the next record. Every
	 * failure, including an unknown index name, is reported as NO_MORE_RECS whatever its cause.
	 */
	protected DBRecord getNextRecord(String tblIdx)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");

		DBRecord retRec = null;
		int index = 0;

		if (tblIdx == null || tblIdx.trim().equals(""))
			throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
				new String[] { "(Table Index is null or spaces.)" });
		try {	
			index = _dbFile.getIndexNbr(tblIdx);
			retRec = _dbFile.nextRange(index);
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] { tblIdx == null ? "null" : tblIdx };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"getNextRecord",
					inputArgs,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"NO_MORE_RECS",
				new String[] { "(No More Records Found)" });
		}
		return retRec;

	}// End getNextRecord(String tblIdx)

	/**
	 * Opens an unbounded range scan on the named index: count and firstRange both get a null key,
	 * so the set starts at the index's first record and its size is the index's full record count.
	 * fileName is used only in the log message. On success the index name is stored in _KEY_name
	 * for updateRecord.
	 */
	@Override
	public RecordSet getRecords(String tblIdx, String fileName)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");
		DBRecord retDBRec = null;
		int index = 0;
		long setCnt = 0L;

		if (tblIdx == null || tblIdx.trim().equals(""))
			throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
				new String[] { "(Table Index is null or spaces.)" });
		try {
			index = _dbFile.getIndexNbr(tblIdx);
			setCnt = _dbFile.count(index, null);
			retDBRec = _dbFile.firstRange(index, null);
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] {
						tblIdx == null ? "null" : tblIdx, ", ",
						fileName == null ? "null" : fileName };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"getRecords",
					inputArgs,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"NO_RECORD_FOR_KEY",
				new String[] { tblIdx, _tableName });
		}
		DBThinRecordSet recordSet = new DBThinRecordSet(this, retDBRec);
		recordSet.setIndexForSet(tblIdx, setCnt);
		_KEY_name = tblIdx;
		return recordSet;

	} // End getRecords(String tblIdx, String fileName)

	/**
	 * Builds one key part per supplied value, pairing value i with index field i. Each index field
	 * is looked up by exact name among the dictionary fields to choose the conversion. Fewer
	 * values than index fields give a shorter key array; more values than index fields, or a
	 * non-numeric value for a binary field, fail inside the loop and are rethrown as
	 * BAD_ATTR_VALUE.
	 */
	private DBKey[] createDBKey(int idxNbr, String[] idxKeyIn)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");
		DBKey[] retKey = null;
		DBField[] idxFlds = null;
		DictFileField[] dictFields = null;
		int i = 0;

		if (idxKeyIn == null)
			throw new LawsonDatabaseException("LawsonDatabase", "BADARG", new
				String[] { "Index Key is null" });

		try {
			idxFlds = _dbFile.getIndexFields(idxNbr);

			//get the dictionary fields of the file
			dictFields = _dbFile.getRawDictFile().getFields();
			retKey = new DBKey[idxKeyIn.length];

			// The outer loop runs over dictionary fields so each index field meets its dictionary
			// entry; a part whose index field has no dictionary match stays null.
			for(int j = 0; j < dictFields.length; j++)
			{

				for(i = 0; i < idxKeyIn.length; i++)
				{
					if(dictFields[j].getName().equals(idxFlds[i].getName()))
					{
						//Then we need to perform the type conversion to the makekeyfromvalue
						if(dictFields[j].getElmType() == DictElmType.ELM_BINARY)
						{
							// A key value of "42" for a binary field becomes Integer 42 and goes
							// to makeKeyFromValue; a value such as "4A" throws
							// NumberFormatException here.
							Integer intArg = new Integer(idxKeyIn[i]);
							retKey[i] = idxFlds[i].makeKeyFromValue(intArg);
						}
						else
						{
							// Non-binary elements hand the raw string to makeKey.
							retKey[i] = idxFlds[i].makeKey(idxKeyIn[i]);
						}
					}
				} //End for idxKeyIn length
			}  //End for dictFields length
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] {
						Integer.toString(idxNbr),
						", ",
						idxKeyIn == null ? "null" : idxKeyIn.toString() };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"createDBKey",
					inputArgs,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"BAD_ATTR_VALUE",
				new String[] { "(Error creating DBKey[])" });
		}

		return retKey;
	}// End createDBKey(int idxNbr, String[] idxKeyIn)

	/**
	 * Same as getRecords except that firstRange starts from the key built by createDBKey from
	 * idxKeyIn. The count still comes from count(index, null), so setIndexForSet receives the same
	 * whole-index count getRecords passes. A blank index name is rejected with the util
	 * NO_INDEX_NAME message before any file access.
	 */
	@Override
	public RecordSet getRecordsForKey(
		String tblIdx,
		String[] idxKeyIn,
		String fileName)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");
		DBRecord retDBRec = null;
		int index = 0;
		DBKey[] keyArray = null;
		long setCnt = 0L;

		if (tblIdx == null || tblIdx.trim().equals(""))
			throw new LawsonDatabaseException(
				"util",
				"NO_INDEX_NAME",
				new String[] { "(" + getTableName() + ")" });

		try {
			index = _dbFile.getIndexNbr(tblIdx);
			// A null idxKeyIn makes createDBKey throw BADARG, which the catch below replaces with
			// NO_RECORD_FOR_KEY.
			keyArray = createDBKey(index, idxKeyIn);
			setCnt = _dbFile.count(index, null);
			retDBRec = _dbFile.firstRange(index, keyArray);
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] {
						tblIdx == null ? "null" : tblIdx, ", ",
						idxKeyIn == null ? "null" : idxKeyIn.toString(), ", ",
						fileName == null ? "null" : fileName };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"getRecordsForKey",
					inputArgs,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"NO_RECORD_FOR_KEY",
				new String[] { tblIdx, _tableName });
		}
		DBThinRecordSet recordSet = new DBThinRecordSet(this, retDBRec);
		recordSet.setIndexForSet(tblIdx, setCnt);
		_KEY_name = tblIdx;
		return recordSet;		
	}// End getRecordsForKey



	/**
	 * Replaces the stored row whose key matches the key fields inside recObjArr. Values are
	 * matched by position to _dbFile.getFields(), so recObjArr must list the file's fields in that
	 * order. Every failure, including the checks thrown inside the try, leaves through the catch
	 * as ERROR_ON_OP.
	 */
	public void updateRecord(Object[] recObjArr, String fileName)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");
		int i = 0;
		DBRecord retRec = null;
		DBField[] retFields = null;
		int index = 0;
		DBKey[] keyArray = null;
		DBField[] keys = null;

		try {

			// _KEY_name is set only by getRecords and getRecordsForKey, so one of them must have
			// run on this table first.
			index = _dbFile.getIndexNbr(_KEY_name);
			keys = _dbFile.getIndexFields(index);

			retFields = _dbFile.getFields();	
			keyArray = new DBKey[keys.length];

			if (recObjArr != null) {
				//Reformat the values to be sure they are the correct type for
				// the key
				recObjArr = performRecordFormatting(recObjArr);

				// For each key field the matching record position is found by a case-insensitive
				// name search; if no field matches, kidx stays 0 and the first field's value is
				// used as that key part.
				for (i = 0; i < keys.length; i++) {
										int kidx = 0;
					//loop thru retFields
					for (int k = 0; k < retFields.length; k++) {
						//If find field name that matches key name 

						if(retFields[k].getName().equalsIgnoreCase(
									keys[i].getName())
							)
						{
							kidx = k;
							break;

						}
					}

					keyArray[i] = keys[i].makeKeyFromValue(recObjArr[kidx]);
				}  //End for keys

				// Fetches and locks the row by the full key; the update at the end writes this
				// same record object back.
				retRec = _dbFile.findAndLock(index, keyArray);
				// This throw is inside the try, so the caller sees it replaced by ERROR_ON_OP from
				// the catch block.
				if(retRec == null)
					throw new LawsonDatabaseException(
				"LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] { _KEY_name, _tableName });

				for (i = 0; i < recObjArr.length; i++) {

					// Occurring fields accept either one String, written to occurrence 0 only, or
					// an Object[] of occurrence values written with putString.
					if (retFields[i].getnOccurs() > 1) 
					{
						if (recObjArr[i] instanceof String) {
							retFields[i].putString(
								retRec,
								0,
								(String) recObjArr[i]);
						} else {

							Object[] oArray = (Object[]) recObjArr[i];

							// With fewer values than occurrences the tail is blanked first; for
							// example with 5 occurrences and 3 values, occurrences 3 and 4 get ""
							// and 0 to 2 get the values.
							if (oArray.length < retFields[i].getnOccurs())
							{
								for(int n = oArray.length;
									   n < retFields[i].getnOccurs(); n++)
								{
									retFields[i].putString(retRec, n, "");
								}
								for (int j = 0; j < oArray.length; j++) {
										retFields[i].putString(
											retRec,
											j,
											(String) oArray[j]);
								}
							}
							else
							{

								// With as many values as occurrences or more, only the first
								// getnOccurs values are written and the rest are ignored.
								for (int j = 0; j < retFields[i].getnOccurs(); j++) {
									retFields[i].putString(
										retRec,
										j,
										(String) oArray[j]);
								}
							}
						}

					}
					else 
					{
						retFields[i].putValue(retRec, 0, recObjArr[i]);
					}
				}
				_dbFile.update(retRec);
			} else {
				throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BAD_REC_ARR",
					new String[] { "update", _tableName });
			}
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] {
						recObjArr == null ? "null" : recObjArr.toString(), ", ",
						fileName == null ? "null" : fileName };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"updateRecord",
					inputArgs,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"ERROR_ON_OP",
				new String[] { "updateRecord", _tableName });
		}

		return;
	}// End updateRecord

	/**
	 * tblNo is not read; the call is the same as the two-argument form.
	 */
	public RecordSet getRecords(String tblIdx, int tblNo, String fileName)
		throws LocalizedException {

		return getRecords(tblIdx, fileName);
	}// End getRecords(String tblIdx, int tblNo, String fileName)

	/**
	 * tblNo is not read; the call is the same as the form without it.
	 */
	public RecordSet getRecordsForKey(
		String tblIdx,
		String[] idxKeyIn,
		int tblNo,
		String fileName)
		throws LocalizedException {
		return getRecordsForKey(tblIdx, idxKeyIn, fileName);
	}

	/**
	 * Builds a new record from recObjArr by position against _dbFile.getFields(), converts the
	 * values with performRecordFormatting, fills each field and inserts the record. Unlike
	 * updateRecord, occurrence values go through putValue rather than putString. A null array and
	 * every exception are reported as ERROR_ON_OP after logging.
	 */
	@Override
	public void addRecord(Object[] recObjArr, String fileName)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");

		DBField[] retFields = null;
		DBRecord retRec = null;

		int i = 0;

		try {
			retFields = _dbFile.getFields();

			if (recObjArr != null) {
				retRec = _dbFile.newRecord();

				//Reformat the values to be sure they are the correct type for
				// the key
				recObjArr = performRecordFormatting(recObjArr);

				for (i = 0; i < recObjArr.length; i++) 
				{

					if (retFields[i].getnOccurs() > 1) 
					{
						if (recObjArr[i] instanceof String) 
						{
							retFields[i].putString(
								retRec,
								0,
								(String) recObjArr[i]);
						} 
						else {
							Object[] oArray = (Object[]) recObjArr[i];

							// Missing trailing occurrences are set to "" before the supplied ones
							// are written, as in updateRecord.
							if (oArray.length < retFields[i].getnOccurs())
							{
								for(int n = oArray.length;
									   n < retFields[i].getnOccurs(); n++)
								{
									retFields[i].putValue(retRec, n, "");
								}
								for (int m = 0; m < oArray.length; m++) {
										retFields[i].putValue(retRec,
										m,
										oArray[m]);

								}
							}
							else
							{
								for (int k = 0; k < retFields[i].getnOccurs(); k++) {
									retFields[i].putValue(
										retRec,
										k,
										oArray[k]);
								}
							}
						}
					}
					else {
						retFields[i].putValue(retRec, 0, recObjArr[i]);
					}
				}
				//Insert the record to the TableFile DBFile

				_dbFile.insert(retRec);
			} else {
				throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BAD_REC_ARR",
					new String[] { "add", _tableName });
			}
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] {
						recObjArr == null ? "null" : recObjArr.toString(), ", ",
						fileName == null ? "null" : fileName };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"addRecord",
					inputArgs,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"ERROR_ON_OP",
				new String[] { "addRecord", _tableName });
		}

		return;
	}// End addRecord(Object[] recObjArr, String fileName)

	/**
	 * Deletes the single row found on the primary index. idxKeyIn must hold at least one value per
	 * primary-key field; extra values are formatted but not used. There is no try here, so
	 * exceptions from the file calls reach the caller without logging or wrapping.
	 */
	public void deleteRecord(String[] idxKeyIn, String fileName)
		throws LocalizedException {

		DBRecord retRec = null;
	
		int index = 0;
		DBKey[] keyArray = null;
		DBField[] keys = null;
		Object[] formattedKeys = null;

		index = _dbFile.getPrimaryIndex();
		keys = _dbFile.getIndexFields(index);
		keyArray = new DBKey[keys.length];

		if (idxKeyIn != null) {
			// Formatting takes each value's conversion from the dictionary field at the same
			// position, so key value i is converted by the type of the file's i-th dictionary
			// field.
			formattedKeys = performRecordFormatting(idxKeyIn);
			for (int i = 0; i < keys.length; i++) {
				keyArray[i] = keys[i].makeKeyFromValue(formattedKeys[i]);
			}
		} else
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"BADARG",
				new String[] { "Keys passed in is null" });

		retRec = _dbFile.findAndLock(index, keyArray);
		_dbFile.delete(retRec);
	}// End deleteRecord(String[] idxKeyIn, String fileName)
	/**
	 * Deletes rows one at a time from the key range that getRecordsForKey opens. Each row read
	 * from the set is passed whole to deleteRecord, which uses its leading values as the primary
	 * key. After each delete the range is reopened from the same start key, so the loop ends only
	 * when a fresh query reports no more records.
	 */
	@Override
	public void deleteRecordsInRange(
		String idxName,
		String[] idxKeyStartIn,
		String fileName)
		throws LocalizedException {

		RecordSet recordSetHANDLE = null;
		String[] currKeyStr = null;

		recordSetHANDLE = getRecordsForKey(idxName, idxKeyStartIn, fileName);

		while (recordSetHANDLE.hasMoreRecords()) {
			currKeyStr = recordSetHANDLE.getNextRecord();
			deleteRecord(currKeyStr, fileName);
			recordSetHANDLE = getRecordsForKey(idxName, idxKeyStartIn, fileName);
		}
	}// End deleteRecordsInRange

	/**
	 * Returns a new array with each value converted by the element type of the dictionary field at
	 * the same position: dates, integers and times are left-padded with zeros to the field size
	 * and parsed, numeric types become Double, alphanumeric and string values are upper-cased, and
	 * null becomes an empty or zero value. The input may be shorter than the dictionary field list
	 * but not longer. Parse errors are unchecked and not caught here.
	 */
	private Object[] performRecordFormatting(Object[] objArrayIn) {

		int i = -1;
		int j = 0;
		int m = 0;
		DictFileField[] dictFields = null;
		Object[] objReturn = new Object[objArrayIn.length];
		StringBuffer temp = null;
		short tempShort = 0;
		dictFields = _dbFile.getRawDictFile().getFields();

		for (i = 0; i < objArrayIn.length; i++) {
			j = 0;
			temp = null;

			switch (dictFields[i].getElmType()) {

				case 5 : //Date field type in a dictionary

					// temp starts as a run of getSize() zeros into which the value is then
					// right-aligned.
					temp = new StringBuffer();
					tempShort = dictFields[i].getSize();
					for (j = 0; j < (int) tempShort; j++) {
						temp.insert(j, "0");
					}

					// The stripped string is written back into the caller's array slot, so the
					// input array changes as well as the output.
					if (objArrayIn[i] != null) {
						objArrayIn[i] =
							Util.stripLeading(objArrayIn[i].toString(), '0');
					}

					if ((objArrayIn[i] == "")
						|| (objArrayIn[i] == "0")
						|| (objArrayIn[i] == null)) {

						// An empty date is returned as the String "00000000" rather than a
						// DateYMD, so writers that test for String send it through putString.
						objReturn[i] = new String("00000000");

					} else {

						int sizeOfTemp = objArrayIn[i].toString().trim().length();

						if ((int) (tempShort) > sizeOfTemp) {

							// Left-pads with zeros: for size 8 and the value "12345", m is 3 and
							// temp becomes "00012345".
							m = ((int) tempShort - sizeOfTemp);
							temp.replace(
								m++,
								(int) tempShort,
								objArrayIn[i].toString().trim());

							objReturn[i] = new DateYMD((temp.toString()).trim());

						} //End if size of temp > sizeOfTemp
						else {

							//remove any spaces
							String tempField = "" + objArrayIn[i];
							// A value as long as the field or longer is used without padding.
							objReturn[i] = new DateYMD(tempField.trim());
						}
					}
					break;

				case 7 : //Binary 
				case 18 : //binary Floating point
				case 2 : //packed
				case 33 : //numeric

					// Empty, "0" or null become 0.0; anything else is parsed by Double, which
					// throws NumberFormatException for non-numeric text.
					if (("".equals(objArrayIn[i]))
						|| ("0".equals(objArrayIn[i]))
						|| (objArrayIn[i] == null)) {

						objReturn[i] = new Double("0");

					} //End if
					else {
						objReturn[i] = new Double(objArrayIn[i].toString());
					}
					// end if
					break;

				case 1 : //Integer type in dictionary
				case 3 :

					temp = new StringBuffer();
					tempShort = dictFields[i].getSize();
					for (j = 0; j < (int) tempShort; j++) {
						temp.insert(j, "0");
					}

					if ((objArrayIn[i] == "")
						|| (objArrayIn[i] == "0")
						|| (objArrayIn[i] == null)) {

						// An empty value parses the all-zero string, giving 0.
						objReturn[i] = new Integer(temp.toString());

					} else {

						int sizeOfTemp = objArrayIn[i].toString().trim().length();

						if ((int) (tempShort) > sizeOfTemp) {

							// Same zero padding as for dates; "42" in a size-5 field becomes
							// "00042" and parses to 42. Values outside the int range throw
							// NumberFormatException.
							m = ((int) tempShort - sizeOfTemp);

							temp.replace(
								m++,
								(int) tempShort,
								objArrayIn[i].toString().trim());

							objReturn[i] =
								new Integer(temp.toString().trim());
						} else {

							String fieldAsString = objArrayIn[i].toString().trim();
							objReturn[i] =
								new Integer(fieldAsString);

						}
					}
					break;

				case 19 : //Time type in dictionary

					temp = new StringBuffer();
					tempShort = dictFields[i].getSize();

					for (j = 0; j < (int) tempShort; j++) {
						temp.insert(j, "0");
					}

					if ((objArrayIn[i] == "")
						|| (objArrayIn[i] == "0")
						|| (objArrayIn[i] == null)) {

						// An empty time is built from the all-zero string of the field's size.
						objReturn[i] = new TimeHMS(temp.toString());

					} else {

						int sizeOfTemp = objArrayIn[i].toString().trim().length();

						if ((int) (tempShort) > sizeOfTemp) {

							m = ((int) tempShort - sizeOfTemp);

							temp.replace(
								m++,
								(int) tempShort,
								objArrayIn[i].toString().trim());

							objReturn[i] = new TimeHMS(temp.toString().trim());

						} //End if size of temp > sizeOfTemp
						else {
							//remove any spaces
							String timeTempField = "" + objArrayIn[i];
							objReturn[i] = new TimeHMS(timeTempField.trim());

						}
					}
					break;
				case 0 : //Alphanumeric 
					if (objArrayIn[i] == null) {
						objReturn[i] = "";
					} else {
						String stringArrayIn = objArrayIn[i].toString();
						// Alphanumeric values are only upper-cased, not trimmed or padded.
						objReturn[i] = stringArrayIn.toUpperCase();
					}

					break;
				case 17 : //String type 
					if (objArrayIn[i] == null) {
						objReturn[i] = "";
					}  else {
						int sizeOfTemp = objArrayIn[i].toString().trim().length();
						tempShort = dictFields[i].getSize();

						// Shorter values go to Util.padStringAndUpperCase with the field size;
						// values as long or longer are upper-cased and trimmed.
						if ((int) (tempShort) > sizeOfTemp) {

							m = ((int) tempShort - sizeOfTemp);

							objReturn[i] =
								Util.padStringAndUpperCase(
									m++,
									(int) tempShort,
									objArrayIn[i].toString().trim());

						} else {

							String stringArrayIn = objArrayIn[i].toString();
							objReturn[i] = stringArrayIn.toUpperCase().trim();

						}
					}
					break;
				default :
					// Other types pass through unchanged, except that null becomes an empty
					// string.
					if (objArrayIn[i] == null) {
						objReturn[i] = "";
					} else {
						objReturn[i] = objArrayIn[i];
					}
			} // End case
		} // End for dictFields.length

		return objReturn;

	}//End performRecordFormatting
	/**
	 * Finds the one row matching the key on the named index with find and returns it as strings
	 * through a DBThinRecordSet, or null when the set is empty. seqNo and fileName appear only in
	 * the log message. Lookup failures are rethrown with the util NO_RECORD_FOR_KEY message;
	 * unlike getRecordsForKey this leaves _KEY_name unchanged.
	 */
	@Override
	public String[] getRecord(
		String tblIdx,
		String[] idxKeyIn,
		int seqNo,
		String fileName)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");
		DBRecord retDBRec = null;
		int index = 0;
		DBKey[] keyArray = null;

		if (tblIdx == null || tblIdx.trim().equals(""))
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"NO_INDEX_NAME",
				new String[] { getTableName()});

		try {

			index = _dbFile.getIndexNbr(tblIdx);
			keyArray = createDBKey(index, idxKeyIn);
			retDBRec = _dbFile.find(index, keyArray);
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				String[] inputArgs =
					new String[] {
						tblIdx == null ? "null" : tblIdx, ", ",
						idxKeyIn == null ? "null" : idxKeyIn.toString(), ", ",
						Integer.toString(seqNo), ", ",
						fileName == null ? "null" : fileName  };

				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"getRecord",
					inputArgs,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"util",
				"NO_RECORD_FOR_KEY",
				new String[] { tblIdx, _tableName });
		}
		DBThinRecordSet recordSet = new DBThinRecordSet(this, retDBRec);
		if (recordSet.isEmpty()) {
			return null;
		} else {
			return recordSet.getNextRecord();
		}

	} // End getRecord

	/**
	 * Opens a range with getRecordsForKey and returns its first row as objects, or null when the
	 * range is empty. Because it goes through getRecordsForKey, it also sets _KEY_name.
	 */
	public Object[] getRecordAsObjects(
		String tblIdx,
		String[] idxKeyIn,
		int seqNo,
		String fileName)
		throws LocalizedException {

		Object[] retObject = null;

		RecordSet recordSet = getRecordsForKey(tblIdx, idxKeyIn, fileName);
		if (recordSet.isEmpty()) {
			return null;
		} else {

			retObject = recordSet.getNextRecordAsObjects();
		}
		return retObject;
	}// End getRecordAsObjects(String tblIdx, String[] idxKeyIn, int seqNo,
	 // String fileName)

	public String getTokenName(int idx) {
		return null;
	}
	protected String[] getDeleteFlds() {
		return null;
	}
	public void deleteRecord(String tblIdx, String[] idxKeyIn, String fileName)
		throws LawsonDatabaseException {
		throw new LawsonDatabaseException(
			"LawsonDatabase",
			"NOT_IMPLEMENTED",
			new String[] { "deleteRecord() by index" });
	}

	/**
	 * Converts the strings to an Object array and follows the object form, so the same formatting
	 * and occurrence rules apply.
	 */
	@Override
	public void addRecord(String[] strArr, String fileName)
		throws LocalizedException {
		addRecord(Util.toObjectArray(strArr), fileName);
	}

	public boolean hasOccuringFlds() throws LocalizedException {
		throw new LawsonDatabaseException(
			"NOT_IMPLEMENTED",
			new String[] { "hasOccuringFlds()" });
	}
	public String getTableName() {
		return _tableName;
	}
	public boolean isFldOccuring(int fldNbr) throws LocalizedException {
		throw new LawsonDatabaseException(
			"NOT_IMPLEMENTED",
			new String[] { "isFldOccuring()" });
	}

	public void updateRecords(
		String tblIdx,
		String[] idxKeyIn,
		Object[] recObjArr,
		String fileName)
		throws LocalizedException {
		throw new LawsonDatabaseException(
			"NOT_IMPLEMENTED",
			new String[] { "updateRecords()" });
	}
	public DataFieldInfo getFldInfoForIdx(int fldIdx)
		throws LocalizedException {
		throw new LawsonDatabaseException(
			"NOT_IMPLEMENTED",
			new String[] { "getFldInfoForIdx()" });
	}
	@Override
	public DBFile getDBFile() {
		return _dbFile;
	}

	protected String[] getFormFlds() {
		return null;
	}

	public String[][] addDeleteHdr(String[] fldNms) {
		return (String[][]) null;
	}

	/**
	 * Lists field names from the cached table info in dictionary order. Occurring fields are left
	 * out unless _fIncNonDBFlds is set, but the array is sized to the whole map, so each skipped
	 * field leaves a null slot at the end. Since getTableInfo builds its map only once, the flag
	 * at that first call decides whether non-database fields are in the map.
	 */
	public String[] getTableFlds() throws LocalizedException {

		String[] tableFlds = null;
		String name = null;
		Iterator it = null;
		DBThinFieldInfo retFieldInfo = null;

		LinkedHashMap fieldMap =
			getTableInfo(_fIncNonDBFlds).getFldInfo();
		tableFlds = new String[fieldMap.size()];

		it = fieldMap.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			name = (String) (it.next());
			retFieldInfo = (DBThinFieldInfo) fieldMap.get(name);
			if (retFieldInfo != null) {
				if (_fIncNonDBFlds || !retFieldInfo.occurs()) {
					tableFlds[i++] = retFieldInfo.getName();
				}
			}
		}

		return tableFlds;
	}// End getTableFlds()

	/**
	 * Looks the name up exactly, as a case-sensitive map key, in the cached field map; -1 means
	 * the map has no such field.
	 */
	public int getTableFldNumber(String fldName) throws LocalizedException {
		DBThinFieldInfo retInfo = null;
		retInfo =
			(DBThinFieldInfo) getTableInfo(_fIncNonDBFlds)
				.getFldInfo()
				.get(
				fldName);

		if (retInfo == null)
			return -1;
		else
			return retInfo.getFldNbr();
	}
	/**
	 * Takes effect in getTableFlds at once, but the field map built by getTableInfo keeps the flag
	 * value from its first build.
	 */
	public void includeNonDBFlds(boolean incFlag) {
		_fIncNonDBFlds = incFlag;
	}

	public void updateRecords(
		String tblIdx,
		String[] idxKeyIn,
		String[] strArr,
		String fileName)
		throws LocalizedException {
		throw new LawsonDatabaseException(
			"NOT_IMPLEMENTED",
			new String[] { "updateRecords()" });

	}

	@Override
	public void updateRecord(String[] strArr, String fileName)
		throws LocalizedException {
		// Converts the strings to objects and runs the object form, so _KEY_name must already be
		// set.
		updateRecord(Util.toObjectArray(strArr), fileName);
	}
	/**
	 * Turns a row of objects into trimmed strings: an occurring field given as Object[]
	 * contributes only its first occurrence, or null if it has none. Other element types throw
	 * ClassCastException, and null entries or null first occurrences throw NullPointerException
	 * from trim.
	 */
	public String[] getRecAsStrArr(Object[] in) {

		if (in == null)
			return null;
		String[] out = new String[in.length];

		for (int i = 0; i < in.length; i++) {

			if (in[i] instanceof Object[]) {
				if (((Object[]) in[i]).length > 0)
					out[i] = ((String) (((Object[]) in[i])[0])).trim();
				else
					out[i] = null;
			} else
				out[i] = ((String) in[i]).trim();
		}
		return out;
	}
	/**
	 * Builds the metadata once and caches it: the table's dictionary number gives its system
	 * number, the field map comes from getDictFieldsForFile, and the system number gives the
	 * system code. forceInfoCall is passed on as the flag that adds non-database fields; once the
	 * cache is set it is ignored.
	 */
	@Override
	public DBThinTableInfo getTableInfo(boolean forceInfoCall) throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");

		if (_tableInfo != null) {
			return _tableInfo;
		}

		String sysCode = null;
		short tableNbr = 0;
		short systemNbr = 0;
		LinkedHashMap fldInfoMap = null;

		_tableInfo = new DBThinTableInfo();

		if (_prodLine == null) {

			throw new LawsonDatabaseException("LawsonDatabase", "BADARG", new String[] {
				   "(prodLine is null)"
			});

		}

		if (_tableName == null) {

			throw new LawsonDatabaseException("LawsonDatabase", "BADARG", new String[] {
				   "(tableName is null)"
			});
		}

		try {
			_db = _dbDataArea.getRawDict();
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog,LSLogger.SEVERE, null)) {
				String[] _inputArgs = new String[] {
					Boolean.toString(forceInfoCall)
				};

				LSLogger.log(thinDBLog, LSLogger.SEVERE
									   , "com.lorrovia.lawsec.db.DBThinTable"
									   , "getTableInfo", _inputArgs
									   , null, e);
			}
			throw new LawsonDatabaseException("LawsonDatabase"
											  , "ERROR_ON_OP", new String[] {
												  "Error openong dictionary"
												  + _prodLine
											  });
		}

		// The table number indexes both the file entries here and the element offsets in
		// getDictFieldsForFile.
		tableNbr = _db.getFileNbr(_tableName);
		systemNbr = _db.getFileEntries()[tableNbr].getSysNbr();
		fldInfoMap = getDictFieldsForFile(tableNbr, forceInfoCall);

		try {
			// A failure of the system lookup is reported as util NO_SYSTEMCODE.
			sysCode = _db.getSystems()[systemNbr].getCode();
		} catch (IOException ex1) {

			if(LSLogger.isLoggable(thinDBLog,LSLogger.SEVERE, null)) {
				String[] _inputArgs = new String[] {
					Boolean.toString(forceInfoCall)
				};

					LSLogger.log(thinDBLog, LSLogger.SEVERE
				, "com.lorrovia.lawsec.db.DBThinTable", "getTableInfo"
				, _inputArgs, null, ex1);
			}

			throw new LawsonDatabaseException("util", "NO_SYSTEMCODE"
											  , new String[] {
												  "(SystemCode not Found)"
											  });
		}

		_tableInfo._sysCode = sysCode;
		_tableInfo._fldInfo = fldInfoMap;

		return _tableInfo;

	}// End getTableInfo

	/**
	 * Maps each dictionary field of the file, by name in dictionary order, to a DBThinFieldInfo
	 * carrying its occurrence count and element name. Database fields take their occurrence count
	 * from the file's DB field list at the field's own number; other fields are added with 0
	 * occurrences only when addDeleteBool is true. An IOException from the dictionary is logged
	 * and rethrown with its details.
	 */
	private LinkedHashMap getDictFieldsForFile(short fileNbr, boolean addDeleteBool)
		throws LocalizedException {

		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");

		DictFile dictFile = null;
		DictFileField[] dictFields = null;
		DBThinFieldInfo dbThinFI = null;
		DictElm dictElm = null;
		DictElmFldDef[] dictElmFldDefs = null;
		int baseIdx = 0;
		String elementName = null;
		int elmFldNbr = 0;
		DictElmElement[] retElements = null;
		DictFileDBField[] dictDBFields = null;
		

		try {
			
			dictFile = _db.getFile(fileNbr);
			dictFields = dictFile.getFields();		
			dictDBFields = dictFile.getDBFields();
			
		//We have to have the Dictionary metadata for the elements.....
			dictElm = _db.getElm();
			if (dictElm != null) {
				// This file's field definitions sit in one shared element table starting at
				// baseIdx, so field i's definition is entry baseIdx + i; with an offset of 40,
				// field 3 uses entry 43.
				baseIdx = dictElm.getFileDefs()[fileNbr].getOffset();
				dictElmFldDefs = dictElm.getFldDefs();
			} else {
				baseIdx = 0;
			}
			LinkedHashMap fldInfoMap = null;
			fldInfoMap = new LinkedHashMap(dictFields.length);
			retElements = dictElm.getElements();

			for (int i = 0; i < dictFields.length; i++) {
				elementName = null;
				elmFldNbr = dictElmFldDefs[baseIdx + i].getElmNbr();
				// A negative element number means the field has no element, so its element name
				// stays null.
				if (elmFldNbr >= 0) {
					elementName = retElements[elmFldNbr].getName();
				}
				// field type 1 is stored in the database
				if (dictFields[i].getFldType() == DictFldType.FT_DB) {
					dbThinFI =
						new DBThinFieldInfo(
							dictFields[i],
							dictDBFields[dictFields[i].getFldNbr()].getnOccurs(),
							elementName);
					// Fields sharing a name keep only the last one put under that name.
					fldInfoMap.put(dbThinFI.getName(), dbThinFI);
				} else if (addDeleteBool) {
					dbThinFI =
						new DBThinFieldInfo(
							dictFields[i],
							0,
							elementName);
					fldInfoMap.put(dbThinFI.getName(), dbThinFI);
				}
			}
			return fldInfoMap;
		} catch (IOException e) {

			if(LSLogger.isLoggable(thinDBLog,LSLogger.SEVERE, null))
			{
				String[] _inputArgs = new String[] {
				Boolean.toString(addDeleteBool)};

					LSLogger.log(thinDBLog, LSLogger.SEVERE
								, "com.lorrovia.lawsec.db.DBThinTable", "getDictFieldsForFile"
								, _inputArgs, null, e);
			}
			throw new LawsonDatabaseException(Util.getExceptionDetails(e));
		}
	}// End getDictFieldsForFile

	/**
	 * Compares the primary index number with the number the file gives for each dictionary index
	 * name of this table, and returns the name of the last match, or null if none matches. The
	 * dictionary is loaded here only if getTableInfo has not loaded it already. Any failure is
	 * reported as BAD_ATTR_VALUE.
	 */
	public String getPrimaryIndexName() throws LocalizedException {
		Logger thinDBLog = LSLogger.getLogger("com.lorrovia.lawsec.db");
		int idx = 0;
		String primaryIndex = null;

		try {
			idx = getDBFile().getPrimaryIndex();

			if (_db == null) {
				_db = _dbDataArea.getRawDict();
			}
			DictIndex[] indexArray =
				_db.getFile(_db.getFileNbr(_tableName)).getIndexes();
			for (int i = 0; i < indexArray.length; i++) {
				if (getDBFile().getIndexNbr(indexArray[i].getName()) == idx) {
					primaryIndex = indexArray[i].getName();
				}
			}
			return primaryIndex;
		} catch (Exception e) {

			if (LSLogger.isLoggable(thinDBLog, LSLogger.SEVERE, null)) {
				LSLogger.log(
					thinDBLog,
					LSLogger.SEVERE,
					"com.lorrovia.lawsec.db.DBThinTable",
					"getPrimaryIndexName",
					null,
					null,
					e);
			}
			throw new LawsonDatabaseException(
				"BAD_ATTR_VALUE",
				new String[] { "getPrimaryIndexName()" });
		}

	}//getPrimaryIndexName

	/**
	 * Builds and returns a new record that is not inserted, after the same formatting as
	 * addRecord; each value goes to occurrence 0 only. String results, including the "00000000"
	 * used for an empty date, are written with putString and all other types with putValue.
	 */
	@Override
	public DBRecord createDBRecord(Object[] infoStr, String fileName)
		throws LocalizedException {

		DBField[] retFields = null;
		DBRecord retRec = null;

		retFields = _dbFile.getFields();

		if (infoStr != null) {
			retRec = _dbFile.newRecord();

			//Reformat the values to be sure they are the correct type for
			// the key
			infoStr = performRecordFormatting(infoStr);

			for (int i = 0; i < infoStr.length; i++) {
				if (infoStr[i] != null) {
					Object fieldAsString = infoStr[i];

					if (fieldAsString instanceof String) {
						retFields[i].putString(
							retRec,
							0,
							(String) fieldAsString);
					} else {
						retFields[i].putValue(retRec, 0, fieldAsString);
					}
				} // End not null
			} // End for infoStr.length
		} else {
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"BAD_REC_ARR",
				new String[] { "createDBRecord", _tableName });
		}

		return retRec;
	}//End createDBRecord

}
