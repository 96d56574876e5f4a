/*
 * Maps rows of the LDAS file BCIAPI to BciApiDetail objects and back, and turns a BciApiDetail.Key
 * into the index number and ordered key values used for lookups. detailToRowData and
 * rowDataToDetail share one positional layout, the order of the fields array, so slot 0 is Extapi
 * and slot 16 is Apidesc in both directions. Two indexes are supported: number 0 on extapi and
 * step, and number 1 on extapi, apidesc and step. keyToKeyNum and keyToKeyDataByKeyNum must keep
 * the same numbering, so that passing a key's number back yields the same array keyToKeyData
 * builds for that key.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.BciApiDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class BciApiTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/BciApiTableDef.java,v 1.2.6.1 2006/12/19 18:51:02 builder Exp $";

    private static String ldasName = "BCIAPI";
    /**
     * Static, so one array is shared by every instance; each constructor call replaces it with a
     * fresh 17-entry array whose positions are the row slots used by the conversion methods.
     */
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;


    /**
     * BciApiTableDef no-arg constructor.
     */
    public BciApiTableDef() {
        super();
        // Positions here must match the hard-coded indexes in detailToRowData and rowDataToDetail;
        // inserting a field shifts every later slot in both methods.
        fields = new FieldDef[] {
            new FieldDef("Extapi"),             // 0
            new FieldDef("Step"),               // 1
            new FieldDef("Datasource"),         // 2
            new FieldDef("Libname"),            // 3
            new FieldDef("Adapterfunc"),        // 4
            new FieldDef("Bci-Desc"),           // 5
            new FieldDef("Custom1"),            // 6
            new FieldDef("Custom2"),            // 7
            new FieldDef("Custom3"),            // 8
            new FieldDef("Custom4"),            // 9
            new FieldDef("Custom5"),            // 10
            new FieldDef("Custom6"),            // 11
            new FieldDef("Custom7"),            // 12
            new FieldDef("Custom8"),            // 13
            new FieldDef("Custom9"),            // 14
            new FieldDef("Custom10"),           // 15
            new FieldDef("Apidesc")             // 16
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
        // A null argument passes the cast and is caught by the check below, whereas a detail of
        // another class fails the cast with ClassCastException.
        BciApiDetail bciApiDetail = (BciApiDetail) iDetail;
        if (bciApiDetail == null) {
            throw new LawsonDBException(recordIsNull());
        }
        // The key is checked before any of its members are read into slots 0, 1 and 16.
        nullKeyCheck(bciApiDetail.getKey());

        // Sized from the shared field list, giving 17 slots.
        Object[] rowData = new Object[fields.length];
        rowData[0] = bciApiDetail.getKey().extapi;
        rowData[1] = bciApiDetail.getKey().step;
        rowData[2] = bciApiDetail.datasource;
        rowData[3] = bciApiDetail.libname;
        rowData[4] = bciApiDetail.adapterfunc;
        rowData[5] = bciApiDetail.bciDesc;
        rowData[6] = bciApiDetail.custom1;
        rowData[7] = bciApiDetail.custom2;
        rowData[8] = bciApiDetail.custom3;
        rowData[9] = bciApiDetail.custom4;
        rowData[10] = bciApiDetail.custom5;
        rowData[11] = bciApiDetail.custom6;
        rowData[12] = bciApiDetail.custom7;
        rowData[13] = bciApiDetail.custom8;
        rowData[14] = bciApiDetail.custom9;
        rowData[15] = bciApiDetail.custom10;
        // Apidesc comes from the key even though it sits last in the row, after the ten custom
        // columns, because index 1 includes it.
        rowData[16] = bciApiDetail.getKey().apidesc;
        return rowData;
    }


    /**
     * Convert array of row data to detail object.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {
        BciApiDetail bciApiDetail = new BciApiDetail();
        // The new Key is not kept in a local; the later lines reach it only through getKey(), so
        // they rely on the constructor attaching it to the detail given as its last argument.
        // Apidesc is not a constructor argument and is filled in afterwards.
        new BciApiDetail.Key(
            (String) rowData[0], // extapi
            (Integer) rowData[1], // step
            bciApiDetail
        );
        bciApiDetail.datasource = (String) rowData[2]; // datasource
        bciApiDetail.libname = (String) rowData[3]; // libname
        bciApiDetail.adapterfunc = (String) rowData[4]; // adapterfunc
        bciApiDetail.bciDesc = (String) rowData[5]; // bciDesc
        bciApiDetail.custom1 = (String) rowData[6]; // custom1
        bciApiDetail.custom2 = (String) rowData[7]; // custom2
        bciApiDetail.custom3 = (String) rowData[8]; // custom3
        bciApiDetail.custom4 = (String) rowData[9]; // custom4
        bciApiDetail.custom5 = (String) rowData[10]; // custom5
        bciApiDetail.custom6 = (String) rowData[11]; // custom6
        bciApiDetail.custom7 = (String) rowData[12]; // custom7
        bciApiDetail.custom8 = (String) rowData[13]; // custom8
        bciApiDetail.custom9 = (String) rowData[14]; // custom9
        bciApiDetail.custom10 = (String) rowData[15]; // custom10
        bciApiDetail.getKey().apidesc = (String) rowData[16]; // apidesc
        return bciApiDetail;
    }


    /**
     * Convert a detail Key to a keyNum.
     */
    public int keyToKeyNum(IKey iKey) throws Exception {
        BciApiDetail.Key bciApiKey = (BciApiDetail.Key) iKey;
        // Returns 0 for the primary index set and 1 for the second; any other set raises
        // LawsonDBException with that set in its message.
        if (bciApiKey.getIndexSet().equals(BciApiDetail.Key.INDEX_SET_1)) { // primary index
            return 0;
        } else if (bciApiKey.getIndexSet().equals(BciApiDetail.Key.INDEX_SET_2)) {
            return 1;
        } else {
            throw new LawsonDBException(indexNotSupported(bciApiKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key.
     */
    public Object[] keyToKeyData(IKey iKey) throws Exception {
        BciApiDetail.Key bciApiKey = (BciApiDetail.Key) iKey;
        if (bciApiKey.getIndexSet().equals(BciApiDetail.Key.INDEX_SET_1)) { // primary index
            return new Object[] {
                bciApiKey.extapi, // extapi
                bciApiKey.step  // step
            };
        } else if (bciApiKey.getIndexSet().equals(BciApiDetail.Key.INDEX_SET_2)) {
            // The second index places apidesc between extapi and step, unlike the row layout,
            // where apidesc is slot 16.
            return new Object[] {
                bciApiKey.extapi, // extapi
                bciApiKey.apidesc, // apidesc
                bciApiKey.step  // step
            };
        } else {
            throw new LawsonDBException(indexNotSupported(bciApiKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key, using the keyNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int keyNum) throws Exception {
        BciApiDetail.Key bciApiKey = (BciApiDetail.Key) iKey;
        // Builds the same arrays as keyToKeyData, chosen by number instead of by the key's index
        // set; for a keyNum other than 0 or 1 the exception message names the key's index set, not
        // keyNum.
        if (keyNum == 0) { // primary index
            return new Object[] {
                bciApiKey.extapi, // extapi
                bciApiKey.step  // step
            };
        } else if (keyNum == 1) {
            return new Object[] {
                bciApiKey.extapi, // extapi
                bciApiKey.apidesc, // apidesc
                bciApiKey.step  // step
            };
        } else {
            throw new LawsonDBException(indexNotSupported(bciApiKey.getIndexSet()));
        }
    }

}
