/*
 * Maps workunit history records between HistWorkUnitDetail beans and positional Object[] rows for
 * the table named by ldasName, using the 31-entry field list built in the constructor.
 * detailToRowData and rowDataToDetail both follow that list's index order, with key columns read
 * from or written to the detail's attached Key. Key lookups go through keyToKeyNum, which turns
 * one of three index sets into the numbers 0 to 2, and keyToKeyData or keyToKeyDataByKeyNum, which
 * build the value array for that key layout.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
Wrapper class for data record attributes of table HistWorkUnitDetail
**/
public class HistWorkUnitTableDef extends TableDef {

    public static String   version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistWorkUnitTableDef.java,v 1.3.6.1 2006/12/19 18:51:03 usera Exp $";

    private static String ldasName = "WFHISWKUNI";
    /**
     * Shared by every instance. It stays null until the first constructor call and is replaced
     * with a fresh array on each later one, so getFields and detailToRowData need an instance to
     * have been built first.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    /** Class constructor **/
    public HistWorkUnitTableDef()
    {
        // Array position is the column index used by detailToRowData and rowDataToDetail.
        // Inserting or reordering an entry shifts every later index, so all three places must
        // change together.
        FieldDef[] f = {
            new FieldDef("Workunit"      ),
            new FieldDef("Product"       ),
            new FieldDef("Data-Area"     ),
            new FieldDef("Object-Name"   ),
            new FieldDef("Key-String"    ),
            new FieldDef("Service"       ),
            new FieldDef("Event-Type"    ),
            new FieldDef("Agent"         ),
            new FieldDef("Process-Name"  ),
            new FieldDef("Wf-Rm-Id"      ),
            new FieldDef("Work-Return-Id"),
            new FieldDef("Work-Title"    ),
            new FieldDef("Work-Category" ),
            new FieldDef("Work-Cat-Value"),
            new FieldDef("Work-Priority" ),
            new FieldDef("Work-Comment"  ),
            new FieldDef("Start-Date"    ),
            new FieldDef("Start-Time"    ),
            new FieldDef("Close-Date"    ),
            new FieldDef("Close-Time"    ),
            new FieldDef("Wf-Status"     ),
            new FieldDef("Lst-Msg-Nbr"   ),
            new FieldDef("Lst-Folder-Nbr"),
            new FieldDef("Lst-Error-Nbr" ),
            new FieldDef("Lst-Var-Nbr"   ),
            new FieldDef("Metrics-Loging"),
            new FieldDef("Elapsed-Time"  ),
            new FieldDef("Criterion-1"   ),
            new FieldDef("Criterion-2"   ),
            new FieldDef("Criterion-3"   ),
            new FieldDef("Task"          )
        };

        // This instance constructor writes a static field, so every caller sees the array from the
        // most recently built instance.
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
		// The cast comes before the null check because casting null succeeds in Java. A detail of
		// another IDetail type throws ClassCastException here instead.
		HistWorkUnitDetail recordDetail = (HistWorkUnitDetail) detail;

		// Check not null.
		if (recordDetail == null)
			throw new LawsonDBException(recordIsNull());

		// Check key is not null
		nullKeyCheck(recordDetail.getKey());

		// Sized from the field list, which gives 31 slots, so indexes 0 to 30 below line up with
		// the constructor's order.
		Object[] row = new Object[ fields.length ];

        // Workunit, Object-Name, Key-String, Service and Process-Name (indexes 0, 3, 4, 5 and 8)
        // come from the key object. All other columns come from the detail itself.
        row[0] = recordDetail.getKey().workunit;
        row[1] = recordDetail.product;
        row[2] = recordDetail.dataArea;
        row[3] = recordDetail.getKey().objectName;
        row[4] = recordDetail.getKey().keyString;
        row[5] = recordDetail.getKey().service;
        row[6] = recordDetail.eventType;
        row[7] = recordDetail.agent;
        row[8] = recordDetail.getKey().processName;
        row[9] = recordDetail.workUserId;
        row[10] = recordDetail.workReturnId;
        row[11] = recordDetail.workTitle;
        row[12] = recordDetail.workCategory;
        row[13] = recordDetail.workCatValue;
        row[14] = recordDetail.workPriority;
        row[15] = recordDetail.workComment;
        row[16] = recordDetail.startDate;
        row[17] = recordDetail.startTime;
        row[18] = recordDetail.closeDate;
        row[19] = recordDetail.closeTime;
        row[20] = recordDetail.status;
        row[21] = recordDetail.lstMsgNbr;
        row[22] = recordDetail.lstFolderNbr;
        row[23] = recordDetail.lstErrorNbr;
        row[24] = recordDetail.lstVarNbr;
        row[25] = recordDetail.metricsLoging;
        row[26] = recordDetail.elapsedTime;
        row[27] = recordDetail.criterion1;
        row[28] = recordDetail.criterion2;
        row[29] = recordDetail.criterion3;
        row[30] = recordDetail.task;

        // Detail fields that were never set leave null in their slots; only the detail and its key
        // are checked for null.
        return row;
	}

    /** Convert a data record to a DataBean detail **/
    public IDetail rowDataToDetail(Object[] data) throws Exception
    {
        // data must hold at least 31 entries in constructor order, or a later index throws
        // ArrayIndexOutOfBoundsException. An entry of the wrong boxed type, such as an Integer at
        // index 0 where Long is cast, throws ClassCastException, while null entries pass through
        // the casts unchanged.
        HistWorkUnitDetail detail = new HistWorkUnitDetail();

        // The key attaches itself to its owner detail
        new HistWorkUnitDetail.Key(
                        (Long)   data[0], // workunit
                        detail); // owner

        detail.product     = (String)   data[1];
        detail.dataArea   = (String)   data[2];

        // These writes rely on getKey() returning the Key constructed just above, so they must
        // stay after that constructor call.
        detail.getKey().objectName  = (String)   data[3];
        detail.getKey().keyString  = (String)   data[4];
        detail.getKey().service = (String)   data[5];

        detail.eventType  = (String)   data[6];
        detail.agent   = (String)   data[7];
        detail.getKey().processName     = (String)   data[8];

        detail.workUserId   = (String)  data[9];
        detail.workReturnId   = (String)  data[10];
        detail.workTitle   = (String)  data[11];
        detail.workCategory   = (String)  data[12];
        detail.workCatValue   = (String)  data[13];
        // Priority, status, the four last-number counters and elapsed time (indexes 14, 20 to 24
        // and 26) are cast to Integer, while the workunit at index 0 is cast to Long.
        detail.workPriority   = (Integer)  data[14];


        detail.workComment   = (String)  data[15];
        detail.startDate   = (String)  data[16];
        detail.startTime   = (String)  data[17];
        detail.closeDate   = (String)  data[18];
        detail.closeTime   = (String)  data[19];
        detail.status   = (Integer)  data[20];
        detail.lstMsgNbr   = (Integer)  data[21];
        detail.lstFolderNbr   = (Integer)  data[22];
        detail.lstErrorNbr   = (Integer)  data[23];
        detail.lstVarNbr   = (Integer)  data[24];
        detail.metricsLoging   = (String)  data[25];
        detail.elapsedTime   = (Integer)  data[26];
        detail.criterion1   = (String)  data[27];
        detail.criterion2   = (String)  data[28];
        detail.criterion3   = (String)  data[29];
        detail.task   = (String)  data[30];

        return detail;
    }

   /** Given a primary or alternate key detail, return an integer corresponding
        * to that key from the database wrapper definition.
        */
	public int keyToKeyNum(IKey detail) throws Exception {
		// Index sets 1, 2 and 3 map to key numbers 0, 1 and 2. The same numbers select the
		// matching layouts in keyToKeyDataByKeyNum, so keyToKeyDataByKeyNum(k, keyToKeyNum(k))
		// gives the same values as keyToKeyData(k).
		HistWorkUnitDetail.Key recordDetail = (HistWorkUnitDetail.Key) detail;

		if( recordDetail.getIndexSet().equals(HistWorkUnitDetail.Key.INDEX_SET_1)) return 0;
		if( recordDetail.getIndexSet().equals(HistWorkUnitDetail.Key.INDEX_SET_2)) return 1;
		if( recordDetail.getIndexSet().equals(HistWorkUnitDetail.Key.INDEX_SET_3)) return 2;
		throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
	}

    /** Given a key detail, return an array of data elements corresponding
        * to that key.  Key is primary or alternate.
        */
	public Object[] keyToKeyData(IKey detail) throws Exception {
		// Every layout ends with workunit: set 1 gives [workunit], set 2 gives [objectName,
		// keyString, workunit], and set 3 gives [service, processName, workunit].
		HistWorkUnitDetail.Key recordDetail = (HistWorkUnitDetail.Key) detail;

		// Check indexSet to see if it is supported or not.
		if( recordDetail.getIndexSet().equals(HistWorkUnitDetail.Key.INDEX_SET_1)) {
			Object[] keyData = new Object[1]; // length 1
	        keyData[0] = recordDetail.workunit;
	        return keyData;
		} else if(recordDetail.getIndexSet().equals(HistWorkUnitDetail.Key.INDEX_SET_2)) {
			Object[] keyData = new Object[3]; // length 3
			keyData[0] = recordDetail.objectName;
			keyData[1] = recordDetail.keyString;
			keyData[2] = recordDetail.workunit;
			return keyData;
		} else if(recordDetail.getIndexSet().equals(HistWorkUnitDetail.Key.INDEX_SET_3)) {
			Object[] keyData = new Object[3]; // length 3
			keyData[0] = recordDetail.service;
			keyData[1] = recordDetail.processName;
			keyData[2] = recordDetail.workunit;
			return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}

	/** Given a key detail, return an array of data elements corresponding
	 * to a key given a key number.
	 */
	public Object[] keyToKeyDataByKeyNum(IKey detail, int keyNum) throws Exception {
		// keyNum is not compared with the key's own index set. A key built for set 3 but passed
		// with keyNum 1 yields its objectName, keyString and workunit.
		HistWorkUnitDetail.Key recordDetail = (HistWorkUnitDetail.Key) detail;

		// Check keyNum to see if it is supported or not.
		if(keyNum == 0) {
			Object[] keyData = new Object[1]; // length 1
	        keyData[0] = recordDetail.workunit;
	        return keyData;
		} else if(keyNum == 1) {
			Object[] keyData = new Object[3]; // length 3
			keyData[0] = recordDetail.objectName;
			keyData[1] = recordDetail.keyString;
			keyData[2] = recordDetail.workunit;
			return keyData;
		} else if(keyNum == 2) {
			Object[] keyData = new Object[3]; // length 3
			keyData[0] = recordDetail.service;
			keyData[1] = recordDetail.processName;
			keyData[2] = recordDetail.workunit;
			return keyData;
		} else {
			// The message is built from the key's index set, not from the rejected keyNum. A call
			// with keyNum 5 is therefore reported under whatever set the key carries.
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}
}
