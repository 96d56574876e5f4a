/*
 * Converts HistTaskDetail records to and from the twelve-column rows of table WFHISTASK, and
 * supplies the key values for its one index. The first five columns are the key: a Long work unit
 * followed by end and start date and time as strings. The remaining seven columns are plain detail
 * fields. INDEX_SET_1, key number 0, is the only index, and keyToKeyNum, keyToKeyData and
 * keyToKeyDataByKeyNum throw for anything else.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistTaskDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * HistTaskTable Definition Class
 */
public class HistTaskTableDef extends TableDef {

	/**
	 *  Keyword that is inserted into version string of this class
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistTaskTableDef.java,v 1.4.6.1 2006/12/19 18:51:03 asmith Exp $";
   
	/* LDAS table name */
	private static String ldasName = "WFHISTASK";

	/* LDAS field information array */
	private static FieldDef[] fields;
	
	/* Primary Key index */
	private static int primaryKeyNum = 0;

	public HistTaskTableDef () {
		super();
		// Because the array is static, every instance sees the one built by the latest
		// constructor. Positions 0 to 4 must stay the key columns, because rowDataToDetail passes
		// exactly those to the key constructor.
		fields = new FieldDef[] {
			
			new FieldDef("Workunit"),
			new FieldDef("End-Date"),
			new FieldDef("End-Time"),
			new FieldDef("Start-Date"),
			new FieldDef("Start-Time"),
			new FieldDef("Wf-Rm-Id"),
			new FieldDef("User-Name"),
			new FieldDef("Task"),
			new FieldDef("Activity-Id"),
			new FieldDef("Operation"),
			new FieldDef("Comment"),
			new FieldDef("Work-Cat-Value")
		};
	}

	public String getLdasName() {
		return ldasName;
	}


	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detailRecord) throws Exception {
		HistTaskDetail detail = (HistTaskDetail)detailRecord;
		
		if (detail == null) throw new LawsonDBException(recordIsNull());
			
		nullKeyCheck(detail.getKey());
			
		Object[] rowData = new Object[fields.length];

		// Here the key field is spelled workunit, and the id at column 5 is read from the detail
		// rather than from the key.
		rowData[0] = detail.getKey().workunit;
		rowData[1] = detail.getKey().endDate;
		rowData[2] = detail.getKey().endTime;
		rowData[3] = detail.getKey().startDate;
		rowData[4] = detail.getKey().startTime;
		rowData[5] = detail.id;
		rowData[6] = detail.userName;
		rowData[7] = detail.task;
		rowData[8] = detail.activityId;
		rowData[9] = detail.operation;
		rowData[10] = detail.comment;
		rowData[11] = detail.workCatValue;

		return rowData;
    }

	public IDetail rowDataToDetail(Object[] rowData) throws Exception {
		HistTaskDetail detail = new HistTaskDetail();
			
		// The five key values are cast in row order. A null column passes its cast, while a value
		// of the wrong type, such as a String at position 0, throws ClassCastException.
		new HistTaskDetail.Key (
					(Long)rowData[0],
					(String)rowData[1],
					(String)rowData[2],
					(String)rowData[3],
					(String)rowData[4],
					detail
		);
			
		detail.id = (String)rowData[5];
		detail.userName = (String)rowData[6];
        detail.task = (String)rowData[7];
        detail.activityId = (String)rowData[8];
        detail.operation = (String)rowData[9];
        detail.comment = (String)rowData[10];
        detail.workCatValue = (String)rowData[11];

		return (IDetail)detail;
    }

	public int keyToKeyNum(IKey key) throws Exception {
		HistTaskDetail.Key k = (HistTaskDetail.Key)key;

		if (k.getIndexSet().equals(HistTaskDetail.Key.INDEX_SET_1)) {
			return 0;
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}

	}
	
	public Object[] keyToKeyData(IKey key) throws Exception {
		HistTaskDetail.Key k = (HistTaskDetail.Key)key;
			
		if (k.getIndexSet().equals(HistTaskDetail.Key.INDEX_SET_1)) {
			// The key values are the first five row columns in the same order, so kd equals the
			// first five entries of the row that detailToRowData would build for the same record.
			Object[] kd = new Object[5];
			
			kd[0] = k.workunit;
			kd[1] = k.endDate;
			kd[2] = k.endTime;
			kd[3] = k.startDate;
			kd[4] = k.startTime;

			return kd;
			
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}


	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		HistTaskDetail.Key k = (HistTaskDetail.Key)key;
			
		if (keyNum == 0) {
			Object[] kd = new Object[5];	
			kd[0] = k.workunit;
			kd[1] = k.endDate;
			kd[2] = k.endTime;
			kd[3] = k.startDate;
			kd[4] = k.startTime;
			return kd;	
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}

}
