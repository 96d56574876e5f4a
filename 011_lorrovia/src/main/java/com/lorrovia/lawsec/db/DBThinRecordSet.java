package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFileCache;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Class to represent a specific query order of a set of records in a table.
 */
public class DBThinRecordSet implements RecordSet, FileRefContainer {
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DBThinRecordSet.java,v 1.8.6.1.2.10 2010/01/12 08:44:00 jdoe Exp $";

    /**
     * The next record of the set that has been read but not yet returned,
     * or null if there is none.
     */
    private DBRecord _nextRec = null;
    
    /** The DBThinTable object that this recordset is a set of */
    private DBThinTable _tableObjRef = null;
    
    /** 
     * The index that this record set is associated with, so that we 
     * can get records from the table object by calling getNextRecord(idxName)
     */
    private String _idxNameForRecSet = null;
    
    /**
     * Whether or not we've scrolled through the entire recordset already, and
     * when hasMoreRecords is called we're going to return false
     */
    private boolean _fEndOfCursor = false;
    
    /** The flags to pass off to the view that is used */
    private int _recsetFlags = 0;
    
    /**
     * True only while a read-ahead record is waiting in _nextRec; it is cleared each time that
     * record is handed out.
     */
    private boolean _fGotRecords = false;
    
    /** 
     * Keeps track of the total size of this record set
     */
    private long _recordsSize = 0;
    
    /** Will be used as a counter to keep track of how many more records we need to process */
    private long _recordArrayCounter = 0;
    
    /** Will be used to know how many records we will have in the last row of records */
    private int _moduloValue = 0;
    
    /**
     * Records per page. For example, 120000 records give pages of 50000, 50000 and 20000.
     */
    final private int paginationSize = 50000;
    
    /** We'll use this to determine if we are getting all of the records from the recordset **/
    private long _actualRecordSize = 0;
    
    
    private Logger _myLogger;

    protected DBThinRecordSet(DBThinTable table, DBRecord record) throws LocalizedException {
        this._tableObjRef = table;
        this._nextRec = record;
        this._myLogger = LSLogger.getLogger("com.lorrovia.lawsec.db");

        // A null first record means the set is at its end from the start and hasMoreRecords will
        // not read further.
        if (_nextRec != null)
            this._fGotRecords = true;
        else {
            this._fGotRecords = false;
            this._fEndOfCursor = true;
        }
    }
    
    /**
     * Return true if theres no records in the recordset.
     * 
     * @return true if no records.
     */
    public final boolean isEmpty() {
        if (_fGotRecords == false)
            return true;
        else
            return false;
    }
    
    /**
     * Return true if the record set has more records to be fetched. This
     * will return false if the client has already called this once
     * and the last record was returned, once the end of the recordset
     * has been reached.
     * 
     * @return true if the record set has more records.
     */
    public boolean hasMoreRecords() throws LocalizedException {
		LSLogger.getLogger("com.lorrovia.lawsec.db");
		
        // if we have a record
        if (isEmpty() == false)
            return true;
        else if (_fEndOfCursor == true)
            return false;
        
        // Reads ahead one record. The read record is handed out by the next getNextRecord* call,
        // so hasMoreRecords must be called before each fetch.
        try {
            _nextRec = _tableObjRef.getNextRecord(_idxNameForRecSet);
        }
        catch (LocalizedException le) {
			if (LSLogger.isLoggable(_myLogger, LSLogger.SEVERE, null))
				LSLogger.log(_myLogger, LSLogger.SEVERE,
										 "com.lorrovia.lawsec.db.DBThinRecordSet", 
										 "hasMoreRecords", null, null, le);

            // A read error ends iteration for this call but does not set _fEndOfCursor, so a later
            // call tries the read again.
            return false;
        }

        if (_nextRec == null) {
            _fEndOfCursor = true;
            return false;
        }

        _fGotRecords = true;
        return true;
    }

    public Object[] getNextRecordAsObjects() 
            throws LocalizedException {
		Object[] recordAsObjectArray = getRecordAsObjectArray(this._nextRec);
		
	    // Consumes the read-ahead record, so the following hasMoreRecords call fetches a new one.
	    _nextRec = null;
		_fGotRecords = false;		
		
		return recordAsObjectArray;
	}
    
    /**
     * Builds one value per field. Multi-occurrence fields become a String[] of that length, and
     * single fields become a String. Values are trimmed, and leading zeroes are removed except for
     * the listed element types.
     */
    public Object[] getRecordAsObjectArray(DBRecord rec) {
        String valueStr = null;
        DictFileCache dictFileCache;
        Object[] values = null;
        DBField currentField = null;
        DBField[] fields = _tableObjRef.getDBFile().getFields();
        Object[] valueArr = new Object[fields.length];

        // The Object cast lets instanceof compile whatever the static return type is. The
        // dictionary file is reused when it is already a cache and wrapped otherwise.
        if ((Object)_tableObjRef.getDBFile().getRawDictFile() instanceof DictFileCache)
            dictFileCache = (DictFileCache)(Object)_tableObjRef.getDBFile().getRawDictFile();
        else
            dictFileCache = new DictFileCache(_tableObjRef.getDBFile().getRawDictFile());

        for (int i = 0; i < fields.length; i++) {
            currentField = fields[i];
            DictFileField fileField = dictFileCache.getField(dictFileCache.getFieldNbr(currentField.getName()));

            // if the field in fields[] returned is a multi-dimention field, return a multi-dim array
            if (currentField.getnOccurs() > 1) {
                values = new String[currentField.getnOccurs()];

                for (int j = 0; j < currentField.getnOccurs(); j++) {
                    // get the string value of the current field and trim it;
                    // element types 0, 30, 28 and 17 keep their leading zeroes.
                    if (((fileField.getElmType() == DictElmType.ELM_ALPHA) || 
                                    (fileField.getElmType() ==  DictElmType.ELM_ALPHALC) || 
                                    (fileField.getElmType() ==  DictElmType.ELM_ALPHANUM) || 
                                    (fileField.getElmType() ==  DictElmType.ELM_ALPHARIGHT)))
                        valueStr = currentField.getString(rec, j) .trim();
                    else
                        valueStr = removeLeadingZeroes(currentField.getString(rec, j).trim());

                    values[j] = valueStr.trim();
                }

                valueArr[i] = values;
            }
            // if the field in fields[] returned is a one-dimention field, return a one-dim array
            else {
                // get the string value of the current field, trim it and return it.
                if (((fileField.getElmType() == DictElmType.ELM_ALPHA) || 
                                (fileField.getElmType() ==  DictElmType.ELM_ALPHALC) || 
                                (fileField.getElmType() ==  DictElmType.ELM_ALPHANUM) || 
                                (fileField.getElmType() ==  DictElmType.ELM_ALPHARIGHT)))
                    valueStr = currentField.getString(rec, 0).trim();
                else
                    valueStr = removeLeadingZeroes(currentField.getString(rec, 0).trim());

                valueArr[i] = valueStr.trim();
            } // end of else
        }

        return valueArr;
    }
    
    /**
     * Unlike getRecordAsObjectArray, values here keep their leading zeroes. Multi-occurrence
     * fields are stored as an ArrayList under the field name.
     */
    public HashMap getNextRecordAsHashMap() {
		DBField field = null;
		HashMap map = null;
		ArrayList list = null;
		DBField[] fields = this._tableObjRef.getDBFile().getFields();
		map = new HashMap(fields.length);

		for (int i = 0; i < fields.length; i++) {
		    field = fields[i];

		    if (field.getnOccurs() > 1) {
                list = new ArrayList();

                for (int j = 0; j < field.getnOccurs(); j++)
                    list.add(j, field.getString(this._nextRec, j).trim());

                map.put(field.getName(), list);
            }
            else {
                map.put(field.getName(), (field.getString(this._nextRec, 0)).trim());
            }
		}
		
	    _nextRec = null;
		_fGotRecords = false;
		
		return map;
	}
    
    private String removeLeadingZeroes(String str) {
        String newStr = "";

        // a single "0" is kept as it is
        if (str.length() == 1) {
        	// A one-character string is passed through only when it is "0"; longer strings always
        	// go to Util.stripLeading.
        	if (str.charAt(0) != '0')
        		newStr = Util.stripLeading(str, '0');
        	else
        		newStr = str;
        }
        else
			newStr = Util.stripLeading(str, '0');
        
        return newStr;
    }
    
    /**
     * Fetch the next record in the record set.
     * @return the next record as an array of strings.
     */
    public String[] getNextRecord() 
            throws LocalizedException {
        return _tableObjRef.getRecAsStrArr(getNextRecordAsObjects());
    }
    
    /**
     * Retrieves an array of records with size determined by the pagination size
     * unless only a partial last page of records is left
     * 
     * @return a String[][] array of records
     * @throws LocalizedException
     */
	public String[][] getNextArrayOfRecords() throws LocalizedException    
	{
		// The page is allocated at full size and trimmed afterwards if fewer records arrive.
		String[][] recordsAsStrArr = new String[paginationSize][];
        String[] record = null;
        int innerRecordSize = paginationSize;
        
        // The final page of a size that is not a multiple of paginationSize holds only the
        // remainder. For example, 120000 records give a last page of 20000.
        if (_moduloValue > 0 && _recordArrayCounter == 1)
        {
        	recordsAsStrArr = new String[_moduloValue][];
        	innerRecordSize = _moduloValue;
        }
        
        int i = 0;

        // The page-size check comes after hasMoreRecords, so at a full page one record may already
        // be read ahead for the next page.
        while (this.hasMoreRecords() && i < innerRecordSize)
        {
            record = this.getNextRecord();
            recordsAsStrArr[i++] = record;
        }
        
        if (i < innerRecordSize)
        	recordsAsStrArr = (String[][])DBThinUtils.resizeArray(recordsAsStrArr, i);
        
        // Counts records actually delivered, which can differ from the size given to
        // setIndexForSet.
        this._actualRecordSize += i;
        
        // Decremented once per call whether or not the page was full; hasMoreArrayRecords stops
        // once it reaches 0.
        this._recordArrayCounter--;
        return recordsAsStrArr;
	}
    
    /**
     * Callers must set the index and expected size before paging, since the page counters are
     * computed from this size.
     */
    final void setIndexForSet(String name, long size) {
        this._idxNameForRecSet = name;
        
        // Sets this._recordsSize and the pagination counters
        setSize(size);
    }
    
    /**
     * Gets the DataTable object that this set is attached to
     * 
     * @return DataTable contains a DataTable object reference
     */
    
    public DataTable getTableRef() {
    	return this._tableObjRef;
    }
    
    /** Get the flags that are in the view */
    public int getRecSetFlags() { return this._recsetFlags; }
    
    public void setRecSetFlags(int flags) { this._recsetFlags = flags; }
    
    /**
	 * Sets the size of the recordset and determines the pagination counters.
	 * @param size the total number of records
	 * @return the size of the recordset
	 */
	private long setSize(long size)
	{
		// With no table reference, the size and counters keep their previous values.
		if (this._tableObjRef != null) // Must set the table ref first before calling hasMoreArrayRecords() or hasMoreRecords().
		{
			this._recordsSize = size;
			this._actualRecordSize = 0;
			// For 120000 records: remainder 20000, and the counter becomes (120000 - 20000) /
			// 50000 + 1 = 3 pages. For an exact 100000 the remainder is 0 and the counter is 2.
			this._moduloValue = (int) (this._recordsSize % paginationSize);
			this._recordArrayCounter = (int)(this._recordsSize / paginationSize);

			if (this._moduloValue != 0)
			{
				this._recordArrayCounter = (int)this._recordsSize - this._moduloValue;
				this._recordArrayCounter = this._recordArrayCounter / paginationSize;
				this._recordArrayCounter += 1; // Since we are leaving a partial last page of records.
			}
		}
		
		return this._recordsSize;
	}
	
	
	public long getRecordsSize() throws LocalizedException
	{
		return this._recordsSize;
	}

	public boolean hasMoreArrayRecords() throws LocalizedException {
		LSLogger.log(this._myLogger, LSLogger.FINE,
				"com.lorrovia.lawsec.db.DBThinRecordSet", 
			    "getNextArrayOfRecords", null, null, "_recordArrayCounter value is " + _recordArrayCounter);
		return this._recordArrayCounter > 0;
	}
	
	public long getActualRecordSize()
	{
		return this._actualRecordSize;
	}
}
