package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserXRefDetail;

/**
This class defines the constants required to manipulate the database table known to LDAS as WFUSRXREF.
*/
public class UserXRefTableDef extends TableDef {
	public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/UserXRefTableDef.java,v 1.3.6.1 2006/12/19 18:51:04 devuser Exp $";

	/**
	The name of this table as understood by LDAS.
	*/
	private static String ldasName = "WFUSRXREF"; 
	/**
	An array describing each field or column of this database table.
	The order of the fields in this array must match the order in which the columns appear in the table definition.
	*/
	private static FieldDef[] fields; 
	/**
	The index number of the primary key.
	*/
	private static int primaryKeyNum = 0;
	
	public UserXRefTableDef() {
		// fields is static, so each construction replaces the array shared by every instance.
		// getFields returns null until one instance has been built.
		fields = new FieldDef[] {
			new FieldDef("Wf-Rm-Id"), 
			new FieldDef("Object-Name"), 
			new FieldDef("Key-String")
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
		UserXRefDetail d = (UserXRefDetail)detail;
		// The cast above lets null through, so this check must stay ahead of any call to getKey.
		if (d == null) { 
			throw new LawsonDBException(recordIsNull());
		} else { 
			nullKeyCheck(d.getKey()); 
		}
		Object[] rowData = new Object[fields.length];
		// Slots follow the fields order: Wf-Rm-Id, Object-Name, Key-String.
		rowData[0] = d.getKey().id;
		rowData[1] = d.getKey().objectName;
		rowData[2] = d.getKey().keyString;
		
		return rowData;
	}
	
	/**
	Translates a given array of values to an object model instance for retrieval of a database row.
	@param row	an array of values representing a given database row
	*/
	public IDetail rowDataToDetail(Object[] row) throws Exception {
		UserXRefDetail d = new UserXRefDetail();
		// d is passed to the key's constructor, and the key is not kept here. A column that is not
		// a String throws ClassCastException.
		new UserXRefDetail.Key((String)row[0], (String)row[1], (String)row[2], d);
		return d;
	}

	/**
	Return the index number of the given index set.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public int keyToKeyNum(IKey key) throws Exception {
		UserXRefDetail.Key k = (UserXRefDetail.Key)key;
		// These numbers must match the keyNum branches of keyToKeyDataByKeyNum: INDEX_SET_1 is 0
		// and INDEX_SET_2 is 1.
		if (k.getIndexSet().equals(UserXRefDetail.Key.INDEX_SET_1)) { return 0; }
		else if (k.getIndexSet().equals(UserXRefDetail.Key.INDEX_SET_2)) { return 1; }
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}

	/**
	Introspect a key and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public Object[] keyToKeyData(IKey key) throws Exception {
		UserXRefDetail.Key k = (UserXRefDetail.Key)key;

		if (k.getIndexSet().equals(UserXRefDetail.Key.INDEX_SET_1)) {
			return new Object[] { k.id, k.objectName, k.keyString };
		} else if (k.getIndexSet().equals(UserXRefDetail.Key.INDEX_SET_2)) {
			// INDEX_SET_2 holds the same three values with id moved to the end.
			return new Object[] { k.objectName, k.keyString, k.id};
		}
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}

	/**
	Introspect a key and index number and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	@param keyNum	index number to use as an override to key index supplied by 'key'
	*/
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		UserXRefDetail.Key k = (UserXRefDetail.Key)key;

		if (keyNum == 0) {
			return new Object[] { k.id, k.objectName, k.keyString };
		} else if (keyNum == 1) {
			return new Object[] { k.objectName, k.keyString, k.id };
		}
		// The message names the key's own index set, not the rejected keyNum.
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}

}
