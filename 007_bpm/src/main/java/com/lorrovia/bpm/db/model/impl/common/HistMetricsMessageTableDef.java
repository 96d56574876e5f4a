/*
 * Maps rows of the table named WFHISMETMS to HistMetricsMessageDetail records and back, using
 * eight positional fields. The constructor fills the static field list. detailToRowData takes its
 * row length from that list, and every index below follows its order: key columns 0 to 5, then the
 * message text and its encoding at 6 and 7. keyToKeyNum, keyToKeyData and keyToKeyDataByKeyNum
 * support a single index, INDEX_SET_1 as key number 0, whose six key values equal the first six
 * row columns in the same order.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * HistMetricsMessageTable Definition Class
 */
public class HistMetricsMessageTableDef extends TableDef {

	/**
	 *  Keyword that is inserted into version string of this class
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistMetricsMessageTableDef.java,v 1.1.2.2 2007/05/15 20:23:47 jdoe Exp $";
   
	/* LDAS table name */
	private static String ldasName = "WFHISMETMS";

	/* LDAS field information array */
	private static FieldDef[] fields;
	
	/* Primary Key index */
	private static int primaryKeyNum = 0;

	public HistMetricsMessageTableDef () {
		super();
		// fields is static, so each new instance replaces the array that every instance returns
		// from getFields. The order of names here fixes the positions used by detailToRowData and
		// rowDataToDetail.
		fields = new FieldDef[] {
			
			new FieldDef("Workunit"),
			new FieldDef("Process-Id"),
			new FieldDef("Activity-Id"),
			new FieldDef("Wf-Rm-Id"),
			new FieldDef("Task"),
			new FieldDef("Message-Seq"),
			new FieldDef("Message"),
			new FieldDef("Message-Encode")
		};
	}

	public String getLdasName() {
		return ldasName;
	}


	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detailRecord) throws Exception {
		HistMetricsMessageDetail detail = (HistMetricsMessageDetail)detailRecord;
		
		// A null detailRecord passes the cast above unchanged, so this check is what rejects it; a
		// record of another type fails earlier with a ClassCastException.
		if (detail == null) throw new LawsonDBException(recordIsNull());
			
		nullKeyCheck(detail.getKey());
			
		Object[] rowData = new Object[fields.length];

		rowData[0] = detail.getKey().workUnit;
		rowData[1] = detail.getKey().processId;
		rowData[2] = detail.getKey().activityId;
		rowData[3] = detail.getKey().Id;
		rowData[4] = detail.getKey().task;
		rowData[5] = detail.getKey().messageSeq;
		rowData[6] = detail.message;
		rowData[7] = detail.messageEncode;

		return rowData;
    }

	public IDetail rowDataToDetail(Object[] rowData) throws Exception {
		HistMetricsMessageDetail detail = new HistMetricsMessageDetail();
			
		// The key object is not assigned to a local; detail is handed to its constructor instead.
		// The six values are cast in row order, so a row holding, for example, a String at
		// position 0 fails with ClassCastException.
		new HistMetricsMessageDetail.Key (
					(Long)rowData[0],
					(Long)rowData[1],
					(String)rowData[2],
					(String)rowData[3],
					(String)rowData[4],
					(Integer)rowData[5],
					detail
		);
			
		detail.message = (String)rowData[6];
		detail.messageEncode = (String)rowData[7];

		return (IDetail)detail;
    }

	public int keyToKeyNum(IKey key) throws Exception {
		HistMetricsMessageDetail.Key k = (HistMetricsMessageDetail.Key)key;

		if (k.getIndexSet().equals(HistMetricsMessageDetail.Key.INDEX_SET_1)) {
			return 0;
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}

	}
	
	public Object[] keyToKeyData(IKey key) throws Exception {
		HistMetricsMessageDetail.Key k = (HistMetricsMessageDetail.Key)key;
			
		if (k.getIndexSet().equals(HistMetricsMessageDetail.Key.INDEX_SET_1)) {
			Object[] kd = new Object[6];
			
			kd[0] = k.workUnit;
			kd[1] = k.processId;
			kd[2] = k.activityId;
			kd[3] = k.Id;
			kd[4] = k.task;
			kd[5] = k.messageSeq;

			return kd;
			
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}


	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
		HistMetricsMessageDetail.Key k = (HistMetricsMessageDetail.Key)key;
			
		// Only key number 0 exists, matching what keyToKeyNum returns for INDEX_SET_1. Any other
		// number throws, and the message is built from the key's index set.
		if (keyNum == 0) {
			Object[] kd = new Object[6];	
			kd[0] = k.workUnit;
			kd[1] = k.processId;
			kd[2] = k.activityId;
			kd[3] = k.Id;
			kd[4] = k.task;
			kd[5] = k.messageSeq;
			return kd;	
		} else {
			throw new LawsonDBException(indexNotSupported(k.getIndexSet()));
		}
	}

}
