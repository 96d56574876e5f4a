/*
 * Converts attribute details to and from seven-column rows keyed by object name and attribute
 * name, and builds key values for two indexes. The constructor fills the static field list that
 * sizes rows, so an instance must exist before converting. Index set 1 (number 0) uses object name
 * alone, and index set 2 (number 1) adds the name after it.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;

public class RMAttributeTableDef extends TableDef {

    public static String version = "" +
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/RMAttributeTableDef.java,v 1.1.6.1 2006/12/19 18:51:03 devuser2 Exp $"
        + "";

    private static String ldasName = "WFRMATTRIBUTE";
    /**
     * Static column list, null until a constructor runs; its positions are the row slots used by
     * both conversion methods.
     */
    private static FieldDef fields[] = null;
    private static int primaryKeyNum = 0;

    public RMAttributeTableDef() {
	    	fields = new FieldDef [] {
	                  new FieldDef ("ObjectName"),
	                  new FieldDef ("Name"),
	                  new FieldDef ("Description"),
	                  new FieldDef ("Type"),
	                  new FieldDef ("DataType"),
	                  new FieldDef ("ValueType"),
	                  new FieldDef ("ValueList") };
    }

    public String getLdasName() {
        return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * Rejects a null detail and checks its key with nullKeyCheck. It then puts object name and
     * name from the key in slots 0 and 1, and the five descriptive values after them.
     */
    public Object[] detailToRowData(IDetail d) throws Exception {
        RMAttributeDetail detail = (RMAttributeDetail)d;

        // Check arguments
        if (detail == null) {
            throw new LawsonDBException(recordIsNull());
        } else {
            nullKeyCheck(detail.getKey());
        }

        Object[] rowData = new Object[fields.length];

        rowData[0] = detail.getKey().objectName;
        rowData[1] = detail.getKey().name;
        rowData[2] = detail.description;
        rowData[3] = detail.type;
        rowData[4] = detail.dataType;
        rowData[5] = detail.valueType;
        rowData[6] = detail.valueList;


        return rowData;
    }

    /**
     * The Key is built from the object name alone, and the attribute name is assigned to it
     * afterwards. Slots 0 to 2 must hold String values and slots 3 to 6 Integer values, or the
     * casts throw ClassCastException.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {

        RMAttributeDetail detail = new RMAttributeDetail();

        // Key Fields; the key attaches itself to the detail
            new RMAttributeDetail.Key(((String)rowData[0]),
                                detail);

        // Name is not a Key constructor argument, so it is set on the already attached key; index
        // set 2 reads it.
        detail.getKey().name = (String) rowData[1];
        detail.description = (String) rowData[2];
        detail.type = (Integer) rowData[3];
        detail.dataType = (Integer) rowData[4];
        detail.valueType = (Integer) rowData[5];
        detail.valueList = (Integer) rowData[6];

        return detail;
    }

    /**
     * Returns 0 for INDEX_SET_1 and 1 for INDEX_SET_2; any other index set throws.
     */
    public int keyToKeyNum(IKey k) throws Exception {
        RMAttributeDetail.Key key = (RMAttributeDetail.Key)k;

        if (key.getIndexSet().equals(RMAttributeDetail.Key.INDEX_SET_1))
            return 0;
        if (key.getIndexSet().equals(RMAttributeDetail.Key.INDEX_SET_2))
            return 1;

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    /**
     * INDEX_SET_1 gives {objectName}. INDEX_SET_2 gives {objectName, name}, the same leading value
     * followed by the attribute name.
     */
    public Object[] keyToKeyData(IKey k) throws Exception {
        RMAttributeDetail.Key key = (RMAttributeDetail.Key)k;

        if (key.getIndexSet().equals(RMAttributeDetail.Key.INDEX_SET_1))
            return new Object[] {
                key.objectName};

        if (key.getIndexSet().equals(RMAttributeDetail.Key.INDEX_SET_2))
            return new Object[] {
                key.objectName,
                key.name};

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    /**
     * Same two layouts chosen by number, so keyNum 1 gives {objectName, name}. Any number other
     * than 0 or 1 throws, with the key's index set in the message.
     */
    public Object[] keyToKeyDataByKeyNum(IKey k, int keyNum) throws Exception {
        RMAttributeDetail.Key key = (RMAttributeDetail.Key)k;

        if (keyNum == 0)
            return new Object[] {
                key.objectName};

        if (keyNum == 1)
            return new Object[] {
                key.objectName,
                key.name};

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));

    }

}
