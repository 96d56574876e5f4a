/*
 * Converts object details to and from three-column rows of name, secured flag and description, and
 * builds a single index from the name. The secured Boolean is stored as the text "Y" or "N" and
 * turned back into a Boolean on read. The constructor fills the static field list that sizes the
 * row, so an instance must exist before rows are built.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMObjectDetail;

public class RMObjectTableDef extends TableDef {

    public static String version = "" +
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/RMObjectTableDef.java,v 1.1.6.1 2006/12/19 18:51:03 devuser2 Exp $"
        + "";

    private static String ldasName = "WFRMOBJECTS";
    private static FieldDef fields[] = null;
    private static int primaryKeyNum = 0;

    public RMObjectTableDef() {
	    	fields = new FieldDef [] {
	                          new FieldDef ("Name"),
	                          new FieldDef ("Secured"),
	                          new FieldDef ("Description") };
    }

    public String getLdasName() {
        return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * Rejects a null detail and checks its key with nullKeyCheck, then fills a row of
     * fields.length slots.
     */
    public Object[] detailToRowData(IDetail d) throws Exception {
        RMObjectDetail detail = (RMObjectDetail)d;

        // Check arguments
        if (detail == null) {
            throw new LawsonDBException(recordIsNull());
        } else {
            nullKeyCheck(detail.getKey());
        }

        Object[] rowData = new Object[fields.length];

        rowData[0] = detail.getKey().name;
        // A null secured value is written as "N", so after a write and a read it comes back as
        // Boolean.FALSE rather than null.
        if (detail.secured == null){
            rowData[1] = "N"; 
        } else {
            rowData[1] = detail.secured.booleanValue() ? "Y" : "N";
        }
        rowData[2] = detail.description;


        return rowData;
    }

    public IDetail rowDataToDetail(Object[] rowData) throws Exception {

        RMObjectDetail detail = new RMObjectDetail();

        // Key Fields; the key attaches itself to the detail
            new RMObjectDetail.Key(((String)rowData[0]),
                                detail);

        // A null column reads as FALSE. Otherwise only "Y" in either case gives TRUE, so "y"
        // yields TRUE and "X" yields FALSE.
        if(rowData[1] == null){
            detail.secured = Boolean.FALSE;
        } else {
            detail.secured = ((String) rowData[1]).equalsIgnoreCase("Y") ? Boolean.TRUE : Boolean.FALSE;
        }
        detail.description = (String) rowData[2];

        return detail;
    }

    /**
     * Only INDEX_SET_1 is supported, mapped to 0; any other index set throws.
     */
    public int keyToKeyNum(IKey k) throws Exception {
        RMObjectDetail.Key key = (RMObjectDetail.Key)k;

        if (key.getIndexSet().equals(RMObjectDetail.Key.INDEX_SET_1))
            return 0;

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    public Object[] keyToKeyData(IKey k) throws Exception {
        RMObjectDetail.Key key = (RMObjectDetail.Key)k;

        if (key.getIndexSet().equals(RMObjectDetail.Key.INDEX_SET_1))
            return new Object[] {
                key.name};

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    /**
     * keyNum 0 gives {name}, the same array as INDEX_SET_1. Any other number throws, with the
     * key's index set in the message.
     */
    public Object[] keyToKeyDataByKeyNum(IKey k, int keyNum) throws Exception {
        RMObjectDetail.Key key = (RMObjectDetail.Key)k;

        if (keyNum == 0)
            return new Object[] {
                key.name};

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));

    }

}
