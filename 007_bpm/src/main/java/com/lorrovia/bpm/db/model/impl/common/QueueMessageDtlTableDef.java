package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;

/**
 * Definition for the QueueMessageDtl table (WFWUMSGDTL).
 * 
 * version - Internal version string.
 */

public class QueueMessageDtlTableDef extends TableDef
{
	public static String	version		= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/QueueMessageDtlTableDef.java,v 1.5.6.1 2006/12/19 18:51:03 builder Exp $";
	private static String	ldasName	= "WFWUMSGDTL";
	private static FieldDef[] fields;
	private static int	primaryKeyNum	= 0;

	public QueueMessageDtlTableDef()
	{
		// Message-Nbr and Msg-Seq are the fourth and fifth key fields, and only Message is a
		// non-key column. rowData positions follow this order.
		fields = new FieldDef[] 
		    {
		     	new FieldDef("Workunit"),
		     	new FieldDef("Process-Id"),
		     	new FieldDef("Activity-Id"),
		     	new FieldDef("Message-Nbr"),
		     	new FieldDef("Msg-Seq"),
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
	 * QueueMessageDtl table, and creates the corresponding object array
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
		QueueMessageDtlDetail qmDetail = (QueueMessageDtlDetail) detail;

		if (qmDetail == null)
		{
			throw new LawsonDBException(recordIsNull());
		}

		// The key is passed to nullKeyCheck before its fields are read below.
		nullKeyCheck(qmDetail.getKey());

		// Six fields give Object[6]. Positions 0 to 4 come from the key and position 5, the
		// message text, from the detail.
		Object[] rowData = new Object[fields.length];

		rowData[0] = qmDetail.getKey().workUnit;
		rowData[1] = qmDetail.getKey().processId;
		rowData[2] = qmDetail.getKey().activityId;
		rowData[3] = qmDetail.getKey().messageNumber;
		rowData[4] = qmDetail.getKey().messageSequence;
		rowData[5] = qmDetail.message;

		return rowData;
	}

	/**
	 * This method takes the objects in rowData and creates a corresponding
	 * QueueMessageDtlDetail object. The key for the QueueMessageDtlDetail is
	 * instantiated from the first five objects of the rowData; the message is
	 * taken from the sixth.
	 * 
	 * @param rowData
	 *            an Object[] that represents data in a row in the table
	 * @return IDetail an IDetail object creating by taking the raw data in
	 *         rowData and unpacking it into a QueueMessageDtlDetail
	 */
	public IDetail rowDataToDetail(Object[] rowData) throws Exception
	{

		// Elements must be Long, Long, String, Integer, Integer, then String. A wrong type throws
		// ClassCastException, and fewer than six elements throws ArrayIndexOutOfBoundsException.
		QueueMessageDtlDetail detail = new QueueMessageDtlDetail();
		// the key attaches itself to the detail
		new QueueMessageDtlDetail.Key((Long) rowData[0],
			(Long) rowData[1], (String) rowData[2], (Integer) rowData[3], (Integer) rowData[4],
			detail);

		detail.message = (String) rowData[5];

		return detail;
	}

	/**
	 * This method takes the IKey passed in, determines the index that is in
	 * use, and returns the enumerated number of that index. Only INDEX_SET_1
	 * (number 0) is defined; any other index set throws an exception.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of
	 *            QueueMessageDtlDetail.Key
	 * @return int The integer value mapped to the index set in the key
	 * @exception LawsonDBException
	 *                If an index is requested that is unknown
	 */
	public int keyToKeyNum(IKey key) throws Exception
	{

		QueueMessageDtlDetail.Key qmKey = (QueueMessageDtlDetail.Key) key;

		// Only one index set exists, so this returns 0 or throws. A null index set throws
		// NullPointerException from equals.
		if ( qmKey.getIndexSet().equals(QueueMessageDtlDetail.Key.INDEX_SET_1))
		{
			return 0;
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(qmKey.getIndexSet()));
		}
	}

	/**
	 * This method takes the IKey passed in and converts it to an object[]
	 * suitable for setKeyValues() down in the SapiDatabase API. In this case,
	 * the object[] will be the five key fields of the
	 * QueueMessageDtlDetail.Key.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of
	 *            QueueMessageDtlDetail.Key
	 * @return Object[] an array of objects for the table key (using the object
	 *         wrappers appropriate to the datatype)
	 * @exception LawsonDBException
	 *                if the index set of the key is unknown
	 */
	public Object[] keyToKeyData(IKey key) throws Exception
	{
		QueueMessageDtlDetail.Key qmKey = (QueueMessageDtlDetail.Key) key;
		Object[] keyData;

		if ( qmKey.getIndexSet().equals(QueueMessageDtlDetail.Key.INDEX_SET_1))
		{
			// Same five values in the same order as rowData positions 0 to 4, with message number
			// before message sequence.
			keyData = new Object[] 
			    {
					qmKey.workUnit,
					qmKey.processId,
					qmKey.activityId,
					qmKey.messageNumber,
					qmKey.messageSequence
			    };
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(qmKey.getIndexSet()));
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
	 *            QueueMessageDtlDetail.Key
	 * @param keyNum
	 *            an int that contains the enumeration of the index to use
	 * @return Object[] an Object[] containing the appropriate key fields for
	 *         specified index
	 * @exception LawsonDBException
	 *                if the keyNum is not a known index
	 */
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
	{
		QueueMessageDtlDetail.Key qmKey = (QueueMessageDtlDetail.Key) key;

		// Only 0 is valid, matching the single number keyToKeyNum can return.
		if (keyNum == 0)
		{
			return new Object[] 
			    {
					qmKey.workUnit,
					qmKey.processId,
					qmKey.activityId,
					qmKey.messageNumber,
					qmKey.messageSequence
			    };
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(qmKey.getIndexSet()));
		}
	}
}
