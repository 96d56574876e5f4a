/*
 * Converts history message detail records between a detail object and the six-column WFHISMSGD row
 * used by the inherited TableDef code, with row slot i matching fields[i] both ways. The key has
 * four parts (work unit, message id, message number and message sequence) filling slots 0-3,
 * followed by the message text and its append text. Only one index exists, so keyToKeyNum returns
 * 0 or throws, and both key-data methods return the same four values in the same order.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class HistMessageDtlTableDef extends TableDef {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistMessageDtlTableDef.java,v 1.3.6.1.2.1 2007/02/05 23:24:30 asmith Exp $";

	private static String ldasName = "WFHISMSGD";

	private static FieldDef[] fields;

	private static int primaryKeyNum = 0;
	
	public HistMessageDtlTableDef()
	{
		fields = new FieldDef[] 
		                    {
							new FieldDef("Workunit"),  
	                        new FieldDef("Wf-Message-Id"),  
	                        new FieldDef("Message-Nbr"),  
	                        new FieldDef("Message-Seq"),  
	                        new FieldDef("Message"),
	                        new FieldDef("Message-Append"),

		                    };
	}

	public String getLdasName() {
		return ldasName;
	}

	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detail2) throws java.lang.Exception  {
		HistMessageDtlDetail detail = (HistMessageDtlDetail)detail2;
    	// A null detail passes the cast and is caught here with the record-is-null exception.
    	if (detail == null)
    			throw new LawsonDBException(recordIsNull());
    	nullKeyCheck(detail.getKey());
    	Object[] result = new Object[fields.length];
    	result[0] = detail.getKey().workunit;
    	result[1] = detail.getKey().messageId;
    	result[2] = detail.getKey().messageNumber;
    	result[3] = detail.getKey().messageSequence;
    	result[4] = detail.message;
    	result[5] = detail.messageAppend;
    	return result;
	}

	public IDetail rowDataToDetail(Object[] rowData) throws java.lang.Exception 
	{
		HistMessageDtlDetail rc = new HistMessageDtlDetail();
		// All four key parts go through the constructor; column 0 must be a Long and columns 2 and
		// 3 Integers, or the casts throw ClassCastException.
		new HistMessageDtlDetail.Key((Long) rowData[0],(String) rowData[1],(Integer) rowData[2], (Integer) rowData[3], rc);
		rc.message = (String) rowData[4];
		rc.messageAppend = (String) rowData[5];
		return rc;
	}
	
	
    public int keyToKeyNum(IKey key2) throws java.lang.Exception {
       	HistMessageDtlDetail.Key key = (HistMessageDtlDetail.Key)key2;
    	if (key.getIndexSet().equals(HistMessageDtlDetail.Key.INDEX_SET_1))
    		return 0;
     	throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

	public Object[] keyToKeyData(IKey key2) throws java.lang.Exception {
		HistMessageDtlDetail.Key key = (HistMessageDtlDetail.Key)key2;
		if (key.getIndexSet().equals(HistMessageDtlDetail.Key.INDEX_SET_1)) {
			return new Object[] {key.workunit,key.messageId, key.messageNumber, key.messageSequence};
		} else {
			throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
		}
	}

	public Object[] keyToKeyDataByKeyNum(IKey key2, int keyNum) throws java.lang.Exception {
		HistMessageDtlDetail.Key key = (HistMessageDtlDetail.Key)key2;
		// Any keyNum but 0 throws; the message names the key's index set, not keyNum.
		if (keyNum ==0)
			return new Object[] {key.workunit, key.messageId, key.messageNumber, key.messageSequence};
		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}
}
