package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;

/**
This class defines the constants required to manipulate the database table known to LDAS as WFWORKCAT.
*/
public class WorkCategoryTableDef extends TableDef {
	public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/WorkCategoryTableDef.java,v 1.2.6.1 2006/12/19 18:51:04 devuser Exp $";
	/**
	The name of this table as understood by LDAS.
	*/
	private static String ldasName = "WFWORKCAT";
	/**
	An array describing each field or column of this database table.
	The order of the fields in this array must match the order in which the columns appear in the table definition.
	*/
	private static FieldDef[] fields; 
	/**
	The index number of the primary key.
	*/
	private static int primaryKeyNum = 0;
	
	public WorkCategoryTableDef() {
		// fields is static, so each construction replaces the shared array. It is null before the
		// first instance is built.
		fields = new FieldDef[] {
			new FieldDef("Work-Category")
		};
	}

	/**
	Returns the LDAS name of this table.
	*/
	public String getLdasName() { return ldasName; }
	/**
	Returns an array describing each field or column of this database table.
	*/
	public FieldDef[] getFields() { return fields; }

	/**
	Translates a given object model instance to an array of values for insertion into a database table.
	@param detail	object model instance
	*/
	public Object[] detailToRowData(IDetail detail) throws Exception {
		WorkCategoryDetail t = (WorkCategoryDetail)detail;
		// The cast above passes null through, so null must be checked before getKey is called.
		if (t == null) {
			throw new LawsonDBException(recordIsNull());
		} else {
			nullKeyCheck(t.getKey());
		}
		Object[] rowData = new Object[fields.length];
		// The single slot matches the only column, Work-Category.
		rowData[0] = t.getKey().workCategory;

		return rowData;
	}
	
	/**
	Translates a given array of values to an object model instance for retrieval of a database row.
	@param row	an array of values representing a given database row
	*/
	public IDetail rowDataToDetail(Object[] row) throws Exception {
		WorkCategoryDetail t = new WorkCategoryDetail();
		// d is passed to the key's constructor, and the key is not kept here. A row[0] that is not
		// a String throws ClassCastException.
		new WorkCategoryDetail.Key((String)row[0], t);
		return t;
	}

	/**
	Return the index number of the given index set.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public int keyToKeyNum(IKey key) throws Exception {
		WorkCategoryDetail.Key k = (WorkCategoryDetail.Key)key;
		// INDEX_SET_1 is the only supported index set. It maps to keyNum 0, the one number
		// keyToKeyDataByKeyNum accepts.
		if (k.getIndexSet().equals(WorkCategoryDetail.Key.INDEX_SET_1)) {
			return 0;
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}
	
	/**
	Introspect a key and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public Object[] keyToKeyData(IKey key) throws Exception {
		WorkCategoryDetail.Key k = (WorkCategoryDetail.Key)key;

		if (k.getIndexSet().equals(WorkCategoryDetail.Key.INDEX_SET_1)) {
			return new Object[] { k.workCategory };
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}

	/**
	Introspect a key and index number and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	@param keyNum	index number to use as an override to key index supplied by 'key'
	*/
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		WorkCategoryDetail.Key k = (WorkCategoryDetail.Key)key;
		
		// Only 0 is accepted, which matches keyToKeyNum. Any other number is reported using the
		// key's index set rather than keyNum.
		if (keyNum == 0) {
			return new Object[] { k.workCategory }; 
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}
}
