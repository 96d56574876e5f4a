package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;

/**
 * Definition for the ProcessLog table (WFPROCLOG).
 * 
 * version - Internal version string.
 */

public class ProcessLogTableDef extends TableDef
{
	public static String	version		= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ProcessLogTableDef.java,v 1.5.6.1 2006/12/19 18:51:03 builder Exp $";
	private static String	ldasName	= "WFPROCLOG";
	/**
	 * Static but filled only by the constructor, so an instance must exist before fields is read.
	 * Each new instance replaces the shared array with an equal one.
	 */
	private static FieldDef[] fields;
	private static int	primaryKeyNum	= 0;

	public ProcessLogTableDef()
	{
		// This order is the column order. Every rowData array built or read below uses the same
		// positions, so adding or moving a field means changing both conversion methods.
		fields = new FieldDef[] 
			{
		     	new FieldDef("Workunit"),
		     	new FieldDef("Process-Id"),
		     	new FieldDef("Wf-Seq-Nbr"),
		     	new FieldDef("Activity-Id"),
		     	new FieldDef("Message-Type"),
		     	new FieldDef("Message")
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
	 * ProcessLog table, and creates the corresponding object array rowData. The
	 * object array is then sent down to the SapiDatabase API, which operates on
	 * a row of data in the form Object []. The detail object and its key are
	 * checked for null. The data is pulled out of the key and the detail
	 * object and placed directly into the object array.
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
		// Casting null succeeds, so a null detail still reaches the check below. A detail of
		// another class fails here with ClassCastException instead.
		ProcessLogDetail pDetail = (ProcessLogDetail) detail;

		if (pDetail == null)
		{
			throw new LawsonDBException(recordIsNull());
		}

		// The key is passed to nullKeyCheck before any of its fields are read below.
		nullKeyCheck(pDetail.getKey());

		// Six fields give Object[6], positions 0 to 5. The first five come from the key and only
		// the message comes from the detail.
		Object[] rowData = new Object[fields.length];

		rowData[0] = pDetail.getKey().workUnit;
		rowData[1] = pDetail.getKey().processId;
		rowData[2] = pDetail.getKey().sequenceNumber;
		rowData[3] = pDetail.getKey().activityId;
		rowData[4] = pDetail.getKey().messageType;
		rowData[5] = pDetail.message;

		return rowData;
	}

	/**
	 * This method takes the objects in rowData and creates a corresponding
	 * ProcessLogDetail object. The key for the ProcessLogDetail is
	 * instantiated from the first three objects of the rowData; the activity
	 * id and message type of the key and the message of the detail are taken
	 * from the remaining objects.
	 * 
	 * @param rowData
	 *            an Object[] that represents data in a row in the table
	 * @return IDetail an IDetail object creating by taking the raw data in
	 *         rowData and unpacking it into a ProcessLogDetail
	 */
	public IDetail rowDataToDetail(Object[] rowData) throws Exception
	{
		// Each element must already hold the boxed type it is cast to: Long, Long, Integer, then
		// three Strings. Any other type throws ClassCastException, and an array shorter than six
		// throws ArrayIndexOutOfBoundsException.
		ProcessLogDetail detail = new ProcessLogDetail();
		// the key attaches itself to the detail
		new ProcessLogDetail.Key((Long) rowData[0], (Long) rowData[1],
			(Integer) rowData[2], detail);

		// These assignments must come after the Key constructor, because they write into the key
		// it attached to the detail.
		detail.getKey().activityId = (String) rowData[3];
		detail.getKey().messageType = (String) rowData[4];

		detail.message = (String) rowData[5];

		return detail;
	}

	/**
	 * This method takes the IKey passed in, determines the index that is in
	 * use, and returns the enumerated number of that index: 0 for INDEX_SET_1
	 * and 1 for INDEX_SET_2. If the index set is unknown, it throws an
	 * exception.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of ProcessLogDetail.Key
	 * @return int The integer value mapped to the index set in the key
	 * @exception LawsonDBException
	 *                If an index is requested that is unknown
	 */
	public int keyToKeyNum(IKey key) throws Exception
	{

		ProcessLogDetail.Key pKey = (ProcessLogDetail.Key) key;

		// If getIndexSet() returns null, equals throws NullPointerException rather than the
		// LawsonDBException below.
		if ( pKey.getIndexSet().equals(ProcessLogDetail.Key.INDEX_SET_1))
		{
			// These numbers must agree with keyToKeyDataByKeyNum: 0 selects the three-field key
			// and 1 the five-field key.
			return 0;
		}
		else
		if ( pKey.getIndexSet().equals(ProcessLogDetail.Key.INDEX_SET_2))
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
	 * suitable for setKeyValues() down in the SapiDatabase API. The fields
	 * placed in the object[] depend on the index set of the key.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of ProcessLogDetail.Key
	 * @return Object[] an array of objects for the table key (using the object
	 *         wrappers appropriate to the datatype)
	 * @exception LawsonDBException
	 *                if the index set of the key is unknown
	 */
	public Object[] keyToKeyData(IKey key) throws Exception
	{
		ProcessLogDetail.Key pKey = (ProcessLogDetail.Key) key;
		Object[] keyData;

		if ( pKey.getIndexSet().equals(ProcessLogDetail.Key.INDEX_SET_1))
		{
			keyData = new Object[] 
			    {
					pKey.workUnit,
					pKey.processId,
					pKey.sequenceNumber
			    };
		}
		else
		if ( pKey.getIndexSet().equals(ProcessLogDetail.Key.INDEX_SET_2))
		{
			// Here the sequence number comes last, after activity id and message type, although it
			// is third in rowData.
			keyData = new Object[] 
			    {
					pKey.workUnit,
					pKey.processId,
					pKey.activityId,
					pKey.messageType,
					pKey.sequenceNumber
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
	 *            an IKey object that must be an instance of ProcessLogDetail.Key
	 * @param keyNum
	 *            an int that contains the enumeration of the index to use
	 * @return Object[] an Object[] containing the appropriate key fields for
	 *         specified index
	 * @exception LawsonDBException
	 *                if the keyNum is not a known index
	 */
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
	{
		ProcessLogDetail.Key pKey = (ProcessLogDetail.Key) key;

		// keyNum 0 and 1 must give the same arrays that keyToKeyData gives for INDEX_SET_1 and
		// INDEX_SET_2.
		if (keyNum == 0)
		{
			return new Object[] 
			    {
					pKey.workUnit,
					pKey.processId,
					pKey.sequenceNumber
			    };
		}
		else
		if (keyNum == 1)
		{
			return new Object[] 
			    {
					pKey.workUnit,
					pKey.processId,
					pKey.activityId,
					pKey.messageType,
					pKey.sequenceNumber
			    };
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(pKey.getIndexSet()));
		}
	}
}
