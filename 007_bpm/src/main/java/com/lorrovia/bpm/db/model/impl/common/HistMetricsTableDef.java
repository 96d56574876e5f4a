/*
 * Maps HistMetricsDetail records to ten-column rows of table WFHISMET and back, and builds lookup
 * values for two indexes. Eight columns come from the key, and the last two, operation and
 * comment, come from the detail. INDEX_SET_1 is key number 0 with six values. INDEX_SET_2 is key
 * number 1, which inserts the end date and time after the work unit. keyToKeyData and
 * keyToKeyDataByKeyNum build these same arrays from the two kinds of selector.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * HistMetrics Definition Class
 */
public class HistMetricsTableDef extends TableDef {

	/**
	 *  Keyword that is inserted into version string of this class
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistMetricsTableDef.java,v 1.1.10.1 2006/12/19 18:51:03 asmith Exp $";
   
	/* LDAS table name */
	private static String ldasName = "WFHISMET";

	/* LDAS field information array */
	private static FieldDef[] fields;
	
	/* Primary Key index */
	private static int primaryKeyNum = 0;

	public HistMetricsTableDef () {
		super();
		// The array is static and reassigned by each constructor call; its name order is the
		// column order that both conversion methods index by.
		fields = new FieldDef[] {
			
			new FieldDef("Workunit"),
			new FieldDef("Process-Id"),
			new FieldDef("End-Date"),
			new FieldDef("End-Time"),
			new FieldDef("Status"),
			new FieldDef("Wf-Rm-Id"),
			new FieldDef("Task"),
			new FieldDef("Activity-Id"),
			new FieldDef("Operation"),
			new FieldDef("Comment")
		};
	}

	public String getLdasName() {
		return ldasName;
	}


	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detailRecord) throws Exception {
		HistMetricsDetail detail = (HistMetricsDetail)detailRecord;
		
		if (detail == null) throw new LawsonDBException(recordIsNull());
			
		nullKeyCheck(detail.getKey());
			
		Object[] rowData = new Object[fields.length];

		// Row order differs from the key constructor's order: activity id is stored last among the
		// key columns, at 7, while status sits at 4.
		rowData[0] = detail.getKey().workUnit;
		rowData[1] = detail.getKey().processId;
		rowData[2] = detail.getKey().endDate;
		rowData[3] = detail.getKey().endTime;
		rowData[4] = detail.getKey().status;
		rowData[5] = detail.getKey().Id;
		rowData[6] = detail.getKey().task;
		rowData[7] = detail.getKey().activityId;
		rowData[8] = detail.operation;
		rowData[9] = detail.comment;

		return rowData;
    }

	public IDetail rowDataToDetail(Object[] rowData) throws Exception {
		HistMetricsDetail detail = new HistMetricsDetail();
			
		// The constructor arguments are taken out of row order. rowData[7] (activity id) comes
		// third and rowData[4], which must be an Integer, comes fourth, followed by 5 and 6. For a
		// row laid out by detailToRowData, this puts each value back in the slot it came from.
		new HistMetricsDetail.Key (
					(Long)rowData[0],
					(Long)rowData[1],
					(String)rowData[7],
					(Integer)rowData[4],
					(String)rowData[5],
					(String)rowData[6],
					detail
		);
			
		// End date and time are not constructor arguments, so they are written through
		// detail.getKey() once the key has been built.
		detail.getKey().endDate = (String)rowData[2];
		detail.getKey().endTime = (String)rowData[3];

		detail.operation = (String)rowData[8];
		detail.comment = (String)rowData[9];

		return (IDetail)detail;
    }

	public int keyToKeyNum(IKey key) throws Exception {
		HistMetricsDetail.Key k = (HistMetricsDetail.Key)key;

		if (k.getIndexSet().equals(HistMetricsDetail.Key.INDEX_SET_1)) {
			return 0;
		} else if (k.getIndexSet().equals(HistMetricsDetail.Key.INDEX_SET_2)) {
			return 1;
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}

	}
	
	public Object[] keyToKeyData(IKey key) throws Exception {
		HistMetricsDetail.Key k = (HistMetricsDetail.Key)key;
			
		if (k.getIndexSet().equals(HistMetricsDetail.Key.INDEX_SET_1)) {
			// The primary key leaves out end date and time, so rows that differ only in those
			// columns share the same six values.
			Object[] kd = new Object[6];
			
			kd[0] = k.workUnit;
			kd[1] = k.processId;
			kd[2] = k.activityId;
			kd[3] = k.status;
			kd[4] = k.Id;
			kd[5] = k.task;

			return kd;
			
		} else if (k.getIndexSet().equals(HistMetricsDetail.Key.INDEX_SET_2)) {
			Object[] kd = new Object[8];
			
			kd[0] = k.workUnit;
			kd[1] = k.endDate;
			kd[2] = k.endTime;
			kd[3] = k.processId;
			kd[4] = k.activityId;
			kd[5] = k.status;
			kd[6] = k.Id;
			kd[7] = k.task;

			return kd;
			
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}


	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		HistMetricsDetail.Key k = (HistMetricsDetail.Key)key;
			
		if (keyNum == 0) {
			Object[] kd = new Object[6];	
			kd[0] = k.workUnit;
			kd[1] = k.processId;
			kd[2] = k.activityId;
			kd[3] = k.status;
			kd[4] = k.Id;
			kd[5] = k.task;
			return kd;	
		} else if (keyNum == 1) {
			Object[] kd = new Object[8];	
			kd[0] = k.workUnit;
			kd[1] = k.endDate;
			kd[2] = k.endTime;
			kd[3] = k.processId;
			kd[4] = k.activityId;
			kd[5] = k.status;
			kd[6] = k.Id;
			kd[7] = k.task;
			return kd;	
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}

}
