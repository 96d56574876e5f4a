package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;

/**
 * Definition for the QueueDtl table (WFWUQUEDTL).
 * 
 * version - Internal version string.
 */

public class QueueDtlTableDef extends TableDef
{
	public static String	version		= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/QueueDtlTableDef.java,v 1.3.6.1 2006/12/19 18:51:03 builder Exp $";
	private static String	ldasName	= "WFWUQUEDTL";
	private static FieldDef[] fields;
	private static int	primaryKeyNum	= 0;

	public QueueDtlTableDef()
	{
		// The first five columns form the whole key, and only Variable-Value lives on the detail.
		// rowData positions follow this order.
		fields = new FieldDef[] 
			{
				new FieldDef("Workunit"),
				new FieldDef("Process-Id"),
				new FieldDef("Activity-Id"),
				new FieldDef("Var-Type"),
				new FieldDef("Variable-Name"),
				new FieldDef("Variable-Value")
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
	 * QueueDtl table, and creates the corresponding object array rowData. The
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
		// Casting null succeeds, so a null detail reaches the check below. A detail of another
		// class fails here with ClassCastException.
		QueueDtlDetail qDetail = (QueueDtlDetail) detail;

		if (qDetail == null)
		{
			throw new LawsonDBException(recordIsNull());
		}

		// The key is passed to nullKeyCheck before its fields are read below.
		nullKeyCheck(qDetail.getKey());

		// Six fields give Object[6]. Positions 0 to 4 come from the key and position 5 from the
		// detail.
		Object[] rowData = new Object[fields.length];

		rowData[0] = qDetail.getKey().workunit;
		rowData[1] = qDetail.getKey().processId;
		rowData[2] = qDetail.getKey().activityId;
		rowData[3] = qDetail.getKey().varType;
		rowData[4] = qDetail.getKey().variableName;
		rowData[5] = qDetail.variableValue;

		return rowData;
	}

	/**
	 * This method takes the objects in rowData and creates a corresponding
	 * QueueDtlDetail object. The key for the QueueDtlDetail is instantiated
	 * from the first five objects of the rowData; the variable value is taken
	 * from the sixth.
	 * 
	 * @param rowData
	 *            an Object[] that represents data in a row in the table
	 * @return IDetail an IDetail object creating by taking the raw data in
	 *         rowData and unpacking it into a QueueDtlDetail
	 */
	public IDetail rowDataToDetail(Object[] rowData) throws Exception
	{
		// Elements must be Long, Long, then four Strings. A wrong type throws ClassCastException,
		// and fewer than six elements throws ArrayIndexOutOfBoundsException.
		QueueDtlDetail detail = new QueueDtlDetail();
		// the key attaches itself to the detail
		new QueueDtlDetail.Key((Long) rowData[0], (Long) rowData[1],
			(String) rowData[2], (String) rowData[3], (String) rowData[4], detail);

		detail.variableValue = (String) rowData[5];

		return detail;
	}

	/**
	 * This method takes the IKey passed in, determines the index that is in
	 * use, and returns the enumerated number of that index. Only INDEX_SET_1
	 * (number 0) is defined; any other index set throws an exception.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of QueueDtlDetail.Key
	 * @return int The integer value mapped to the index set in the key
	 * @exception LawsonDBException
	 *                If an index is requested that is unknown
	 */
	public int keyToKeyNum(IKey key) throws Exception
	{
		QueueDtlDetail.Key qKey = (QueueDtlDetail.Key) key;

		// Only one index set exists, so this returns 0 or throws. A null index set throws
		// NullPointerException from equals.
		if ( qKey.getIndexSet().equals(QueueDtlDetail.Key.INDEX_SET_1))
		{
			return 0;
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(qKey.getIndexSet()));
		}
	}

	/**
	 * This method takes the IKey passed in and converts it to an object[]
	 * suitable for setKeyValues() down in the SapiDatabase API. In this case,
	 * the object[] will be the five key fields of the QueueDtlDetail.Key.
	 * 
	 * @param key
	 *            an IKey object that must be an instance of QueueDtlDetail.Key
	 * @return Object[] an array of objects for the table key (using the object
	 *         wrappers appropriate to the datatype)
	 * @exception LawsonDBException
	 *                if the index set of the key is unknown
	 */
	public Object[] keyToKeyData(IKey key) throws Exception
	{
		QueueDtlDetail.Key qKey = (QueueDtlDetail.Key) key;
		Object[] keyData;

		if ( qKey.getIndexSet().equals(QueueDtlDetail.Key.INDEX_SET_1))
		{
			// Same five values in the same order as rowData positions 0 to 4.
			keyData = new Object[] 
			    {
					qKey.workunit,
					qKey.processId,
					qKey.activityId,
					qKey.varType,
					qKey.variableName
			    };
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(qKey.getIndexSet()));
		}

		return keyData;
	}

	/**
	 * This method takes the IKey passed in and a keyNum, which corresponds to
	 * the enumeration of the index to use. It then returns an object array
	 * suitable for SapiDatabase.setKeyValues(...).
	 * 
	 * @param key
	 *            an IKey object that must be an instance of QueueDtlDetail.Key
	 * @param keyNum
	 *            an int that contains the enumeration of the index to use
	 * @return Object[] an Object[] containing the appropriate key fields for
	 *         specified index
	 * @exception LawsonDBException
	 *                if the keyNum is not a known index
	 */
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
	{
		QueueDtlDetail.Key qKey = (QueueDtlDetail.Key) key;

		// Only 0 is valid, matching the single number keyToKeyNum can return.
		if (keyNum == 0)
		{
			return new Object[] 
			    {
					qKey.workunit,
					qKey.processId,
					qKey.activityId,
					qKey.varType,
					qKey.variableName
			    };
		}
		else
		{
			throw new LawsonDBException(indexNotSupported(qKey.getIndexSet()));
		}
	}
}
