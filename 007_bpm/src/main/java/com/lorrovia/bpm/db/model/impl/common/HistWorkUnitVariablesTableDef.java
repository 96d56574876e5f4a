package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
Wrapper class for data record attributes of table HistWorkUnitVariablesDetail
**/
public class HistWorkUnitVariablesTableDef extends TableDef {

    public static String   version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/HistWorkUnitVariablesTableDef.java,v 1.3.6.1 2006/12/19 18:51:03 usera Exp $";

    private static String ldasName = "WFHISVAR";
    /**
     * Static but assigned in the constructor, so each new instance replaces the array that all
     * instances return.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    /** Class constructor **/
    public HistWorkUnitVariablesTableDef()
    {
        // This order fixes row positions 0 through 4 for both conversion methods.
        FieldDef[] f = {
            new FieldDef("Workunit"       ),
            new FieldDef("Variable-Name"  ),
            new FieldDef("Wf-Seq-Nbr"     ),
            new FieldDef("Variable-Value" ),
            new FieldDef("Variable-Type"  )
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
		HistWorkUnitVariablesDetail recordDetail = (HistWorkUnitVariablesDetail) detail;

		// Check not null.
		if (recordDetail == null)
			throw new LawsonDBException(recordIsNull());

		// Check key is not null
		nullKeyCheck(recordDetail.getKey());

		Object[] row = new Object[ fields.length ];

	        // The first three columns form the key and are read from the key object.
	        row[0] = recordDetail.getKey().workunit;
	        row[1] = recordDetail.getKey().variableName;
	        row[2] = recordDetail.getKey().sequenceNumber;
	        row[3] = recordDetail.variableValue;
	        row[4] = recordDetail.variableType;

        return row;
	}

    /** Convert a data record to a DataBean detail **/
    public IDetail rowDataToDetail(Object[] data) throws Exception
    {
        // data must hold at least 5 elements in field order. The key constructor takes all three
        // key columns, so no key field is set afterwards.
        HistWorkUnitVariablesDetail detail = new HistWorkUnitVariablesDetail();

        // The key attaches itself to its owner detail
        new HistWorkUnitVariablesDetail.Key(
                        (Long)   data[0],   // workunit
                        (String)   data[1], // variable-name
                        (Integer)  data[2], // sequence-nbr
                        detail); // owner

        detail.variableValue     = (String)   data[3];
        detail.variableType   = (String)   data[4];

        return detail;
    }

   /** Given a primary or alternate key detail, return an integer corresponding
        * to that key from the database wrapper definition.
        */
	public int keyToKeyNum(IKey detail) throws Exception {
		HistWorkUnitVariablesDetail.Key recordDetail = (HistWorkUnitVariablesDetail.Key) detail;

		// Only one index set exists, and it is number 0.
		if( recordDetail.getIndexSet().equals(HistWorkUnitVariablesDetail.Key.INDEX_SET_1)) return 0;
		throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
	}

    /** Given a key detail, return an array of data elements corresponding
        * to that key.  Key is primary or alternate.
        */
	public Object[] keyToKeyData(IKey detail) throws Exception {
		HistWorkUnitVariablesDetail.Key recordDetail = (HistWorkUnitVariablesDetail.Key) detail;

		// Check indexSet to see if it is supported or not.
		if(recordDetail.getIndexSet().equals(HistWorkUnitVariablesDetail.Key.INDEX_SET_1)) {
			// Composite key order: workunit, variable name, sequence number.
			Object[] keyData = new Object[3]; // length 3
	        keyData[0] = recordDetail.workunit;
	        keyData[1] = recordDetail.variableName;
	        keyData[2] = recordDetail.sequenceNumber;
	        return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}

	/** Given a key detail, return an array of data elements corresponding
	 * to a key given a key number.
	 */
	public Object[] keyToKeyDataByKeyNum(IKey detail, int keyNum) throws Exception {
		HistWorkUnitVariablesDetail.Key recordDetail = (HistWorkUnitVariablesDetail.Key) detail;

		// Check keyNum to see if it is supported or not.
		if(keyNum == 0) {
			Object[] keyData = new Object[3]; // length 3
	        keyData[0] = recordDetail.workunit;
	        keyData[1] = recordDetail.variableName;
	        keyData[2] = recordDetail.sequenceNumber;
	        return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}
}
