/*
 * Converts folder records between a detail object and the eleven-column WFFOLDER row used by the
 * inherited TableDef code. Both conversion methods use the column positions of the field list
 * built in the constructor, so row slot i always matches fields[i]. keyToKeyNum maps a key's index
 * set to index 0 or 1, and keyToKeyData or keyToKeyDataByKeyNum return the ordered key values for
 * that index. The field list is static and rebuilt by every constructor call, so all instances
 * share it.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class FolderTableDef extends TableDef {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/FolderTableDef.java,v 1.5.6.1 2006/12/19 18:51:02 jdoe Exp $";

	private static String ldasName = "WFFOLDER";

	/**
	 * Column names in row order; both conversion methods index rows by these positions.
	 */
	private static FieldDef[] fields;

	private static int primaryKeyNum = 0;
	
	public FolderTableDef()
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
		FolderDetail detail = (FolderDetail)detail2;
    	// Casting null succeeds, so a null detail reaches this check and gets the record-is-null
    	// exception instead of a NullPointerException.
    	if (detail == null)
    			throw new LawsonDBException(recordIsNull());
    	nullKeyCheck(detail.getKey());
    	Object[] result = new Object[fields.length];
    	result[0] = detail.getKey().workUnit;
    	result[1] = detail.getKey().sequenceNumber;
    	result[2] = detail.getKey().documentId;
    	result[3] = detail.form;
    	result[4] = detail.keyString;
    	result[5] = detail.startDate;
    	result[6] = detail.startTime;
    	result[7] = detail.description;
    	result[8] = detail.fileName;
    	result[9] = detail.deleteFile;
    	result[10] = detail.attachBy;
		return result;
	}

	public IDetail rowDataToDetail(Object[] rowData) throws java.lang.Exception 
	{
		FolderDetail rc = new FolderDetail();
		// The key is not kept in a local; later lines reach it through rc.getKey(). Column 0 must
		// hold a Long and column 1 an Integer, or the casts throw.
		new FolderDetail.Key((Long) rowData[0],(Integer) rowData[1],rc);
		rc.getKey().documentId = (String) rowData[2];
		rc.form = (String) rowData[3];
		rc.keyString = (String) rowData[4];
		rc.startDate = (String) rowData[5];
		rc.startTime = (String) rowData[6];
		rc.description = (String) rowData[7];
		rc.fileName = (String) rowData[8];
		rc.deleteFile = (String) rowData[9];
		rc.attachBy = (String) rowData[10];
		return rc;
	}
	
	
    public int keyToKeyNum(IKey key2) throws java.lang.Exception {
       	FolderDetail.Key key = (FolderDetail.Key)key2;
    	if (key.getIndexSet().equals(FolderDetail.Key.INDEX_SET_1))
    		return 0;
    	if (key.getIndexSet().equals(FolderDetail.Key.INDEX_SET_2))
    		return 1;
     		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

	public Object[] keyToKeyData(IKey key2) throws java.lang.Exception {
		FolderDetail.Key key = (FolderDetail.Key)key2;
		if (key.getIndexSet().equals(FolderDetail.Key.INDEX_SET_1)) {
			return new Object[] {key.workUnit,key.sequenceNumber};
		} else if (key.getIndexSet().equals(FolderDetail.Key.INDEX_SET_2)) {
			// Document id sits between work unit and sequence number here: work unit 42, document
			// "D1", sequence 3 gives {42, "D1", 3}.
			return new Object[] {key.workUnit,key.documentId,key.sequenceNumber};
		} else {
			throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
		}
	}

	public Object[] keyToKeyDataByKeyNum(IKey key2, int keyNum) throws java.lang.Exception {
		FolderDetail.Key key = (FolderDetail.Key)key2;
		if (keyNum ==0)
			return new Object[] {key.workUnit,key.sequenceNumber};
		if  (keyNum ==1)
			return new Object[] {key.workUnit,key.documentId,key.sequenceNumber};
		// Reached for any keyNum but 0 or 1; the message names the key's index set, not keyNum.
		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}
}
