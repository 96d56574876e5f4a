/*
 * Maps user profile records to and from two-slot row arrays for the WFUSRPROFL table, converting
 * the key's Boolean filter category to and from a "Y"/"N" string. Both the id and the filter
 * category live on the key, so the detail adds no columns. There are two index orders: id alone,
 * and the filter category flag followed by id. keyToKeyNum and keyToKeyDataByKeyNum number these 0
 * and 1.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;

public class UserProfileTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/UserProfileTableDef.java,v 1.4.6.1.2.1 2007/06/01 14:29:57 devuser1 Exp $";
    private static String ldasName = "WFUSRPROFL";
    /**
     * Shared by all instances and replaced by each constructor call; its length sizes the row
     * array.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    public UserProfileTableDef() {
        fields = new FieldDef[] {
		    new FieldDef("Wf-Rm-Id"),
		    new FieldDef("Filter-Catgory")
        };
    }

    public String getLdasName() {
		return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    public Object[]  detailToRowData(IDetail detail) throws Exception {
		UserProfileDetail rec = (UserProfileDetail)detail;

		if (rec == null) {
			throw new LawsonDBException(recordIsNull()); 
		}

		nullKeyCheck(rec.getKey());

		Object[] data = new Object[fields.length];
	    data[0]       = rec.getKey().id;
        // Null and false both store "N"; only Boolean.TRUE stores "Y".
        if (rec.getKey().filterCategory == null) {
            data[1]   = "N";
        } else if (rec.getKey().filterCategory.booleanValue()) {
            data[1]   = "Y";
        } else {
            data[1]   = "N";
        }

		return data;
    }

    public IDetail rowDataToDetail(Object[] data) throws Exception {
		UserProfileDetail detail = new UserProfileDetail();
		// the key constructor attaches the new key to detail
		new UserProfileDetail.Key((String)data[0],detail);
		// A null column reads as false. The match is case-insensitive, so "y" gives TRUE, while
		// "N" or any other text gives FALSE.
		if (data[1]==null) {
            detail.getKey().filterCategory = Boolean.FALSE;
		} else {
		    detail.getKey().filterCategory = ((String)data[1]).equalsIgnoreCase("Y")?Boolean.TRUE:Boolean.FALSE;
		}
		return detail;
    }

	/**
	 * INDEX_SET_1 gives 0 and INDEX_SET_2 gives 1; any other index set throws.
	 */
	public int keyToKeyNum(IKey iKey) throws Exception {
		UserProfileDetail.Key key = (UserProfileDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserProfileDetail.Key.INDEX_SET_1)) 
	        return 0;
	    else if (key.getIndexSet().equals(UserProfileDetail.Key.INDEX_SET_2)) 
	        return 1;
	    else 
		    throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}

    public Object[] keyToKeyData(IKey iKey) 
        throws Exception {
	    UserProfileDetail.Key key = (UserProfileDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserProfileDetail.Key.INDEX_SET_1)) {
	        return new Object[]{key.id};
        } else if (key.getIndexSet().equals(UserProfileDetail.Key.INDEX_SET_2)) {
            // The flag leads this index's key values. A null filter category is sent as "Y", as is
            // true, and only false gives "N".
            String fc;
            if (key.filterCategory==null) 
                fc = "Y";
            else if (key.filterCategory.booleanValue()) 
                fc = "Y";
            else 
                fc = "N";
	        return new Object[]{fc, key.id};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }

    /**
     * kNum 0 and 1 give the same arrays as INDEX_SET_1 and INDEX_SET_2 in keyToKeyData. Other
     * values throw, with the key's index set in the message.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int kNum) 
        throws Exception {
	    UserProfileDetail.Key key = (UserProfileDetail.Key)iKey;
	    if (kNum == 0) {
	        return new Object[]{key.id};
        } else if (kNum == 1) {
            String fc;
            if (key.filterCategory==null) 
                fc = "Y";
            else if (key.filterCategory.booleanValue()) 
                fc = "Y";
            else 
                fc = "N";
	        return new Object[]{fc, key.id};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }
}
