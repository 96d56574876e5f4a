/*
 * Maps user records to and from ten-slot row arrays for the WFUSR table, and builds key value
 * arrays for six index orders. The id, first name, last name and login sit on the key. System,
 * password, full name, email, locale and filter category sit on the detail. Each column keeps its
 * slot in both directions, and the Boolean filter category is stored as "Y" or "N". Key number n
 * from keyToKeyNum selects the same order in keyToKeyDataByKeyNum that INDEX_SET_(n+1) selects in
 * keyToKeyData.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserDetail;

public class UserTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/UserTableDef.java,v 1.1.10.1 2006/12/19 18:51:04 devuser2 Exp $";
    private static String ldasName = "WFUSR";
    /**
     * Static, so all instances share it and each constructor call replaces it; detailToRowData
     * takes the row length from it.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    public UserTableDef() {
        fields = new FieldDef[] {
		    new FieldDef("Id"),
		    new FieldDef("system"),
		    new FieldDef("system-pswd"),
		    new FieldDef("first-name"),
		    new FieldDef("last-name"),
		    new FieldDef("full-name"),
		    new FieldDef("email"),
		    new FieldDef("locale"),
		    new FieldDef("Filter-Catgory"),
		    new FieldDef("login"),
        };
    }

    public String getLdasName() {
		return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * A null detail or a key rejected by nullKeyCheck throws before any column is read. Slots mix
     * key and detail fields, so the slot order must match the field list.
     */
    public Object[]  detailToRowData(IDetail detail) throws Exception {
		UserDetail rec = (UserDetail)detail;

		if (rec == null) {
			throw new LawsonDBException(recordIsNull()); 
		}

		nullKeyCheck(rec.getKey());

		Object[] data = new Object[fields.length];
	    data[0]       = rec.getKey().id;
	    data[1]       = rec.system;
	    data[2]       = rec.systemPassword;
	    data[3]       = rec.getKey().firstName;
	    data[4]       = rec.getKey().lastName;
	    data[5]       = rec.fullName;
	    data[6]       = rec.email;
	    data[7]       = rec.locale;
        // Null and false both become "N" and only Boolean.TRUE becomes "Y". Login then goes last,
        // in slot 9, after the flag.
        if (rec.filterCategory == null) {
            data[8]   = "N";
        } else if (rec.filterCategory.booleanValue()) {
            data[8]   = "Y";
        } else {
            data[8]   = "N";
        }
	    data[9]       = rec.getKey().login;

		return data;
    }

    /**
     * The key is built from the id alone, and the names and login are then set on it one at a
     * time. data must hold ten String slots in field order.
     */
    public IDetail rowDataToDetail(Object[] data) throws Exception {
		UserDetail detail = new UserDetail();
		// the key constructor attaches the new key to detail
		new UserDetail.Key((String)data[0],detail);
		detail.system       = (String)data[1];
		detail.systemPassword = (String)data[2];
		detail.getKey().firstName = (String)data[3];
		detail.getKey().lastName = (String)data[4];
		detail.fullName     = (String)data[5];
		detail.email        = (String)data[6];
		detail.locale       = (String)data[7];
		// A null flag column reads as false. "Y" in any case gives TRUE, and any other text gives
		// FALSE.
		if (data[8]==null) {
            detail.filterCategory = Boolean.FALSE;
		} else {
		    detail.filterCategory = ((String)data[8]).equalsIgnoreCase("Y")?Boolean.TRUE:Boolean.FALSE;
		}
		detail.getKey().login=(String)data[9];
		return detail;
    }

	/**
	 * INDEX_SET_n returns n minus one, from 0 to 5; an unlisted index set throws.
	 */
	public int keyToKeyNum(IKey iKey) throws Exception {
		UserDetail.Key key = (UserDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_1)) 
	        return 0;
	    else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_2)) 
	        return 1;
	    else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_3)) 
	        return 2;
	    else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_4)) 
	        return 3;
	    else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_5)) 
	        return 4;
	    else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_6)) 
	        return 5;
	    else 
		    throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}

    /**
     * Index set 1 searches by id, 2 and 3 by a single name, 4 and 5 both by first name then last
     * name, and 6 by login.
     */
    public Object[] keyToKeyData(IKey iKey) 
        throws Exception {
	    UserDetail.Key key = (UserDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_1)) {
	        return new Object[]{key.id};
        } else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_2)) {
	        return new Object[]{key.firstName};
        } else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_3)) {
	        return new Object[]{key.lastName};
        } else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_4)) {
	        return new Object[]{key.firstName, key.lastName};
        } else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_5)) {
	        return new Object[]{key.firstName, key.lastName};
        } else if (key.getIndexSet().equals(UserDetail.Key.INDEX_SET_6)) {
	        return new Object[]{key.login};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }

    /**
     * kNum 0 to 5 line up with INDEX_SET_1 to INDEX_SET_6, so kNum 5 yields the login alone. Other
     * values throw, naming the key's index set.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int kNum) 
        throws Exception {
	    UserDetail.Key key = (UserDetail.Key)iKey;
	    if (kNum == 0) {
	        return new Object[]{key.id};
        } else if (kNum == 1) {
	        return new Object[]{key.firstName};
        } else if (kNum == 2) {
	        return new Object[]{key.lastName};
        } else if (kNum == 3) {
	        return new Object[]{key.firstName, key.lastName};
        } else if (kNum == 4) {
	        return new Object[]{key.firstName, key.lastName};
        } else if (kNum == 5) {
	        return new Object[]{key.login};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }
}
