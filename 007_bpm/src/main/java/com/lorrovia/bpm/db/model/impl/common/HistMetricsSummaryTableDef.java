/*
 * Converts between HistMetricsSummaryDetail records and the fourteen-column rows of table
 * WFHISMETSM, and turns a record's key into lookup values for five indexes. Columns 0 to 6 come
 * from the key (work unit, process, activity, then start and end date and time) and columns 7 to
 * 13 from the detail itself. keyToKeyNum maps INDEX_SET_1 through INDEX_SET_5 to key numbers 0
 * through 4. For each number, keyToKeyDataByKeyNum repeats the value order that keyToKeyData
 * builds for the matching index set, so the two methods must be changed together.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * HistMetricsSummaryTable Definition Class
 */
public class HistMetricsSummaryTableDef extends TableDef {

	/**
	 *  Keyword that is inserted into version string of this class
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistMetricsSummaryTableDef.java,v 1.1.10.1 2006/12/19 18:51:03 asmith Exp $";
   
	/* LDAS table name */
	private static String ldasName = "WFHISMETSM";

	/* LDAS field information array */
	private static FieldDef[] fields;
	
	/* Primary Key index */
	private static int primaryKeyNum = 0;

	public HistMetricsSummaryTableDef () {
		super();
		// This shared static array is replaced on each construction. Its order is the row layout,
		// so inserting a name shifts every later index in detailToRowData and rowDataToDetail.
		fields = new FieldDef[] {
			
			new FieldDef("Workunit"),
			new FieldDef("Process-Id"),
			new FieldDef("Activity-Id"),
			new FieldDef("Start-Date"),
			new FieldDef("Start-Time"),
			new FieldDef("End-Date"),
			new FieldDef("End-Time"),
			new FieldDef("Activity-Name"),
			new FieldDef("Node-Caption"),
			new FieldDef("Activity-Type"),
			new FieldDef("Pro-Logic-Type"),
			new FieldDef("Action-Taken"),
			new FieldDef("Wf-Rm-Id"),
			new FieldDef("Task")
		};
	}

	public String getLdasName() {
		return ldasName;
	}


	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detailRecord) throws Exception {
		HistMetricsSummaryDetail detail = (HistMetricsSummaryDetail)detailRecord;
		
		// A null record survives the cast above, so this is where it is rejected.
		if (detail == null) throw new LawsonDBException(recordIsNull());
			
		nullKeyCheck(detail.getKey());
			
		Object[] rowData = new Object[fields.length];

		rowData[0] = detail.getKey().workUnit;
		rowData[1] = detail.getKey().processId;
		rowData[2] = detail.getKey().activityId;
		rowData[3] = detail.getKey().startDate;
		rowData[4] = detail.getKey().startTime;
		rowData[5] = detail.getKey().endDate;
		rowData[6] = detail.getKey().endTime;
		rowData[7] = detail.activityName;
		rowData[8] = detail.nodeCaption;
		rowData[9] = detail.activityType;
		rowData[10] = detail.proceedingLogicType;
		rowData[11] = detail.actionTaken;
		// Here Id and task are read from the detail, not from its key, unlike the key columns
		// above.
		rowData[12] = detail.Id;
		rowData[13] = detail.task;

		return rowData;
    }

	public IDetail rowDataToDetail(Object[] rowData) throws Exception {
		HistMetricsSummaryDetail detail = new HistMetricsSummaryDetail();
			
		// Only the first three columns are passed to the key constructor, together with detail.
		// The four date and time columns are then set on whatever detail.getKey() returns.
		new HistMetricsSummaryDetail.Key (
					(Long)rowData[0],
					(Long)rowData[1],
					(String)rowData[2],
					detail
		);
			
		detail.getKey().startDate = (String)rowData[3];
		detail.getKey().startTime = (String)rowData[4];
		detail.getKey().endDate = (String)rowData[5];
		detail.getKey().endTime = (String)rowData[6];

		detail.activityName = (String)rowData[7];
		detail.nodeCaption = (String)rowData[8];
        detail.activityType = (String)rowData[9];
        // Column 10 must hold an Integer; a value of any other type stops the conversion with
        // ClassCastException.
        detail.proceedingLogicType = (Integer)rowData[10];
        detail.actionTaken = (String)rowData[11];
		detail.Id = (String)rowData[12];
		detail.task = (String)rowData[13];

		return (IDetail)detail;
    }

	public int keyToKeyNum(IKey key) throws Exception {
		HistMetricsSummaryDetail.Key k = (HistMetricsSummaryDetail.Key)key;

		// Index set n maps to key number n - 1. For example, INDEX_SET_3 gives 2, which
		// keyToKeyDataByKeyNum expands into end date, end time, work unit, process and activity.
		if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_1)) {
			return 0;
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_2)) {
			return 1;
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_3)) {
			return 2;
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_4)) {
			return 3;
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_5)) {
			return 4;
		}
		else
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}
	
	public Object[] keyToKeyData(IKey key) throws Exception {
		HistMetricsSummaryDetail.Key k = (HistMetricsSummaryDetail.Key)key;
			
		
		// The primary index uses three values. The other four each add a date and time pair,
		// placed either in front (sets 3 and 5) or after the work unit (sets 2 and 4), so the same
		// five values appear in different orders.
		if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_1)) {
			Object[] kd = new Object[3];
			
			kd[0] = k.workUnit;
			kd[1] = k.processId;
			kd[2] = k.activityId;

			return kd;		
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_2)) {
			Object[] kd = new Object[5];
			
			kd[0] = k.workUnit;
			kd[1] = k.endDate;
			kd[2] = k.endTime;
			kd[3] = k.processId;
			kd[4] = k.activityId;

			return kd;		
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_3)) {
			Object[] kd = new Object[5];
			
			kd[0] = k.endDate;
			kd[1] = k.endTime;
			kd[2] = k.workUnit;
			kd[3] = k.processId;
			kd[4] = k.activityId;

			return kd;		
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_4)) {
			Object[] kd = new Object[5];
			
			kd[0] = k.workUnit;
			kd[1] = k.startDate;
			kd[2] = k.startTime;
			kd[3] = k.processId;
			kd[4] = k.activityId;

			return kd;		
		} else if (k.getIndexSet().equals(HistMetricsSummaryDetail.Key.INDEX_SET_5)) {
			Object[] kd = new Object[5];
			
			kd[0] = k.startDate;
			kd[1] = k.startTime;
			kd[2] = k.workUnit;
			kd[3] = k.processId;
			kd[4] = k.activityId;

			return kd;		
		}

        else throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
        
	}


	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		HistMetricsSummaryDetail.Key k = (HistMetricsSummaryDetail.Key)key;
			
		// Each branch mirrors the keyToKeyData branch for index set keyNum + 1. For example,
		// keyNum 1 yields the same five values, in the same order, as INDEX_SET_2.
		if (keyNum == 0) {
			Object[] kd = new Object[3];
			kd[0] = k.workUnit;
			kd[1] = k.processId;
			kd[2] = k.activityId;
			return kd;		
		} else if (keyNum == 1) {
			Object[] kd = new Object[5];  	
			kd[0] = k.workUnit;
			kd[1] = k.endDate;
			kd[2] = k.endTime;
			kd[3] = k.processId;
			kd[4] = k.activityId;
			return kd;		
		} else if (keyNum == 2) {
			Object[] kd = new Object[5];
			kd[0] = k.endDate;
			kd[1] = k.endTime;
			kd[2] = k.workUnit;
			kd[3] = k.processId;
			kd[4] = k.activityId;
			return kd;		
		} else if (keyNum == 3) {
			Object[] kd = new Object[5];
			kd[0] = k.workUnit;
			kd[1] = k.startDate;
			kd[2] = k.startTime;
			kd[3] = k.processId;
			kd[4] = k.activityId;
			return kd;		
		} else if (keyNum == 4) {
			Object[] kd = new Object[5];
			kd[0] = k.startDate;
			kd[1] = k.startTime;
			kd[2] = k.workUnit;
			kd[3] = k.processId;
			kd[4] = k.activityId;
			return kd;		
		} 

        else throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
	}

}
