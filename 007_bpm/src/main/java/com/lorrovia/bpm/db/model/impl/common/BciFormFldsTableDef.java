/*
 * Maps rows of the LDAS file FORMFLDS to BciFormFldsDetail objects and back, and turns a
 * BciFormFldsDetail.Key into the index number and key values used for lookups. Both conversions
 * use the positional order of the fields array: the four key columns (data area, form, level and
 * field number) fill slots 0 to 3, followed by field name, data type and size. Only the primary
 * index, number 0, is supported, and its key values follow the same order as the first four row
 * slots.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class BciFormFldsTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/BciFormFldsTableDef.java,v 1.2.6.1 2006/12/19 18:51:02 builder Exp $";

    private static String ldasName = "FORMFLDS";
    /**
     * One static array shared by all instances and rebuilt by each constructor call; its length of
     * 7 sizes the row array.
     */
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;


    /**
     * BciFormFldsTableDef no-arg constructor.
     */
    public BciFormFldsTableDef() {
        super();
        // The order here fixes the slot index that both conversion methods below hard-code.
        fields = new FieldDef[] {
            new FieldDef("Data-Area"),          // 0
            new FieldDef("Form"),               // 1
            new FieldDef("Bci-Level"),          // 2
            new FieldDef("Fld-Nbr"),            // 3
            new FieldDef("Bci-Field-Name"),     // 4
            new FieldDef("Data-Type"),          // 5
            new FieldDef("Field-Size")          // 6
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
        BciFormFldsDetail bciFormFldsDetail = (BciFormFldsDetail) iDetail;
        // Casting null gives null, so a missing detail reaches this check and raises
        // LawsonDBException instead of failing on getKey().
        if (bciFormFldsDetail == null) {
            throw new LawsonDBException(recordIsNull());
        }
        nullKeyCheck(bciFormFldsDetail.getKey());

        Object[] rowData = new Object[fields.length];
        rowData[0] = bciFormFldsDetail.getKey().dataArea;
        rowData[1] = bciFormFldsDetail.getKey().form;
        rowData[2] = bciFormFldsDetail.getKey().bciLevel;
        rowData[3] = bciFormFldsDetail.getKey().fldNbr;
        rowData[4] = bciFormFldsDetail.bciFieldName;
        rowData[5] = bciFormFldsDetail.dataType;
        rowData[6] = bciFormFldsDetail.fieldSize;
        return rowData;
    }


    /**
     * Convert array of row data to detail object.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {
        BciFormFldsDetail bciFormFldsDetail = new BciFormFldsDetail();
        // All four key columns go into the Key constructor, and the detail is passed last;
        // rowDataToDetail casts slots 3 and 6 to Integer, so a row carrying any other type there
        // fails with ClassCastException.
        new BciFormFldsDetail.Key(
            (String) rowData[0], // dataArea
            (String) rowData[1], // form
            (String) rowData[2], // bciLevel
            (Integer) rowData[3], // fldNbr
            bciFormFldsDetail
        );
        bciFormFldsDetail.bciFieldName = (String) rowData[4]; // bciFieldName
        bciFormFldsDetail.dataType = (String) rowData[5]; // dataType
        bciFormFldsDetail.fieldSize = (Integer) rowData[6]; // fieldSize
        return bciFormFldsDetail;
    }


    /**
     * Convert a detail Key to a keyNum.
     */
    public int keyToKeyNum(IKey iKey) throws Exception {
        BciFormFldsDetail.Key bciFormFldsKey = (BciFormFldsDetail.Key) iKey;
        // Any index set other than the primary one raises LawsonDBException naming that set.
        if (bciFormFldsKey.getIndexSet().equals(BciFormFldsDetail.Key.INDEX_SET_1)) { // primary index
            return 0;
        } else {
            throw new LawsonDBException(indexNotSupported(bciFormFldsKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key.
     */
    public Object[] keyToKeyData(IKey iKey) throws Exception {
        BciFormFldsDetail.Key bciFormFldsKey = (BciFormFldsDetail.Key) iKey;
        if (bciFormFldsKey.getIndexSet().equals(BciFormFldsDetail.Key.INDEX_SET_1)) { // primary index
            return new Object[] {
                bciFormFldsKey.dataArea, // dataArea
                bciFormFldsKey.form, // form
                bciFormFldsKey.bciLevel, // bciLevel
                bciFormFldsKey.fldNbr  // fldNbr
            };
        } else {
            throw new LawsonDBException(indexNotSupported(bciFormFldsKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key, using the keyNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int keyNum) throws Exception {
        BciFormFldsDetail.Key bciFormFldsKey = (BciFormFldsDetail.Key) iKey;
        // Only keyNum 0 is accepted; the exception for any other number names the key's index set,
        // not keyNum.
        if (keyNum == 0) { // primary index
            return new Object[] {
                bciFormFldsKey.dataArea, // dataArea
                bciFormFldsKey.form, // form
                bciFormFldsKey.bciLevel, // bciLevel
                bciFormFldsKey.fldNbr  // fldNbr
            };
        } else {
            throw new LawsonDBException(indexNotSupported(bciFormFldsKey.getIndexSet()));
        }
    }

}
