/*
 * Maps user category records to and from four-slot row arrays for the WFUSERCAT table, and turns
 * their keys into ordered value arrays for five index orders. All four columns come from the key:
 * id, task, work category and work category value, in the order of the field list the constructor
 * builds. keyToKeyNum picks a number from the key's index set. keyToKeyDataByKeyNum with that
 * number returns the same array as keyToKeyData, so the two lookup paths stay in step.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;

public class UserCategoryTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/UserCategoryTableDef.java,v 1.4.6.1.2.1 2007/06/01 14:29:57 devuser1 Exp $";
    private static String ldasName = "WFUSERCAT";
    /**
     * Static, so every instance shares one array and each constructor call replaces it.
     * detailToRowData sizes its result from this array, so an instance must be built before rows
     * are made.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    public UserCategoryTableDef() {
        fields = new FieldDef[] {
		    new FieldDef("Wf-Rm-Id"),
		    new FieldDef("Task"),
		    new FieldDef("Work-Category"),
		    new FieldDef("Work-Cat-Value")
        };
    }

    public String getLdasName() {
		return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * A null detail throws first, then nullKeyCheck runs before any key field is read. Every
     * column is taken from the key; the detail itself carries no other column.
     */
    public Object[]  detailToRowData(IDetail detail) throws Exception {
		UserCategoryDetail rec = (UserCategoryDetail)detail;

		if (rec == null) {
			throw new LawsonDBException(recordIsNull()); 
		}

		nullKeyCheck(rec.getKey());

		Object[] data = new Object[fields.length];
	    data[0]       = rec.getKey().id;
	    data[1]       = rec.getKey().task;
	    data[2]       = rec.getKey().workCategory;
	    data[3]       = rec.getKey().workCategoryValue;

		return data;
    }

    /**
     * Expects data in field order with at least four String slots; a non-String entry fails the
     * cast.
     */
    public IDetail rowDataToDetail(Object[] data) throws Exception {
		UserCategoryDetail detail = new UserCategoryDetail();
		// the key constructor attaches the new key to detail
		new UserCategoryDetail.Key((String)data[0],(String)data[1],(String)data[2],(String)data[3],detail);
		return detail;
    }

	/**
	 * INDEX_SET_n maps to n minus one, so INDEX_SET_3 gives 2. Any other index set throws.
	 */
	public int keyToKeyNum(IKey iKey) throws Exception {
		UserCategoryDetail.Key key = (UserCategoryDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_1)) 
	        return 0;
	    else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_2)) 
	        return 1;
	    else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_3)) 
	        return 2;
	    else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_4)) 
	        return 3;
	    else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_5)) 
	        return 4;
	    else 
		    throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}

    /**
     * All five orders hold the same four key values and differ only in sequence. Index sets 1 and
     * 2 lead with id, while sets 3 to 5 lead with task, which suits lookups by task.
     */
    public Object[] keyToKeyData(IKey iKey) 
        throws Exception {
	    UserCategoryDetail.Key key = (UserCategoryDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_1)) {
	        return new Object[]{key.id,key.task,key.workCategory,key.workCategoryValue};
        } else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_2)) {
	        return new Object[]{key.id,key.task,key.workCategoryValue, key.workCategory};
        } else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_3)) {
	        return new Object[]{key.task,key.workCategory, key.workCategoryValue, key.id};
        } else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_4)) {
	        return new Object[]{key.task,key.workCategoryValue, key.workCategory, key.id};
        } else if (key.getIndexSet().equals(UserCategoryDetail.Key.INDEX_SET_5)) {
	        return new Object[]{key.task, key.workCategoryValue, key.id, key.workCategory};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }

    /**
     * kNum 0 to 4 give the orders of INDEX_SET_1 to INDEX_SET_5. For example, kNum 2 yields task,
     * work category, work category value, id. Any other kNum throws, and the message names the
     * key's index set, not kNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int kNum) 
        throws Exception {
	    UserCategoryDetail.Key key = (UserCategoryDetail.Key)iKey;
	    if (kNum == 0) {
	        return new Object[]{key.id,key.task,key.workCategory,key.workCategoryValue};
        } else if (kNum == 1) {
	        return new Object[]{key.id,key.task,key.workCategoryValue, key.workCategory};
        } else if (kNum == 2) {
	        return new Object[]{key.task,key.workCategory, key.workCategoryValue, key.id};
        } else if (kNum == 3) {
	        return new Object[]{key.task,key.workCategoryValue, key.workCategory, key.id};
        } else if (kNum == 4) {
	        return new Object[]{key.task, key.workCategoryValue, key.id, key.workCategory};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }
}
