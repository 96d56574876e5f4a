package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * Maps ErrorMessageDetail records to and from rows of the WFERRORMSG file. The key is workUnit,
 * then messageNumber.
 */
public class ErrorMessageTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ErrorMessageTableDef.java,v 1.5.6.1 2006/12/19 18:51:02 builder Exp $";

    private static String ldasName = "WFERRORMSG";
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;


    /**
     * ErrorMessageTableDef no-arg constructor.
     */
    public ErrorMessageTableDef() {
        super();
        // Array position is the row-data index used by both conversion methods.
        fields = new FieldDef[] {
            new FieldDef("Workunit"),           // 0
            new FieldDef("Message-Nbr"),        // 1
            new FieldDef("Message"),            // 2
            new FieldDef("Wf-Status")           // 3
        };
    }


    /**
     * Get the corresponding LDAS file name for this table def.
     */
    public String getLdasName() {
        return ldasName;
    }


    /**
     * Get the field definitions for this table def.
     */
    public FieldDef[] getFields() {
        return fields;
    }


    /**
     * Convert detail object to array of row data.
     */
    public Object[] detailToRowData(IDetail iDetail) throws Exception {
        // A wrong detail type throws ClassCastException. A null passes the cast and is rejected
        // below.
        ErrorMessageDetail errorMessageDetail = (ErrorMessageDetail) iDetail;
        if (errorMessageDetail == null) {
            throw new LawsonDBException(recordIsNull());
        }
        nullKeyCheck(errorMessageDetail.getKey());

        Object[] rowData = new Object[fields.length];
        rowData[0] = errorMessageDetail.getKey().workUnit;
        rowData[1] = errorMessageDetail.getKey().messageNumber;
        rowData[2] = errorMessageDetail.message;
        // status is written to the Wf-Status column.
        rowData[3] = errorMessageDetail.status;
        return rowData;
    }


    /**
     * Convert array of row data to detail object.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {
        ErrorMessageDetail errorMessageDetail = new ErrorMessageDetail();
        // workUnit must be a Long and messageNumber an Integer in the row. An Integer in slot 0
        // throws ClassCastException rather than widening.
        new ErrorMessageDetail.Key(
            (Long) rowData[0], // workUnit
            (Integer) rowData[1], // messageNumber
            errorMessageDetail
        );
        errorMessageDetail.message = (String) rowData[2]; // message
        // status must be an Integer or null.
        errorMessageDetail.status = (Integer) rowData[3]; // status
        return errorMessageDetail;
    }


    /**
     * Convert a detail Key to a keyNum.
     */
    public int keyToKeyNum(IKey iKey) throws Exception {
        ErrorMessageDetail.Key errorMessageKey = (ErrorMessageDetail.Key) iKey;
        // Only one index set exists; it maps to key number 0.
        if (errorMessageKey.getIndexSet().equals(ErrorMessageDetail.Key.INDEX_SET_1)) { // primary index
            return 0;
        } else {
            throw new LawsonDBException(indexNotSupported(errorMessageKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key.
     */
    public Object[] keyToKeyData(IKey iKey) throws Exception {
        ErrorMessageDetail.Key errorMessageKey = (ErrorMessageDetail.Key) iKey;
        if (errorMessageKey.getIndexSet().equals(ErrorMessageDetail.Key.INDEX_SET_1)) { // primary index
            return new Object[] {
                errorMessageKey.workUnit, // workUnit
                errorMessageKey.messageNumber  // messageNumber
            };
        } else {
            throw new LawsonDBException(indexNotSupported(errorMessageKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key, using the keyNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int keyNum) throws Exception {
        ErrorMessageDetail.Key errorMessageKey = (ErrorMessageDetail.Key) iKey;
        // The same key order as keyToKeyData: workUnit, then messageNumber.
        if (keyNum == 0) { // primary index
            return new Object[] {
                errorMessageKey.workUnit, // workUnit
                errorMessageKey.messageNumber  // messageNumber
            };
        } else {
            throw new LawsonDBException(indexNotSupported(errorMessageKey.getIndexSet()));
        }
    }

}
