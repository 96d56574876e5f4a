package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistTaskDetail;
import java.util.List;

/**
 * Declares the HistTaskDetail record operations: add and change take a detail object, delete and
 * the reads take a HistTaskDetail.Key, and the N-record reads add a count and a direction flag. It
 * holds no constants, only abstract methods that each declare LawsonDBException.
 */
public interface HistTask{
    
//#######################
//  interface methods
//#######################

	public HistTaskDetail addHistTaskRecord(HistTaskDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public void deleteHistTaskRecord(HistTaskDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistTaskDetail changeHistTaskRecord(HistTaskDetail obj)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	/**
	 * Returns a raw List, so each element needs a cast before use.
	 */
	public List getAllHistTaskRecord(HistTaskDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public HistTaskDetail getHistTaskRecord(HistTaskDetail.Key key) 
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistTaskDetail getNextHistTaskRecord(HistTaskDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public HistTaskDetail getPreviousHistTaskRecord(HistTaskDetail.Key key)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
	public List getNextNHistTaskRecords(HistTaskDetail.Key min,
		HistTaskDetail.Key max, int n, boolean forward)
	throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    public List getPreviousNHistTaskRecords(HistTaskDetail.Key min,
        HistTaskDetail.Key max, int n, boolean forward)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
    
 
}
