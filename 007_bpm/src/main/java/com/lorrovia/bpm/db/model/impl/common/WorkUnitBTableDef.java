package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;

/**
This class defines the constants required to manipulate the database table known to LDAS as WFWORKUNIT.
*/
public class WorkUnitBTableDef extends TableDef {
	public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/WorkUnitBTableDef.java,v 1.4.6.1 2006/12/19 18:51:04 devuser Exp $";

	/**
	The name of this table as understood by LDAS.
	*/
	private static String ldasName = "WFWORKUNIT"; 
	/**
	An array describing each field or column of this database table.
	The order of the fields in this array must match the order in which the columns appear in the table definition.
	*/
	private static FieldDef[] fields; 
	/**
	The index number of the primary key.
	*/
	private static int primaryKeyNum = 0;
	
	public WorkUnitBTableDef() {
		// fields is static, so each construction replaces the shared array, and it is null before
		// the first. Its 31 entries fix the slot numbers used in detailToRowData and
		// rowDataToDetail. Adding or moving a column means renumbering both methods.
		fields = new FieldDef[] {
			new FieldDef("Workunit"), 
			new FieldDef("Product"), 
			new FieldDef("Data-Area"), 
			new FieldDef("Object-Name"), 
			new FieldDef("Key-String"), 
			new FieldDef("Service"), 
			new FieldDef("Event-Type"), 
			new FieldDef("Agent"), 
			new FieldDef("Process-Name"), 
			new FieldDef("Wf-Rm-Id"), 
			new FieldDef("Work-Return-Id"), 
			new FieldDef("Work-Title"), 
			new FieldDef("Work-Category"), 
			new FieldDef("Work-Cat-Value"), 
			new FieldDef("Work-Priority"), 
			new FieldDef("Work-Comment"), 
			new FieldDef("Start-Date"), 
			new FieldDef("Start-Time"), 
			new FieldDef("Close-Date"), 
			new FieldDef("Close-Time"), 
			new FieldDef("Wf-Status"), 
			new FieldDef("Lst-Msg-Nbr"), 
			new FieldDef("Lst-Folder-Nbr"), 
			new FieldDef("Lst-Error-Nbr"), 
			new FieldDef("Lst-Var-Nbr"), 
			new FieldDef("Metrics-Loging"), 
			new FieldDef("Elapsed-Time"), 
			new FieldDef("Criterion-1"), 
			new FieldDef("Criterion-2"), 
			new FieldDef("Criterion-3"), 
			new FieldDef("Task")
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
		WorkUnitBDetail d = (WorkUnitBDetail)detail;
		// The cast above passes null through, so this check must come before any getKey call.
		if (d == null) { 
			throw new LawsonDBException(recordIsNull());
		} else { 
			nullKeyCheck(d.getKey());
		}
		Object[] rowData = new Object[fields.length];
		// Key fields and plain detail fields are interleaved in column order. For example, slots 3
		// to 6 come from the key and slot 7 from the detail.
		rowData[0] = d.getKey().workUnit;
		rowData[1] = d.product;
		rowData[2] = d.dataArea;
		rowData[3] = d.getKey().objectName;
		rowData[4] = d.getKey().keyString;
		rowData[5] = d.getKey().Service;
		rowData[6] = d.getKey().eventType;
		rowData[7] = d.agent;
		rowData[8] = d.getKey().processName;
		rowData[9] = d.user;
		rowData[10] = d.returnID;
		rowData[11] = d.title;
		rowData[12] = d.category;
		rowData[13] = d.categoryValue;
		rowData[14] = d.priority;
		rowData[15] = d.comment;
		rowData[16] = d.startDate;
		rowData[17] = d.startTime;
		rowData[18] = d.closeDate;
		rowData[19] = d.closeTime;
		rowData[20] = d.status;
		rowData[21] = d.lastMsgNbr;
		rowData[22] = d.lastFolderNbr;
		rowData[23] = d.lastErrorNbr;
		rowData[24] = d.lastVariableNbr;
		// Metrics-Loging is stored as "Y" or "N", and a null logging is written as "N".
		if (d.logging == null) {
			rowData[25] = "N";
		} else {
			rowData[25] = d.logging.booleanValue() ? "Y" : "N";
		}
		rowData[26] = d.elapsedTime;
		rowData[27] = d.criterion1;
		rowData[28] = d.criterion2;
		rowData[29] = d.criterion3;
		rowData[30] = d.getKey().task;
		
		return rowData;
	}

	/**
	Translates a given array of values to an object model instance for retrieval of a database row.
	@param row	an array of values representing a given database row
	*/
	public IDetail rowDataToDetail(Object[] row) throws Exception {
		WorkUnitBDetail d = new WorkUnitBDetail();
		// Workunit must arrive as a Long, and the numeric columns below as Integers; any other
		// type throws ClassCastException. The key is built with d, and the lines below reach it
		// through d.getKey().
		new WorkUnitBDetail.Key((Long)row[0], d);
		
		d.product = (String)row[1];
		d.dataArea = (String)row[2];
		d.getKey().objectName = (String)row[3];
		d.getKey().keyString = (String)row[4];
		d.getKey().Service = (String)row[5];
		d.getKey().eventType = (String)row[6];
		d.agent = (String)row[7];
		d.getKey().processName = (String)row[8];
		d.user = (String)row[9];
		d.returnID = (String)row[10];
		d.title = (String)row[11];
		d.category = (String)row[12];
		d.categoryValue = (String)row[13];
		d.priority = (Integer)row[14];
		d.comment = (String)row[15];
		d.startDate = (String)row[16];
		d.startTime = (String)row[17];
		d.closeDate = (String)row[18];
		d.closeTime = (String)row[19];
		d.status = (Integer)row[20];
		d.lastMsgNbr = (Integer)row[21];
		d.lastFolderNbr = (Integer)row[22];
		d.lastErrorNbr = (Integer)row[23];
		d.lastVariableNbr = (Integer)row[24];
		// Null, or any value other than "Y" in either case, reads as FALSE. So a detail saved with
		// null logging comes back as FALSE.
		if (row[25] == null) {
			d.logging = Boolean.FALSE;
		} else { 
			d.logging = ((String)row[25]).equalsIgnoreCase("Y") ? Boolean.TRUE : Boolean.FALSE; 
		}
		d.elapsedTime = (Integer)row[26];
		d.criterion1 = (String)row[27];
		d.criterion2 = (String)row[28];
		d.criterion3 = (String)row[29];
		d.getKey().task = (String)row[30];
		
		return d;
	}

	/**
	Return the index number of the given index set.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public int keyToKeyNum(IKey key) throws Exception {
		WorkUnitBDetail.Key k = (WorkUnitBDetail.Key)key;
		
		// The numbers are not in index-set order: sets 1, 2, 3, 8, 9, 10 and 11 map to 0, 3, 4, 9,
		// 10, 1 and 2. keyToKeyDataByKeyNum must use the same mapping.
		if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_1)) {
			return 0;
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_2)) {
			return 3;
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_3)) { 
			return 4;
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_8)) { 
			return 9;
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_9)) { 
			return 10;
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_10)) { 
			return 1;
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_11)) { 
			return 2;
		}
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}
	
	/**
	Introspect a key and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	*/
	public Object[] keyToKeyData(IKey key) throws Exception {
		WorkUnitBDetail.Key k = (WorkUnitBDetail.Key)key;

		// workUnit is always the last value in every array.
		if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_1)) {
			return new Object[] { k.workUnit };
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_2)) {
			return new Object[] { k.objectName, k.keyString, k.workUnit };
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_3)) { 
			// INDEX_SET_3 and INDEX_SET_10 yield the same values, {eventType, workUnit}, but
			// different key numbers, 4 and 1.
			return new Object[] { k.eventType, k.workUnit };
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_8)) { 
			return new Object[] { k.Service, k.workUnit };
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_9)) { 
			return new Object[] { k.eventType, k.task, k.workUnit };
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_10)) { 
			return new Object[] { k.eventType, k.workUnit };
		} else if (k.getIndexSet().equals(WorkUnitBDetail.Key.INDEX_SET_11)) { 
			return new Object[] { k.Service, k.processName, k.workUnit };
		}
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}

	/**
	Introspect a key and index number and return an appropriate data array.
	@param key		identifying index set to introspect primary/foreign key relationships
	@param keyNum	index number to use as an override to key index supplied by 'key'
	*/
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		WorkUnitBDetail.Key k = (WorkUnitBDetail.Key)key;
		
		// Each keyNum returns the same array as the index set keyToKeyNum maps to it. For example,
		// keyNum 9 is INDEX_SET_8, giving {Service, workUnit}.
		if (keyNum == 0) {
			return new Object[] { k.workUnit };
		} else if (keyNum == 3) {
			return new Object[] { k.objectName, k.keyString, k.workUnit };
		} else if (keyNum == 4) {
			return new Object[] { k.eventType, k.workUnit };
		} else if (keyNum == 9) {
			return new Object[] { k.Service, k.workUnit };
		} else if (keyNum == 10) {
			return new Object[] { k.eventType, k.task, k.workUnit };
		} else if (keyNum == 1) {
			return new Object[] { k.eventType, k.workUnit };
		} else if (keyNum == 2) {
			return new Object[] { k.Service, k.processName, k.workUnit };
		}
		// The message names the key's index set, not the rejected keyNum.
		throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}
}
