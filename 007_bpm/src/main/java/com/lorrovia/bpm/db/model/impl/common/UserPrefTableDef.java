/*
 * Maps user preference records to and from five-slot row arrays for the WFUSERPREF table. Its
 * single index is built from the id, system name and field name. The key supplies the first three
 * columns, and the detail's field value and description fill the last two, in both directions.
 * Only INDEX_SET_1, or key number 0, is accepted.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;

public class UserPrefTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/UserPrefTableDef.java,v 1.1.10.1 2006/12/19 18:51:04 devuser2 Exp $";
    private static String ldasName = "WFUSERPREF";
    /**
     * Shared by all instances and replaced by each constructor call; its length sets the size of
     * the row array.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    public UserPrefTableDef() {
        fields = new FieldDef[] {
		    new FieldDef("Wf-Rm-Id"),
		    new FieldDef("System-Name"),
		    new FieldDef("Field-Name"),
		    new FieldDef("Field-Value"),
		    new FieldDef("Wf-Description")
        };
    }

    public String getLdasName() {
		return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * A null detail or a key rejected by nullKeyCheck throws before any column is filled.
     */
    public Object[]  detailToRowData(IDetail detail) throws Exception {
		UserPrefDetail rec = (UserPrefDetail)detail;

		if (rec == null) {
			throw new LawsonDBException(recordIsNull()); 
		}

		nullKeyCheck(rec.getKey());

		Object[] data = new Object[fields.length];
	    data[0]       = rec.getKey().id;
	    data[1]       = rec.getKey().systemName;
	    data[2]       = rec.getKey().fieldName;
	    data[3]       = rec.fieldValue;
	    data[4]       = rec.description;

		return data;
    }

    /**
     * Slots 0 to 2 go into the key and slots 3 and 4 into the detail; the array must follow the
     * constructor's field order.
     */
    public IDetail rowDataToDetail(Object[] data) throws Exception {
		UserPrefDetail detail = new UserPrefDetail();
		// the key constructor attaches the new key to detail
		new UserPrefDetail.Key((String)data[0],(String)data[1],(String)data[2],detail);
		detail.fieldValue = (String)data[3];
		detail.description = (String)data[4];
		return detail;
    }

	/**
	 * Returns 0 for INDEX_SET_1 and throws for any other index set, so keyToKeyDataByKeyNum with 0
	 * matches keyToKeyData.
	 */
	public int keyToKeyNum(IKey iKey) throws Exception {
		UserPrefDetail.Key key = (UserPrefDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserPrefDetail.Key.INDEX_SET_1)) 
	        return 0;
	    else 
		    throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}

    public Object[] keyToKeyData(IKey iKey) 
        throws Exception {
	    UserPrefDetail.Key key = (UserPrefDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserPrefDetail.Key.INDEX_SET_1)) {
	        return new Object[]{key.id,key.systemName,key.fieldName};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }

    /**
     * Any kNum other than 0 throws, and the message names the key's index set rather than kNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int kNum) 
        throws Exception {
	    UserPrefDetail.Key key = (UserPrefDetail.Key)iKey;
	    if (kNum == 0) {
	        return new Object[]{key.id,key.systemName,key.fieldName};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }
}
