/*
 * Maps rows of the three-column WFRMSERVICE table to and from RMServiceDetail objects, with array
 * slots in the order of the static fields array built in the constructor. Only one index set is
 * supported, keyed by service name alone. For it, keyToKeyNum yields 0 and both key builders
 * return a one-element array, and any other index set or number raises LawsonDBException.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMServiceDetail;

/**
 * RMServiceTableDef.
 */
public class RMServiceTableDef extends TableDef
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/RMServiceTableDef.java,v 1.1.6.1 2006/12/19 18:51:03 devuser Exp $";

	private static String ldasName = "WFRMSERVICE";

	/**
	 * This array is shared by all instances and set by the constructor, so getFields and
	 * detailToRowData need one instance built first.
	 */
	private static FieldDef[] fields;
	private static int primaryKeyNum = 0;

	public RMServiceTableDef()
	{
		fields = new FieldDef[3];
		
		// (1) Service Name
		// (2) Service Description
		// (3) Service Type

		fields[0] = new FieldDef("Name"); // Primary key part
		fields[1] = new FieldDef("Description");
		fields[2] = new FieldDef("Type");
	}

	public String getLdasName()
	{
		return ldasName;
	}

	public FieldDef[] getFields()
	{
		return fields;
	}

	public Object[] detailToRowData(IDetail detail) throws Exception
	{
		RMServiceDetail data = (RMServiceDetail) detail;
		Object[] result;

		// A null detail gets past the cast and is rejected here, while a detail of another class
		// fails the cast before this point.
		if (null==data)
			throw new LawsonDBException(recordIsNull());

		nullKeyCheck(data.getKey());

		result = new Object[fields.length];

		result[0] = data.getKey().name;
		result[1] = data.description;
		result[2] = data.type;

		return result;
	}

	public IDetail rowDataToDetail(Object[] rowData) throws Exception
	{
		RMServiceDetail d = new RMServiceDetail();
		// The key is reached afterwards only through d.getKey(), so the code relies on this
		// constructor to attach the key to d.
		new RMServiceDetail.Key((String) rowData[0], d); // database.name
		
		d.description = (String)rowData[1];
		// The type column must hold an Integer or null, otherwise the cast throws
		// ClassCastException.
		d.type        = (Integer)rowData[2];

		return d;
	}	

	public int keyToKeyNum(IKey key) throws Exception
	{
		RMServiceDetail.Key k = (RMServiceDetail.Key) key;
		int result;

		if (k.getIndexSet().equals(RMServiceDetail.Key.INDEX_SET_1))
			result = 0;
		else
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));

		return result;
	}

	public Object[] keyToKeyData(IKey key) throws Exception
	{
		RMServiceDetail.Key keyData = (RMServiceDetail.Key) key;
		Object[] result;

		if (keyData.getIndexSet().equals(RMServiceDetail.Key.INDEX_SET_1))
		{
			result = new Object[1];

			result[0] = keyData.name;
		}
		else
			throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

		return result;
	}

	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum)
			throws Exception
	{
		RMServiceDetail.Key keyData = (RMServiceDetail.Key) key;
		Object[] result;

		if (keyNum == 0)
		{
			result = new Object[1];

			result[0] = keyData.name;
		}
		else
			throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

		return result;
	}

}
