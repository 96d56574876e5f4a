package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.DocumentsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * Maps DocumentsDetail records to and from rows of the WFDOCS file, keyed by documentId alone.
 */
public class DocumentsTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/DocumentsTableDef.java,v 1.4.6.1 2006/12/19 18:51:02 builder Exp $";

    private static String ldasName = "WFDOCS";
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;


    /**
     * DocumentsTableDef no-arg constructor.
     */
    public DocumentsTableDef() {
        super();
        // Array position is the row-data index used by both conversion methods. Reordering entries
        // means changing both.
        fields = new FieldDef[] {
            new FieldDef("Doc-Id"),             // 0
            new FieldDef("Doc-Desc"),           // 1
            new FieldDef("Stored-By"),          // 2
            new FieldDef("Date"),               // 3
            new FieldDef("Time")                // 4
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
        // A wrong detail type throws ClassCastException. A null passes the cast and is rejected by
        // the check below.
        DocumentsDetail documentsDetail = (DocumentsDetail) iDetail;
        if (documentsDetail == null) {
            throw new LawsonDBException(recordIsNull());
        }
        nullKeyCheck(documentsDetail.getKey());

        Object[] rowData = new Object[fields.length];
        rowData[0] = documentsDetail.getKey().documentId;
        rowData[1] = documentsDetail.description;
        rowData[2] = documentsDetail.storedBy;
        // Date and time are carried as strings in both directions; no parsing or formatting
        // happens here.
        rowData[3] = documentsDetail.lawDate;
        rowData[4] = documentsDetail.lawTime;
        return rowData;
    }


    /**
     * Convert array of row data to detail object.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {
        DocumentsDetail documentsDetail = new DocumentsDetail();
        // The key is reached through the detail afterwards rather than kept here. rowData needs at
        // least five entries, all null or String.
        new DocumentsDetail.Key(
            (String) rowData[0], // documentId
            documentsDetail
        );
        documentsDetail.description = (String) rowData[1]; // description
        documentsDetail.storedBy = (String) rowData[2]; // storedBy
        documentsDetail.lawDate = (String) rowData[3]; // lawDate
        documentsDetail.lawTime = (String) rowData[4]; // lawTime
        return documentsDetail;
    }


    /**
     * Convert a detail Key to a keyNum.
     */
    public int keyToKeyNum(IKey iKey) throws Exception {
        DocumentsDetail.Key documentsKey = (DocumentsDetail.Key) iKey;
        // With a single index set, the only supported key number is 0.
        if (documentsKey.getIndexSet().equals(DocumentsDetail.Key.INDEX_SET_1)) { // primary index
            return 0;
        } else {
            throw new LawsonDBException(indexNotSupported(documentsKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key.
     */
    public Object[] keyToKeyData(IKey iKey) throws Exception {
        DocumentsDetail.Key documentsKey = (DocumentsDetail.Key) iKey;
        if (documentsKey.getIndexSet().equals(DocumentsDetail.Key.INDEX_SET_1)) { // primary index
            return new Object[] {
                documentsKey.documentId // documentId
            };
        } else {
            throw new LawsonDBException(indexNotSupported(documentsKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key, using the keyNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int keyNum) throws Exception {
        DocumentsDetail.Key documentsKey = (DocumentsDetail.Key) iKey;
        // Key number 0 is the only one accepted, mirroring keyToKeyNum.
        if (keyNum == 0) { // primary index
            return new Object[] {
                documentsKey.documentId // documentId
            };
        } else {
            throw new LawsonDBException(indexNotSupported(documentsKey.getIndexSet()));
        }
    }

}
