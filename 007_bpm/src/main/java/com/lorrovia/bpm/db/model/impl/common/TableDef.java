/*
 * Declares what each table definition supplies: a table name, a field list, conversions between
 * detail objects and row arrays, and key-to-index mappings. It also holds shared error texts and a
 * null-key check that subclasses call before filling row data.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * This class abstracts each Table from its Java
 * representation.
 */
public abstract class TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/TableDef.java,v 1.3.6.1 2006/12/19 18:51:04 devuser1 Exp $";

    public abstract String getLdasName();
    public abstract FieldDef[] getFields();
    public abstract Object[] detailToRowData(IDetail detail) throws Exception;
    public abstract IDetail rowDataToDetail(Object[] data) throws Exception;
    /**
     * For a given key, passing this result as keyNum to keyToKeyDataByKeyNum is expected to give
     * the same values as keyToKeyData.
     */
    public abstract int keyToKeyNum(IKey key) throws Exception;
    public abstract Object[] keyToKeyData(IKey key) throws Exception;
	public abstract Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception;
	public String recordIsNull() { return "Record is null"; }
    public String keyFieldIsNull() { return "Key field is null"; }
    /**
     * String concatenation turns a null index set into the text "null" rather than throwing.
     */
    public String indexNotSupported(Object indexSet) { return "Index set is not supported: " + indexSet; }

    /**
     * Throws with the keyFieldIsNull text when the key is null; a non-null key passes without
     * effect.
     */
    public void nullKeyCheck(Object key) throws LawsonDBException {
    	if (key == null) {
    		throw new LawsonDBException(keyFieldIsNull());
    	}
    }
}
