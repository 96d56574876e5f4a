/*
 * Maps API info records to and from the ten-column APIINFO row layout and builds the values for
 * its two indexes. The constructor fills a static field list whose order fixes the rowData
 * positions used by both conversion methods. The Add-Blank-Flds column is stored as "Y" or "N"
 * text and turned back into a Boolean on read. A key maps to index 0 by lawapi alone, or to index
 * 1 by data area, form and lawapi.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class BciApiInfoTableDef extends TableDef
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/BciApiInfoTableDef.java,v 1.2.6.1 2006/12/19 18:51:02 devuser Exp $";

    private static String ldasName = "APIINFO";

    /**
     * Static, but set by the constructor; null until an instance has been built, and
     * detailToRowData sizes its array from it.
     */
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;

    public BciApiInfoTableDef()
    {
        fields = new FieldDef[] 
        {   
            new FieldDef("Lawapi"),
            new FieldDef("Data-Area"),
            new FieldDef("Form"),
            new FieldDef("Form-Fc"), 
            new FieldDef("Ags-Evt"), 
            new FieldDef("Num-Details"), 
            new FieldDef("Pt-Field-Name"), 
            new FieldDef("Key-Fld-Names"), 
            new FieldDef("Add-Blank-Flds"),
            new FieldDef("Skip-Fld-Char")
        };
    }

    public String getLdasName()
    {
        return BciApiInfoTableDef.ldasName;
    }

    public FieldDef[] getFields()
    {
        return BciApiInfoTableDef.fields;
    }

    public Object[] detailToRowData(IDetail record) throws Exception
    {
        BciApiInfoDetail theDetail = (BciApiInfoDetail) record;
    
        if (theDetail == null)
        {
            throw new LawsonDBException(recordIsNull());
        }

        nullKeyCheck(theDetail.getKey());

        Object[] rowData = new Object[fields.length];

        // Columns 0-2 come from the key: lawapi, data area and form; the rest come from the
        // detail.
        rowData[0] = theDetail.getKey().lawapi;

        rowData[1] = theDetail.getKey().dataArea;
        rowData[2] = theDetail.getKey().form;

        rowData[3] = theDetail.formFc;  
        rowData[4] = theDetail.agsEvt;
        rowData[5] = theDetail.numDetails;
        rowData[6] = theDetail.ptFieldName;
        rowData[7] = theDetail.keyFldNames;      

        // A null flag is written as "N", so null and FALSE both read back as Boolean.FALSE.
        if (theDetail.addBlankFlds == null)
        {
            rowData[8] = "N";
        }
        else
        {
            // TRUE becomes "Y" and FALSE becomes "N".
            rowData[8] = (theDetail.addBlankFlds.booleanValue()) ? "Y" : "N";
        }
        rowData[9] = theDetail.skipFldChar;

        return rowData;
    }

    public IDetail rowDataToDetail(Object[] rowData) throws Exception
    {
        // The casts expect Strings in every column except column 5, which must be an Integer;
        // another type throws ClassCastException.
        BciApiInfoDetail theDetail = new BciApiInfoDetail();

        // the key constructor attaches itself to theDetail
        new BciApiInfoDetail.Key(
            (String)rowData[0], theDetail);

        // The key constructor takes only lawapi, so data area and form are set on the key
        // afterwards.
        theDetail.getKey().dataArea = (String) rowData[1];
        theDetail.getKey().form = (String) rowData[2];

        theDetail.formFc = (String) rowData[3]; 
        theDetail.agsEvt = (String) rowData[4];
        theDetail.numDetails = (Integer) rowData[5];
        theDetail.ptFieldName = (String) rowData[6];
        theDetail.keyFldNames = (String) rowData[7];

        // A null column reads as FALSE. Otherwise only "Y" in either case gives TRUE, so "y" is
        // TRUE while "N", "" or any other text is FALSE.
        if (rowData[8] == null)
        {
            theDetail.addBlankFlds = Boolean.FALSE;
        }
        else
        {
            theDetail.addBlankFlds = (((String) rowData[8]).equalsIgnoreCase("Y")) ? 
                Boolean.TRUE : Boolean.FALSE;
        }
        theDetail.skipFldChar = (String) rowData[9];

        return theDetail;
    }

    public int keyToKeyNum(IKey key) throws Exception
    {
        BciApiInfoDetail.Key theKey = (BciApiInfoDetail.Key) key;
        // The -1 is never returned: INDEX_SET_1 gives 0, INDEX_SET_2 gives 1, and any other marker
        // throws.
        int keyNum = -1;
    
        if (theKey.getIndexSet().equals(BciApiInfoDetail.Key.INDEX_SET_1))
        {
            keyNum = 0;
        }
        else if (theKey.getIndexSet().equals(BciApiInfoDetail.Key.INDEX_SET_2))
        {
            keyNum = 1;
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }

        return keyNum;
    }

    public Object[] keyToKeyData(IKey key) throws Exception
    {
        BciApiInfoDetail.Key theKey = (BciApiInfoDetail.Key) key;
        Object[] keyFields = null;

        if (theKey.getIndexSet().equals(BciApiInfoDetail.Key.INDEX_SET_1))
        {
            keyFields = new Object[] {theKey.lawapi};

        }
        else if (theKey.getIndexSet().equals(BciApiInfoDetail.Key.INDEX_SET_2))
        {
            // Index 1 leads with data area and form and ends with lawapi, for example (dataArea,
            // form, lawapi).
            keyFields = new Object[] {theKey.dataArea, theKey.form, theKey.lawapi};
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }   

        return keyFields;
    }

    public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
    {
        BciApiInfoDetail.Key theKey = (BciApiInfoDetail.Key) key;
        Object[] indexValue = null;
    
        // Picks the layout by number rather than by the key's marker; a keyNum other than 0 or 1
        // throws.
        if (keyNum == 0)
        {
            indexValue = new Object[] {theKey.lawapi};
        }
        else if (keyNum == 1)
        {
            indexValue = new Object[] {theKey.dataArea, theKey.form, theKey.lawapi};
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }

        return indexValue;
    }
}
