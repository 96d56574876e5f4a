package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;

/**
 * Definition for the ProcessTransaction table (WFPROCTRAN).
 * 
 * version - Internal version string.
 */

public class ProcessTransactionTableDef extends TableDef
{
	public static String	version		= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ProcessTransactionTableDef.java,v 1.5.6.1 2006/12/19 18:51:03 builder Exp $";
	private static String	ldasName	= "WFPROCTRAN";
	private static FieldDef[] fields;
	private static int	primaryKeyNum	= 0;

	public ProcessTransactionTableDef()
	{
		// Nine columns in this order. rowData positions 0 to 8 follow it exactly, so any edit here
		// changes both conversion methods.
		fields = new FieldDef[] 
		    {
				new FieldDef("Workunit"),
				new FieldDef("Process-Id"),
				new FieldDef("Process-Name"),
				new FieldDef("Proc-Status"),
				new FieldDef("Parent-Pid"),
				new FieldDef("Parent-Aid"),
				new FieldDef("Lst-Seq-Nbr"),
				new FieldDef("Date"),
				new FieldDef("Time")
		    };
	}

	public String getLdasName()
	{
		return ldasName;
	}

	public FieldDef[] getFields()
	{
		return fields;
	}

	/**
	 * This method takes an IDetail object that represents a row in the
	 * ProcessTransaction table, and creates the corresponding object array
	 * rowData. The object array is then sent down to the SapiDatabase API,
	 * which operates on a row of data in the form Object []. The detail object
	 * and its key are checked for null. The data is pulled out of the key and
	 * the detail object and placed directly into the object array.
	 * 
	 * @param detail
	 *            an IDetail object representing a row in the table.
	 * @return Object[] an array of objects creating by placing the unpacked
	 *         data in detail into the object array
	 * @exception LawsonDBException
	 *                if detail is (or points to) null
	 */
	public Object[] detailToRowData(IDetail detail) throws Exception
	{
		// Casting null succeeds, so a null detail reaches the check below. A detail of another
		// class fails here with ClassCastException.
		ProcessTransactionDetail pDetail = (ProcessTransactionDetail) detail;

		if (pDetail == null)
		{
			throw new LawsonDBException(recordIsNull());
		}
		// The key is passed to nullKeyCheck before its fields are read below.
		nullKeyCheck(pDetail.getKey());

		// Nine fields give Object[9]. Only work unit and process id come from the key; the other
		// seven come from the detail.
		Object[] rowData = new Object[fields.length];

		rowData[0] = pDetail.getKey().workUnit;
		rowData[1] = pDetail.getKey().processId;
		rowData[2] = pDetail.processName;
		rowData[3] = pDetail.processStatus;
		rowData[4] = pDetail.parentProcessId;
		rowData[5] = pDetail.parentActivityId;
		rowData[6] = pDetail.lastSequenceNumber;
		rowData[7] = pDetail.date;
		rowData[8] = pDetail.time;

		return rowData;
	}

	/**
	 * This method takes the objects in rowData and creates a corresponding
	 * ProcessTransactionDetail object. The key for the ProcessTransactionDetail
	 * is instantiated from the first two objects of the rowData; the remaining
	 * objects initialize the fields of the ProcessTransactionDetail.
	 * 
	 * @param rowData
	 *            an Object[] that represents data in a row in the table
	 * @return IDetail an IDetail object creating by taking the raw data in
	 *         rowData and unpacking it into a ProcessTransactionDetail
	 */
	public IDetail rowDataToDetail(Object[] rowData) throws Exception
	{
		// Elements must already be the boxed types they are cast to: Long at 0, 1, 4 and 5,
		// Integer at 6, String at 2, 3, 7 and 8. A wrong type throws ClassCastException, and fewer
		// than nine elements throws ArrayIndexOutOfBoundsException.
		ProcessTransactionDetail detail = new ProcessTransactionDetail();
		// the key attaches itself to the detail
		new ProcessTransactionDetail.Key((Long) rowData[0],
			(Long) rowData[1], detail);

		detail.processName = (String) rowData[2];
		detail.processStatus = (String) rowData[3];
		detail.parentProcessId = (Long) rowData[4];
		detail.parentActivityId = (Long) rowData[5];
		detail.lastSequenceNumber = (Integer) rowData[6];
		// Date and time stay String in both directions; no parsing or formatting happens here.
		detail.date = (String) rowData[7];
		detail.time = (String) rowData[8];

		return detail;
	}

	/**
	 * This method takes the IKey passed in, determines the index that is in
	 * use, and returns the enumerated number of that index: 0 for INDEX_SET_1
	 * and 1 for INDEX_SET_2. If the index set is unknown, it throws an
	 * exception.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of
	 *            ProcessTransactionDetail.Key
	 * @return int The integer value mapped to the index set in the key
	 * @exception LawsonDBException
	 *                If an index is requested that is unknown
	 */
	public int keyToKeyNum(IKey key) throws Exception
	{
		ProcessTransactionDetail.Key pKey = (ProcessTransactionDetail.Key) key;

		// If getIndexSet() returns null, equals throws NullPointerException rather than the
		// LawsonDBException below.
		if ( pKey.getIndexSet().equals(ProcessTransactionDetail.Key.INDEX_SET_1))
		{
			// Both index sets are accepted. The number returned is the only thing that tells them
			// apart, since both produce the same key values.
			return 0;
		}
		else
		if ( pKey.getIndexSet().equals(ProcessTransactionDetail.Key.INDEX_SET_2))
		{
			return 1;
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(pKey.getIndexSet()));
		}
	}

	/**
	 * This method takes the IKey passed in and converts it to an object[]
	 * suitable for setKeyValues() down in the SapiDatabase API. For both known
	 * index sets, the object[] holds the work unit and the process id.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of
	 *            ProcessTransactionDetail.Key
	 * @return Object[] an array of objects for the table key (using the object
	 *         wrappers appropriate to the datatype)
	 * @exception LawsonDBException
	 *                if the index set of the key is unknown
	 */
	public Object[] keyToKeyData(IKey key) throws Exception
	{
		ProcessTransactionDetail.Key pKey = (ProcessTransactionDetail.Key) key;
		Object[] keyData;

		// Both branches build the same two-field array. An index set other than these two still
		// throws.
		if ( pKey.getIndexSet().equals(ProcessTransactionDetail.Key.INDEX_SET_1))
		{
			keyData = new Object[] 
			    {
					pKey.workUnit,
					pKey.processId
			    };
		}
		else
		if ( pKey.getIndexSet().equals(ProcessTransactionDetail.Key.INDEX_SET_2))
		{
			keyData = new Object[] 
			    {
					pKey.workUnit,
					pKey.processId
			    };
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(pKey.getIndexSet()));
		}
		return keyData;
	}

	/**
	 * This method takes the IKey passed in and a keyNum, which corresponds to
	 * the enumeration of the index to use. It then returns an object array
	 * suitable for SapiDatabase.setKeyValues(...).
	 * 
	 * @param key
	 *            an IKey object that must be an instance of
	 *            ProcessTransactionDetail.Key
	 * @param keyNum
	 *            an int that contains the enumeration of the index to use
	 * @return Object[] an Object[] containing the appropriate key fields for
	 *         specified index
	 * @exception LawsonDBException
	 *                if the keyNum is not a known index
	 */
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
	{
		ProcessTransactionDetail.Key pKey = (ProcessTransactionDetail.Key) key;

		// keyNum 0 and 1 yield the same two values; any other number throws.
		if (keyNum == 0)
		{
			return new Object[] 
			    {
					pKey.workUnit,
					pKey.processId
			    };
		}
		else
		if (keyNum == 1)
		{
			return new Object[] 
			    {
					pKey.workUnit,
					pKey.processId
			    };
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(pKey.getIndexSet()));
		}
	}
}
