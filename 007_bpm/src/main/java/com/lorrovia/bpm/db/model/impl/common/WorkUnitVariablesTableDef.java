package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;

/**
This class defines the constants required to manipulate the database table known to LDAS as WFVARIABLE.
*/
public class WorkUnitVariablesTableDef extends TableDef {
	public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/WorkUnitVariablesTableDef.java,v 1.5.6.1 2006/12/19 18:51:04 devuser Exp $";

	/**
	The name of this table as understood by LDAS.
	*/
	private static String ldasName = "WFVARIABLE"; 
	/**
	An array describing each field or column of this database table.
	The order of the fields in this array must match the order in which the columns appear in the table definition.
	*/
	private static FieldDef[] fields; 
	/**
	The index number of the primary key.
	*/
	private static int primaryKeyNum = 0;
	
	public WorkUnitVariablesTableDef() {
		// fields is static, so each construction replaces the shared array. It is null before the
		// first instance is built.
		fields = new FieldDef[] {
			new FieldDef("Workunit"), 
			new FieldDef("Variable-Name"), 
			new FieldDef("Wf-Seq-Nbr"), 
			new FieldDef("Variable-Value"), 
			new FieldDef("Variable-Type")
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
		WorkUnitVariablesDetail d = (WorkUnitVariablesDetail)detail;
		// The cast above passes null through, so this check must precede any getKey call.
		if (d == null) { 
			throw new LawsonDBException(recordIsNull());
		} else { 
			nullKeyCheck(d.getKey()); 
		}
		Object[] rowData = new Object[fields.length];
		// The first three slots come from the key and make up INDEX_SET_1; value and type come
		// from the detail.
		rowData[0] = d.getKey().workUnit;
		rowData[1] = d.getKey().variableName;
		rowData[2] = d.getKey().sequenceNumber;
		rowData[3] = d.variableValue;
		rowData[4] = d.variableType;
		
		return rowData;
	}

	/**
	Translates a given array of values to an object model instance for retrieval of a database row.
	@param row	an array of values representing a given database row
	*/
	public IDetail rowDataToDetail(Object[] row) throws Exception {
		WorkUnitVariablesDetail d = new WorkUnitVariablesDetail();
		// The columns must be Long, String, Integer, String and String, or a ClassCastException is
		// thrown. d is passed to the key's constructor.
		new WorkUnitVariablesDetail.Key((Long)row[0], (String)row[1], (Integer)row[2], d);
		d.variableValue = (String)row[3];
		d.variableType = (String)row[4];
		
		return d;
	}

	/**
	Return the index number of the given index set.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public int keyToKeyNum(IKey key) throws Exception {
		WorkUnitVariablesDetail.Key k = (WorkUnitVariablesDetail.Key)key;
		// INDEX_SET_1 is the only supported set and maps to 0, the only keyNum accepted by
		// keyToKeyDataByKeyNum.
		if (k.getIndexSet().equals(WorkUnitVariablesDetail.Key.INDEX_SET_1)) {
			return 0;
		}
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}
	
	/**
	Introspect a key and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public Object[] keyToKeyData(IKey key) throws Exception {
		WorkUnitVariablesDetail.Key k = (WorkUnitVariablesDetail.Key)key;

		if (k.getIndexSet().equals(WorkUnitVariablesDetail.Key.INDEX_SET_1)) {
			// The values are in column order and must match the keyNum 0 branch below.
			return new Object[] { k.workUnit, k.variableName, k.sequenceNumber };
		}
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}

	/**
	Introspect a key and index number and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	@param keyNum	index number to use as an override to key index supplied by 'key'
	*/
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		WorkUnitVariablesDetail.Key k = (WorkUnitVariablesDetail.Key)key;
		
		if (keyNum == 0) {
			return new Object[] { k.workUnit, k.variableName, k.sequenceNumber };
		}
		// The message names the key's index set, not the rejected keyNum.
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}
}
