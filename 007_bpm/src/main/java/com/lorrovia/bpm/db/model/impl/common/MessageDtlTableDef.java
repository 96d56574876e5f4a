package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;

/**
Wrapper class for data record attributes of table MessageDtlDetail
**/
public class MessageDtlTableDef extends TableDef {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/MessageDtlTableDef.java,v 1.5.6.1.2.1 2007/02/05 23:24:30 userb Exp $";

    private static String ldasName = "WFMSGDTL";
    /**
     * Static but assigned in the constructor, so each new instance replaces the array that all
     * instances return.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    /** Class constructor **/
    public MessageDtlTableDef()
    {
        // This order fixes row positions 0 through 5 for both conversion methods.
        FieldDef[] f = {
                new FieldDef("Workunit"        ),
                new FieldDef("Wf-Message-Id"   ),
                new FieldDef("Message-Nbr"     ),
                new FieldDef("Message-Seq"     ),
                new FieldDef("Message"         ),
                new FieldDef("Message-Append"  )
        };

        fields = f;
    }

    /** Get the LDAS name of the table **/
    public String getLdasName()
    {
        return ldasName;
    }

    /** Get the list of fields for the table **/
    public FieldDef[] getFields()
    {
        return fields;
    }

    /** Convert a DataBean detail to a data record **/
	public Object[] detailToRowData(IDetail detail) throws Exception
	{
		// A null detail passes this cast and is rejected below; a detail of another class throws
		// ClassCastException here.
		MessageDtlDetail recordDetail = (MessageDtlDetail) detail;

		// Check not null.
		if (recordDetail == null)
			throw new LawsonDBException(recordIsNull());

		// Check key is not null
		nullKeyCheck(recordDetail.getKey());

		Object[] row = new Object[ fields.length ];

        // The first four columns form the key; note that the key field is spelled workUnit here.
        row[0] = recordDetail.getKey().workUnit;
        row[1] = recordDetail.getKey().messageId;
        row[2] = recordDetail.getKey().messageNumber;
        row[3] = recordDetail.getKey().messageSequence;
        row[4] = recordDetail.message;
        row[5] = recordDetail.messageAppend;

        return row;
	}

    /** Convert a data record to a DataBean detail **/
    public IDetail rowDataToDetail(Object[] data) throws Exception
    {
        // data must hold at least 6 elements in field order. All four key columns go through the
        // key constructor.
        MessageDtlDetail detail = new MessageDtlDetail();

        // The key attaches itself to its owner detail
        new MessageDtlDetail.Key(
                        (Long)    data[0], // workunit
                        (String)  data[1], // message-id
                        (Integer) data[2], // message-nbr
                        (Integer) data[3], // message-seq
                        detail);           // owner

        detail.message = (String) data[4];
        detail.messageAppend = (String) data[5];

        return detail;
    }

   /** Given a primary or alternate key detail, return an integer corresponding
        * to that key from the database wrapper definition.
        */
	public int keyToKeyNum(IKey detail) throws Exception {
		MessageDtlDetail.Key recordDetail = (MessageDtlDetail.Key) detail;

		// Only one index set exists, and it is number 0.
		if( recordDetail.getIndexSet().equals(MessageDtlDetail.Key.INDEX_SET_1)) return 0;
		throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
	}

    /** Given a key detail, return an array of data elements corresponding
        * to that key.  Key is primary or alternate.
        */
	public Object[] keyToKeyData(IKey detail) throws Exception {
		MessageDtlDetail.Key recordDetail = (MessageDtlDetail.Key) detail;

		// Check indexSet to see if it is supported or not.
		if( recordDetail.getIndexSet().equals(MessageDtlDetail.Key.INDEX_SET_1)) {
			// Composite key order: workUnit, message id, message number, message sequence.
			Object[] keyData = new Object[4]; // length 4
	        keyData[0] = recordDetail.workUnit;
	        keyData[1] = recordDetail.messageId;
	        keyData[2] = recordDetail.messageNumber;
	        keyData[3] = recordDetail.messageSequence;
	        return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}

	/** Given a key detail, return an array of data elements corresponding
	 * to a key given a key number.
	 */
	public Object[] keyToKeyDataByKeyNum(IKey detail, int keyNum) throws Exception {
		MessageDtlDetail.Key recordDetail = (MessageDtlDetail.Key) detail;

		// Check keyNum to see if it is supported or not.
		if(keyNum == 0) {
			Object[] keyData = new Object[4]; // length 4
	        keyData[0] = recordDetail.workUnit;
	        keyData[1] = recordDetail.messageId;
	        keyData[2] = recordDetail.messageNumber;
	        keyData[3] = recordDetail.messageSequence;
	        return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}
}
