/*
 * Converts history message header records between a detail object and the nine-column WFHISMSGHD
 * row used by the inherited TableDef code, with row slot i matching fields[i] both ways. Work
 * unit, message id and message number form the key in slots 0-2; attach date, time and user,
 * delete flag, creator and subject follow as plain strings. A single index exists, so keyToKeyNum
 * returns 0 or throws, and both key-data methods return the same three values.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class HistMessageHeaderTableDef extends TableDef {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistMessageHeaderTableDef.java,v 1.3.6.1.2.1 2007/02/05 23:24:30 asmith Exp $";

	private static String ldasName = "WFHISMSGHD";

	/**
	 * Static and rebuilt by each constructor, so all instances share one array; its length sizes
	 * every row built by detailToRowData.
	 */
	private static FieldDef[] fields;

	private static int primaryKeyNum = 0;
	
	public HistMessageHeaderTableDef()
	{
		fields = new FieldDef[] 
		                    {
							new FieldDef("Workunit"),  
	                        new FieldDef("Wf-Message-Id"),  
	                        new FieldDef("Message-Nbr"),  
	                        new FieldDef("Attach-Date"),  
	                        new FieldDef("Attach-Time"),
	                        new FieldDef("Attach-By"),
	                        new FieldDef("Delete-Fl"),
	                        new FieldDef("Created-By"),
	                        new FieldDef("Subject"),

		                    };
	}

	public String getLdasName() {
		return ldasName;
	}

	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detail2) throws java.lang.Exception  {
		HistMessageHeaderDetail detail = (HistMessageHeaderDetail)detail2;
    	if (detail == null)
    			throw new LawsonDBException(recordIsNull());
    	// Runs the inherited key check before any key part is copied into the row.
    	nullKeyCheck(detail.getKey());
    	Object[] result = new Object[fields.length];
    	result[0] = detail.getKey().workunit;
    	result[1] = detail.getKey().messageId;
    	result[2] = detail.getKey().messageNumber;
    	result[3] = detail.attachDate;
    	result[4] = detail.attachTime;
    	result[5] = detail.attachBy;
    	result[6] = detail.deleteFl;
    	result[7] = detail.createdBy;
    	result[8] = detail.subject;
    	return result;
	}

	public IDetail rowDataToDetail(Object[] rowData) throws java.lang.Exception 
	{
		HistMessageHeaderDetail rc = new HistMessageHeaderDetail();
		// Column 0 must hold a Long and column 2 an Integer, or the casts throw; columns 3-8 are
		// all read as Strings.
		new HistMessageHeaderDetail.Key((Long) rowData[0],(String) rowData[1],(Integer) rowData[2], rc);
		rc.attachDate = (String) rowData[3];
		rc.attachTime = (String) rowData[4];
		rc.attachBy = (String) rowData[5];
		rc.deleteFl = (String) rowData[6];
		rc.createdBy = (String) rowData[7];
		rc.subject = (String) rowData[8];
		return rc;
	}
	
	
    public int keyToKeyNum(IKey key2) throws java.lang.Exception {
       	HistMessageHeaderDetail.Key key = (HistMessageHeaderDetail.Key)key2;
    	if (key.getIndexSet().equals(HistMessageHeaderDetail.Key.INDEX_SET_1))
    		return 0;
     	throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

	public Object[] keyToKeyData(IKey key2) throws java.lang.Exception {
		HistMessageHeaderDetail.Key key = (HistMessageHeaderDetail.Key)key2;
		if (key.getIndexSet().equals(HistMessageHeaderDetail.Key.INDEX_SET_1)) {
			// Values follow column order; work unit 5, message id "M1", number 1 gives {5, "M1",
			// 1}.
			return new Object[] {key.workunit,key.messageId, key.messageNumber};
		} else {
			throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
		}
	}

	public Object[] keyToKeyDataByKeyNum(IKey key2, int keyNum) throws java.lang.Exception {
		HistMessageHeaderDetail.Key key = (HistMessageHeaderDetail.Key)key2;
		if (keyNum ==0)
			return new Object[] {key.workunit, key.messageId, key.messageNumber};
		// Reached for any keyNum but 0.
		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}
}
