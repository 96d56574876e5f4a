/*
 * Maps user task records to and from six-slot row arrays for the WFUSERTASK table. The id and task
 * form the key. Start date, stop date, the filter category flag and the display-all value are
 * carried on the detail. All of these are strings except the flag, a Boolean stored as "Y" or "N".
 * There are two index orders, id then task and task then id, numbered 0 and 1 by keyToKeyNum and
 * keyToKeyDataByKeyNum.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;

public class UserTaskTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/UserTaskTableDef.java,v 1.5.6.1 2006/12/19 18:51:04 devuser2 Exp $";
    private static String ldasName = "WFUSERTASK";
    /**
     * Shared by all instances and replaced by each constructor call; its length sizes the row
     * array.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    public UserTaskTableDef() {
        fields = new FieldDef[] {
		    new FieldDef("Wf-Rm-Id"),
		    new FieldDef("Task"),
		    new FieldDef("Start-Date"),
		    new FieldDef("Stop-Date"),
		    new FieldDef("Filter-Catgory"),
		    new FieldDef("Display-All")
        };
    }

    public String getLdasName() {
		return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * A null detail or a key rejected by nullKeyCheck throws before any slot is filled.
     */
    public Object[]  detailToRowData(IDetail detail) throws Exception {
		UserTaskDetail rec = (UserTaskDetail)detail;

		if (rec == null) {
			throw new LawsonDBException(recordIsNull()); 
		}

		nullKeyCheck(rec.getKey());

		Object[] data = new Object[fields.length];
	    data[0]       = rec.getKey().id;
	    data[1]       = rec.getKey().task;
	    data[2]       = rec.startDate;
	    data[3]       = rec.stopDate;
        // Null and false store "N" and only Boolean.TRUE stores "Y". Dates and displayAll pass
        // through unchanged.
        if (rec.filterCategory == null) {
            data[4]   = "N";
        } else if (rec.filterCategory.booleanValue()) {
            data[4]   = "Y";
        } else {
            data[4]   = "N";
        }
	    data[5]       = rec.displayAll;

		return data;
    }

    /**
     * data must hold six slots in field order; slots 2, 3 and 5 are cast to String as they stand.
     */
    public IDetail rowDataToDetail(Object[] data) throws Exception {
		UserTaskDetail detail = new UserTaskDetail();
		// the key constructor attaches the new key to detail
		new UserTaskDetail.Key((String)data[0],(String)data[1],detail);
		detail.startDate = (String)data[2];
		detail.stopDate = (String)data[3];
		// A null flag column reads as false, and the "Y" test ignores case, so "y" gives TRUE.
		if (data[4]==null) {
            detail.filterCategory = Boolean.FALSE;
		} else {
		    detail.filterCategory = ((String)data[4]).equalsIgnoreCase("Y")?Boolean.TRUE:Boolean.FALSE;
		}
		detail.displayAll = (String)data[5];
		return detail;
    }

	/**
	 * INDEX_SET_1 gives 0 and INDEX_SET_2 gives 1; anything else throws.
	 */
	public int keyToKeyNum(IKey iKey) throws Exception {
		UserTaskDetail.Key key = (UserTaskDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserTaskDetail.Key.INDEX_SET_1)) 
	        return 0;
	    else if (key.getIndexSet().equals(UserTaskDetail.Key.INDEX_SET_2)) 
	        return 1;
	    else 
		    throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}

    /**
     * Both index orders carry the same two values, and INDEX_SET_2 puts task first.
     */
    public Object[] keyToKeyData(IKey iKey) 
        throws Exception {
	    UserTaskDetail.Key key = (UserTaskDetail.Key)iKey;
	    if (key.getIndexSet().equals(UserTaskDetail.Key.INDEX_SET_1)) {
	        return new Object[]{key.id,key.task};
        } else if (key.getIndexSet().equals(UserTaskDetail.Key.INDEX_SET_2)) {
	        return new Object[]{key.task,key.id};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }

    /**
     * kNum 0 and 1 match INDEX_SET_1 and INDEX_SET_2. Other values throw, naming the key's index
     * set rather than kNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int kNum) 
        throws Exception {
	    UserTaskDetail.Key key = (UserTaskDetail.Key)iKey;
	    if (kNum == 0) {
	        return new Object[]{key.id,key.task};
        } else if (kNum == 1) {
	        return new Object[]{key.task,key.id};
        } else {
            throw new LawsonDBException(indexNotSupported(key.getIndexSet())); 
        }
    }
}
