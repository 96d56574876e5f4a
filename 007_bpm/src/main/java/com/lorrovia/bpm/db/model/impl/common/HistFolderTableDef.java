/*
 * Converts history folder records between a detail object and the eleven-column WFHISFOLDR row
 * used by the inherited TableDef code. Both conversion methods use the column positions of the
 * constructor's field list, with work unit, sequence number and document id as the key in slots
 * 0-2. keyToKeyNum maps an index set to 0 or 1, and keyToKeyData or keyToKeyDataByKeyNum give the
 * ordered values for that index, so keyToKeyDataByKeyNum(k, keyToKeyNum(k)) equals
 * keyToKeyData(k).
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class HistFolderTableDef extends TableDef {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistFolderTableDef.java,v 1.3.6.1 2006/12/19 18:51:02 jdoe Exp $";

	private static String ldasName = "WFHISFOLDR";

	/**
	 * Static but assigned in each constructor call, so every instance shares the most recently
	 * built array.
	 */
	private static FieldDef[] fields;

	private static int primaryKeyNum = 0;
	
	public HistFolderTableDef()
	{
		fields = new FieldDef[] 
		                    {
							new FieldDef("Workunit"),
	                        new FieldDef("Wf-Seq-Nbr"),
	                        new FieldDef("Document-Id"),
	                        new FieldDef("Form"),
	                        new FieldDef("Key-String"),
	                        new FieldDef("Start-Date"),
	                        new FieldDef("Start-Time"),
	                        new FieldDef("Wf-Description"),
	                        new FieldDef("Wf-File-Name"),
	                        new FieldDef("Delete-Fl"),
	                        new FieldDef("Attach-By"),

		                    };
	}

	public String getLdasName() {
		return ldasName;
	}

	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detail2) throws java.lang.Exception  {
		HistFolderDetail detail = (HistFolderDetail)detail2;
    	if (detail == null)
    			throw new LawsonDBException(recordIsNull());
    	// Runs the inherited key check before any key field is read into the row.
    	nullKeyCheck(detail.getKey());
    	Object[] result = new Object[fields.length];
    	result[0] = detail.getKey().workunit;
    	result[1] = detail.getKey().seqNbr;
    	result[2] = detail.getKey().documentId;
    	result[3] = detail.form;
    	result[4] = detail.keyString;
    	result[5] = detail.startDate;
    	result[6] = detail.startTime;
    	result[7] = detail.description;
    	result[8] = detail.fileName;
    	result[9] = detail.deleteFl;
    	result[10] = detail.attachBy;
		return result;
	}

	public IDetail rowDataToDetail(Object[] rowData) throws java.lang.Exception 
	{
		HistFolderDetail rc = new HistFolderDetail();
		// The key is reached afterwards only through rc.getKey(); column 0 must be a Long and
		// column 1 an Integer. The document id is set separately because the key constructor does
		// not take it.
		new HistFolderDetail.Key((Long) rowData[0],(Integer) rowData[1],rc);
		rc.getKey().documentId = (String) rowData[2];
		rc.form = (String) rowData[3];
		rc.keyString = (String) rowData[4];
		rc.startDate = (String) rowData[5];
		rc.startTime = (String) rowData[6];
		rc.description = (String) rowData[7];
		rc.fileName = (String) rowData[8];
		rc.deleteFl = (String) rowData[9];
		rc.attachBy = (String) rowData[10];
		return rc;
	}
	
	
    public int keyToKeyNum(IKey key2) throws java.lang.Exception {
       	HistFolderDetail.Key key = (HistFolderDetail.Key)key2;
    	if (key.getIndexSet().equals(HistFolderDetail.Key.INDEX_SET_1))
    		return 0;
    	if (key.getIndexSet().equals(HistFolderDetail.Key.INDEX_SET_2))
    		return 1;
     		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

	public Object[] keyToKeyData(IKey key2) throws java.lang.Exception {
		HistFolderDetail.Key key = (HistFolderDetail.Key)key2;
		if (key.getIndexSet().equals(HistFolderDetail.Key.INDEX_SET_1)) {
			return new Object[] {key.workunit,key.seqNbr};
		} else if (key.getIndexSet().equals(HistFolderDetail.Key.INDEX_SET_2)) {
			// The second index orders the values work unit, document id, sequence number, unlike
			// the column order; work unit 7, document "A", sequence 2 gives {7, "A", 2}.
			return new Object[] {key.workunit,key.documentId,key.seqNbr};
		} else {
			throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
		}
	}

	public Object[] keyToKeyDataByKeyNum(IKey key2, int keyNum) throws java.lang.Exception {
		HistFolderDetail.Key key = (HistFolderDetail.Key)key2;
		if (keyNum ==0)
			return new Object[] {key.workunit,key.seqNbr};
		if  (keyNum ==1)
			return new Object[] {key.workunit,key.documentId,key.seqNbr};
		// Reached for any keyNum other than 0 or 1.
		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}
}
